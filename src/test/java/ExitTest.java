/*
 * Checks that Exit from the list ends the MIDlet and hides the played song again: playing 101
 * leaves 101.mp3, and after Exit only 101.ai_ is there.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitHidesThePlayedSongAgainAndEndsTheMIDlet() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("101", 10);
        PhoneHarness.storeOnPhone("101");
        MP3Player app = PhoneHarness.startAndWaitForList();
        PhoneHarness.select(0);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        assertTrue(new File(PhoneHarness.musicFolder, "101.mp3").exists());

        PhoneHarness.choose(PhoneHarness.list(), "Exit"); // the volume is stored: VolumeKeptTest
        // MIDletBridge reports another MIDlet once this one has ended; that is how the end is
        // seen.
        PhoneHarness.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != app);
        assertTrue(new File(PhoneHarness.musicFolder, "101.ai_").exists());
        assertFalse(new File(PhoneHarness.musicFolder, "101.mp3").exists());
    }
}
