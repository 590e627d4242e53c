package ws.cysano.im.JucoreAdp.ResponseTimeout;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the cookie and tag that mark a request, so its reply can be matched to it.
 */
public class CmdCookieAndTag {
    private static final AtomicLong cookie = new AtomicLong();
    private static final AtomicInteger tag = new AtomicInteger();

    public static long getIncCmdCookie() {
        return cookie.incrementAndGet();
    }

    public static int getIncCmdTag() {
        return tag.incrementAndGet();
    }
}
