package app.im.base.logic.presence;

/** Reads a presence text. */
public class PresenceParser {
    /** A presence text "state|text"; its state, 0 when none is given. */
    public int parse(String presence) {
        int bar = presence.indexOf('|');
        try {
            return Integer.parseInt(bar < 0 ? presence : presence.substring(0, bar));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
