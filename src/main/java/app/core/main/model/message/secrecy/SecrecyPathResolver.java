package app.core.main.model.message.secrecy;

/** The secret files of messages. */
public class SecrecyPathResolver {
    /** Where a secret file is downloaded from; empty for no file. */
    public static String resolve(String fileName) {
        return fileName == null ? "" : fileName;
    }
}
