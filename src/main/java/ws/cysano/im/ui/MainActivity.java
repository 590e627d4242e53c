package ws.cysano.im.ui;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseMainActivity;

/**
 * The main screen: a tab bar over the content of the chosen tab. Each tab's screen attaches to
 * the content view.
 */
public class MainActivity extends BaseMainActivity {
    /** How the main screen was last reached: 1 from the lock screen. */
    public static int launchState = 0;
    public static final int[] TAB_TITLES = {R.string.main_tab_messages, R.string.main_tab_friends,
            R.string.main_tab_vault, R.string.main_tab_settings, R.string.main_tab_calls};
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabLayout = findViewById(R.id.main_tab_layout);
        for (int title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }
}
