import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen shown while the song list loads. Once it has been painted it
 * clears the MIDlet's ready flag, so that loadSongList goes on.
 */
public class LoadingScreen extends Canvas {

    private MP3Player app;

    public LoadingScreen(MP3Player app) {
        this.app = app;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        // Cleared only after drawing, so "Loading..." is on the screen before loading goes on.
        // StartTest checks that the flag is false.
        app.ready = false;
    }
}
