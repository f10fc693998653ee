import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an answer of the store into its context.
 */
public class ResponseParser extends Thread {

    private FeedContext context;
    private InputStream in;

    public ResponseParser(FeedContext context, InputStream in) {
        this.context = context;
        this.in = in;
    }

    public void run() {
        try {
            // Any failure ends here without rethrowing, whether the parser cannot be made or the
            // text is not XML.
            SAXParserFactory.newInstance().newSAXParser().parse(in, context);
        } catch (Exception e) {
            // not a feed: the song URL is plain text
            System.out.println("not parsed: " + e.getMessage());
        }
    }
}
