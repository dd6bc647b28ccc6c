/*
 * Points the hint at a port where nothing listens and checks that the hint closes by itself with
 * an empty text, that play goes on, and that no thread dies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HintNoServerTest {
    @Test
    public void withNoHintServerTheStageStartsWithoutTheHint() throws Exception {
        int port;
        // Binds a free port and closes it at once, so connections to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Vector<Throwable> died = new Vector<>();
        // Collects uncaught exceptions from every thread, including the loader threads.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        Phone.start(HintTest.jadForPort(port));
        // no key closes the hint here: newGame waits until it has closed itself
        Phone.newGame();
        // The empty text is what update treats as closing the hint.
        assertEquals("", Phone.field(Phone.hint(), HintManager.class, "text"));
        Sprite p = Phone.player().sprites[0];
        int x = p.x;
        Phone.hold(Canvas.RIGHT, "the player to walk", () -> p.x > x + 30);
        assertEquals("no loader thread dies", "[]", died.toString());
    }
}
