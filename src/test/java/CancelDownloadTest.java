/*
 * Checks the download form's commands on song 103, made long enough to interrupt. Cancel asks a
 * question, and Yes ends the download: the song stays crossed, and neither the partial 103._a nor
 * a stored 103.ai_ is left. Pause stops the partial file from growing. After Resume, a Cancel
 * answered No lets the download finish and the song play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import javax.microedition.lcdui.Form;
import org.junit.Test;

public class CancelDownloadTest {

    @Test
    public void aDownloadPausesResumesAndIsCancelledOnlyOnYes() throws Exception {
        PhoneHarness.newPhone();
        // 250 copies take about six seconds to download at the rate the harness sets, leaving time
        // for the commands.
        PhoneHarness.lengthen("103", 250);
        MP3Player app = PhoneHarness.startAndWaitForList();

        Form form = startDownload(2);
        PhoneHarness.choose(form, "Cancel");
        PhoneHarness.waitFor("the question", () -> PhoneHarness.status(form).endsWith("Do you want to cancel Downloading?"));
        PhoneHarness.choose(form, "Yes");
        PhoneHarness.waitFor("the end of the download", () -> PhoneHarness.current() == PhoneHarness.list()
                && app.songForms[2] == null);
        assertEquals("cross", PhoneHarness.icon(2));
        assertFalse(new File(PhoneHarness.musicFolder, "103._a").exists());
        assertFalse(new File(PhoneHarness.musicFolder, "103.ai_").exists());

        Form again = startDownload(2);
        PhoneHarness.choose(again, "Pause");
        PhoneHarness.waitFor("Paused", () -> PhoneHarness.status(again).endsWith("Paused...."));
        long part = new File(PhoneHarness.musicFolder, "103._a").length();
        Thread.sleep(300);
        assertEquals("nothing comes while paused", part, new File(PhoneHarness.musicFolder, "103._a").length());
        PhoneHarness.choose(again, "Resume");
        PhoneHarness.choose(again, "Cancel");
        PhoneHarness.waitFor("the question", () -> PhoneHarness.status(again).endsWith("Do you want to cancel Downloading?"));
        PhoneHarness.choose(again, "No");
        PhoneHarness.waitFor("the song to play", () -> PhoneHarness.current() instanceof PlaylistView);
        // After the No the download runs to its end: the played copy, 103.mp3, has the full length
        // of the server's file.
        assertEquals(PhoneHarness.song("103").length(), new File(PhoneHarness.musicFolder, "103.mp3").length());
    }

    /** Selects a crossed song and waits for its download to begin. */
    static Form startDownload(int indx) throws Exception {
        PhoneHarness.select(indx);
        PhoneHarness.waitFor("the download", () -> PhoneHarness.current() instanceof Form
                && PhoneHarness.has((Form) PhoneHarness.current(), "Pause"));
        return (Form) PhoneHarness.current();
    }
}
