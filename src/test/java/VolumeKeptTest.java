/*
 * Runs a first session in its own JVM on the same phone and songs folders; it raises the volume to
 * 60 and exits. Then it starts again here and checks that 60 is read back and applied to the
 * played song.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class VolumeKeptTest {

    @Test
    public void theVolumeSetBeforeExitIsTheVolumeOfTheNextRun() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("101", 10);
        PhoneHarness.storeOnPhone("101");
        // A separate process gives the first run its own emulator and file record store, so the
        // level seen here can only come from what that run left on disk.
        Process firstRun = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "VolumeKeptTest",
                PhoneHarness.home.getPath(), PhoneHarness.songs.getPath()).inheritIO().start();
        assertEquals(0, firstRun.waitFor());

        PhoneHarness.startAndWaitForList();
        assertEquals(60, MP3Player.volumeLevel);
        PhoneHarness.select(0);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        assertEquals(60, MP3Player.volumeControl.getLevel());
    }

    /** The first run, on a phone of its own: a song plays, one step louder, then Exit. */
    public static void main(String[] args) throws Exception {
        // The same home and songs folders as the parent test, so both runs share the stored
        // settings.
        PhoneHarness.usePhone(new File(args[0]), new File(args[1]));
        MP3Player app = PhoneHarness.startAndWaitForList();
        PhoneHarness.select(0);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        PhoneHarness.press(Canvas.UP);
        PhoneHarness.waitFor("louder", () -> MP3Player.volumeLevel == 60);
        PhoneHarness.choose(PhoneHarness.list(), "Exit");
        PhoneHarness.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != app);
        System.exit(0);
    }
}
