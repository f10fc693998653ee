/*
 * With only song 102 stored, LEFT, RIGHT and the song's end each start a new Player on that same
 * song, and the Player before it is no longer started.
 */
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import org.junit.Test;

public class OnlyStoredSongTest {

    @Test
    public void theOnlyStoredSongPlaysAgainAtItsEndAndOnNextOrPrevious() throws Exception {
        PhoneHarness.newPhone();
        PhoneHarness.storeOnPhone("102");
        PhoneHarness.startAndWaitForList();
        PhoneHarness.select(1);
        PlayerKeysTest.waitForPlaying(1);

        Player first = MP3Player.player;
        PhoneHarness.press(Canvas.LEFT);
        Player second = playsAgain(first);
        PhoneHarness.press(Canvas.RIGHT);
        // The inner call waits for the Player that RIGHT starts, the outer one for the Player that
        // the song's end starts.
        playsAgain(playsAgain(second)); // after the key, and at its end
    }

    private static Player playsAgain(Player before) throws InterruptedException {
        PhoneHarness.waitFor("the song again", () -> MP3Player.player != before
                && MP3Player.player.getState() == Player.STARTED && "play".equals(PhoneHarness.icon(1)));
        assertNotEquals("the song before stopped", Player.STARTED, before.getState());
        return MP3Player.player;
    }
}
