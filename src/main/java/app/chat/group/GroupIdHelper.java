package app.chat.group;

/** The keys of the conversations. */
public class GroupIdHelper {
    /** A phone number as conversations are kept under it: its digits. */
    public static String toKey(String number) {
        return number.replaceAll("[^0-9]", "");
    }
}
