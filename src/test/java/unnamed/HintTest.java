/*
 * Serves a hint text and image from a local HTTP server named in a rewritten .jad, then checks
 * that the hint shows the served text, stays open without a key, closes on FIRE, and leaves the
 * player free to walk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HintTest {
    /** A copy of the project's .jad with the hint addresses on the given port. */
    static String jadForPort(int port) throws Exception {
        // In each line, the first loopback address with a port gets the given port instead.
        List<String> lines = Files.readAllLines(Paths.get("ZombieHunter.jad")).stream()
                .map(l -> l.replaceFirst("//127\\.0\\.0\\.1:\\d+/", "//127.0.0.1:" + port + "/"))
                .collect(Collectors.toList());
        // A temporary copy, so the project's .jad is left unchanged.
        Path jad = Files.createTempFile("hint", ".jad");
        jad.toFile().deleteOnExit();
        Files.write(jad, lines);
        return jad.toString();
    }

    @Test
    public void theHintShowsTheServedTextAndImageAndAKeyClosesIt() throws Exception {
        // Port 0 lets the system pick a free port, read back later for the .jad.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String name : new String[] {"hint.txt", "hint.png"}) {
            byte[] body = Files.readAllBytes(Paths.get("stubs/hint", name));
            // Each file is sent whole with status 200 and its exact length.
            server.createContext("/" + name, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        // Decoded as ISO 8859-1, one char per byte, the form the test expects the hint's text to
        // match.
        String served = new String(Files.readAllBytes(Paths.get("stubs/hint/hint.txt")), StandardCharsets.ISO_8859_1);

        Phone.start(jadForPort(server.getAddress().getPort()));
        Phone.press(Canvas.FIRE);
        Phone.selectRow("START");
        Phone.selectRow("NEW GAME");
        Phone.waitFor("the stage to load", () -> Screen.state == 4);
        Phone.sleep(300);
        // The key press on the loaded stage (state 4) leads on to play, where the hint opens.
        Phone.press(Canvas.RIGHT);
        HintManager hint = Phone.hint();
        Phone.waitFor("the hint on the loaded stage", () -> Screen.state == 5 && hint.isActive());
        Phone.waitFor("the text and the image",
                () -> Phone.field(hint, HintManager.class, "text") != null && Phone.field(hint, HintManager.class, "image") != null);
        assertEquals(served, Phone.field(hint, HintManager.class, "text"));
        Phone.sleep(300);
        // After 300 ms with both parts loaded, the hint must still be open, so nothing but a key
        // closes it.
        assertTrue("the hint waits for a key", hint.isActive());

        Phone.press(Canvas.FIRE);
        Phone.waitFor("the hint to close", () -> !hint.isActive());
        Sprite p = Phone.player().sprites[0];
        int x = p.x;
        Phone.hold(Canvas.RIGHT, "the player to walk", () -> p.x > x + 30);
        server.stop(0);
    }
}
