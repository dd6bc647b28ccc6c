/*
 * Checks that values put and saved under a preferences name are read back by a new instance of
 * that name, that a later save replaces them, and that another name sees none of them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PreferencesTest {
    @Test
    public void savedValuesSurviveANewInstanceOfTheSameNameOnly() {
        Phone.start(null);
        Preferences prefs = new Preferences("Zombie");
        assertEquals("never saved", "", prefs.getString("Stage"));
        prefs.putString("Stage", "5");
        prefs.putString("Score", "250");
        prefs.save();
        Preferences again = new Preferences("Zombie");
        assertEquals("5", again.getString("Stage"));
        assertEquals("250", again.getString("Score"));
        again.putString("Stage", "6");
        again.save();
        assertEquals("a second save replaces the record", "6", new Preferences("Zombie").getString("Stage"));
        assertEquals("", new Preferences("Other").getString("Stage"));
    }
}
