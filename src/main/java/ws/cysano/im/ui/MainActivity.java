package ws.cysano.im.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;

import app.chat.messages.ChatFragment;
import app.friends.child.NewFriendsFragment;
import app.model.AppSession;
import app.telvivex.random.NumberDataPrefetchThread;

import safebox.SafeboxFragment;
import app.ui.handlers.MoreFragment;
import call.ui.CallHistoryManagerFragment;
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
    /** Each tab's screen, made when the tab is first chosen (or restored with the activity). */
    private final Fragment[] tabScreens = new Fragment[TAB_TITLES.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabLayout = findViewById(R.id.main_tab_layout);
        AppSession.getInstance().tabBar = tabLayout;
        for (int title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < tabScreens.length; i++) {
            tabScreens[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
        }
        showTab(0);
        // The private-number data the number entry reads: the countries served, the cache time.
        new NumberDataPrefetchThread().start();
    }

    /** The screen of the tab at this position; null where the tab has none. */
    private static Fragment newTabScreen(int position) {
        switch (position) {
            case 0: return ChatFragment.newInstance();
            case 1: return NewFriendsFragment.newInstance();
            case 2: return SafeboxFragment.newInstance();
            case 3: return MoreFragment.newInstance();
            case 4: return new CallHistoryManagerFragment();
            default:
                return null;
        }
    }

    /** Shows the tab's screen in the content view and hides the others, which wait paused. */
    public void showTab(int position) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (tabScreens[position] == null && (tabScreens[position] = newTabScreen(position)) != null) {
            t.add(R.id.main_content, tabScreens[position], String.valueOf(position));
        }
        for (Fragment f : tabScreens) {
            if (f != null && f != tabScreens[position]) {
                t.hide(f).setMaxLifecycle(f, Lifecycle.State.STARTED);
            } else if (f != null) {
                t.show(f).setMaxLifecycle(f, Lifecycle.State.RESUMED);
            }
        }
        t.commitNowAllowingStateLoss();
    }

    /** The messages tab opens the camera through this activity (request 65280); the photo goes on to the tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65280 && tabScreens[0] != null) {
            tabScreens[0].onActivityResult(requestCode, resultCode, data);
        }
    }
}
