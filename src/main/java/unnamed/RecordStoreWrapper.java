/*
 * Stores booleans, ints, longs and arrays of them in a MIDP record store, one value or array per
 * record, with slot index n kept in record id n + 1. Every encode and decode goes through one
 * shared 1024-byte buffer in big-endian order, so calls must not overlap. RMS exceptions are
 * swallowed: opening leaves the store null, writes fail silently, and reads set failed and return
 * 0 or false. A record must exist before it can be written, since setRecord does not create
 * records; appendIfLast grows the store one record at a time.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreWrapper
{
  public static final RecordStoreWrapper open(String name, boolean createIfNecessary)
  {
    RecordStoreWrapper wrapper = new RecordStoreWrapper(name, createIfNecessary);
    return wrapper;
  }

  public static final boolean delete(String name)
  {
    // Returns false when the store is missing or RMS refuses the delete, for example because the
    // store is still open.
    boolean deleted = true;

    try
    {
      RecordStore.deleteRecordStore(name);
    }
    catch (RecordStoreNotFoundException e)
    {
      deleted = false;
    }
    catch (RecordStoreException e)
    {
      deleted = false;
    }

    return deleted;
  }

  private RecordStoreWrapper(String name, boolean createIfNecessary)
  {
    // The buffer limits one record to 1024 bytes: 1024 booleans, 256 ints or 128 longs.
    this.buffer = new byte[1024];
    this.marker = new byte[] { 45 };
    this.openStore(name, createIfNecessary);
  }

  private void openStore(String name, boolean createIfNecessary)
  {
    // Any RMS failure, including a missing store when createIfNecessary is false, leaves store
    // null, which isOpen reports.
    this.store = null;

    try
    {
      this.store = RecordStore.openRecordStore(name, createIfNecessary);
    }
    catch (RecordStoreFullException e)
    {
    }
    catch (RecordStoreNotFoundException e)
    {
    }
    catch (RecordStoreException e)
    {
    }
  }

  public final boolean close()
  {
    boolean closed = true;

    // Returns false if the store never opened or is already closed. store is cleared only after a
    // successful close, so a failed close can be tried again.
    if (this.store == null)
    {
      return false;
    }

    try
    {
      this.store.closeRecordStore();
      this.store = null;
    }
    catch (RecordStoreNotOpenException e)
    {
      closed = false;
    }
    catch (RecordStoreException e)
    {
      closed = false;
    }

    return closed;
  }

  public final boolean isOpen()
  {
    return this.store != null;
  }

  // Adds an empty marker record when the given index is the last record id in the store.
  public final void appendIfLast(int index, int ignored)
  {
    try
    {
      this.store.getNextRecordID();
      // getNextRecordID minus one is the newest id, and slot n is id n + 1, so this creates the
      // record for the next unused slot. For a new empty store the next id is 1, so
      // appendIfLast(0) adds record 1, which is slot 0.
      int lastId = this.store.getNextRecordID();
      lastId += -1;

      if (lastId == index)
      {
        // A count of 0 adds an empty record, so readInt and readLong on it return 0 until the slot
        // is written.
        this.store.addRecord(this.marker, 0, 0);
      }
    }
    catch (RecordStoreNotOpenException e)
    {
    }
    catch (RecordStoreException e)
    {
    }
  }

  public final boolean readBoolean(int index)
  {
    this.readRecord(index, this.buffer, 0);

    if (this.failed)
    {
      return false;
    }

    // A record is true only if its first byte is 1; any other byte, or a failed read, gives false.
    return this.buffer[0] == 1;
  }

  public final void readBooleans(int index, boolean[] values)
  {
    // On failure the length is 0 and values is left untouched; values needs room for one entry per
    // stored byte.
    int length = this.readRecord(index, this.buffer, 0);

    int i = 0;

    while (i < length)
    {
      if (this.buffer[i] == 1)
      {
        values[i] = true;
      }
      else
      {
        values[i] = false;
      }

      i += 1;
    }
  }

  public final void writeBoolean(int index, boolean value)
  {
    // Booleans are stored as single bytes, 1 or 0.
    this.buffer[0] = value ? (byte)1 : (byte)0;

    this.writeRecord(index, this.buffer, 0, 1);
  }

  public final void writeBooleans(int index, boolean[] values, int count)
  {
    int i = 0;

    while (i < count)
    {
      this.buffer[i] = values[i] ? (byte)1 : (byte)0;

      i += 1;
    }

    this.writeRecord(index, this.buffer, 0, count);
  }

  public final int readInt(int index)
  {
    int length = this.readRecord(index, this.buffer, 0);

    int value = 0;

    // Anything but exactly 4 bytes, including an empty record, reads as 0. The & 0xFF masks stop
    // sign extension; without them a byte of -1 would set all the higher bits.
    if (!this.failed && length == 4)
    {
      value = (this.buffer[0] & 0xFF) << 24
          | (this.buffer[1] & 0xFF) << 16
          | (this.buffer[2] & 0xFF) << 8
          | this.buffer[3] & 0xFF;
    }

    return value;
  }

  public final void writeInt(int index, int value)
  {
    // Big-endian order: 0x01020304 is stored as bytes 1, 2, 3, 4.
    this.buffer[0] = (byte)(value >> 24 & 0xFF);
    this.buffer[1] = (byte)(value >> 16 & 0xFF);
    this.buffer[2] = (byte)(value >> 8 & 0xFF);
    this.buffer[3] = (byte)(value & 0xFF);

    this.writeRecord(index, this.buffer, 0, 4);
  }

  public final long readLong(int index)
  {
    int length = this.readRecord(index, this.buffer, 0);

    long value = 0L;

    if (!this.failed && length == 8)
    {
      // Each byte is widened to long before shifting, because an int shift uses only the low five
      // bits of the count, so a shift by 56 would act as a shift by 24.
      value = (long)(this.buffer[0] & 0xFF) << 56
          | (long)(this.buffer[1] & 0xFF) << 48
          | (long)(this.buffer[2] & 0xFF) << 40
          | (long)(this.buffer[3] & 0xFF) << 32
          | (long)(this.buffer[4] & 0xFF) << 24
          | (long)(this.buffer[5] & 0xFF) << 16
          | (long)(this.buffer[6] & 0xFF) << 8
          | this.buffer[7] & 0xFF;
    }

    return value;
  }

  public final void writeLong(int index, long value)
  {
    this.buffer[0] = (byte)(int)(value >> 56 & 0xFFL);
    this.buffer[1] = (byte)(int)(value >> 48 & 0xFFL);
    this.buffer[2] = (byte)(int)(value >> 40 & 0xFFL);
    this.buffer[3] = (byte)(int)(value >> 32 & 0xFFL);
    this.buffer[4] = (byte)(int)(value >> 24 & 0xFFL);
    this.buffer[5] = (byte)(int)(value >> 16 & 0xFFL);
    this.buffer[6] = (byte)(int)(value >> 8 & 0xFFL);
    this.buffer[7] = (byte)(int)(value & 0xFFL);

    this.writeRecord(index, this.buffer, 0, 8);
  }

  public final int readInts(int index, int[] values)
  {
    int length = this.readRecord(index, this.buffer, 0);

    int offset = 0;

    while (offset < length)
    {
      int b0 = (this.buffer[offset + 0] & 0xFF) << 24;
      int b1 = (this.buffer[offset + 1] & 0xFF) << 16;
      int b2 = (this.buffer[offset + 2] & 0xFF) << 8;
      int b3 = this.buffer[offset + 3] & 0xFF;

      // Four bytes make one int. The return value is the byte length, not the int count: a 12-byte
      // record fills values[0] to values[2] and returns 12, and a failed read returns 0 and
      // changes nothing.
      values[offset / 4] = b0 | b1 | b2 | b3;

      offset += 4;
    }

    return length;
  }

  public final void writeInts(int index, int[] values, int count)
  {
    int i = 0;

    while (i < count)
    {
      this.buffer[i * 4 + 0] = (byte)(values[i] >> 24 & 0xFF);
      this.buffer[i * 4 + 1] = (byte)(values[i] >> 16 & 0xFF);
      this.buffer[i * 4 + 2] = (byte)(values[i] >> 8 & 0xFF);
      this.buffer[i * 4 + 3] = (byte)(values[i] & 0xFF);

      i += 1;
    }

    // This writes 4 * count bytes, so count must stay within 256 to fit the buffer.
    this.writeRecord(index, this.buffer, 0, 4 * count);
  }

  public final int readLongs(int index, long[] values)
  {
    int length = this.readRecord(index, this.buffer, 0);

    int offset = 0;

    while (offset < length)
    {
      long b0 = (long)(this.buffer[offset + 0] & 0xFF) << 56;
      long b1 = (long)(this.buffer[offset + 1] & 0xFF) << 48;
      long b2 = (long)(this.buffer[offset + 2] & 0xFF) << 40;
      long b3 = (long)(this.buffer[offset + 3] & 0xFF) << 32;
      long b4 = (long)(this.buffer[offset + 4] & 0xFF) << 24;
      long b5 = (long)(this.buffer[offset + 5] & 0xFF) << 16;
      long b6 = (long)(this.buffer[offset + 6] & 0xFF) << 8;
      long b7 = this.buffer[offset + 7] & 0xFF;

      values[offset / 8] = b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7;

      offset += 8;
    }

    // Returns the byte length, so a 16-byte record fills two longs and returns 16.
    return length;
  }

  public final void writeLongs(int index, long[] values, int count)
  {
    int i = 0;

    while (i < count)
    {
      this.buffer[i * 8 + 0] = (byte)(int)(values[i] >> 56 & 0xFFL);
      this.buffer[i * 8 + 1] = (byte)(int)(values[i] >> 48 & 0xFFL);
      this.buffer[i * 8 + 2] = (byte)(int)(values[i] >> 40 & 0xFFL);
      this.buffer[i * 8 + 3] = (byte)(int)(values[i] >> 32 & 0xFFL);
      this.buffer[i * 8 + 4] = (byte)(int)(values[i] >> 24 & 0xFFL);
      this.buffer[i * 8 + 5] = (byte)(int)(values[i] >> 16 & 0xFFL);
      this.buffer[i * 8 + 6] = (byte)(int)(values[i] >> 8 & 0xFFL);
      this.buffer[i * 8 + 7] = (byte)(int)(values[i] & 0xFFL);

      i += 1;
    }

    this.writeRecord(index, this.buffer, 0, 8 * count);
  }

  // Record ids in the store start at 1, so the index is shifted by one.
  private int readRecord(int index, byte[] data, int offset)
  {
    index += 1;
    int length = 0;
    // failed is cleared on every read, so it describes only the latest read; writes never change
    // it.
    this.failed = false;

    try
    {
      length = this.store.getRecord(index, data, offset);
    }
    catch (RecordStoreNotOpenException e)
    {
      this.failed = true;
    }
    catch (InvalidRecordIDException e)
    {
      this.failed = true;
    }
    catch (RecordStoreException e)
    {
      this.failed = true;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // getRecord throws this when the record does not fit in data from offset, which here means a
      // record longer than 1024 bytes.
      this.failed = true;
    }

    return length;
  }

  private void writeRecord(int index, byte[] data, int offset, int length)
  {
    index += 1;

    try
    {
      // setRecord only replaces an existing record's contents; an id that has not been added yet
      // throws InvalidRecordIDException, and the write is lost without notice.
      this.store.setRecord(index, data, offset, length);
    }
    catch (RecordStoreNotOpenException e)
    {
    }
    catch (InvalidRecordIDException e)
    {
    }
    catch (RecordStoreFullException e)
    {
    }
    catch (SecurityException e)
    {
    }
    catch (RecordStoreException e)
    {
    }
  }

  private RecordStore store;
  /**
   * Set by readRecord; true means the last read threw and returned a length of 0.
   */
  private boolean failed;
  private byte[] buffer;
  /**
   * Only passed to addRecord with a count of 0, so its byte is never stored.
   */
  private byte[] marker;
}
