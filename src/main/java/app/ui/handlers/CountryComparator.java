/*
 * Orders countries case-insensitively. When the activity's country code is "CN", the order follows
 * pinyin; otherwise it follows the name with spaces removed. For example, "New Zealand" compares
 * as "NewZealand" and sorts after "Newfoundland". The country code is read on every comparison, so
 * it must be non-null.
 */
package app.ui.handlers;

import java.util.Comparator;

import app.model.country.CountryInfo;
import ws.cysano.im.ui.others.CountryListActivity;

public class CountryComparator implements Comparator<CountryInfo> {
    private final CountryListActivity activity;

    public CountryComparator(CountryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(CountryInfo lhs, CountryInfo rhs) {
        String lhs_s;
        String rhs_s;
        if(CountryListActivity.getCountryCode(this.activity).equals("CN")) {
            lhs_s = lhs.pinyin;
            rhs_s = rhs.pinyin;
        } else {
            // remove space {english}
            lhs_s = lhs.name.replace(" ", "");
            rhs_s = rhs.name.replace(" ", "");
        }
        return lhs_s.compareToIgnoreCase(rhs_s);
    }
}
