import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the song-list feed: hands every song to the owner and
 * marks the end of the feed with an entry of nulls.
 */
public class FeedContext extends DefaultHandler {

    MP3Player owner;

    public void setOwner(MP3Player owner) {
        this.owner = owner;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("song".equals(qName)) {
            owner.addSongEntry(attributes.getValue("id"), attributes.getValue("title"), attributes.getValue("artist"));
        }
    }

    public void endDocument() {
        // Comes after the last song, and also when the feed holds no song, so the owner always
        // learns that the list is complete.
        owner.addSongEntry(null, null, null);
    }
}
