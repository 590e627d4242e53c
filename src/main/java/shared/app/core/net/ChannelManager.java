package shared.app.core.net;

/**
 * The distribution channel the app's requests name.
 */
public class ChannelManager {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
