/*
 * Starts the phone and checks the intro's screen state and cursor, waits for the logo sprite to
 * move left over 10 pixels, then presses fire and expects the main list with START at row 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void theIntroRunsAndFireOpensTheMainMenu() {
        Phone.start(null);
        assertEquals(1, Screen.state);
        assertEquals(1, Phone.menu().cursor);
        Sprite logo = (Sprite)Phone.field(Phone.menu(), game.ZombieScreen.class, "logoSprite");
        int x = logo.x;
        Phone.waitFor("the logo to slide in", () -> logo.x < x - 10);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> Phone.menu().cursor == 2);
        assertEquals("START", Phone.menu().items[1][0]);
    }
}
