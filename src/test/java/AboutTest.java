/*
 * Checks that choosing About Us on the song list shows a screen titled About us, and that its
 * Playlist command brings the song list back.
 */
import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutUsShowsTheFormAndPlaylistLeadsBack() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.startAndWaitForList();

        PhoneHarness.choose(PhoneHarness.list(), "About Us");
        PhoneHarness.waitFor("About us", () -> "About us".equals(PhoneHarness.current().getTitle()));
        PhoneHarness.choose(PhoneHarness.current(), "Playlist");
        PhoneHarness.waitFor("the list", () -> PhoneHarness.current() == PhoneHarness.list());
    }
}
