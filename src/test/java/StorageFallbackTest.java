/*
 * Removes the SDCard root and adds a Phone root, then checks that the music folder is made under
 * Phone.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class StorageFallbackTest {

    @Test
    public void withoutAKnownCardTheMusicFolderIsMadeOnTheLastRoot() throws Exception {
        PhoneHarness.newPhone();
        File roots = PhoneHarness.musicFolder.getParentFile().getParentFile();
        new File(roots, "SDCard").delete();
        new File(roots, "Phone").mkdir();
        PhoneHarness.startAndWaitForList();

        assertTrue(new File(roots, "Phone/melodia_bolly90").isDirectory());
    }
}
