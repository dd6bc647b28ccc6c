/*
 * Shows a tutorial hint over the game. show clears the old text and image, marks the hint active
 * and starts two threads, each given this instance and, for the image, its address. The static
 * getUrl, setText and setImage read the text address and store the two results from outside an
 * instance. The screen then calls handleInput, update and draw while isActive is true: draw paints
 * whatever has arrived so far, update closes the hint once the text is empty, and any new key
 * press closes it earlier.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tutorial hint: a text and an image fetched over HTTP from the addresses in the MIDlet's
 * attributes Hint-Text-URL and Hint-Image-URL. An empty text (no address, no server) closes it; a
 * new key press closes it too.
 */
public final class HintManager {
    private String textUrl;
    /**
     * Volatile because it is written from a thread other than the one that paints; null means not
     * fetched yet.
     */
    private volatile String text;
    private volatile Image image;
    private boolean active = false;

    public void show(Screen screen) {
        // Set before either thread starts, so a loader reading it through getUrl already sees the
        // new address.
        this.textUrl = screen.starter.getAppProperty("Hint-Text-URL");
        // Cleared first, so a text or image from an earlier show is not painted while the new ones
        // load.
        this.text = null;
        this.image = null;
        this.active = true;
        new Thread(new TextLoader(this)).start();
        new Thread(new ImageLoader(this, screen.starter.getAppProperty("Hint-Image-URL"))).start();
    }

    static String getUrl(HintManager listener) {
        return listener.textUrl;
    }

    static void setText(HintManager listener, String text) {
        listener.text = text;
    }

    static void setImage(HintManager listener, Image image) {
        listener.image = image;
    }

    public boolean isActive() {
        return this.active;
    }

    public void handleInput(KeyState keys) {
        if (keys.newPress)
            this.active = false;
    }

    /**
     * A null text means the fetch is still running and keeps the hint open; only the empty string
     * closes it, and equals on the literal also copes with null.
     */
    public void update(Screen screen) {
        if ("".equals(this.text))
            this.active = false;
    }

    public void draw(Screen screen, Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
        int y = 4;
        // Copied to a local so a loader storing a new image between the null check and the drawing
        // cannot change what is drawn.
        Image shown = this.image;
        if (shown != null) {
            g.drawImage(shown, screen.canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += shown.getHeight() + 4;
        }
        String shownText = this.text;
        if (shownText != null) {
            Font font = Font.getDefaultFont();
            g.setFont(font);
            g.setColor(255, 255, 255);
            // word wrap to the canvas width
            String[] words = MathUtil.split(shownText, " \r\n");
            String line = "";
            for (int i = 0; i < words.length; i++) {
                String longer = line.length() == 0 ? words[i] : line + " " + words[i];
                // The line is flushed only when adding the word would pass the canvas width less 8
                // px of margin; with a 128 px canvas the limit is 120. A single word wider than
                // that is never split, and the length check keeps an empty first line from being
                // drawn.
                if (line.length() > 0 && font.stringWidth(longer) > screen.canvasWidth - 8) {
                    g.drawString(line, 4, y, 0);
                    y += font.getHeight();
                    longer = words[i];
                }
                line = longer;
            }
            // The last, unfinished line is always drawn, even when it is empty because the text
            // held only separators.
            g.drawString(line, 4, y, 0);
        }
    }
}
