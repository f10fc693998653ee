/*
 * Checks three download paths. Song 101, selected with nothing stored, downloads and plays at
 * once, saved as 101.mp3 with the server's bytes. Song 103 is selected after returning to the
 * list. It downloads to 103.ai_, shows Done! with its size and a Play command, and gets a check.
 * Song 102's form is left for the list while another song is selected there, and its download
 * still completes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import javax.microedition.lcdui.Form;
import org.junit.Test;

public class DownloadTest {

    @Test
    public void aDownloadedSongIsStoredAndPlaysAtOnceOrWaitsWhenAnotherPlays() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("101", 10);
        MP3Player app = PhoneHarness.startAndWaitForList();

        PhoneHarness.select(0);
        PhoneHarness.waitFor("the player", () -> PhoneHarness.current() instanceof PlaylistView);
        assertEquals("play", PhoneHarness.icon(0));
        assertArrayEquals(bytes(PhoneHarness.song("101")), bytes(new File(PhoneHarness.musicFolder, "101.mp3")));

        PhoneHarness.choose(PhoneHarness.current(), "Playlist");
        PhoneHarness.select(2);
        PhoneHarness.waitFor("the download form", () -> PhoneHarness.current() instanceof Form);
        Form form = (Form) PhoneHarness.current();
        PhoneHarness.waitFor("Done!", () -> PhoneHarness.status(form).endsWith("Done!"));
        // Sizes are whole kilobytes of 1000 bytes: a 25,400-byte file shows as 25 KB of 25 KB.
        long kb = PhoneHarness.song("103").length() / 1000;
        assertEquals("  " + kb + " KB of " + kb + " KB\n  Done!", PhoneHarness.status(form));
        assertNotNull(PhoneHarness.command(form, "Play"));
        assertEquals("check", PhoneHarness.icon(2));
        assertArrayEquals(bytes(PhoneHarness.song("103")), bytes(new File(PhoneHarness.musicFolder, "103.ai_")));

        // back to the list while a song downloads, and another song selected there
        PhoneHarness.lengthen("102", 250);
        PhoneHarness.choose(form, "Playlist");
        PhoneHarness.select(1);
        PhoneHarness.waitFor("the download form", () -> PhoneHarness.current() instanceof Form);
        PhoneHarness.choose(PhoneHarness.current(), "Playlist");
        // setSelectedIndex only moves the selection without pressing fire; the test then waits for
        // the slot of song 1 in songForms to go back to null, which marks the end of its download.
        PhoneHarness.list().setSelectedIndex(0, true);
        PhoneHarness.waitFor("the end of the download", () -> app.songForms[1] == null);
        assertEquals("check", PhoneHarness.icon(1));
        assertEquals(PhoneHarness.song("102").length(), new File(PhoneHarness.musicFolder, "102.ai_").length());
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
