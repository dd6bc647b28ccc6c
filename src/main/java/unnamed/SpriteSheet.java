package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite's frames, read from a .sif text file: line 1 the image, line 2 the cell width and
 * height, then one line a frame: x, y (its offset in the cell), w, h, regionX, regionY (its place
 * in the image).
 */
public final class SpriteSheet implements Updatable {
    public int width;
    public int height;
    public int[][] frames;
    public Image image;

    public SpriteSheet(Screen screen, String path) {
        String[] lines = MathUtil.split(new String(MathUtil.readFile(screen, path)), "\r\n");
        this.image = screen.loadImage(lines[0]);
        String[] cell = MathUtil.split(lines[1], ",");
        this.width = Integer.parseInt(cell[0]);
        this.height = Integer.parseInt(cell[1]);
        this.frames = new int[lines.length - 2][6];
        for (int i = 0; i < this.frames.length; i++) {
            String[] values = MathUtil.split(lines[i + 2], ",");
            for (int j = 0; j < 6; j++)
                this.frames[i][j] = Integer.parseInt(values[j]);
        }
    }

    public void release() {
        this.image = null;
    }
}
