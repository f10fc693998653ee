/*
 * Stand-in for the phone's media player (MMAPI): MicroEmulator 2.0.4's
 * createPlayer(String) gives no player. This Player opens the locator through
 * the platform's FileConnection and decodes the MP3 frame by frame with JLayer
 * at the frames' own pace; the samples are dropped (no sound device here).
 * It posts endOfMedia and volumeChanged to its listeners.
 */
package javax.microedition.media;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VolumeControl;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return new Mp3Player(locator);
    }

    static class Mp3Player implements Player, VolumeControl, Runnable {

        private final String locator;
        private final Vector<PlayerListener> listeners = new Vector<>();
        private int state = UNREALIZED;
        private int level = 100;
        private boolean muted;
        private FileConnection file;
        private Bitstream bitstream;
        private Thread thread;
        private long mediaTime;

        Mp3Player(String locator) {
            this.locator = locator;
        }

        public synchronized void realize() throws MediaException {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
            if (state == UNREALIZED) {
                try {
                    file = (FileConnection) Connector.open(locator, Connector.READ);
                    if (!file.exists()) {
                        throw new MediaException("no such file: " + locator);
                    }
                } catch (IOException e) {
                    throw new MediaException(e.getMessage());
                }
                state = REALIZED;
            }
        }

        public synchronized void prefetch() throws MediaException {
            realize();
            if (bitstream == null) {
                try {
                    bitstream = new Bitstream(file.openInputStream());
                } catch (IOException e) {
                    throw new MediaException(e.getMessage());
                }
                mediaTime = 0;
            }
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        /**
         * Unlike MMAPI, whose players post STARTED to their listeners when they start, this stub
         * posts no event here.
         */
        public synchronized void start() throws MediaException {
            prefetch();
            state = STARTED;
            if (thread == null) {
                thread = new Thread(this, "player " + locator);
                thread.start();
            }
            notifyAll();
        }

        public synchronized void stop() {
            // No STOPPED event is posted here, while an MMAPI player posts one when stop() halts
            // playback.
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public synchronized void deallocate() {
            if (state == CLOSED) {
                return;
            }
            closeStream();
            if (state > REALIZED) {
                state = REALIZED;
            }
        }

        /**
         * An MMAPI player posts CLOSED to its listeners when it is closed; this stub posts
         * nothing.
         */
        public synchronized void close() {
            deallocate();
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
            state = CLOSED;
        }

        private void closeStream() {
            thread = null;
            notifyAll();
            try {
                if (bitstream != null) {
                    bitstream.close();
                }
            } catch (Exception e) {
            }
            bitstream = null;
        }

        public void run() {
            Decoder decoder = new Decoder();
            while (true) {
                Bitstream frames;
                synchronized (this) {
                    while (thread == Thread.currentThread() && state != STARTED) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (thread != Thread.currentThread()) {
                        return;
                    }
                    frames = bitstream;
                }
                float ms;
                try {
                    Header header = frames.readFrame();
                    if (header == null) {
                        break;
                    }
                    decoder.decodeFrame(header, frames); // the samples are dropped
                    frames.closeFrame();
                    ms = header.ms_per_frame();
                } catch (Exception e) {
                    if (thread != Thread.currentThread()) {
                        return; // deallocated while reading
                    }
                    break; // broken data ends the media
                }
                mediaTime += (long) (ms * 1000);
                try {
                    Thread.sleep((long) ms);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (this) {
                if (thread != Thread.currentThread()) {
                    return;
                }
                closeStream();
                state = PREFETCHED;
            }
            post(PlayerListener.END_OF_MEDIA, Long.valueOf(mediaTime));
        }

        private void post(String event, Object data) {
            for (PlayerListener listener : new Vector<>(listeners)) {
                listener.playerUpdate(this, event, data);
            }
        }

        public int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            post(PlayerListener.VOLUME_CHANGED, this);
            return this.level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public Control getControl(String type) {
            return type.endsWith("VolumeControl") ? this : null;
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public long setMediaTime(long now) throws MediaException {
            // Seeking is always refused here, whereas MMAPI players move to the asked position
            // where the media allows it.
            throw new MediaException("not supported");
        }

        public long getMediaTime() {
            return mediaTime;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            // The duration is never reported, even after the whole file has been decoded, where
            // MMAPI players return it once they know it.
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return "audio/mpeg";
        }

        /**
         * The count is ignored, so a song plays once; an MMAPI player repeats it as many times as
         * asked.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }
    }
}
