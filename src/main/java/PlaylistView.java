/*
 * Draws the playing song's screen and turns key presses into changes of state that MP3Player keeps
 * in static fields: the volume level, the playNext and playPrevious flags and the Player itself.
 * Each volume or skip key goes through setVolume, which clamps the level and passes it to the
 * shared VolumeControl. keyPressed then repaints, so paint shows the new state line and level.
 * reset clears the title and puts the state back to Playing, and the Playlist command returns to
 * the song list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The screen of the song that plays: its title and the volume level.
 * Up/down change the volume, right/left play the next/previous stored song,
 * fire pauses and resumes the song.
 */
public class PlaylistView extends Canvas implements CommandListener {

    private List list;
    private MP3Player app;
    /**
     * Text drawn under the title: Playing, Paused or a player error message; it holds null until
     * reset or a key press sets it.
     */
    private String state;

    public PlaylistView(List list, MP3Player app) {
        this.list = list;
        this.app = app;
        addCommand(app.playlistCommand);
        setCommandListener(this);
    }

    // Forget the song shown before
    public void reset() {
        setTitle("");
        state = "Playing";
    }

    public void show() {
        Display.getDisplay(app).setCurrent(this);
    }

    public void refresh() {
        repaint();
    }

    public void setCurrentTitle(String title) {
        setTitle(title);
    }

    protected void paint(Graphics g) {
        int x = getWidth() / 2;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawString(getTitle(), x, 10, Graphics.TOP | Graphics.HCENTER);
        g.drawString(state, x, 40, Graphics.TOP | Graphics.HCENTER);
        // volumeLevel is static on MP3Player, so every view draws the one shared level.
        g.drawString("Volume: " + MP3Player.volumeLevel, x, 70, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        try {
            // getGameAction maps device key codes to actions, so any key bound to UP acts alike;
            // keys with no game action match no case and only cause the repaint below.
            switch (getGameAction(keyCode)) {
                case UP:
                    setVolume(MP3Player.volumeLevel + 10);
                    break;
                case DOWN:
                    setVolume(MP3Player.volumeLevel - 10);
                    break;
                case RIGHT:
                    // a volume change with playNext set plays the next song
                    MP3Player.playNext = true;
                    setVolume(MP3Player.volumeLevel);
                    break;
                case LEFT:
                    MP3Player.playPrevious = true;
                    setVolume(MP3Player.volumeLevel);
                    break;
                case FIRE:
                    // Stopping a started Player leaves it PREFETCHED, so every other state is
                    // resumed with start; a MediaException from either call lands in the catch.
                    if (MP3Player.player.getState() == Player.STARTED) {
                        MP3Player.player.stop();
                        state = "Paused";
                    } else {
                        MP3Player.player.start();
                        state = "Playing";
                    }
                    break;
            }
        } catch (MediaException e) {
            // The error text replaces the state line and appears with the repaint that follows.
            state = "Error: " + e.getMessage();
        }
        refresh();
    }

    private void setVolume(int level) {
        // Clamps to 0..100: 5 - 10 = -5 becomes 0 and 95 + 10 = 105 becomes 100. The shared field
        // is set first, so paint shows the same value that was sent to the control.
        MP3Player.volumeLevel = Math.max(0, Math.min(100, level));
        MP3Player.volumeControl.setLevel(MP3Player.volumeLevel);
    }

    public void commandAction(Command c, Displayable d) {
        // Any command here (only Playlist is added) shows the song list without stopping the
        // player.
        Display.getDisplay(app).setCurrent(list);
    }
}
