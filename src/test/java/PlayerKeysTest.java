/*
 * Drives the player keys with 101 and 103 stored and 102 not. UP and DOWN move the volume by 10
 * from 50. RIGHT and LEFT skip the song that is not stored and wrap at both ends of the list. FIRE
 * pauses and resumes, and Playlist returns to the list.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import org.junit.Test;

public class PlayerKeysTest {

    @Test
    public void theKeysChangeTheVolumeSkipToStoredSongsPauseAndLeadBack() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("101", 10);
        PhoneHarness.lengthen("103", 10);
        PhoneHarness.storeOnPhone("101");
        PhoneHarness.storeOnPhone("103");
        PhoneHarness.startAndWaitForList();
        PhoneHarness.select(0);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);

        PhoneHarness.press(Canvas.UP);
        PhoneHarness.waitFor("louder", () -> MP3Player.volumeControl.getLevel() == 60);
        PhoneHarness.press(Canvas.DOWN);
        PhoneHarness.waitFor("softer", () -> MP3Player.volumeControl.getLevel() == 50);

        PhoneHarness.press(Canvas.RIGHT); // the second song is not stored
        waitForPlaying(2);
        PhoneHarness.press(Canvas.RIGHT); // past the end
        waitForPlaying(0);
        PhoneHarness.press(Canvas.LEFT); // before the start
        waitForPlaying(2);
        // The song left behind gets its check icon back, and skipping leaves the volume level as
        // it was.
        assertEquals("check", PhoneHarness.icon(0));
        assertEquals(50, MP3Player.volumeControl.getLevel());

        PhoneHarness.press(Canvas.FIRE);
        // A stopped Player reports PREFETCHED, so that state marks the pause.
        PhoneHarness.waitFor("the pause", () -> MP3Player.player.getState() == Player.PREFETCHED);
        PhoneHarness.press(Canvas.FIRE);
        PhoneHarness.waitFor("the song again", () -> MP3Player.player.getState() == Player.STARTED);

        PhoneHarness.choose(PhoneHarness.current(), "Playlist");
        PhoneHarness.waitFor("the list", () -> PhoneHarness.current() == PhoneHarness.list());
    }

    /**
     * A song counts as playing when its entry has the play icon and the current screen's title
     * equals its list text; other tests reuse this wait.
     */
    static void waitForPlaying(int indx) throws InterruptedException {
        PhoneHarness.waitFor("song " + indx, () -> "play".equals(PhoneHarness.icon(indx))
                && PhoneHarness.list().getString(indx).equals(PhoneHarness.current().getTitle()));
    }
}
