package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.handlers.MultiCountryItemClickListener;
import ws.cysano.cmn.R;

/**
 * The countries numbers can be had in. A tap returns the country: its position ("selectIndex"),
 * flag ("icon"), name ("name", a string resource) and dial code ("code").
 */
public class PrivateMultiCountryListActivity extends BasePrivateActivity {
    public static final int[] countryIcons = {R.drawable.country_us, R.drawable.country_uk, R.drawable.country_belgium,
            R.drawable.country_australia, R.drawable.country_netherlands, R.drawable.country_franch,
            R.drawable.country_malaysia, R.drawable.country_denmark, R.drawable.country_poland,
            R.drawable.country_austria, R.drawable.country_sweden};
    public static final int[] countryNames = {R.string.Key_6401_US, R.string.country_uk, R.string.country_bel,
            R.string.country_aus, R.string.country_neth, R.string.country_french, R.string.country_malaysia,
            R.string.country_denmark, R.string.country_poland, R.string.country_austria, R.string.country_sweden};
    public static final int[] countryCodes = {1, 44, 32, 61, 31, 33, 60, 45, 48, 43, 46};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_country_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countryNames.length; i++) {
            names.add(getString(countryNames[i]) + " (+" + countryCodes[i] + ")");
        }
        ListView list = findViewById(R.id.country_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new MultiCountryItemClickListener(this));
    }
}
