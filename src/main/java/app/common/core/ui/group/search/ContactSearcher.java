package app.common.core.ui.group.search;

import java.util.ArrayList;
import java.util.Locale;

import app.common.core.ui.group.adapter.ContactListAdapter.Entry;

/** Finds the rows whose name holds the keyword, whatever its case. */
public class ContactSearcher {

    /** Adds the rows found to found, in order; returns how many are friends and how many contacts. */
    public static int[] search(ArrayList<Entry> found, String keyword, ArrayList<Entry> entries) {
        int[] counts = new int[2];
        String key = keyword.toLowerCase(Locale.ROOT);
        for (Entry entry : entries) {
            String name = entry.getName();
            if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(entry);
                if (entry.type == 1) {
                    counts[0]++;
                } else if (entry.type == 2) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }
}
