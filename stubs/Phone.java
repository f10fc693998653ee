/*
 * Stand-in for the phone's settings and its start: grants the three
 * permissions that the MIDlet checks, as the phone's 'Always allowed' setting,
 * starts the store's API server stand-in over a folder of songs, points the
 * MIDlet's HTTP at it and starts MicroEmulator (its phone window, or headless
 * with --headless) with the MIDlet.
 */
import java.io.File;
import java.io.IOException;
import org.microemu.app.Headless;
import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

public class Phone {

    static final String[] PERMISSIONS = {"javax.microedition.io.Connector.file.read",
            "javax.microedition.io.Connector.file.write", "javax.microedition.io.Connector.http"};

    /** Arguments: [--headless] [songs folder, stubs/songs by default]. */
    public static void main(String[] args) throws IOException {
        boolean headless = args.length > 0 && args[0].equals("--headless");
        int first = headless ? 1 : 0;
        int port = StoreServer.start(new File(args.length > first ? args[first] : "stubs/songs"));
        // Every HTTP request of the MIDlet goes to the local server, unlike a phone, which reaches
        // the host named.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        grantPermissions();
        start(headless);
    }

    /** The phone's 'Always allowed' setting for the three permissions. */
    static void grantPermissions() {
        for (String permission : PERMISSIONS) {
            MIDletSystemProperties.setPermission(permission, 1);
        }
    }

    static void start(boolean headless) {
        // the system class loader: the MIDlet gets the platform's JSR-172 (the JDK's org.xml.sax) as it is
        String[] emulator = {"--appclassloader", "system", "--rms", "file",
                "--impl", "org.microemu.cldc.file.FileSystem", "MP3Player"};
        if (headless) {
            Headless.main(emulator);
        } else {
            // the window closes when the MIDlet ends
            String[] window = new String[emulator.length + 1];
            window[0] = "--quit";
            System.arraycopy(emulator, 0, window, 1, emulator.length);
            Main.main(window);
        }
    }
}
