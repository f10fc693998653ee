/*
 * Runs the selection of one song. A song already on the phone, under the song suffix or as .mp3,
 * goes straight to playSong. Otherwise it sets the downloading flag and builds a form with a
 * progress gauge and an empty status line. It stores the form at the song's list index and shows
 * it, asks the store for the song's address, then hands gauge and status to downloadSong.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 * Plays a stored song, or downloads it first: asks the store for the
 * song's URL and saves the song on the download form.
 */
public class SongDownloader implements Runnable {

    private MP3Player app;
    private int indx;
    private int id;

    public SongDownloader(MP3Player app, int indx, int id) {
        this.app = app;
        this.indx = indx;
        this.id = id;
    }

    public void run() {
        if (MP3Player.fileExists(id + MP3Player.songSuffix) || MP3Player.fileExists(id + ".mp3")) {
            app.playSong(id, indx);
            return;
        }
        app.downloading = true;
        Form form = new Form(app.list.getString(indx));
        Gauge gauge = new Gauge("Downloading...", false, 100, 0);
        StringItem status = new StringItem("", "");
        form.append(gauge);
        form.append(status);
        form.addCommand(app.playlistCommand);
        form.setCommandListener(app);
        // songForms is indexed like the list, so the form at indx belongs to that song.
        app.songForms[indx] = form;
        app.showScreen(null, form);

        app.postRequest(1, "http://api.melodia.example/apishop/download/music", "contentId=" + id
                + "&categoryId=" + app.categoryId + "&token=" + MP3Player.signRequest("" + id));
        MP3Player.downloadSong(app, indx, id, gauge, status);
    }
}
