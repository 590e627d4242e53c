package app.client.core.db;

import java.util.Vector;

import app.telvivex.db.CodeBeanDb;

/**
 * The area codes of the same state as a searched code, which a number search also covers.
 */
public class AreaCodeLookup {
    private static final AreaCodeLookup instance = new AreaCodeLookup();

    public static AreaCodeLookup getInstance() {
        return instance;
    }

    /** The neighbours of the code's first three digits. */
    public Vector<String> getCodes(String areaCode) {
        return new Vector<>(CodeBeanDb.getInstance().neighbours(Integer.parseInt(areaCode.substring(0, 3)), 2));
    }
}
