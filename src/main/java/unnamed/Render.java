/*
 * Provides static helpers for a MIDP game: it tracks the clip rectangle, keeps a table of font
 * slots, and draws zero-terminated byte strings. Resource data lives in byte-array chunks that are
 * reached through packed int addresses, with the chunk in bits 16-23 and the offset in the low 16
 * bits, and the readers and writers decode big-endian values from them. Images are decoded on
 * demand, one group at a time, from the single blob "/res.ama" into imageCache, guided by a group
 * table in chunk 0 at offset 256. loadImageBlob and chunk 0 must both be in place before any group
 * is loaded, and setMode(1) drops the blob once decoding is done. Slot routines keep progress
 * counters inside chunk 0, and the edge routines classify points against lists of lines.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Render {
    /**
     * Set once through setMidlet, and used by loadImageBlob to open the image resource.
     */
    private static MIDlet midlet;

    /**
     * Cached by clipToScreen and refreshScreenSize, so getClipWidth and getClipHeight return this
     * value instead of asking the Graphics object.
     */
    private static int clipWidth;
    private static int clipHeight;
    private static int color;
    /**
     * When drawString receives this align value, it centres the text horizontally on the screen.
     */
    public static int ALIGN_CENTER;

    /**
     * Sizes fontList, fontColors and metricOffsets in the static block.
     */
    public static int FONT_SLOTS;
    /**
     * A value of -1 means no slot is selected, and selectFont then skips the slot lookup.
     */
    private static int currentFont;
    /**
     * True when the selected slot holds an Image rather than a Font; getFontHeight then reads
     * metricsData instead of the Font.
     */
    private static boolean usingImage;
    private static Font font;
    /**
     * Holds either Font or Image entries, which is why the element type is Object.
     */
    private static Object[] fontList;
    private static int[] fontColors;
    private static byte[] metricsData;
    /**
     * getFontHeight takes the byte at metricOffsets[slot] in metricsData as the height of an
     * image-based font.
     */
    private static int[] metricOffsets;
    /**
     * Indexed by bits 16-23 of a packed address, so at most 256 chunks can be addressed.
     */
    public static byte[][] resourceChunks;

    private static byte[] imageBlob;
    /**
     * Holds one row per image group, and a row stays null until loadImageGroup fills it.
     */
    private static Image[][] imageCache;
    public static int frameCounter;
    public static Random random;

    static {
        // Starts as 0xFFFFFF, which is white.
        color = 16777215;
        ALIGN_CENTER = -1;
        FONT_SLOTS = 13;
        currentFont = -1;
        fontList = new Object[FONT_SLOTS];
        fontColors = new int[FONT_SLOTS];
        metricOffsets = new int[FONT_SLOTS];
        random = new Random(System.currentTimeMillis());
        new StringBuffer(25);
    }

    public static final void setMidlet(final MIDlet midlet) {
        if (Render.midlet == null) {
            Render.midlet = midlet;
        }
    }

    public static final MIDlet getMidlet() {
        return Render.midlet;
    }

    // Integer square root, computed recursively.
    public static final int intSqrt(final int value) {
        if (value == 0) {
            return 0;
        }
        final int root;
        // The root of value/4 gives r, so the answer is 2r or 2r+1, and the test value < (2r+1)^2
        // = 4r(r+1)+1 picks between them. For example, with 10 the call on 2 yields 1, and since
        // 10 is not below 9 the result is 3.
        if (value < (root = intSqrt(value / 4)) * 4 * (root + 1) + 1) {
            return root * 2;
        }
        return root * 2 + 1;
    }

    public static final void refreshScreenSize() {
        Render.clipWidth = GameClock.screenWidth();
        Render.clipHeight = GameClock.screenHeight();
    }

    public static final void saveClip(final Graphics graphics, final int[] array) {
        array[0] = graphics.getClipX();
        array[1] = graphics.getClipY();
        array[2] = Render.clipWidth;
        array[3] = Render.clipHeight;
    }

    public static final int getClipX(final Graphics graphics) {
        return graphics.getClipX();
    }

    public static final int getClipY(final Graphics graphics) {
        return graphics.getClipY();
    }

    public static final int getClipWidth(final Graphics graphics) {
        return Render.clipWidth;
    }

    public static final int getClipHeight(final Graphics graphics) {
        return Render.clipHeight;
    }

    public static final void restoreClip(final Graphics graphics, final int[] array) {
        clipToScreen(graphics, array[0], array[1], array[2], array[3]);
    }

    /**
     * Intersects the requested rectangle with the screen, expressed in the current translated
     * coordinates, and caches the resulting size. For example, with no translation and a screen
     * 240 wide, x=-5 and w=20 give a clip starting at 0 that is 15 wide.
     */
    public static final void clipToScreen(final Graphics graphics, final int x, final int y, final int w, final int h) {
        // Negating the translation gives the screen origin in the coordinates that setClip
        // expects.
        final int tx = -graphics.getTranslateX();
        final int ty = -graphics.getTranslateY();
        final int screenRight = tx + GameClock.screenWidth();
        final int screenBottom = ty + GameClock.screenHeight();
        int maxX = Math.max(x, tx);
        int maxY = Math.max(y, ty);
        int width = Math.min(x + w, screenRight) - maxX;
        int height = Math.min(y + h, screenBottom) - maxY;
        // Nothing visible: collapse the clip to an empty area at the screen origin.
        if (width <= 0 || height <= 0) {
            maxX = tx;
            maxY = ty;
            width = 0;
            height = 0;
        }
        Render.clipWidth = width;
        Render.clipHeight = height;
        graphics.setClip(maxX, maxY, width, height);
    }

    public static final void defineFont(final int face, final int style, final int size, final int fontColor, final int slot) {
        // Also makes the new Font the active font object, but leaves currentFont and the draw
        // colour unchanged.
        Render.fontList[slot] = Font.getFont(face, style, size);
        Render.fontColors[slot] = fontColor;
        Render.font = (Font) Render.fontList[slot];
    }

    public static final int getCurrentFont() {
        return Render.currentFont;
    }

    public static final void selectFont(final int slot) {
        Render.currentFont = slot;
        // Selecting -1 keeps the previous usingImage and font as they were.
        if (Render.currentFont != -1) {
            Render.usingImage = (Render.fontList[slot] instanceof Image);
        }
        if (Render.currentFont != -1 && !Render.usingImage) {
            Render.font = (Font) Render.fontList[slot];
            setFontColor(Render.fontColors[slot]);
        }
    }

    public static final int getFontHeight(final int slot) {
        // Branches on usingImage, which describes the selected slot, not necessarily the slot that
        // was passed in.
        if (!Render.usingImage) {
            return ((Font) Render.fontList[slot]).getHeight();
        }
        return Render.metricsData[Render.metricOffsets[slot] + 0];
    }

    public static final void setFontColor(final int value) {
        Render.color = value;
    }

    // Length of the zero-terminated string starting at offset.
    public static final int stringLength(final byte[] array, int offset) {
        int length = 0;
        // The string must end with a zero byte within the array; otherwise the loop runs past the
        // end.
        for (byte b = array[offset]; b != 0; b = array[offset]) {
            ++length;
            ++offset;
        }
        return length;
    }

    public static final int stringWidth(final byte[] array, final int offset) {
        final int stringLength = stringLength(array, offset);
        int stringWidth = 0;
        try {
            // Measures with the current Font, and the bytes are decoded with the platform's
            // default encoding.
            stringWidth = Render.font.stringWidth(new String(array, offset, stringLength));
        } catch (NullPointerException ex) {
        }
        return stringWidth;
    }

    // Packed address: bits 16-23 select the chunk, the low 16 bits are the offset in it.
    public static final int packedStringWidth(final int address) {
        return stringWidth(Render.resourceChunks[(address & 0xFF0000) >> 16], address & 0xFFFF);
    }

    public static final int drawString(final Graphics graphics, final byte[] array, final int offset, int x, final int y, final int align) {
        getClipY(graphics);
        getFontHeight(Render.currentFont);
        final int stringLength = stringLength(array, offset);
        graphics.setFont(Render.font);
        // Any value other than ALIGN_CENTER is passed straight through as the MIDP anchor.
        int anchor = align;
        final String text = new String(array, offset, stringLength);
        if (align == Render.ALIGN_CENTER) {
            try {
                // For example, with a screen 240 wide and text 100 wide, x becomes 70, and anchor
                // 0 is treated by MIDP as top-left.
                x = (GameClock.screenWidth() - Render.font.stringWidth(text)) / 2;
                anchor = 0;
            } catch (NullPointerException ex) {
            }
        }
        graphics.setColor(Render.color);
        graphics.drawString(text, x, y, anchor);
        return 1;
    }

    public static final int drawPackedString(final Graphics graphics, final int address, final int x, final int y, final int align) {
        return drawString(graphics, Render.resourceChunks[(address & 0xFF0000) >> 16], address & 0xFFFF, x, y, align);
    }

    public static final void initResources(final int count) {
        // Allocates only once, so later calls keep the existing chunks.
        if (Render.resourceChunks == null) {
            Render.resourceChunks = new byte[count][];
        }
    }

    // A size of -1 means the size is read from the resource's first four bytes.
    private static byte[] readResource(final String name, int size) {
        byte[] array = null;
        // Calling getClass on the String gives String.class, so a name starting with '/' is looked
        // up from the resource root.
        final InputStream resourceAsStream = name.getClass().getResourceAsStream(name);
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        try {
            if (size == -1) {
                // DataInputStream does not buffer, so the raw reads below continue right after
                // these four size bytes.
                size = dataInputStream.readInt();
            }
            array = new byte[size];
            int read;
            int index = read = 0;
            while (read != -1) {
                if ((read = resourceAsStream.read()) != -1) {
                    array[index] = (byte) read;
                }
                // The index also advances after end of stream, which leaves it one past the count
                // of bytes read.
                ++index;
            }
        } catch (IOException ex) {
        } finally {
            try {
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                }
            } catch (IOException ex2) {
            }
        }
        return array;
    }

    public static final void loadChunk(final int index, final String path) {
        // Grows the table to exactly index+1 entries and copies the existing chunks across.
        if (Render.resourceChunks == null || Render.resourceChunks.length <= index) {
            final byte[][] previousChunks = Render.resourceChunks;
            Render.resourceChunks = new byte[index + 1][];
            if (previousChunks != null) {
                System.arraycopy(previousChunks, 0, Render.resourceChunks, 0, previousChunks.length);
            }
        }
        // A chunk that is already loaded is never read again.
        if (Render.resourceChunks[index] == null) {
            Render.resourceChunks[index] = readResource(path, -1);
        }
    }

    public static final boolean hasChunk(final int index) {
        return index < Render.resourceChunks.length && Render.resourceChunks[index] != null;
    }

    public static final byte[] getChunk(final int index) {
        return Render.resourceChunks[index];
    }

    public static final byte readByte(final int address) {
        // Returns a signed byte, from -128 to 127.
        return Render.resourceChunks[(address & 0xFF0000) >> 16][address & 0xFFFF];
    }

    public static final int readUnsignedShort(final int address) {
        final int chunk = (address & 0xFF0000) >> 16;
        final int offset = address & 0xFFFF;
        final byte[] array = Render.resourceChunks[chunk];
        // Big-endian and unsigned, so the bytes 0xFF 0xFE give 65534.
        return (array[offset] & 0xFF) << 8 | (array[offset + 1] & 0xFF);
    }

    public static final byte readByteAt(final int address, final int delta) {
        return Render.resourceChunks[(address & 0xFF0000) >> 16][(address & 0xFFFF) + delta];
    }

    public static final short readShort(final byte[] array, final int offset, final int index) {
        // Here index counts two-byte entries; the result is signed, so 0xFF 0xFE gives -2.
        final int position = offset + 2 * index;
        return (short)((0xFF & array[position]) << 8 | (0xFF & array[position + 1]));
    }

    public static final short readShortPacked(final int address) {
        final int chunk = (address & 0xFF0000) >> 16;
        final int offset = address & 0xFFFF;
        final byte[] array = Render.resourceChunks[chunk];
        return (short)((0xFF & array[offset + 0]) << 8 | (0xFF & array[offset + 1]));
    }

    // Reads a 16-bit offset from a table and returns it as an address in the same chunk.
    public static final int readPackedOffset(final int address, final int index) {
        final int chunk = (address & 0xFF0000) >> 16;
        final int offset = address & 0xFFFF;
        final byte[] array = Render.resourceChunks[chunk];
        final int position = offset + 2 * index;
        // Keeps the chunk bits and replaces the offset. For example, address 0x020010 with index 3
        // reads bytes 0x16 and 0x17 of chunk 2, and a stored value of 0x0120 yields 0x020120.
        return (address & 0xFF0000) + ((0xFF & array[position]) << 8 | (0xFF & array[position + 1]));
    }

    public static final void writeByte(final int address, final byte b) {
        Render.resourceChunks[(address & 0xFF0000) >> 16][address & 0xFFFF] = b;
    }

    public static final int readInt(final byte[] array, final int offset) {
        return (0xFF & array[offset]) << 24 | (0xFF & array[1 + offset]) << 16 | (0xFF & array[2 + offset]) << 8 | (0xFF & array[offset + 3]);
    }

    // Writes the decimal digits of value as ASCII and returns how many were written.
    public static final int writeDecimal(int value, final byte[] array, final int offset) {
        // Zero still produces one digit, while a negative value produces none and writes nothing.
        int digits = (value == 0) ? 1 : 0;
        for (int rest = value; rest > 0; rest /= 10) {
            ++digits;
        }
        for (int position = digits - 1; position >= 0; --position) {
            // Fills the digits from right to left, so 305 becomes '3','0','5' at offset, offset+1
            // and offset+2.
            array[position + offset] = (byte)(48 + value % 10);
            value /= 10;
        }
        return digits;
    }

    public static final void init() {
        loadImageBlob();
    }

    // Mode 1: loading is over and every image is decoded, so the blob they came from is let go.
    public static final void setMode(final int mode) {
        // Any other mode has no effect.
        if (mode == 1) {
            Render.imageBlob = null;
            System.gc();
        }
    }

    // The images of a group, or of the whole image file for group -1, each with a frame record of recordSize bytes.
    public static final int getFrameCount(final int group, final int recordSize) {
        if (group == -1) {
            return Render.imageCache.length;
        }
        // The count byte sits two bytes into the group's record, after its two-byte first-image
        // index.
        return readByte(readPackedOffset(256, group) + 2);
    }

    public static final void loadImageBlob() {
        if (Render.imageBlob == null) {
            final InputStream resourceAsStream = getMidlet().getClass().getResourceAsStream("/res.ama");
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            try {
                // The file begins with the blob length, and the rest of the file becomes the blob.
                Render.imageBlob = new byte[dataInputStream.readInt()];
                if (resourceAsStream != null) {
                    int read;
                    int index = read = 0;
                    while (read != -1) {
                        if ((read = resourceAsStream.read()) != -1) {
                            Render.imageBlob[index] = (byte) read;
                        }
                        ++index;
                    }
                    resourceAsStream.close();
                    System.gc();
                }
                // The cache gets one row fewer than the first int stored in the blob.
                Render.imageCache = new Image[readInt(Render.imageBlob, 0) - 1][];
            } catch (IOException ex) {
            }
        }
    }

    public static final void loadImageGroup(final int group) {
        final int groupTable = 256;
        // Each group record gives the global index of the group's first image and then the number
        // of images in the group.
        final int packedOffset = readPackedOffset(groupTable, group);
        final short firstImage = readShortPacked(packedOffset);
        final int imageCount = readByte(packedOffset + 2);
        // The row is stored before decoding starts, so a reference back into this same group finds
        // the row and does not call loadImageGroup again.
        if (Render.imageCache[group] == null) {
            Render.imageCache[group] = new Image[imageCount];
            for (int i = 0; i < imageCount; ++i) {
                loadImageInto(group, firstImage, i);
            }
        }
    }

    private static void loadImageInto(final int group, final int firstImage, final int index) {
        Render.imageCache[group][index] = decodeImage(group, firstImage, index);
    }

    private static Image decodeImage(final int group, final int firstImage, final int index) {
        final int dataOffset;
        Image image;
        // The blob's offset table starts at byte 4, with one int for each image in global order.
        if ((dataOffset = readInt(Render.imageBlob, 4 + 4 * (firstImage + index))) < 0) {
            // A negative entry refers to an image that belongs to another group.
            final int imageIndex = dataOffset & Integer.MAX_VALUE;
            int ownerGroup = 0;
            // Walks the group start indices until one exceeds imageIndex, then steps back one
            // group. For example, with groups starting at 0, 5 and 9, imageIndex 6 stops at group
            // 2 and then settles on group 1, giving the image at [1][1].
            for (int groupStart = 0; groupStart <= imageIndex; groupStart = readUnsignedShort(readPackedOffset(256, ownerGroup))) {
                ++ownerGroup;
            }
            --ownerGroup;
            final int ownerStart = readUnsignedShort(readPackedOffset(256, ownerGroup));
            if (Render.imageCache[ownerGroup] == null) {
                // Loads the owning group first, so the shared Image object is reused rather than
                // decoded again.
                loadImageGroup(ownerGroup);
            }
            image = Render.imageCache[ownerGroup][imageIndex - ownerStart];
        } else {
            // The byte length runs up to the next real data offset, so the table needs a
            // non-negative entry after the last image.
            final int length = findNextOffset(firstImage, index + 1) - dataOffset;
            image = Image.createImage(Render.imageBlob, dataOffset, length);
        }
        return image;
    }

    // Returns the first non-negative data offset at or after the given entry.
    private static int findNextOffset(int entry, final int delta) {
        entry += delta;
        int dataOffset;
        // Skips entries that refer to other groups, because they hold no bytes in the blob.
        while (true) {
            dataOffset = readInt(Render.imageBlob, 4 + 4 * entry);
            if (dataOffset >= 0) {
                break;
            }
            ++entry;
        }
        return dataOffset;
    }

    public static final Image getImage(final int group) {
        return Render.imageCache[group][0];
    }

    public static final Image[] getImageGroup(final int group) {
        return Render.imageCache[group];
    }

    public static final void releaseImageGroup(final int group) {
        // Only this row is dropped; groups that borrowed these images through negative entries
        // still hold their own references.
        Render.imageCache[group] = null;
        System.gc();
    }

    public static final void releaseSlot(final int table, final int index) {
        clearSlot(table, index);
    }

    public static final boolean tryLoadSlot(final int table, final int index) {
        final int itemOffset;
        if ((itemOffset = acquireSlot(table, index)) > 0) {
            // The byte at the item offset in chunk 0 is the number of the group to load.
            loadImageGroup(Render.resourceChunks[0][itemOffset]);
        }
        // Returns true only once the walk reaches an item whose byte is negative.
        return itemOffset == -1;
    }

    public static final void clearSlot(final int table, final int index) {
        final byte[] array = Render.resourceChunks[0];
        // The table entry at index gives the offset in chunk 0 of a counter byte, and setting it
        // to zero restarts that slot's walk.
        array[readShort(array, table, index)] = 0;
    }

    /**
     * The counter holds the next table entry to visit. The first call sets it to index+1 and
     * returns 0, and each later call returns that entry's item offset and advances the counter.
     * For example, with index 3 the first call stores 4, and the next call returns table[4] and
     * stores 5.
     */
    public static final int acquireSlot(final int table, final int index) {
        final byte[] data = Render.resourceChunks[0];
        final int counterOffset;
        final byte entry;
        if ((entry = data[counterOffset = readShort(data, table, index)]) == 0) {
            data[counterOffset] = (byte)(index + 1);
            return 0;
        }
        final short itemOffset = readShort(data, table, entry);
        if (data[itemOffset] >= 0) {
            data[counterOffset]++;
            return itemOffset;
        }
        // The counter is not advanced here, so repeated calls keep returning -1.
        return -1;
    }

    public static final int countSlots(final int address, final int index) {
        final int chunk = (address & 0xFF0000) >> 16;
        final int offset = address & 0xFFFF;
        final byte[] array = Render.resourceChunks[chunk];
        // Starts from the slot's counter, or from index+1 if the walk has not begun.
        int next = array[readShort(array, offset, index)];
        if (next == 0) {
            next = index + 1;
        }
        int count = 0;
        // Counts the entries left before the item whose byte is exactly -1, which is how many more
        // groups tryLoadSlot would load.
        while (array[readShort(array, offset, next)] != -1) {
            ++next;
            ++count;
        }
        return count;
    }

    // Each edge takes six entries: two points and the flags for either side.
    // Bit 0x20 in the collected flags means the next edge must be tested as well.
    public static final int computeEdgeFlags(final int[] box, final int[] edges) {
        int flags = 0;
        if (edges != null) {
            final int x1 = box[0];
            final int y1 = box[1];
            final int x2 = box[2];
            final int y2 = box[3];
            int position = 0;
            while (true) {
                final int ax = edges[position + 0];
                final int ay = edges[position + 1];
                final int bx = edges[position + 2];
                final int by = edges[position + 3];
                final int negativeFlags = 0xFF & edges[position + 4];
                final int positiveFlags = 0xFF & edges[position + 5];
                final int dx = ax - bx;
                final int dy = ay - by;
                // The sign of the cross product places each box corner on one side of the line
                // from b to a, with zero counting as the positive side. For example, with a=(10,0)
                // and b=(0,0), the point (3,5) gives 50 and takes positiveFlags, while (3,-5)
                // gives -50 and takes negativeFlags.
                if (((flags |= ((dx * (y1 - by) - (x1 - bx) * dy >= 0) ? positiveFlags : negativeFlags) | ((dx * (y2 - by) - (x2 - bx) * dy >= 0) ? positiveFlags : negativeFlags)) & 0x20) == 0x0) {
                    break;
                }
                position += 6;
                // Clears the continuation bit so that only the last edge tested decides whether
                // the walk goes on.
                flags &= 0xFFFFFFDF;
            }
        }
        return flags;
    }

    public static final int computeSideFlags(final int[] point, final int[] edges) {
        int flags = 0;
        final int x = point[0];
        final int y = point[1];
        int position = 0;
        while (true) {
            final int ax = edges[position + 0];
            final int ay = edges[position + 1];
            final int bx = edges[position + 2];
            final int by = edges[position + 3];
            final int negativeFlags = edges[position + 4];
            final int positiveFlags = edges[position + 5];
            // Uses a strict comparison, so a point lying on the line takes negativeFlags, whereas
            // computeEdgeFlags would give it positiveFlags.
            if (((flags |= ((ax - bx) * (y - by) - (x - bx) * (ay - by) > 0) ? positiveFlags : negativeFlags) & 0x20) == 0x0) {
                break;
            }
            position += 6;
            flags = flags & 0xFF & 0xFFFFFFDF;
        }
        return flags;
    }
}
