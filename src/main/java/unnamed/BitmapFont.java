package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A font read from fonts/NAME.fnt: line 1 the image, line 2 the glyphs in order, then one line a
 * glyph: x, y, w, h of its place in the image.
 */
public final class BitmapFont {
    public Image image;
    public String chars;
    public int[][] regions;

    public BitmapFont(Screen screen, String name) {
        String[] lines = MathUtil.split(new String(MathUtil.readFile(screen, "fonts/" + name + ".fnt")), "\r\n");
        this.image = screen.loadImage(lines[0]);
        this.chars = lines[1];
        this.regions = new int[this.chars.length()][4];
        for (int i = 0; i < this.regions.length; i++) {
            String[] values = MathUtil.split(lines[i + 2], ",");
            for (int j = 0; j < 4; j++)
                this.regions[i][j] = Integer.parseInt(values[j]);
        }
    }
}
