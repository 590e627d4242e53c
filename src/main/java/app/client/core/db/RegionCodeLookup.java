package app.client.core.db;

import java.util.Vector;

import app.telvivex.db.CodeBeanDb;

/**
 * The other area codes of the same city as a searched code.
 */
public class RegionCodeLookup {
    private static final RegionCodeLookup instance = new RegionCodeLookup();

    public static RegionCodeLookup getInstance() {
        return instance;
    }

    /** The neighbours of the code's first three digits. */
    public Vector<String> getCodes(String areaCode) {
        return new Vector<>(CodeBeanDb.getInstance().neighbours(Integer.parseInt(areaCode.substring(0, 3)), 1));
    }
}
