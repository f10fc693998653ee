/**
 * Fetches a feed off the thread that shows the screens: the owner's
 * postRequest posts it and hands the answer to a ResponseParser.
 */
public class FeedFetcher extends Thread {

    private FeedContext context;
    private String url;
    private int what;

    public FeedFetcher(FeedContext context, String url, int what) {
        this.context = context;
        this.url = url;
        this.what = what;
    }

    public void run() {
        // The body is empty because the feed request carries nothing but its URL.
        context.owner.postRequest(what, url, "");
    }
}
