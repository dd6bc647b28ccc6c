/*
 * Opens HOW TO PLAY from the game list and checks that the help page (menu 5) stays open with the
 * paint threads alive. One FIRE must then bring back the game list (menu 4) at its first row
 * without starting a game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpPageTest {
    @Test
    public void howToPlayStaysOpenAndFireReturnsToTheGameList() {
        Phone.start(null);
        MenuScene menu = Phone.menu();
        Phone.press(Canvas.FIRE);
        // Cursor 2 is the main list, 4 the game list, 5 the help page.
        Phone.waitFor("the main list", () -> menu.cursor == 2);
        Phone.selectRow("START");
        Phone.waitFor("the game list", () -> menu.cursor == 4);
        Phone.selectRow("HOW TO PLAY");
        Phone.waitFor("the game list to close", () -> menu.cursor != 4);
        Phone.sleep(300);
        assertEquals("the help page", 5, menu.cursor);
        @SuppressWarnings("unchecked")
        Vector<Thread> threads = (Vector<Thread>)Phone.field(Phone.game, Screen.class, "threads");
        assertTrue("the paint loop runs on", threads.stream().allMatch(Thread::isAlive));
        // the help page's fire also reaches the list handler while the game list is not shown yet
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the help page to close", () -> menu.cursor != 5);
        Phone.sleep(300);
        assertEquals("the game list", 4, menu.cursor);
        assertEquals(1, menu.selected);
        // State 1 is still the menu, so the closing FIRE did not also pick NEW GAME.
        assertEquals("no game starts", 1, Screen.state);
    }
}
