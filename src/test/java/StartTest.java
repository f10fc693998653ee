/*
 * Checks the first list: the server's three songs in order under their titles, a check for the
 * stored 102 and a cross for the others, and ready already false, which LoadingScreen's paint
 * sets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void theListShowsTheServersSongsInOrderWithACheckForEachStoredOne() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.storeOnPhone("102");
        MP3Player app = PhoneHarness.startAndWaitForList();

        assertFalse("the loading screen was shown", app.ready);
        assertEquals(" First Song", PhoneHarness.list().getString(0));
        assertEquals(" Second Song", PhoneHarness.list().getString(1));
        assertEquals(" Third Song", PhoneHarness.list().getString(2));
        assertEquals("cross", PhoneHarness.icon(0));
        assertEquals("check", PhoneHarness.icon(1));
        assertEquals("cross", PhoneHarness.icon(2));
    }
}
