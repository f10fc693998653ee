/*
 * Pauses the download of song 103, returns to the list and selects song 0, then checks for an
 * alert asking the user to wait until the download finishes.
 */
import javax.microedition.lcdui.Alert;
import org.junit.Test;

public class PleaseWaitTest {

    @Test
    public void anotherSongWaitsUntilTheDownloadEnds() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.lengthen("103", 250);
        PhoneHarness.startAndWaitForList();
        PhoneHarness.choose(CancelDownloadTest.startDownload(2), "Pause");
        PhoneHarness.choose(PhoneHarness.current(), "Playlist");

        PhoneHarness.select(0);
        PhoneHarness.waitFor("the alert", () -> PhoneHarness.current() instanceof Alert && ((Alert) PhoneHarness.current())
                .getString().equals("Please wait until the current song finished downloading."));
    }
}
