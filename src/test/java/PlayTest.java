/*
 * Checks that a stored song plays from the list. Selecting 102 shows the player titled with the
 * song and marks it with the play icon. It renames 102.ai_ to 102.mp3 and starts playing at level
 * 50. Selecting it again returns to the player with the same Player, not a new one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.microedition.media.Player;
import org.junit.Test;

public class PlayTest {

    @Test
    public void aStoredSongPlaysAtTheMediumVolumeAndSelectingItAgainShowsThePlayer() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("102", 10);
        PhoneHarness.storeOnPhone("102");
        PhoneHarness.startAndWaitForList();

        PhoneHarness.select(1);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        // List entries, and the titles made from them, start with a space.
        assertEquals(" Second Song", PhoneHarness.current().getTitle());
        assertEquals("play", PhoneHarness.icon(1));
        assertTrue(new File(PhoneHarness.musicFolder, "102.mp3").exists());
        assertFalse(new File(PhoneHarness.musicFolder, "102.ai_").exists());
        assertEquals(Player.STARTED, MP3Player.player.getState());
        assertEquals(50, MP3Player.volumeControl.getLevel());

        Player playing = MP3Player.player;
        PhoneHarness.choose(PhoneHarness.current(), "Playlist");
        PhoneHarness.select(1);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        assertSame(playing, MP3Player.player);
    }
}
