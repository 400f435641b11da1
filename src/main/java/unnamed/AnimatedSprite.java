/*
 * Draws a sprite whose frames come from an image group that Render supplies; its size and each
 * frame's draw offset and rotation/flip attributes are read from packed tables in Render. setImage
 * loads the frames and size. setSequence supplies a timeline of (end time, frame index) pairs, and
 * paint walks that timeline, advancing it by GameClock.frameDelta on each draw that passes the
 * clip test. paint culls against the current clip, then draws the chosen frame with plain Graphics
 * or, when the frame's attributes ask for a rotation or flip, with Nokia DirectGraphics.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Sprite
{
  public AnimatedSprite(int imageId)
  {
    // currentIndex starts at -1 so that it stays -1, meaning no image group, if setImage finds no
    // images for the id.
    this.currentIndex = -1;
    this.setImage(imageId);
  }

  public final void setPosition(int x, int y)
  {
    super.setPosition(x, y);
    this.flags |= 1;
  }

  public final void setImage(int imageId)
  {
    Image[] images = Render.getImageGroup(imageId);
    int offset = Render.readPackedOffset(256, imageId);

    // The size comes from bytes 3 and 4 of the image's record in table 256, not from the image
    // dimensions, and is read even when the group is missing.
    this.width = Render.readByte(offset + 3);
    this.height = Render.readByte(offset + 4);
    if (images != null)
    {
      this.currentIndex = imageId;
      // With single set, setFrames ends with frameCount equal to the number of images, one frame
      // per image.
      this.setFrames(images, true);
    }
    else
    {
      this.currentIndex = -1;
    }

    this.flags |= 1;
  }

  public final int getCenterX()
  {
    return this.x + this.width / 2;
  }

  public final int getCenterY()
  {
    return this.y + this.height / 2;
  }

  // The sequence holds pairs of (end time, frame index).
  public final void setSequence(int[] sequence, int flags)
  {
    // This replaces all flag bits, so bit 0 set by setPosition or setImage is cleared; bit 1
    // selects looping in advance.
    this.flags = flags;
    this.sequence = sequence;
    this.resetSequence();
  }

  public final void resetSequence()
  {
    this.elapsed = 0;
    this.sequenceIndex = 0;
  }

  public final void advance(int delta)
  {
    // End times are compared with elapsed, which is never reset between pairs, so they count from
    // the start of the sequence. For {100, 0, 250, 1}, frame 0 shows while elapsed is below 100;
    // then the index moves to 2, and frame 1 shows until elapsed reaches 250.
    int endTime = this.sequence[this.sequenceIndex];

    if (this.elapsed >= endTime)
    {
      if (this.sequence.length - this.sequenceIndex == 2)
      {
        // Flag 2 loops the sequence, otherwise the sprite hides at the end.
        if ((this.flags & 0x2) != 0)
        {
          // Returning before delta is added means the restarted sequence begins at elapsed 0.
          this.resetSequence();

          return;
        }

        // Hiding returns before elapsed grows, so isFinished keeps reporting true afterwards.
        this.visible = false;

        return;
      }

      // Only one pair is passed per call, so a delta that spans several end times needs several
      // calls to catch up.
      this.sequenceIndex += 2;
    }

    this.elapsed += delta;
  }

  public final boolean isFinished()
  {
    // This is true only on the last pair once its end time is reached; for a looping sequence it
    // holds only until the next advance resets it.
    if (this.elapsed >= this.sequence[this.sequenceIndex]
        && this.sequence.length - this.sequenceIndex == 2)
    {
      return true;
    }

    return false;
  }

  /**
   * The only caller is setImage, which passes single as true, so tiled is false and frameCount
   * ends as frames.length; the counting loop runs only when currentIndex is -1.
   */
  private void setFrames(Image[] frames, boolean single)
  {
    this.frames = frames;
    int length = frames.length;
    boolean tiled = true;

    if (single)
    {
      tiled = false;
    }

    this.frameCount = 0;
    if (this.currentIndex == -1)
    {
      for (int i = 0; i < length; i++)
      {
        Image image = frames[i];
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        if (tiled)
        {
          int columns = imageWidth / this.width;
          int rows = imageHeight / this.height;
          this.frameCount += columns * rows;
        }
        else if (single)
        {
          this.frameCount++;
        }
        else
        {
          this.frameFlags[3 * i + 1] = -1;
        }
      }
    }

    if (tiled)
    {
      return;
    }

    if (single)
    {
      this.frameCount = frames.length;
      return;
    }

    this.frameCount = Render.getFrameCount(-1, 3);
  }

  public final void paint(Graphics graphics)
  {
    if (this.visible)
    {
      int clipX = Render.getClipX(graphics);
      int clipY = Render.getClipY(graphics);
      int clipWidth = Render.getClipWidth(graphics);
      int clipHeight = Render.getClipHeight(graphics);

      // Culling uses the width and height from the data table, and the comparisons are strict, so
      // a sprite whose edge exactly touches the clip's left or top edge is still drawn.
      if (this.x + this.width < clipX || this.y + this.height < clipY
          || this.x >= clipX + clipWidth || this.y >= clipY + clipHeight)
      {
        return;
      }

      if (this.frames != null)
      {
        if (this.sequence != null)
        {
          // The frame is read before advancing, so this draw shows the pair that was current at
          // the start of the tick. paint advances the sequence only when the sprite is visible and
          // inside the clip.
          this.frameIndex = this.sequence[this.sequenceIndex + 1];
          this.advance(GameClock.frameDelta);
        }

        int transformed = 0;
        int transform = 0;
        int repeat = 1;
        int imageOffset = Render.readPackedOffset(256, this.currentIndex);
        // The frame's record in table 420 is found from a short read at the image's record plus
        // frameIndex. Its bytes 0, 1 and 2 hold the x offset, the y offset and the attributes.
        int frameOffset = Render.readPackedOffset(420, Render.readShortPacked(imageOffset) + this.frameIndex);
        int drawnFrame;

        if (this.currentIndex != -1)
        {
          // Attribute bits: 0-1 rotation in quarter turns, 2 horizontal flip, 3 vertical flip.
          byte attributes = Render.readByte(frameOffset + 2);
          transformed = attributes != 0 ? 1 : 0;

          if ((attributes & 3) != 0)
          {
            // For example, attributes 6 give rotation 180 plus 0x2000, which is
            // DirectGraphics.FLIP_HORIZONTAL; 0x4000 is FLIP_VERTICAL. The degrees and flip bits
            // combine into one manipulation value.
            transform = 90 * (attributes & 3);
          }

          if ((attributes & 8) != 0)
          {
            transform |= 0x4000;
          }

          if ((attributes & 4) != 0)
          {
            transform |= 0x2000;
          }

          drawnFrame = this.frameIndex;
        }
        else
        {
          drawnFrame = this.frameIndex;
        }

        int frameWidth = this.frames[this.frameIndex].getWidth();
        int frameHeight = this.frames[this.frameIndex].getHeight();
        int drawnWidth = this.frames[this.frameIndex].getWidth();
        int drawnHeight = this.frames[this.frameIndex].getHeight();
        byte offsetX = Render.readByte(frameOffset);
        byte offsetY = Render.readByte(frameOffset + 1);

        // Attributes with only bits above 3 set give a transform of 0 and take the plain Graphics
        // path.
        if (transformed != 0 && transform != 0)
        {
          for (; repeat > 0; repeat--)
          {
            int shiftX = 0;
            int shiftY = 0;

            if ((transform & 0x2000) != 0)
            {
              shiftX = frameWidth - 0 - drawnWidth;
            }

            if ((transform & 0x4000) != 0)
            {
              shiftY = frameHeight - 0 - drawnHeight;
            }

            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so offsetX and offsetY place the frame's
            // top-left corner relative to x and y.
            directGraphics.drawImage(this.frames[drawnFrame], this.x + offsetX - shiftX, this.y + offsetY - shiftY, 20, transform);
          }
        }
        else
        {
          graphics.drawImage(this.frames[drawnFrame], this.x - 0 + offsetX, this.y - 0 + offsetY, 20);
        }
      }
    }
  }

  /**
   * This is the image group id from setImage, or -1 when none was found.
   */
  private int currentIndex;
  public Image[] frames;
  /**
   * Pairs of (end time, frame index); advance and isFinished index into it without a null check,
   * so they need setSequence to have been called first.
   */
  private int[] sequence;
  private int sequenceIndex;
  /**
   * Total of the deltas fed to advance since the last reset.
   */
  private int elapsed;
  public int[] frameFlags;
  public int frameCount;
  public int frameIndex;
  private int flags;
}
