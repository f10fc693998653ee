/*
 * A phone music app built on the MIDP platform: it fetches a song feed, lists the songs, downloads
 * each one to a hidden file on a storage card, and plays stored songs with a media Player. The
 * usual path is startApp to startMainApp to loadSongList, which starts a FeedFetcher; addSongEntry
 * then fills three parallel vectors and showSongList draws the list. Choosing a row starts a
 * SongDownloader thread; downloadSong and downloadToFile write the song while the UI thread pauses
 * or cancels them through shared flags and wait/notify on downloadStream. playSong renames a
 * stored song to ".mp3" and plays it, and playerUpdate moves to the next or previous stored song.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class MP3Player extends MIDlet implements CommandListener, PlayerListener {

    /**
     * One shared warning alert; ensureFolder and loadSongList prepend new text to its old text, so
     * messages pile up behind a dashed separator.
     */
    private Alert alert;
    /**
     * Volatile because loadSongList spins on it in one thread while another thread clears it;
     * constructorMainApp sets it to true.
     */
    public volatile boolean ready;
    private int mode;
    /**
     * Static, so the running player is shared across the app; playSong closes the old one before
     * creating the next, and destroyApp closes it and sets it back to null.
     */
    public static Player player = null;
    /**
     * songIds, songTitles and songInfos grow together in addSongEntry, so one index gives the id,
     * title and artist of the same list row.
     */
    public Vector songIds;
    private Vector songTitles;
    private Vector songInfos;
    /**
     * Holds the id of the row last chosen with Play, as a string.
     */
    public String selectedId;
    /**
     * Filled from the body of the last postRequest response and read by downloadSong as the URL of
     * the song to fetch.
     */
    private String songUrl;

    /**
     * Becomes true once the feed's end marker arrives; loadSongList uses it to tell a real song
     * list from the "Please wait..." placeholder row.
     */
    private boolean listReady;
    /**
     * Index that was playing before the latest playSong call, or -1.
     */
    private int lastIndx;
    /**
     * Volume control of the current player, or null when the player offers none.
     */
    public static VolumeControl volumeControl = null;
    /**
     * Volume on the 0 to 100 scale of VolumeControl; -1 means none is known yet, so playSong falls
     * back to 50 and exit does not store it.
     */
    public static int volumeLevel = -1;
    /**
     * playPrevious and playNext are read by playerUpdate on the next VOLUME_CHANGED event and
     * cleared again once they have been used.
     */
    public static boolean playPrevious = false;
    public static boolean playNext = false;
    public static String songSuffix = ".ai_"; // suffix of stored songs; a song is renamed to ".mp3" while it plays
    private static String musicFolder = ""; //folder to save music in
    private String musicFeedId;
    public String categoryId;
    private String categoryName;
    /**
     * Set by pauseMainApp, so that the next startMainApp resumes playback instead of reloading the
     * song list.
     */
    private boolean paused;
    /**
     * Record store that holds the saved volume, reopened and closed again by each load or save.
     */
    private RecordStore volumeStore;
    /**
     * HTTP stream of the running download; the download thread and the command handler also use it
     * as the lock for wait/notify.
     */
    private InputStream downloadStream;
    /**
     * While true, the download loop blocks after its current chunk until it is notified.
     */
    private boolean downloadPaused;
    /**
     * True while a song download is running; the Play command refuses to start a second download
     * for a different song while it is set.
     */
    boolean downloading;
    /**
     * Tells a cancel request apart from a plain pause while the loop is blocked, which changes the
     * status text.
     */
    private boolean cancelRequested;
    /**
     * One flag per list row, true after that row's download failed; with 50 slots, row indexes
     * must stay below 50.
     */
    private boolean[] failedFlags;
    /**
     * Progress form of each row's download, indexed like the list; downloadSong sets the entry to
     * null when the download ends.
     */
    Form[] songForms;
    //Commands:
    private Command playCommand;
    private Command pauseCommand;
    private Command resumeCommand;
    private Command yesCommand;
    private Command noCommand;
    Command playlistCommand;
    private Command cancelCommand;
    private Command exitCommand;
    private Command aboutCommand;
    /**
     * The song list; rows line up with songIds, and its icons show stored, missing or playing
     * songs.
     */
    List list;
    private PlaylistView playlistView;
    /**
     * Player state recorded by pauseMainApp, so startMainApp restarts only a player that was
     * STARTED at that time.
     */
    private int playerState;
    /**
     * List index of the song now playing, or -1 when none is playing.
     */
    private int currentIndx;

    private Form aboutForm;
    private Font titleFont;

    /**
     * Settings for the start or exit ad, rebuilt before each VservManager call.
     */
    static Hashtable configHashTable;
    /**
     * Makes startApp build and show the start ad only once, even if startApp is called again
     * before VservManager.startMainApp is set.
     */
    static boolean isStartInstanceRunning;

    // Utility method for loading an icon from resources
    // -----------------------------------------------------------
    public final Image loadIcon(String icon) {
        // Loads "/" + icon + ".png" from the jar, so "checkicon" reads "/checkicon.png"; it
        // returns null when the resource is missing or unreadable.
        Image i = null;
        try {
            i = Image.createImage(getClass().getResourceAsStream("/" + icon + ".png"));
        } catch (Exception e) {
        }
        return i;
    }

    public void pauseMainApp() {

        paused = true;
        if (player != null) {
            // The state is saved before stop() changes it; startMainApp uses it to decide whether
            // to resume.
            playerState = player.getState();
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Handles all commands of the list, the about form, the permission form and the per-song
     * download forms. The download buttons act on the form of the row selected in list, so that
     * row must be the one whose download is running.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {

            if (volumeLevel != -1) // store the volume level only if one is known
            {
                saveVolume(volumeLevel);
            }

            /*
             * Hide the played songs again before exiting.
             */
            if (musicFolder != "") {
                // Renames every playing ".mp3" copy back to its hidden stored name before the app
                // goes away.
                hideDownloads();
            }
            // Clears the screen, and destroyApp(true) then stops the player, before the exit ad is
            // set up.
            showScreen(null, null);
            destroyApp(true);

            // exit ad
    		configHashTable = new Hashtable();
    		configHashTable.put("staticAdOnlyOnFailure", "false");
    		configHashTable.put("viewMandatory", "false");
    		configHashTable.put("zoneId", "YOUR_ZONE_ID"); // zone id of the exit ad
    		configHashTable.put("showAt", "both");
    		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
    		configHashTable.put("staticAdPosition", "0");
    		configHashTable.put("showAds", "true");

    		// Passes this MIDlet and the exit-ad settings to VservManager; return keeps the other
    		// command branches from running.
    		VservManager vservManager = new VservManager(this, configHashTable);
    		vservManager.showAtEnd();
    		return;

        } else if (c == playCommand) {
            // The Play command is the list's select command, so the selected row is the song the
            // user picked.
            int indx = list.getSelectedIndex();
            selectedId = songIds.elementAt(list.getSelectedIndex()).toString();
            int id = Integer.parseInt(selectedId);
            // A new download thread is started when the row is the one already playing, its file
            // is already stored, its last try failed, or no download is running; otherwise the
            // user is told to wait.
            if (currentIndx == indx || fileExists("" + id + songSuffix) || failedFlags[indx] || !downloading) {
                new Thread(new SongDownloader(this, indx, id)).start();
            } else {
                alert.setString("Please wait until the current song finished downloading.");
                showScreen(alert, Display.getDisplay(this).getCurrent());
            }
        } else if (c == noCommand) {
            // "No" answers the cancel question: it clears the pause, wakes the blocked download
            // loop, and puts Cancel and Pause back on the form.
            downloadPaused = false;
            synchronized (downloadStream) {
                downloadStream.notify();
            }
            songForms[list.getSelectedIndex()].removeCommand(noCommand);
            songForms[list.getSelectedIndex()].removeCommand(yesCommand);
            songForms[list.getSelectedIndex()].addCommand(cancelCommand);
            songForms[list.getSelectedIndex()].addCommand(pauseCommand);
            cancelRequested = false;
        } else if (c == yesCommand) {
            songForms[list.getSelectedIndex()].removeCommand(noCommand);
            songForms[list.getSelectedIndex()].removeCommand(yesCommand);
            // "Yes" confirms the cancel. Clearing the failed flag makes downloadToFile report
            // "Cancelled" instead of a lost connection, and closing the stream ends the loop's
            // next read.
            failedFlags[list.getSelectedIndex()] = false;
            downloading = false;
            // The loop may still be waiting, so it is woken before the stream is closed.
            if (downloadPaused) {
                downloadPaused = false;
                synchronized (downloadStream) {
                    downloadStream.notify();
                }
            }
            try {
                downloadStream.close();
            } catch (IOException e) {
            }
            cancelRequested = false;

        } else if (c == cancelCommand) {
            // Cancel reuses the pause mechanism: the loop blocks and shows the "cancel?" question
            // until the user answers Yes or No; a Resume button left over from an earlier pause is
            // removed first.
            if (downloadPaused) {
                songForms[list.getSelectedIndex()].removeCommand(resumeCommand);
            }
            downloadPaused = true; //to enable asking or confirmation
            cancelRequested = true;
            synchronized (downloadStream) {
                downloadStream.notify();
            }
            songForms[list.getSelectedIndex()].removeCommand(pauseCommand);
            songForms[list.getSelectedIndex()].removeCommand(cancelCommand);
            songForms[list.getSelectedIndex()].addCommand(noCommand);
            songForms[list.getSelectedIndex()].addCommand(yesCommand);

        } else if (c == pauseCommand) {
            // Pause only sets the flag; the download loop blocks after it finishes writing its
            // current chunk of up to 1024 bytes.
            songForms[list.getSelectedIndex()].removeCommand(pauseCommand);
            songForms[list.getSelectedIndex()].addCommand(resumeCommand);
            downloadPaused = true;
        } else if (c == resumeCommand) {
            // Resume clears the flag and notifies on downloadStream, the lock the download loop
            // waits on.
            songForms[list.getSelectedIndex()].addCommand(pauseCommand);
            songForms[list.getSelectedIndex()].removeCommand(resumeCommand);
            downloadPaused = false;
            synchronized (downloadStream) {
                downloadStream.notify();
            }
        } else if (c == playlistCommand) {

							showScreen(null,list);

        } else if (c == aboutCommand) {
            // The about form is built on first use and then reused.
            if (aboutForm == null) {
                titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.getDefaultFont().getSize());
                aboutForm = new Form("About us");
                StringItem title = new StringItem("", "\n" + categoryName + " -");
                title.setFont(titleFont);
                StringItem about = new StringItem("", "\nLife is limited, but entertainment doesn't have to be, when you are on board India's premium digital entertainment store, Melodia.example, offering 2million pieces of full length music tracks, videos, ringtones, mobile wallpapers, movie, games and dialogues across categories - Bollywood, instrumental, ghazals, devotional, Indian regional music, international music and much more for digital downloads. Accessible from a PC and mobile, users can enjoy all this content through a simple three-step process - browse, preview and download - by subscribing to value-for-money price plans designed to suit every individual need. Some of the key features of this digital destination include a 30-second preview feature for music and videos you would like to download, ease of access and portability which allows you to sync devices with your PC and carry your favorite entertainment anywhere you wish to take it. It is also available on Facebook via the Melodia Hub application. Melodia.example is a part of Melodia Corp. For the complete digital experience visit us at www.melodia.example on mobile and PC.");
                aboutForm.append(about);

                aboutForm.addCommand(playlistCommand);
                aboutForm.setCommandListener(this);
            }
            showScreen(null, aboutForm);
        }
    }

    /**
     * Streams url into file and updates gauge g and status as it goes; it returns true only when
     * the whole body was written. With a known length, the gauge counts units of 1000 bytes.
     * Between reads it honours downloadPaused and cancelRequested, which commandAction sets from
     * the UI thread. Every exit path is meant to clear downloading.
     */
    private boolean downloadToFile(String url, Gauge g, StringItem status, FileConnection file, int indx) {
        HttpConnection httpConnection = null;

        try {
            httpConnection = (HttpConnection) Connector.open(url);
            httpConnection.setRequestMethod(HttpConnection.GET);
            httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            int responcecode = httpConnection.getResponseCode();

            if (responcecode == HttpConnection.HTTP_OK) {
                try {
                    downloadStream = httpConnection.openInputStream();
                    long length = httpConnection.getLength();

                    // With an unknown length getLength() gives -1, so this check passes whenever
                    // any space is left; with 5,000,000 bytes reported and 3,000,000 free, it
                    // stops here.
                    if (file.availableSize() < length) {
                        status.setText(status.getText() + "\n" + "Disk is full!!! Song can't be saved.");
                        return false;
                    }

                    DataOutputStream out = null;
                    try {
                        out = file.openDataOutputStream();
                        // Known length: the gauge maximum is length/1000, so 3,500,000 bytes gives
                        // 3500 and a status of "0 KB of 3500 KB".
                        if (length > 0) {
                            g.setMaxValue((int) (length / 1000));
                            status.setText("  0 KB of " + (length / 1000) + " KB");
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            long totalRead = 0;
                            // Cancel and Pause are offered only while a sized download is running.
                            songForms[indx].addCommand(cancelCommand);
                            songForms[indx].addCommand(pauseCommand);
                            // Reads until the reported length is reached or the stream ends; a
                            // closed stream ends the loop or throws, which is how a confirmed
                            // cancel stops it.
                            while (totalRead < length && (bytesRead = downloadStream.read(buffer)) >= 0) {
                                // Blocks while paused; the flags are checked again inside the
                                // lock, so a notify that arrives between the check and the wait is
                                // not lost.
                                while (downloadPaused) {
                                    synchronized (downloadStream) {
                                        if (downloadPaused && !cancelRequested) {
                                            status.setText(status.getText() + "\n  Paused....");
                                        } else if (downloadPaused && cancelRequested) {
                                            status.setText(status.getText() + "\n\nDo you want to cancel Downloading?");
                                        }
                                        if (downloadPaused) {
                                            // Woken by the notify calls in commandAction for No,
                                            // Yes, Cancel and Resume.
                                            downloadStream.wait();
                                        }
                                    }
                                }
                                // The chunk already read is written after a pause ends, so no data
                                // is lost.
                                try {
                                    out.write(buffer, 0, bytesRead);
                                } catch (OutOfMemoryError oome) {
                                    status.setText(status.getText() + "\n" + "Out Of Memory Error: " + oome.getMessage());
                                    downloading = false;
                                    return false;
                                } catch (Error err) {
                                    status.setText(status.getText() + "\n" + "Error: Disk is full or " + err.getMessage());
                                    downloading = false;
                                    return false;
                                } catch (Exception e) {
                                    status.setText(status.getText() + "\n " + bytesRead + "Error writing to disk! " + e.getMessage());
                                    downloading = false;
                                    return false;
                                }
                                totalRead += bytesRead;
                                g.setValue((int) (totalRead / 1000));
                                status.setText("  " + (totalRead / 1000) + " KB of " + (length / 1000) + " KB");
                            }

                            // A byte count equal to the reported length is success; otherwise the
                            // failed flag separates a lost connection (true) from a cancel
                            // confirmed with Yes, which sets it to false.
                            if (totalRead == length) {
                                songForms[indx].removeCommand(cancelCommand);
                                songForms[indx].removeCommand(pauseCommand);
                                downloading = false;
                                return true;
                            } else if (failedFlags[indx]) {
                                downloading = false;
                                status.setText(status.getText() + "\n" + "Error! Lost connection while downloading...");
                                songForms[indx].removeCommand(pauseCommand);
                                songForms[indx].removeCommand(resumeCommand);
                                songForms[indx].removeCommand(cancelCommand);
                                return false;

                            } else {
                                status.setText(status.getText() + "\n" + "Cancelled...");
                                System.out.println("1");
                                showScreen(null, list);
                                System.out.println("2");
                                return false;
                            }
                        } else {
                            // No content header, read the file without knowing its size
                            g.setLabel("Downloading... unknown filesize");
                            // Unknown length: no gauge range, no pause or cancel buttons, and the
                            // label shows the running KB count until the stream ends.
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            long totalRead = 0;
                            while ((bytesRead = downloadStream.read(buffer)) >= 0) {
                                out.write(buffer, 0, bytesRead);
                                totalRead += bytesRead;
                                g.setLabel("Downloading... " + (totalRead / 1000) + "KB of unknow filesize");
                            }
                            downloading = false;
                            return true;
                        }
                    } catch (Exception e) {
                        // A read on a stream closed by Yes lands here; the failed flag again
                        // decides between an error message and "Cancelled".
                        if (failedFlags[indx]) {
                            status.setText(status.getText() + "\n" + "Error Code 1: " + e.getMessage());
                        } else {
                            status.setText(status.getText() + "\n  Cancelled...");
                            System.out.println("1");
                            showScreen(null, list);
                            System.out.println("2");
                        }
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                    // Reached after a caught exception inside the write block; the finally blocks
                    // still close the output and the HTTP stream.
                    return false;
                } catch (Exception e) {
                    status.setText(status.getText() + "\n" + "Error Downloading Song: " + e.getMessage());
                } finally {
                    if (downloadStream != null) {
                        downloadStream.close();
                    }
                }
            } else {
                // Any status other than 200 is reported as a song that is not available.
                downloading = false;
                status.setText(status.getText() + "\n\n" + "Error: Sorry! This song is temporarily  unavailable.");
            }
        } catch (Exception e) {
            downloading = false;
            status.setText(status.getText() + "\n" + "Error Code 2: " + e.getMessage());
        } finally {
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached after a non-200 response or a caught exception; the flag is cleared so a new
        // download can start.
        downloading = false;
        return false;
    }

    /**
     * Lifecycle pauses are ignored until VservManager.startMainApp is set, meaning the main app
     * has begun.
     */
    public void pauseApp() {
    	if(!VservManager.startMainApp)
    		return;
        pauseMainApp();
    }

    /**
     * Resets all app state; the 50-slot failedFlags and songForms limit the list to 50 rows that
     * can be downloaded.
     */
    public void constructorMainApp() {
        alert = new Alert("Error", "", null, AlertType.WARNING);
        ready = true;
        mode = 0;
        selectedId = "";
        songUrl = "";
        listReady = false;
        lastIndx = -1;
        musicFeedId = "1128";
        categoryId = "129";
        categoryName = "Bollywood 90's Special";
        paused = false;
        volumeStore = null;
        downloadStream = null;
        downloadPaused = false;
        downloading = false;
        cancelRequested = false;
        failedFlags = new boolean[50];
        songForms = new Form[50];
        playCommand = new Command("Play", Command.ITEM, 0);
        pauseCommand = new Command(" Pause", Command.ITEM, 6);
        resumeCommand = new Command("Resume", Command.ITEM, 6);
        yesCommand = new Command(" Yes", Command.ITEM, 6);
        noCommand = new Command(" No", Command.CANCEL, 1);
        playlistCommand = new Command(" Playlist", Command.OK, 2);
        cancelCommand = new Command(" Cancel", Command.CANCEL, 1);
        exitCommand = new Command("Exit ", Command.BACK, 2);
        playerState = Player.UNREALIZED;
        currentIndx = -1;
        aboutCommand = new Command(" About Us", Command.ITEM, 1);
    }

    /**
     * With an alert, the alert is shown first and d becomes current when it is dismissed; a null d
     * with no alert clears the screen.
     */
    public final void showScreen(Alert a, Displayable d) {

        Display disp = Display.getDisplay(this);
        if (a == null) {
            disp.setCurrent(d);
        } else {
            disp.setCurrent(a, d);
        }
    }

    /**
     * Looks up fileName in musicFolder; it returns false when the file is missing, when access is
     * denied, or when the connection can't be opened, for example before musicFolder has been set.
     */
    public static boolean fileExists(String fileName) {

        FileConnection fcon = null;
        boolean exist = false;

        try {
            fcon = (FileConnection) Connector.open(musicFolder + fileName, Connector.READ);
            exist = fcon.exists();
        } catch (SecurityException ae) {
            // file access denied
        } catch (Exception e) {
        } finally {
            try {
                if (fcon != null) {
                    fcon.close();
                }
            } catch (Exception e) {
            }
        }

        return exist;
    }

    /**
     * After a pause only the player is resumed, and only if it was playing when paused; on the
     * first start the song list is loaded.
     */
    public void startMainApp() {
        if (paused) {
            if (player != null && playerState == Player.STARTED) {
                try {
                    player.start();
                } catch (Exception ex) {
                    alert.setString("Error Resuming the Player. Error message: " + ex.getMessage());
                    showScreen(alert, Display.getDisplay(this).getCurrent());
                }
            }
        } else {
            loadSongList();
        }
        paused = false;
    }

    /**
     * Runs the main app once VservManager.startMainApp is set; until then it sets up the start ad,
     * only once.
     */
    protected void startApp() {

        if (VservManager.startMainApp) {
        	startMainApp();
        	return;
        }


        // The guard flag is set before the ad code runs, so a second startApp call in the meantime
        // returns at once.
        if(isStartInstanceRunning) {
        	return;
        }
        isStartInstanceRunning = true;


        // start ad
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId",	"YOUR_ZONE_ID");  // zone id of the start ad
		configHashTable.put("viewMandatory", "false");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("showAt", "both");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");

		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtStart();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Volume
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get volume level from record-store, -1 if none is stored.
     */
    private int loadVolume() {

        // The store holds a single 4-byte int written by saveVolume; the first record is read, and
        // -1 is returned when the store is empty or can't be read.
        int level = -1;
        try {
            volumeStore = RecordStore.openRecordStore("volumeRecordStore", true);
            if (volumeStore.getNumRecords() > 0) // determine volume
            {
                // Only the first record returned matters, since saveVolume keeps just one.
                RecordEnumeration re = volumeStore.enumerateRecords(null, null, false);
                byte[] vArray = re.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(vArray);
                DataInputStream dis = new DataInputStream(bais);
                level = dis.readInt();

                dis.close();
                bais.close();
            }
            volumeStore.closeRecordStore();
        } catch (Exception e) {
            alert.setString("Error Reading Record Store. Error message: " + e.getMessage());
            showScreen(alert, Display.getDisplay(this).getCurrent());
        }
        return level;
    }

    /**
     * Store volume level in the record-store.
     */
    private void saveVolume(int level) {

        try {
            // Overwrites the first record if one exists, else adds one, so the store never holds
            // more than one volume.
            volumeStore = RecordStore.openRecordStore("volumeRecordStore", true);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(level);
                dos.flush();
                byte[] vArray = baos.toByteArray();

                if (volumeStore.getNumRecords() > 0) // exists an entry
                {
                    RecordEnumeration re = volumeStore.enumerateRecords(null, null, false);
                    int rid = re.nextRecordId();
                    volumeStore.setRecord(rid, vArray, 0, vArray.length);
                } else // no record - add new
                {
                    volumeStore.addRecord(vArray, 0, vArray.length);
                }
                baos.close();
                dos.close();
                volumeStore.closeRecordStore();
            } catch (Exception e) {
                alert.setString("Error Storing Volume Level in Record Store. Error message: " + e.getMessage());
                showScreen(alert, Display.getDisplay(this).getCurrent());
            }

        } catch (Exception e) {
            alert.setString("Error Opening Volume Record Store. Error message: " + e.getMessage());
            showScreen(alert, Display.getDisplay(this).getCurrent());
        }
    }

    /**
     * Makes sure the music folder exists, creating it hidden if needed.
     * Returns false if the folder can't be opened or created.
     */
    private boolean ensureFolder(String folderPath) {
        // Opens folderPath read-write; a missing folder is created and hidden. It returns false
        // when opening or creating fails, with the reason added in front of the alert's text.
        FileConnection folder = null;
        try {
            folder = (FileConnection) Connector.open(folderPath, Connector.READ_WRITE);
            if (!folder.exists()) {
                try {
                    folder.mkdir();
                    folder.setHidden(true);
                } catch (Exception e) {
                    // The old alert text is kept after a separator, so failures at several roots
                    // are all shown together.
                    alert.setString("Error creating the music folder at " + folderPath + "\nError message: " + e.getMessage() + "\n---------\n" + alert.getString());
                    return false;
                }
            }
        } catch (Exception e) {
            alert.setString("Error opening the music folder at " + folderPath + "\nError message: " + e.getMessage() + "\n---------\n" + alert.getString());
            return false;
        } finally {
            try {
                if (folder != null) {
                    folder.close();
                }
            } catch (IOException ioEx) {
            }
        }
        return true;
    }

    /**
     * Builds the music folder path on the "sdcard/" root, or on the last
     * listed root if there is no such root.
     *
     * @return String - with "file:///" string included, or null without roots.
     */
    private static String findStorageRoot() {
        String root = null;
        Enumeration e = FileSystemRegistry.listRoots();
        while (e.hasMoreElements()) {
            root = (String) e.nextElement();
            if (root.equalsIgnoreCase("sdcard/")) {
                return "file:///" + root + "melodia_bolly90" + "/";
            }
        }
        if (root != null) {
            return "file:///" + root + "melodia_bolly90" + "/";
        }
        return null;
    }

    /*
     * Fetch song list feed. Parse and show the list.
     */
    private void loadSongList() {
        // Without all three permissions, a help form with only Exit is shown and nothing else
        // loads.
        if (!checkPermissions()) {
            return;
        }

        /*
         * Set Loading screen, load folder path and wait for them to actually be loaded:
         */
        showScreen(null, new LoadingScreen(this));
        // The alert stays until the user dismisses it, so storage errors can be read.
        alert.setTimeout(Alert.FOREVER);

        // Three fixed card roots are tried first; only if all fail is the platform's list of roots
        // used.
        if (ensureFolder("file:///SDCard/melodia_bolly90/")) {
            musicFolder = "file:///SDCard/melodia_bolly90/";
        } else if (ensureFolder("file:///MemoryStick/melodia_bolly90/")) {
            musicFolder = "file:///MemoryStick/melodia_bolly90/";
        } else if (ensureFolder("file:///CFCard/melodia_bolly90/")) {
            musicFolder = "file:///CFCard/melodia_bolly90/";
        } else {
            // If no root exists, or the folder can't be made, an alert over the list says songs
            // can't be saved, but loading goes on.
            if ((musicFolder = findStorageRoot()) == null) {
                alert.setString("Could not get any storages for storing music. You will not be "
                        + "able to save songs downloaded.\n---------\n"
                        + alert.getString());
                showScreen(alert, getPlaylist());
            } else if (!ensureFolder(musicFolder)) {

                alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"
                        + alert.getString ());
                showScreen(alert, getPlaylist());
            }
        }

        // busy-wait until ready is cleared elsewhere
        while (ready ) {
        }

        // Spinning above ends only after another thread sets ready to false; the list is then
        // shown, still holding its placeholder row on the first run.
        showScreen(null, getPlaylist ());
        // The list holds one placeholder row before any feed, so listReady is needed to know that
        // a real list is already loaded.
        if (!(list.size() == 0) && listReady) {
            Display.getDisplay(this).setCurrent(list);
        } else {
            String url = "http://api.melodia.example/apishop/feeds/music/" + musicFeedId;
            songSuffix = ".ai_";
            FeedContext fc = new FeedContext();
            fc.setOwner(this);
            this.getPlaylist ();
            // The vectors are made new before the fetch, so addSongEntry starts from empty lists.
            songTitles = new Vector();
            songIds = new Vector();
            songInfos = new Vector();
            // The feed is fetched on its own thread, which passes entries back through the
            // FeedContext owner.
            Thread thrd = new FeedFetcher(fc, url, 0);
            if (thrd.isAlive()) {
                thrd = null;
            }
            thrd.start();
        }

        // load the stored volume level
        volumeLevel = loadVolume();

    }

    // Adds a single song entry; all three values null marks the end of the feed.
    public final void addSongEntry(String id, String trackName, String artistName) {
        System.out.println("first " + id + "  second  " + trackName + " third " + artistName);
        // An entry with id, title and artist all null marks the end of the feed; one with only id
        // and title null is dropped.
        if (id == null && trackName == null) {
            // On the first end marker, leftover ".mp3" copies are hidden again first, so
            // showSongList finds them under the stored suffix and marks them as stored.
            if (id == null && trackName == null && artistName == null) {
                if (!listReady ) {
                    hideDownloads();
                    listReady = true;
                }
                showSongList();

            }
            return;
        }
        // The three values are appended at the same index in each vector.
        songIds.addElement(id);
        songTitles.addElement(trackName);
        songInfos.addElement(artistName);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Playing song list
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     *  Show the song-list, marking the songs already stored with a check icon
     *  and the others with a cross icon.
     */
    private void showSongList() {
        // Redraws the list from songTitles with a check icon for rows whose stored file exists and
        // a cross for the rest; if an icon can't be loaded it stays null.
        System.out.println(" here ");
        list.setTitle(" Select Song");
        Image checkImage = null;
        Image crossImage = null;

        try {
            checkImage = Image.createImage(getClass().getResourceAsStream("/checkicon.png"));
            crossImage = Image.createImage(getClass().getResourceAsStream("/crossicon.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Deleting all rows removes the "Please wait..." placeholder, so list indexes match the
        // vector indexes.
        list.deleteAll();
        list.setSelectCommand(playCommand);
        System.out.println(" here ");

        // Each row costs one file lookup through fileExists.
        for (int i = 0; i < songTitles.size(); i++) {
            if (fileExists(songIds.elementAt(i) + songSuffix)) {
                list.append(" " + songTitles.elementAt(i), checkImage);
            } else {
                list.append(" " + songTitles.elementAt(i), crossImage);
            }
        }
        Display.getDisplay(this).setCurrent(list);
    }

    /**
     * Has no body and does nothing.
     */
    public static void doNothing() {
    }

    /**
     * Returns the MD5 of s as 32 lowercase hex digits, two digits per digest byte.
     */
    private static String md5Hex(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[16];
        md5.update(s.getBytes("iso-8859-1"), 0, s.length());
        try {
            md5.digest(buffer, 0, 16);
        } catch (DigestException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The nibble loop runs twice per byte: the high nibble first, then the low one.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            // Masking after the shift drops the sign bits of negative bytes, so byte 0xA3 gives 10
            // here and 3 as its low nibble.
            int t = buffer[i] >>> 4 & 0x0F;
            int round = 0;
            // two rounds: high nibble, then low nibble
            do {
                int n = buffer[i] & 0x0F;
                // Digits 0 to 9 become the characters 48 to 57 ('0' to '9'), and 10 to 15 become
                // 97 to 102 ('a' to 'f'); 0xA3 becomes "a3".
                if (t >= 0 && t <= 9) {
                    sb.append((char) (t + 48));
                } else {
                    sb.append((char) (97 + (t - 10)));
                }
                t = n;
            } while (round++ <= 0);
        }
        return sb.toString();
    }

    /**
     * Returns the MD5 hex of req joined with two fixed fields by '|'; it returns the empty string
     * if hashing fails.
     */
    public static String signRequest(String req) {
        String token = "";
        String payLoad = req + "|" + "46" + "|" + "SECRET_KEY";
        try {
            token = md5Hex(payLoad);
            System.out.println(token);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return token;
    }

    /**
     * Posts request as a form-encoded body to url and returns the response text; it returns a
     * single space if anything fails. The response also becomes songUrl and is handed to a
     * ResponseParser thread.
     */
    final String postRequest(int what, String url, String request) {
        DataInputStream dataInputStream = null;
        OutputStream outputStream = null;
        HttpConnection httpConnection = null;

        String contentType = "application/x-www-form-urlencoded";
        String response = " ";
        StringBuffer responseBuffer = new StringBuffer();

        try {
            httpConnection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            httpConnection.setRequestMethod(HttpConnection.POST);
            httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
            httpConnection.setRequestProperty("Content-Type", contentType);
            httpConnection.setRequestProperty("Connection", "close");
            // The length header counts bytes, not characters, which matches the body written
            // below.
            httpConnection.setRequestProperty("Content-length", request.getBytes().length + "");

            System.out.println(url);
            System.out.println(request);

            outputStream = httpConnection.openOutputStream();
            outputStream.write(request.getBytes());
            outputStream.flush();

            // read response
            dataInputStream = new DataInputStream(httpConnection.openInputStream());
            long length = httpConnection.getLength();
            System.out.println("len is " + length);

            int ch;
            // With a known length, exactly that many reads are made and any -1 is skipped;
            // otherwise the stream is read until its end. Each byte becomes one char.
            if (length != -1) {
                for (int i = 0; i < length; i++) {
                    if ((ch = dataInputStream.read()) != -1) {
                        responseBuffer.append((char) ch);
                    }
                }
            } else {
                while ((ch = dataInputStream.read()) != -1) {
                    responseBuffer.append((char) ch);
                }
            }
            System.out.println("responce  is " + responseBuffer.toString());
            // downloadSong later uses this stored text as the download URL.
            songUrl = responseBuffer.toString();


			FeedContext fc = new FeedContext();
            fc.setOwner(this);
            byte[] b = (responseBuffer.toString()).getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);

            // The parser works on its own copy of the response bytes.
            Thread thrd = new ResponseParser(fc, bais);
            if (thrd.isAlive()) {
                thrd = null;
            }
            thrd.start();

            outputStream.close();
            dataInputStream.close();
            bais.close();
            httpConnection.close();
            System.out.println("done  is ");
            return responseBuffer.toString();
        } catch (Exception e) {
            alert.setString(e.getMessage());
            Display.getDisplay(this).setCurrent(alert);
            System.out.println("error 5 " + e.getMessage());
            e.printStackTrace();
            // The failure is also shown as an alert over the current screen.
            return response;
        }
	}

    /**
     * Returns true only when file read, file write and HTTP are all allowed.
     */
    private boolean checkPermissions() {

        try {
            // Opening these connections touches the HTTP and file APIs before the permission
            // checks; any failure, including a null storage root, is swallowed here.
            Connector.open("http://www.google.com");
            Connector.open(findStorageRoot(), Connector.READ_WRITE);
        } catch (Exception e) {
        } catch (Error e) {
        }
        // checkPermission gives 1 for allowed, 0 for denied and -1 for unknown, so only 1+1+1 = 3
        // passes; 1+1+0 = 2 shows the help form.
        if (checkPermission("javax.microedition.io.Connector.file.read")
                + checkPermission("javax.microedition.io.Connector.file.write") + checkPermission("javax.microedition.io.Connector.http") < 3) {
            Form permissionsForm = new Form("Request permissions");
            permissionsForm.append("This app needs read/write data and Internet "
                    + "connection permissions to work properly. Please exit "
                    + "and go to Home Screen > Menu > Applications > App.Manager > "
                    + "Select this app in the app list > Options > Application access > "
                    + "for each permission in the list, set it to 'Always Allowed'. Note some phones may have different ways for doing this.");
            permissionsForm.addCommand(exitCommand);
            permissionsForm.setCommandListener(this);
            showScreen (null, permissionsForm);
            return false;
        } else {
            return true;
        }
    }

    /*
     * Hide all downloaded songs:
     */
    private void hideDownloads() {
        //Rename every song still stored as ".mp3" back to its hidden ".ai_" name:
        for (int i = 0; i < songIds.size(); i++) {
            // For each song id, a file id + ".mp3" is renamed to id + ".ai_" and hidden; ids
            // without such a file are skipped.
            FileConnection fc = null;
            try {
                fc = (FileConnection) Connector.open(musicFolder + songIds.elementAt(i) + ".mp3", Connector.READ_WRITE);
                if (fc.exists()) {
                    //Rename and hide all songs:
                    fc.setHidden(true);
                    // rename takes only the new file name, not a full URL, so the file stays in
                    // musicFolder.
                    fc.rename(songIds.elementAt(i) + ".ai_");
                }
            } catch (SecurityException e) {
                System.out.println("exception is " + e);
            } catch (Exception e) {
                System.out.println("exception iss " + e);
            } finally {
                try {
                    if (fc != null) {
                        // Hidden again in finally in case the rename threw after the file was
                        // opened.
                        fc.setHidden(true);
                        fc.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Downloads song id for list row indx into a temp file named id + "._a" and, on success,
     * renames it to the stored suffix. On success the row gets a check icon and may start playing;
     * on failure the temp file is deleted, the row gets a cross and is marked failed.
     */
    static void downloadSong(MP3Player app, int indx, int id, Gauge pg, StringItem status) {

        String url = app.songUrl;
        System.out.println("final url is " + app.songUrl);

        FileConnection file = null;

        try {
            // A temp name is used, so a half-written file never appears under the stored suffix
            // that fileExists and the list look for.
            file = (FileConnection) Connector.open(musicFolder + id + "._a", Connector.READ_WRITE);

            // Any leftover temp file from an earlier try is removed before a new empty file is
            // created.
            if (file.exists()) {
                file.delete();
            }
            file.create();

            try {
                // The URL comes from songUrl, which postRequest filled earlier.
                if (app.downloadToFile(url, pg, status, file, indx)) {

                    // rename the temp file and set it to hidden
                    System.out.println(" index is ssss " + id);
                    // The file is renamed to the stored suffix and hidden only after a complete
                    // download.
                    file.rename(id + songSuffix);
                    file.setHidden(true);
                    app.songForms[indx].addCommand(app.playCommand);
                    app.list.set(indx, app.list.getString(indx), app.loadIcon("checkicon"));
                    app.failedFlags[indx] = false;
                    app.songForms[indx] = null;
                    // The song starts playing on its own only when nothing is playing; otherwise
                    // the status just reports it is done.
                    if (app.currentIndx == -1) {
                        app.playSong(id, indx);
                    } else {
                        status.setText(status.getText() + "\n  Done!");
                    }
                    return;
                } else {
                    // A failed or cancelled download removes its partial temp file.
                    if (file.exists()) {
                        app.downloading = false;
                        file.delete();
                    }
                }

            } catch (Exception e) {
                file.delete();
                status.setText(status.getText() + "\n" + "Error: " + e.getMessage());
            }
        } catch (Exception e) {
            status.setText(status.getText() + "\n" + "Error: " + e.getMessage());
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
        // download failed
        app.downloading = false;
        // Reached on every path except success, which returns early.
        app.list.set(indx, app.list.getString(indx), app.loadIcon("crossicon"));
        app.failedFlags[indx] = true;
        app.songForms[indx] = null;
    }

    /**
     * If indx is already playing, only the player screen is shown. Otherwise the old player is
     * closed, its row gets the check icon back, the song's ".ai_" file is renamed to ".mp3" and
     * played, and indx becomes currentIndx.
     */
    public final void playSong(int id, int indx) {

        if (currentIndx == indx) {
            showScreen(null, getPlaylistView());
            return;
        } else {
            // deallocate then close frees the old player before a new one is created.
            if (player != null) {
                player.deallocate();
                player.close();
            }
            if (currentIndx != -1) {
                list.set(currentIndx, list.getString(currentIndx), loadIcon("checkicon"));

            }
        }
        try {
            // Records the previous index before currentIndx is replaced.
            lastIndx = currentIndx;
            FileConnection fc = (FileConnection) Connector.open(musicFolder + id + ".ai_");
            if (fc.exists()) {
                // While a song plays it is kept as ".mp3"; hideDownloads renames it back.
                fc.rename(id + ".mp3");
            }
            try {
                fc.close();
            } catch (Exception e) {
            }
            // This player is the one playerUpdate is called for, so volume changes and end of
            // media reach this MIDlet.
            player = Manager.createPlayer(musicFolder + id + ".mp3");
            // listen for volume changes and the end of the song
            player.addPlayerListener(this);

            player.realize();
            player.prefetch();
            // get volume control from the player
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            // adjust volume
            if (volumeControl != null) {
                // A saved or earlier level is reused; with none known, 50 is used and kept in
                // volumeLevel.
                if (volumeLevel != -1) {
                    volumeControl.setLevel(volumeLevel);
                } else { //Set to medium
                    volumeLevel = 50;
                    volumeControl.setLevel(volumeLevel);
                }
            }

            // start playing here
            list.set(indx, list.getString(indx), loadIcon("playicon"));
            // currentIndx is set only after start() returns, so a failure leaves it on the
            // previous index.
            player.start();
            currentIndx = indx;
            this.getPlaylistView().reset();
            getPlaylistView ().show();
            getPlaylistView ().refresh();
            getPlaylistView ().setCurrentTitle(list.getString(indx));
            showScreen(null, getPlaylistView());
        } catch (SecurityException e) {
            alert.setString("SecurityException: " + e.getMessage());
            showScreen(alert, Display.getDisplay(this).getCurrent());
        } catch (Exception e) {
            alert.setString("Error Playing Song" + e.getMessage());
            showScreen(alert, Display.getDisplay(this).getCurrent());
        }
    }

    /**
     * VOLUME_CHANGED with playNext or playPrevious set, and END_OF_MEDIA, each move to another
     * stored song; "stored" means the file exists under the stored suffix or as ".mp3".
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        // volume changes request the next or previous song, end of media plays the next one
        System.out.println(event);
        if (VOLUME_CHANGED.equals(event) && playNext) {
            //set index of the next song
            int nextIndex = currentIndx + 1;
            // Wraps past the end: with 5 songs and currentIndx 4, the search starts at 0.
            if (nextIndex >= songIds.size()) {
                nextIndex = 0;
            }
            int id;
            // Walks forward with wrap-around to the first stored song; the search ends only once
            // some row's file exists, and the playing song's ".mp3" counts.
            while (true) {
                System.out.println(nextIndex);
                id = Integer.parseInt(songIds.elementAt(nextIndex).toString());
                if (fileExists(id + songSuffix) || fileExists(id + ".mp3")) {
                    break;
                } else if (nextIndex != songIds.size() - 1) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
            }
            // If the search comes back to the playing song, currentIndx is reset to -1 so playSong
            // restarts it instead of only showing the player screen.
            if (nextIndex == this.currentIndx) {
                list.set(currentIndx, list.getString(currentIndx), loadIcon("checkicon"));
                currentIndx = -1;
            }

            // The flag is cleared before playSong so the next volume change does not skip again.
            playNext = false;
            playSong(id, nextIndex);
        } else if (VOLUME_CHANGED.equals(event) && playPrevious) {
            //set index of the previous song
            int prevIndx;
            // Wraps past the start: with 5 songs and currentIndx 0, the search starts at 4; with
            // currentIndx 3 it starts at 2.
            if (currentIndx == 0) {
                prevIndx = songIds.size();
            } else {

                prevIndx = currentIndx;
            }
            prevIndx = prevIndx - 1;
            int id;
            // Walks backward; at index 0 it jumps to size, and the decrement then gives the last
            // row.
            while (true) {
                id = Integer.parseInt(songIds.elementAt(prevIndx).toString());
                if (fileExists(id + songSuffix) || fileExists(id + ".mp3")) {
                    break;
                }
                if (prevIndx == 0) {
                    prevIndx = songIds.size();
                }
                prevIndx--;
            }
            System.out.println("prev index is " + prevIndx);
            // Same restart rule as for the next song: coming back to the playing row forces it to
            // play again from the start.
            if (prevIndx == this.currentIndx) {
                list.set(currentIndx, list.getString(currentIndx), loadIcon("checkicon"));
                currentIndx = -1;
            }

            playPrevious = false;
            playSong(id, prevIndx);
        }
        // This is a separate check, not part of the chain above, so the end of a song always moves
        // forward to the next stored song.
        if (END_OF_MEDIA.equals(event)) {
            //set index of the next song
            int nextIndex = currentIndx + 1;
            if (nextIndex >= songIds.size()) {
                nextIndex = 0;
            }
            int id;
            while (true) {
                System.out.println(nextIndex);
                id = Integer.parseInt(songIds.elementAt(nextIndex).toString());
                if (fileExists(id + songSuffix) || fileExists(id + ".mp3")) {
                    break;
                } else if (nextIndex != songIds.size() - 1) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
            }
            // If the song that just ended is the only one stored, currentIndx is reset so it plays
            // again.
            if (nextIndex == this.currentIndx) {
                list.set(currentIndx, list.getString(currentIndx), loadIcon("checkicon"));
                currentIndx = -1;
            }
            playNext = false;
            playSong(id, nextIndex);
        }
    }

    /**
     * Created on first use around the song list and then reused.
     */
    public final PlaylistView getPlaylistView() {
        if (this.playlistView == null) {
            this.playlistView = new PlaylistView(this.getPlaylist(), this);
        }
        return this.playlistView;
    }

    /**
     * Created on first use with a single "Please wait..." row and the Exit and About commands;
     * this MIDlet handles its commands.
     */
    private List getPlaylist() {
        if (this.list == null) {
            this.list = new List(" Loading....", List.IMPLICIT);
            this.list.append("Please wait...", null);
            this.list.setFitPolicy(Choice.TEXT_WRAP_OFF);
            list.addCommand(exitCommand);
            list.addCommand(aboutCommand);
            list.setCommandListener(this);
        }
        return list;
    }

    /**
     * Hides any song left as ".mp3" once a music folder is set, then releases the player so a
     * later start makes a new one.
     */
    public void destroyApp(boolean unconditional) {

        if (musicFolder != "") // set only when loading the song list
        {
            hideDownloads();
        }

        // Closes the shared player and sets it to null, so later checks see that nothing is
        // playing.
        if (player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
    }

}
