/*
 * Plays sound resources through one shared MMAPI Player. Each Audio instance is a track with its
 * own id, and the static currentTrack records which track the player holds. play reopens the
 * player only when a different track is requested; otherwise it stops the existing player and sets
 * its loop count again. release, close and releaseIfCurrent free the player. The volume is kept
 * statically and applied again on each play, and media failures are swallowed.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Audio {

    private static final String contentTypes[] = {"audio/x-wav",
        "audio/midi", "audio/x-tone-seq"};
    private static int volume;
    private static int currentTrack = -1;
    private static Player player;
    private static int idCounter = 0;
    private int trackId;
    private String path;
    private int contentTypeIndex;

    public static final void init(Display display, int volume) {
        Audio.volume = volume;
        Manager.getSupportedContentTypes(null);
    }

    public Audio(String path, int contentTypeIndex) {
        // The leading slash makes getResourceAsStream resolve the path from the archive root
        // rather than from this class's package.
        this.path = (new StringBuffer()).append("/").append(path).toString();
        trackId = idCounter;
        idCounter++;
        this.contentTypeIndex = contentTypeIndex;
    }

    public final void releaseIfCurrent() {
        if (currentTrack == trackId) {
            release();
        }
    }

    /**
     * Levels follow MMAPI VolumeControl, 0 to 100. The value is stored even with no player and
     * takes effect on the next play.
     */
    public static final void setVolume(int value) {
        volume = value;
        if (player != null) {
            try {
                VolumeControl volumecontrol = (VolumeControl) player
                        .getControl("VolumeControl");
                volumecontrol.setLevel(volume);
            } catch (Exception exception) {
                // do nothing
            }
        }
    }

    /**
     * Releases the old player first. If the stream or player creation fails, player stays null,
     * and later calls on it fall into their catch blocks.
     */
    private static void openPlayer(String path, int index) {
        release();
        try {
            InputStream inputstream = Audio.class.getResourceAsStream(path);
            player = Manager.createPlayer(inputstream, contentTypes[index]);
            player.realize();
        } catch (Exception exception) {
            // do nothing
        }
    }

    public final void play() {
        play(1);
    }

    public static final void stop() {
        try {
            player.stop();
        } catch (Exception exception) {
            // do nothing
        }
    }

    public final void play(int loopCount) {
        if (currentTrack != trackId) {
            openPlayer(path, contentTypeIndex);
            // A new player already plays once, so setLoops is skipped for a count of 1.
            if (loopCount != 1) {
                setLoops(loopCount);
            }
        } else {
            try {
                player.stop();
            } catch (Exception exception) {
                // ignore
            }
            setLoops(loopCount);
        }
        try {
            try {
                player.prefetch();
            } catch (Exception exception1) {
                // ignore
            }
            setVolume(volume);
            player.start();
        } catch (Exception exception) {
            // ignore
        }
        // Set even when opening failed, so a repeat play of the same track takes the stop branch
        // instead of reopening.
        currentTrack = trackId;
    }

    private static void setLoops(int loopCount) {
        try {
            player.setLoopCount(loopCount);
        } catch (Exception exception) {
            // ignore
        }
    }

    /**
     * Unlike release(), this also stops the player. Each step is tried separately so that a failure
     * does not skip the rest.
     */
    public static final void close() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException mediaexception) {
                // ignore
            }
            try {
                player.deallocate();
            } catch (Exception exception) {
                // ignore
            }
            try {
                player.close();
            } catch (Exception exception1) {
                // do nothing
            }
            player = null;
            currentTrack = -1;
        }
    }

    private static void release() {
        if (player != null) {
            try {
                player.deallocate();
                player.close();
            } catch (Exception exception) {
                // do nothing
            }
            player = null;
        }
        // currentTrack resets even when there was no player; close changes nothing in that case.
        currentTrack = -1;
    }

    public static final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    public static final boolean isEnabled() {
        if (volume != 0) {
            return true;
        } else {
            return false;
        }
    }
}
