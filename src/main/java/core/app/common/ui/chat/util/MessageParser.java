package core.app.common.ui.chat.util;

import java.util.HashMap;

/** Reads a contact card out of a typed text. */
public class MessageParser {
    /** A text names a contact card as "name:kexinId" on its own; key 1 is the name, key 2 the id. */
    public static HashMap<Integer, String> parse(String text) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        int colon = text.lastIndexOf(':');
        if (colon > 0 && colon < text.length() - 1 && text.substring(colon + 1).matches("[0-9]+")) {
            map.put(1, text.substring(0, colon));
            map.put(2, text.substring(colon + 1));
        }
        return map;
    }
}
