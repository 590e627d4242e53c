package kexin.app.core.model.session;

import app.model.AppSession;

/**
 * The state of the running session.
 */
public class SessionState {

    /** The session ends: it is no longer ready. */
    public static void reset() {
        AppSession.ready = false;
    }
}
