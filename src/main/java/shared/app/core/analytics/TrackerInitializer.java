package shared.app.core.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;

/**
 * Reads the tracker's settings from its XML resource (bool items by name).
 */
public class TrackerInitializer {
    public static final Map<String, Boolean> settings = new HashMap<String, Boolean>();
    public static boolean dryRun;
    public static String senderId;

    public static void init(Context context, boolean dry, int configRes, String sender) {
        dryRun = dry;
        senderId = sender;
        XmlResourceParser parser = context.getResources().getXml(configRes);
        try {
            String name = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.TEXT && name != null) {
                    settings.put(name, Boolean.valueOf(parser.getText().trim()));
                }
            }
        } catch (Exception e) {
            Logger.log("TrackerInitializer", "config: " + e);
        } finally {
            parser.close();
        }
    }
}
