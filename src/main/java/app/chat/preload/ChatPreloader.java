package app.chat.preload;

import app.model.AppSession;
import app.telvivex.db.ChatDao;
import app.telvivex.db.DbCloser;

/** Gets the conversations' storage ready (its tables made) before the list first reads it. */
public class ChatPreloader {

    public static void preload() {
        DbCloser.close(ChatDao.db(AppSession.getInstance().getContext()), null);
    }
}
