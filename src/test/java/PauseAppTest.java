/*
 * Checks that the phone's pauseApp stops the playing song without losing its place, and that
 * startApp resumes it from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseAppTest {

    @Test
    public void thePhonePausingTheMIDletStopsTheSongAndResumingGoesOn() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("101", 10);
        PhoneHarness.storeOnPhone("101");
        PhoneHarness.startAndWaitForList();
        PhoneHarness.select(0);
        // Media time is in microseconds, so 500000 is half a second of song.
        PhoneHarness.waitFor("some of the song", () -> MP3Player.player != null && MP3Player.player.getMediaTime() > 500000);

        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(Player.PREFETCHED, MP3Player.player.getState());
        long paused = MP3Player.player.getMediaTime();
        Thread.sleep(300);
        assertEquals(paused, MP3Player.player.getMediaTime());

        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, MP3Player.player.getState());
        PhoneHarness.waitFor("more of the song", () -> MP3Player.player.getMediaTime() > paused);
        // Being over the paused time yet under it plus two seconds shows that playback went on
        // from about the paused place.
        assertTrue(MP3Player.player.getMediaTime() < paused + 2000000);
    }
}
