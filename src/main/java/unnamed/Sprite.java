/*
 * Draws one frame of a SpriteSheet at a world position, with each animation given as a list of
 * sheet frame ids. Frames are queued with addFrames and become usable only once a flush builds
 * them. setAnimation or advance then picks a 1-based animation, and advance steps its frame on
 * ticks that are exact multiples of that animation's delay. draw subtracts the anchor offset and
 * the layout scroll, skips frames outside the canvas, and mirrors the frame when direction is -1.
 * Sheets are shared by path through the engine cache.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a sprite
 */
public final class Sprite implements Updatable {
    public int x = 0;
    public int y = 0;
    public int animation = 0;
    public int direction = 1;
    /**
     * Anchor offset in pixels inside the sheet, subtracted from x and y when drawing.
     */
    private int offsetX;
    private int offsetY;
    public boolean visible = true;
    public int[] currentFrames;
    public int frameIndex = 0;
    public SpriteSheet sheet;
    private int[] frameDelays;
    private Vector pendingFrames = new Vector();
    private Vector pendingDelays = new Vector();
    private int[][] frames;
    private int frameId = 0;
    /**
     * Transform passed to drawRegion: 0 when facing 1, and 2 (mirror) when facing -1.
     */
    private int mirror = 0;
    /**
     * Set when setAnimation reselects, so the next due tick in advance keeps frame 0 instead of
     * stepping.
     */
    private boolean frameChanged = false;
    private boolean sameDirection;
    private int layoutX;
    private int layoutY;
    private int transform;
    private int frameX;
    private int frameY;
    private int frameW;
    private int frameH;
    private int regionX;
    private int regionY;

    /**
     * Create new sprite from file
     */
    public Sprite(Screen engine, String path, int anchorX, int anchorY, int z, int startX, int startY, int options) {
        this.sheet = (SpriteSheet)engine.getCache(path);
        if (this.sheet == null) {
            this.sheet = (SpriteSheet)engine.putCache(path, new SpriteSheet(engine, path));
        }

        // Anchors from -100 to 100 map across the sheet: -100 gives 0, 0 gives the centre and 100
        // the full size; a 64-wide sheet with anchor 0 gives 32.
        this.offsetX = (anchorX + 100) * this.sheet.width / 200;
        this.offsetY = (anchorY + 100) * this.sheet.height / 200;
        this.x = startX;
        this.y = startY;
    }

    /**
     * Add new animation frames
     * 
     * @param stream Frame indexes
     * @param delay Delay between frames, ms
     * @param flush Commit all pending frames?
     */
    public final int addFrames(int[] stream, int delay, boolean flush) {
        // Each call adds one animation, and the returned count is its 1-based index.
        this.pendingFrames.addElement(stream);
        this.pendingDelays.addElement(new Integer(delay));
        int count = this.pendingFrames.size();
        if (flush) {
            this.buildFrames();
        }

        return count;
    }

    /**
     * Commit all pending frames
     */
    private void buildFrames() {
        // Animation i + 1 uses frames[i] and frameDelays[i].
        this.frames = new int[this.pendingFrames.size()][];
        this.frameDelays = new int[this.pendingFrames.size()];

        int i;
        for(i = 0; i < this.frames.length; ++i) {
            this.frames[i] = (int[])this.pendingFrames.elementAt(i);
            this.frameDelays[i] = ((Integer)this.pendingDelays.elementAt(i)).intValue();
        }

        this.pendingFrames.removeAllElements();
        this.pendingDelays.removeAllElements();
        // Flushing is final: the pending vectors are dropped, so addFrames must not be called
        // after a flush.
        this.pendingFrames = null;
        this.pendingDelays = null;
    }

    /**
     * Select an animation
     */
    private void selectAnimation(int index) {
        // index is 1-based, and frame 0 of the animation becomes current.
        this.currentFrames = this.frames[index - 1];
        this.frameIndex = 0;
        this.frameId = this.currentFrames[this.frameIndex];
    }

    /**
     * Select animation facing direction
     */
    public final void setDirection(int dir) {
        if (dir != 0) {
            this.direction = dir;
            // Maps facing 1 to transform 0 and facing -1 to 2, the MIDP mirror transform; a dir of
            // 0 leaves the facing unchanged.
            this.mirror = (1 - this.direction);
        }
    }

    /**
     * Set the frame index
     */
    public final void setFrameIndex(int index) {
        // There is no bounds check, so index must lie within the current animation.
        this.frameIndex = index;
        this.frameId = this.currentFrames[this.frameIndex];
    }

    /**
     * Select an animation
     * 
     * @param index Animation index, starts with one
     * @return Number of frames in animation
     */
    public final int setAnimation(int index, int direction) {
        this.sameDirection = false;
        if (direction != 0) {
            // Reselects when the index or the facing changes; with the same index and facing it
            // keeps the current frame.
            this.sameDirection = (this.direction == direction);
            this.direction = direction;
            this.mirror = (1 - this.direction);
        }

        if (this.animation != index || !this.sameDirection) {
            this.animation = index;
            this.selectAnimation(index);
            this.frameChanged = true;
        }

        // Returns the requested animation's frame count even when nothing was reselected.
        return this.frames[index - 1].length;
    }

    /**
     * Advance a frame
     * 
     * @param index Animation index, starts with one
     * @param direction Not used
     * @param tick Elapsed time, ms
     * @param loop Wrap around to the first frame after the last one?
     * @return Whether the frame delay elapsed on this tick
     */
    public final boolean advance(int index, int direction, int tick, boolean loop) {
        boolean advanced = false;
        if (index != 0) {
            // switch animation
            if (this.animation != index) {
                this.animation = index;
                this.selectAnimation(index);
            } else {
                // forward animation
                int frameDelay = this.frameDelays[this.animation - 1];
                // Frames step only when tick is an exact multiple of the delay; with 450 ms, ticks
                // 450 and 900 step and 451 does not.
                boolean due = tick % frameDelay == 0;

                if (due) {
                    // Without loop the last frame is held; the modulo wrap only matters when
                    // looping.
                    if (loop || this.frameIndex < this.currentFrames.length - 1) {
                        // The first due tick after setAnimation is spent clearing frameChanged, so
                        // a new animation shows frame 0 for a full delay.
                        if (!this.frameChanged) {
                            this.frameIndex = (this.frameIndex + 1) % this.currentFrames.length;
                        }

                        this.frameChanged = false;
                    }

                    advanced = true;
                }
            }
        }

        // Refreshed on every call, even when index is 0 or nothing stepped.
        this.frameId = this.currentFrames[this.frameIndex];
        return advanced;
    }

    public final int getWidth() {
        // A negative frame id uses the entry of its absolute value.
        return this.sheet.frames[Math.abs(this.frameId)][2];
    }

    public final int getHeight() {
        return this.sheet.frames[Math.abs(this.frameId)][3];
    }
    
    public final boolean draw(Screen engine, Graphics graphics) {
        this.layoutX = 0;
        this.layoutY = 0;
        if (engine.screenLayout != null) {
            this.layoutX = engine.screenLayout.scrollX;
            this.layoutY = engine.screenLayout.scrollY;
        }

        this.transform = 0;
        if (this.frameId >= 0) {
            // Negative frame ids are drawn without the mirror transform.
            this.transform = this.mirror;
        }

        int[] frame = this.sheet.frames[Math.abs(this.frameId)];
        this.frameX = frame[0];
        this.frameY = frame[1];
        this.frameW = frame[2];
        this.frameH = frame[3];
        this.regionX = frame[4];
        this.regionY = frame[5];
        // Facing -1 also reflects the frame's x within the sheet: sheet width 100, frame x 10 and
        // frame width 30 give 60.
        if (this.direction == -1) {
            this.frameX = this.sheet.width - frame[0] - frame[2];
        }

        // The frame's world rectangle must touch the window from the scroll position to one canvas
        // size beyond it; a sprite with no selected animation or hidden is skipped, and true is
        // returned only when drawn.
        if (this.currentFrames != null && this.visible && this.x - this.offsetX + this.frameX + this.frameW >= this.layoutX && this.x - this.offsetX + this.frameX <= this.layoutX + engine.canvasWidth && this.y - this.offsetY + this.frameY + this.frameH >= this.layoutY && this.y - this.offsetY + this.frameY <= this.layoutY + engine.canvasHeight) {
            graphics.drawRegion(this.sheet.image, this.regionX, this.regionY, this.frameW, this.frameH, this.transform, this.x - this.layoutX - this.offsetX + this.frameX, this.y - this.layoutY - this.offsetY + this.frameY, 0);
            return true;
        } else {
            return false;
        }
    }

    public final void release() {
        if (this.sheet != null) {
            // The sheet is released and the reference cleared, so this sprite cannot draw
            // afterwards.
            this.sheet.release();
        }

        this.sheet = null;
    }
}
