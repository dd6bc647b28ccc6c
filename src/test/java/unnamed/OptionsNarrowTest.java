/*
 * On a 176 x 220 screen the options list offers only the vibration row and BACK. Toggling that row
 * flips its label and turns vibration on, while sound stays off.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsNarrowTest {
    @Test
    public void aNarrowScreenOffersOnlyVibration() {
        Screen screen = Phone.start(null, 176, 220);
        MenuScene menu = Phone.menu();
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> menu.cursor == 2);
        Phone.selectRow("OPTIONS");
        Phone.waitFor("the options", () -> menu.cursor == 3);
        // items[2] holds the rows of list 3, the same index that selectRow reads through cursor -
        // 1.
        assertArrayEquals(new String[] {"VIBRA OFF", "BACK"}, menu.items[2]);
        Phone.selectRow("VIBRA OFF");
        assertArrayEquals(new String[] {"VIBRA ON", "BACK"}, menu.items[2]);
        assertTrue(screen.vibrateEnabled);
        assertFalse(screen.soundEnabled);
        Phone.selectRow("BACK");
        Phone.waitFor("the main list", () -> menu.cursor == 2);
    }
}
