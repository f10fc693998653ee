import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the program as it is joined, in this JVM: the launcher, the store's API server stand-in over a
 * temporary copy of stubs/songs, headless MicroEmulator and the MIDlet; and drives it as a user would.
 */
class PhoneHarness {

    /**
     * Static, so they hold one phone at a time, set by newPhone or usePhone before the start.
     */
    static File home;
    static File songs;
    static File musicFolder;

    /** A new phone (user.home) with a memory card, and a new songs folder; nothing started yet. */
    static void newPhone() throws IOException {
        usePhone(Files.createTempDirectory("phone").toFile(), Files.createTempDirectory("songs").toFile());
        // Makes the SDCard root so the MIDlet finds a card. The music folder itself is left to the
        // MIDlet (StorageFallbackTest).
        musicFolder.getParentFile().mkdirs();
        // Tests change this copy and never stubs/songs.
        for (File song : new File("stubs/songs").listFiles()) {
            Files.copy(song.toPath(), new File(songs, song.getName()).toPath());
        }
    }

    static void usePhone(File phoneHome, File songsFolder) {
        home = phoneHome;
        songs = songsFolder;
        // The emulator's file system lies under user.home, so each phone starts empty. Set this
        // before the emulator starts.
        System.setProperty("user.home", home.getPath());
        musicFolder = new File(home, ".microemulator/filesystem/SDCard/melodia_bolly90");
    }

    static File song(String id) {
        // Files are named "<id> - <title>". An id with no file throws
        // ArrayIndexOutOfBoundsException.
        return songs.listFiles((dir, name) -> name.startsWith(id + " - "))[0];
    }

    /** Stores a song of the server's folder on the phone as the MIDlet keeps it: "<id>.ai_". */
    static void storeOnPhone(String id) throws IOException {
        musicFolder.mkdirs();
        Files.copy(song(id).toPath(), new File(musicFolder, id + ".ai_").toPath());
    }

    /** Repeats a song of the server's folder: 10 times plays half a minute, 250 times downloads six seconds. */
    static void lengthen(String id, int times) throws IOException {
        byte[] frames = Files.readAllBytes(song(id).toPath());
        // The bytes are read first because opening truncates the file. Afterwards it holds the
        // song "times" over, and 0 empties it.
        try (OutputStream out = new FileOutputStream(song(id))) {
            for (int i = 0; i < times; i++) {
                out.write(frames);
            }
        }
    }

    /** Starts the phone as stubs/run does, headless, and waits for the song list. */
    static MP3Player startAndWaitForList() throws Exception {
        System.setProperty("store.rate", "500"); // a phone's network: a Pause or Cancel comes before the end
        Phone.main(new String[] {"--headless", songs.getPath()});
        // One list entry is expected per file in the server's folder.
        int count = songs.list().length;
        // The list's title starts with a space.
        waitFor("the song list", () -> current() instanceof List && " Select Song".equals(current().getTitle())
                && list().size() == count);
        return app();
    }

    static MP3Player app() {
        return (MP3Player) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static List list() {
        return app().list;
    }

    /** The icon of a song in the list: the placeholders differ in size only. */
    static String icon(int indx) {
        switch (list().getImage(indx).getWidth()) {
            case 16: return "check";
            case 15: return "cross";
            default: return "play";
        }
    }

    /** Selects a song in the list, which is on the screen, and presses fire: it chooses Play. */
    static void select(int indx) throws Exception {
        waitFor("the list", () -> current() == list());
        list().setSelectedIndex(indx, true);
        display().keyPressed(-5);
    }

    /** Presses the key of a game action (Canvas.UP, ...) on the current screen. */
    static void press(int gameAction) {
        // Key codes differ by device, so the current canvas maps the game action to its own code.
        display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
    }

    static String status(Form form) {
        // The status is the form's second item, after the gauge that SongDownloader appends first.
        return ((StringItem) form.get(1)).getText();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks every 5 ms and gives up after 20 s, naming the screen it ended on.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + "; the screen is " + current());
            }
        }
    }

    static Command command(Displayable d, String label) throws Exception {
        // Displayable has no public getter for its commands, so the emulator's own method is read
        // by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(d)) {
            // Labels are compared trimmed. The first match wins, and null means there is none.
            if (((Command) c).getLabel().trim().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    static boolean has(Displayable d, String label) {
        try {
            // Rethrown unchecked so it can be called inside a BooleanSupplier.
            return command(d, label) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the command of that label on a screen, as its soft key does. */
    static void choose(Displayable d, String label) throws Exception {
        Command c = command(d, label);
        if (c == null) {
            throw new AssertionError("no command " + label + " on " + d.getTitle());
        }
        display().commandAction(c, d);
    }
}
