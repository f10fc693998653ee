/*
 * Replaces song 103's file with a link to a file that does not exist, so the song is listed but
 * cannot be downloaded. Checks that the form shows the unavailable error, that the song stays
 * crossed and that Playlist leads back to the list.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import javax.microedition.lcdui.Form;
import org.junit.Test;

public class UnavailableSongTest {

    @Test
    public void aSongWhoseFileIsGoneFromTheServerStaysCrossed() throws Exception {
        PhoneHarness.newPhone();
        File gone = PhoneHarness.song("103");
        gone.delete(); // its name stays in the server's folder, without the file
        Files.createSymbolicLink(gone.toPath(), new File(PhoneHarness.songs, "gone").toPath());
        MP3Player app = PhoneHarness.startAndWaitForList();

        PhoneHarness.select(2);
        PhoneHarness.waitFor("the download form", () -> PhoneHarness.current() instanceof Form);
        Form form = (Form) PhoneHarness.current();
        // The status line starts empty, so text in it together with downloading cleared marks the
        // end.
        PhoneHarness.waitFor("the end of the download", () -> !app.downloading && PhoneHarness.status(form).length() > 0);
        assertEquals("\n\nError: Sorry! This song is temporarily  unavailable.", PhoneHarness.status(form));
        assertEquals("cross", PhoneHarness.icon(2));
        PhoneHarness.choose(form, "Playlist");
        PhoneHarness.waitFor("the list", () -> PhoneHarness.current() == PhoneHarness.list());
    }
}
