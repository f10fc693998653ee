import java.net.ServerSocket;
import javax.microedition.lcdui.Alert;
import org.junit.Test;

/**
 * Points HTTP at a port that was opened and closed again, so the connection is refused, and checks
 * that the MIDlet shows that error in an alert.
 */
public class ServerDownTest {

    @Test
    public void anUnreachableServerShowsTheErrorInAnAlert() throws Exception {
        PhoneHarness.newPhone();
        ServerSocket socket = new ServerSocket(0);
        socket.close(); // nothing listens on its port any more
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        Phone.grantPermissions();
        Phone.start(true);

        PhoneHarness.waitFor("the alert", () -> PhoneHarness.current() instanceof Alert
                && ((Alert) PhoneHarness.current()).getString().contains("Connection refused"));
    }
}
