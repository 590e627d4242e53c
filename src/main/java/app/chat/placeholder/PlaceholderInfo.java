package app.chat.placeholder;

/** The latest of the secretary's notices: when it came and what it says. */
public class PlaceholderInfo {
    public long time;
    public String text;

    public PlaceholderInfo(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
