/*
 * Keeps a static registry of Players by name, shared by all callers. prepare loads
 * "/res/sounds/<name>.mid" as a MIDI sequence that loops forever, or "<name>.wav" as a one-shot
 * sample, then prefetches it and sets the volume to 80. start and stop only mark a time in
 * lastTime. updateAll, called repeatedly, acts on those marks: it starts or stops players and then
 * resets each mark. releaseAll closes everything and empties the registry.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Provide methods to play sounds
 */
public final class SoundPlayer {
    /**
     * Name-to-player map, plus the names in insertion order for the loops below.
     */
    private static Hashtable players = new Hashtable();
    private static Vector names = new Vector();
    private Player player;
    private long lastTime = 0L;
    /**
     * True for MIDI, which is set to loop forever; WAV samples play once.
     */
    private boolean looping = false;

    public static void prepare(Screen engine, String name, boolean isSequence) {
        // A name already prepared is only rewound to the start, not reloaded.
        if (!players.containsKey(name)) {
            SoundPlayer sound;
            (sound = new SoundPlayer()).looping = isSequence;

            try {
                if (isSequence) { // load MIDI sequence
                    sound.player = Manager.createPlayer(engine.starter.getClass().getResourceAsStream("/res/sounds/" + name + ".mid"), "audio/midi");
                    sound.player.setLoopCount(-1);
                } else { // load WAV sample
                    sound.player = Manager.createPlayer(engine.starter.getClass().getResourceAsStream("/res/sounds/" + name + ".wav"), "audio/x-wav");
                }
                
                sound.player.prefetch();
                VolumeControl volume = (VolumeControl)sound.player.getControl("VolumeControl");
                // Failures are swallowed; the sound is registered only if a Player was created,
                // even when prefetch or volume setup failed after that.
                volume.setLevel(80);
            } catch (Exception e) {
            }

            if (sound.player != null) {
                players.put(name, sound);
                names.addElement(name);
            }

        } else {
            try {
                ((SoundPlayer)players.get(name)).player.setMediaTime(0L);
            } catch (Exception e) {
            }

        }
    }

    public static void start(Screen engine, String name) {
        // Only records the request time; the player is started later by updateAll, and an unknown
        // name throws inside and is ignored.
        try {
            ((SoundPlayer)players.get(name)).lastTime = engine.currentTime;
        } catch (Exception e) {
        }

    }

    public static void stop(String name) {
        // -1 marks the sound to be stopped on the next updateAll.
        try {
            ((SoundPlayer)players.get(name)).lastTime = -1L;
        } catch (Exception e) {
        }

    }

    public static void updateAll(Screen engine) {
        for(int i = 0; i < names.size(); ++i) {
            try {
                SoundPlayer sound = (SoundPlayer)players.get(names.elementAt(i));
                if (sound.lastTime < 0L) {
                    if (sound.player.getState() == Player.STARTED) {
                        sound.player.stop();
                    }
                } else if (engine.currentTime - sound.lastTime < 400L && (engine.musicEnabled || engine.soundEnabled) && sound.player.getState() != Player.STARTED) {
                    sound.player.start();

                    // For a one-shot sample this spins until the sample finishes, so the call
                    // blocks for the sample's length.
                    while(!sound.looping && sound.player.getState() == Player.STARTED) {
                        Thread.yield();
                    }
                }

                // Each pass resets the mark to 0, so each start or stop request is acted on at
                // most once.
                sound.lastTime = 0L;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Stops, closes and deallocates each player, then empties both tables, so prepare will load
     * names again.
     */
    public static void releaseAll() {
        for(int i = 0; i < names.size(); ++i) {
            SoundPlayer sound = (SoundPlayer)players.get(names.elementAt(i));

            try {
                Player player = sound.player;
                player.stop();
                player.close();
                player.deallocate();
            } catch (Exception e) {
            }

            sound.player = null;
        }

        players.clear();
        names.removeAllElements();
    }
}
