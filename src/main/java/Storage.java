/*
 * Static sound control shared by every screen. load prefetches one track's player. play stops
 * whatever is playing and starts the new track only while sound is enabled. current gives the
 * playing track, or -1 for none, and disabling sound also stops playback.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The sound: six MIDI tracks, one playing at a time, none while sound is off.
public final class Storage {
    public static final Player[] players = new Player[6];
    private static boolean enabled = false;
    private static int current = -1;

    public static void load(int slot) {
        try {
            players[slot] = Manager.createPlayer(Storage.class.getResourceAsStream("/snd/" + slot + ".mid"), "audio/midi");
            players[slot].prefetch();
        } catch (Exception e) {
            // A track that can't be opened stays silent.
        }
    }

    public static void play(int track, boolean loop) {
        stop();
        if (!enabled) return;
        current = track;
        try {
            // A loop count of -1 repeats without end; 1 plays the track once.
            players[track].setLoopCount(loop ? -1 : 1);
            players[track].start();
        } catch (Exception e) {
        }
    }

    public static void stop() {
        if (current < 0) return;
        try {
            players[current].stop();
        } catch (Exception e) {
        }
        // Cleared even when stop throws, so a failed stop still counts as silence.
        current = -1;
    }

    public static int current() {
        return current;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) stop();
    }
}
