/*
 * Closes the MIDlet the way the phone does. The game was started without a jad, so BBSStarter's
 * url field is null, and the test checks that no address request reaches MicroEmulator's messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bbs.framework.starter.BBSStarter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class NoExitAddressTest {
    @Test
    public void closingTheGameWithNoExitAddressOpensNothing() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        Phone.start(null);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertNull(Phone.field(midlet, BBSStarter.class, "url"));
        // what the phone does when it closes the MIDlet
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        // A fixed wait is used because the test looks for a message that should be absent, so
        // there is no condition to poll.
        Phone.sleep(1000);
        assertEquals("no address request", 0, messages.stream().filter(m -> m.contains("URL")).count());
    }
}
