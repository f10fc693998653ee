import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Starts the emulator without granting the file and HTTP permissions and checks that the MIDlet
 * shows a Request permissions screen offering Exit.
 */
public class PermissionsTest {

    @Test
    public void withoutThePermissionsTheMIDletAsksForThem() throws Exception {
        PhoneHarness.newPhone();
        Phone.start(true); // the phone's 'Always allowed' setting is not made

        PhoneHarness.waitFor("the request", () -> PhoneHarness.current() != null
                && "Request permissions".equals(PhoneHarness.current().getTitle()));
        assertNotNull(PhoneHarness.command(PhoneHarness.current(), "Exit"));
    }
}
