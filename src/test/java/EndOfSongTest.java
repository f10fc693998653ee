/*
 * With 101 and 103 stored and 102 not, the end of song 103 wraps past the list's end to 101, and
 * the end of 101 skips 102 to play 103.
 */
import org.junit.Test;

public class EndOfSongTest {

    @Test
    public void theEndOfASongPlaysTheNextStoredOne() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.storeOnPhone("101");
        PhoneHarness.storeOnPhone("103");
        PhoneHarness.startAndWaitForList();

        PhoneHarness.select(2);
        PlayerKeysTest.waitForPlaying(2);
        PlayerKeysTest.waitForPlaying(0); // past the end
        PlayerKeysTest.waitForPlaying(2); // past the song not stored
    }
}
