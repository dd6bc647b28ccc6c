/*
 * Checks that MORE GAMES hands an address to the phone while the game stays on the main list in
 * state 1. MicroEmulator reports that request as a Message, and the listener collects it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
    @Test
    public void moreGamesAsksThePhoneToOpenThePartnerAddress() {
        // This is a copy-on-write list because the listener may add to it while the test streams
        // over it.
        List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        Phone.start(null);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> Phone.menu().cursor == 2);
        Phone.selectRow("MORE GAMES");
        Phone.waitFor("the address request", () -> messages.stream().anyMatch(m -> m.contains("URL")));
        assertEquals("MIDlet requests that the device handle the following URL: http://studio.example/?partner=R23",
                messages.stream().filter(m -> m.contains("URL")).findFirst().get());
        assertEquals("the game stays on the main list", 2, Phone.menu().cursor);
        assertEquals(1, Screen.state);
    }
}
