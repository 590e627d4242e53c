package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.model.country.CountryInfo;
import app.ui.handlers.CountryComparator;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks a country: every country with a calling code, by name, the one whose code came as
 * "countryCode" shown first in view. The result carries the CountryInfo as "country"; "tag" names
 * the screen that asked.
 */
public class CountryListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public final List<CountryInfo> countries = new ArrayList<CountryInfo>();

    /** The device's country, such as "US". */
    public static String getCountryCode(CountryListActivity activity) {
        return Locale.getDefault().getCountry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) {
            CountryInfo country = new CountryInfo();
            country.name = new Locale("", region).getDisplayCountry();
            country.pinyin = country.name;
            country.code = String.valueOf(util.getCountryCodeForRegion(region));
            countries.add(country);
        }
        Collections.sort(countries, new CountryComparator(this));
        List<String> rows = new ArrayList<String>();
        int selected = 0;
        String code = String.valueOf(getIntent().getIntExtra("countryCode", 0));
        for (CountryInfo country : countries) {
            if (country.code.equals(code) && selected == 0) {
                selected = rows.size();
            }
            rows.add(country.name + "  +" + country.code);
        }
        ListView list = (ListView) findViewById(R.id.country_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setSelection(selected);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position)));
        finish();
    }
}
