/*
 * Toggles each of the three options on and back off on the default 240 x 320 screen. After each
 * round it checks that every row's label names the current value of its flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void optionsToggleSoundMusicAndVibrationAndBackReturnsToTheMainList() {
        Screen screen = Phone.start(null);
        MenuScene menu = Phone.menu();
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> menu.cursor == 2);
        Phone.selectRow("OPTIONS");
        Phone.waitFor("the options", () -> menu.cursor == 3);
        assertArrayEquals(new String[] {"SOUNDS OFF", "MUSIC OFF", "VIBRA OFF", "BACK"}, menu.items[2]);

        // selectRow finds each row by its current label. After SOUNDS OFF is renamed, the next
        // call still finds MUSIC OFF at index 2 and presses UP or DOWN until the selection reaches
        // it.
        Phone.selectRow("SOUNDS OFF");
        Phone.selectRow("MUSIC OFF");
        Phone.selectRow("VIBRA OFF");
        assertArrayEquals(new String[] {"SOUNDS ON", "MUSIC ON", "VIBRA ON", "BACK"}, menu.items[2]);
        assertTrue(screen.soundEnabled);
        assertTrue(screen.musicEnabled);
        assertTrue(screen.vibrateEnabled);

        Phone.selectRow("SOUNDS ON");
        Phone.selectRow("MUSIC ON");
        Phone.selectRow("VIBRA ON");
        assertArrayEquals(new String[] {"SOUNDS OFF", "MUSIC OFF", "VIBRA OFF", "BACK"}, menu.items[2]);
        assertFalse(screen.soundEnabled);
        assertFalse(screen.musicEnabled);
        assertFalse(screen.vibrateEnabled);

        // BACK is the fourth label, so selectRow moves the selection to 4 before firing.
        Phone.selectRow("BACK");
        // onChange sets the list, then its first row
        Phone.waitFor("the main list at its first row", () -> menu.cursor == 2 && menu.selected == 1);
    }
}
