package app.friends.child;

import android.os.Handler;
import android.os.Message;

/**
 * The circles page's handler for the client's replies; none of them changes the page, which
 * follows the circle broadcasts instead.
 */
public class CircleHandler extends Handler {
    public final CircleListFragment host;

    public CircleHandler(CircleListFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
