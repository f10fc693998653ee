/*
 * Stand-in for the ad SDK's VservManager, which shows the MIDlet's start and
 * exit ads. No ad is shown here: showAtStart() hands control to the MIDlet at
 * once, showAtEnd() ends it.
 */
import java.util.Hashtable;

public class VservManager {

    public static boolean startMainApp = false;

    private MP3Player midlet;

    public VservManager(MP3Player midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
