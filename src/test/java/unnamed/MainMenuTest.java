/*
 * Drives the main list through the emulated keys. It checks that the selection stops at row 1 and
 * row 4, that START and OPTIONS open their lists and BACK returns to list 2, and that EXIT ends
 * the game's threads and destroys the MIDlet. Each wait polls every 10 ms for up to 30 s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
    @Test
    public void theSelectionStopsAtTheEndsEachRowOpensItsMenuAndExitQuits() {
        Phone.start(null);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        MenuScene menu = Phone.menu();
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> menu.cursor == 2);
        // After UP the selection is on row 1, and each DOWN in the loop moves it by exactly one
        // row, to 2, 3 and then 4.
        Phone.press(Canvas.UP);
        assertEquals(1, menu.selected);
        for (int row = 2; row <= 4; row++) {
            Phone.press(Canvas.DOWN);
            assertEquals(row, menu.selected);
        }
        // A fourth DOWN keeps the selection on row 4, so it does not wrap to the top.
        Phone.press(Canvas.DOWN);
        assertEquals(4, menu.selected);

        Phone.selectRow("START");
        Phone.waitFor("the game list", () -> menu.cursor == 4);
        Phone.selectRow("BACK");
        Phone.waitFor("the main list", () -> menu.cursor == 2);
        Phone.selectRow("OPTIONS");
        Phone.waitFor("the options", () -> menu.cursor == 3);
        Phone.selectRow("BACK");
        Phone.waitFor("the main list", () -> menu.cursor == 2);

        @SuppressWarnings("unchecked")
        Vector<Thread> threads = (Vector<Thread>)Phone.field(Phone.game, Screen.class, "threads");
        assertEquals(3, threads.size());
        Phone.selectRow("EXIT");
        Phone.waitFor("the game's threads to end", () -> threads.stream().noneMatch(Thread::isAlive));
        assertEquals(10, Screen.state);
        assertTrue("the MIDlet is destroyed", (Boolean)Phone.field(midlet, MIDlet.class, "destroyed"));
        assertNotSame("the phone no longer runs the game", midlet, MIDletBridge.getCurrentMIDlet());
    }
}
