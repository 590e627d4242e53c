package core.app.common.logic.media.cache.photo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The photos of the messages. */
public class PhotoMessageCache {
    /** The photos of the conversations shown lately, by message. */
    public static final Map<Long, String> photos = new ConcurrentHashMap<Long, String>();

    public static boolean isPhotoType(int messageType) {
        return 2 == messageType || 150 == messageType;
    }

    public static void removeAll(List<ChatGroupMessage> messages) {
        for (ChatGroupMessage m : messages) {
            photos.remove(m.id);
        }
    }
}
