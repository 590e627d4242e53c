/*
 * Hosts the friends screen: a ViewPager2 of tabs whose labels and red dot are built in
 * configureTab, a contact-search bar, and a deactivated-account panel with activation and
 * super-password buttons. onActivityCreated wires the views first, then caches the AppSession and
 * registers friendsReceiver for red-dot, unread-call and deactivation broadcasts; onDestroy
 * unregisters it. The static helpers let other classes drive the red dot, the reactivation id, the
 * deactivated view and the tab colors. onResume switches to the deactivated panel whenever the
 * cached session's user is deactivated.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.broadcast.BroadcastActions;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.model.AppSession;
import app.main.core.model.user.UserInfo;
import app.friends.adapter.FriendTabPagerAdapter;
import app.main.core.ui.common.BaseFragment;
import app.util.AppUtil;
import app.im.core.util.ClickGuard;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.my_account.FirstLoginActivity;
import ws.cysano.im.ui.my_account.FirstLoginAlertActivity;
import ws.cysano.im.ui.my_account.ReSetSuperPasswordFirstActivity;
import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;

public class NewFriendsFragment extends BaseFragment implements View.OnClickListener {
    public RelativeLayout contactSearchLayout;
    /**
     * Created in the constructor so it exists before registerFriendReceiver registers it;
     * onDestroy unregisters it.
     */
    public BroadcastReceiver friendsReceiver;

    public RelativeLayout normalContactLayout;
    public RelativeLayout deactivatedLayout;
    /**
     * Set through setReactivateId and handed to openActivation when the activation button is
     * clicked.
     */
    public long reactivateId;
    public Button modifySuperPasswordButton;
    public Button activationButton;
    /**
     * Null until initAppState runs in onActivityCreated, which is why onResume checks it first.
     */
    public AppSession appState;

    public TabLayout tabLayout;
    public TabLayoutMediator tabMediator;
    public ViewPager2 viewPager;
    public FriendTabPagerAdapter pagerAdapter;

    public NewFriendsFragment() {
        // The receiver is given this fragment so incoming broadcasts can act on it.
        friendsReceiver = new FriendActionReceiver(this);
    }

    public static NewFriendsFragment newInstance() {
        Bundle args = new Bundle();
        NewFriendsFragment fragment = new NewFriendsFragment();
        return fragment;
    }

    /**
     * Each static wrapper forwards to the matching instance method of the given host.
     */
    public static void refreshRedDotStatic(NewFriendsFragment host) { host.updateTabRedDot(); }
    public static void setReactivateId(NewFriendsFragment host, long id) { host.reactivateId = id; }
    public static void showDeactivatedStatic(NewFriendsFragment host) { host.showDeactivatedView(); }
    public static void highlightTabOf(NewFriendsFragment host, TabLayout.Tab tab) { host.highlightTab(tab); }
    public static void unhighlightTabOf(NewFriendsFragment host, TabLayout.Tab tab) { host.unhighlightTab(tab); }

    public final void initAppState() {
        appState = AppSession.getInstance();
    }

    /**
     * Must run after onCreateView because it reads getView(); every findViewById result is used
     * without a null check, so the layout must contain each id.
     */
    public final void initViews() {
        View view = getView();

        viewPager = view.findViewById(R.id.vp2);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.addOnTabSelectedListener(new TabSelectionRelay(this));

        pagerAdapter = new FriendTabPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // For each page the mediator calls configureTab to build the tab's custom view; attach()
        // then creates the tabs from the adapter.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tab, position));
        tabMediator.attach();

        viewPager.registerOnPageChangeCallback(new PageChangeRelay(this));
        // Opens on index 1, the tab that configureTab labels as hidden contacts.
        viewPager.setCurrentItem(1);

        contactSearchLayout = view.findViewById(R.id.contact_search_rl);
        contactSearchLayout.setOnClickListener(this);

        normalContactLayout = view.findViewById(R.id.normal_contact_rl);
        deactivatedLayout = view.findViewById(R.id.friends_deactivated_relativelayout);
        modifySuperPasswordButton  = view.findViewById(R.id.friends_deactivated_modify_superpassword_btn);
        modifySuperPasswordButton.setOnClickListener(this);
        activationButton = view.findViewById(R.id.friends_deactivated_activation_button);
        activationButton.setOnClickListener(this);
    }

    public final void registerFriendReceiver() {
        IntentFilter ifilter = new IntentFilter(BroadcastActions.ACTION_RED_DOT_CHANGED);
        ifilter.addAction(BroadcastActions.ACTION_UNREAD_CALL_COUNT);
        ifilter.addAction(BroadcastActions.ACTION_DEACTIVATED);
        // RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getActivity(), friendsReceiver, ifilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only hides the normal views and shows the panel; nothing in this class switches them back.
     */
    public final void showDeactivatedView() {
        normalContactLayout.setVisibility(View.GONE);
        deactivatedLayout.setVisibility(View.VISIBLE);
        contactSearchLayout.setVisibility(View.GONE);
    }

    public final void updateTabRedDot() {
        if (null != tabLayout) {
            // The red dot exists only on tab 0 and shows while the session counts at least one new
            // friend: a count of 3 shows it, 0 hides it.
            if(AppSession.getInstance().getNewFriendCount() > 0) {
                TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                // configureTab gives every tab a custom view, which is where the red-dot image is
                // looked up.
                if (null != tab0) tab0.getCustomView().findViewById(R.id.tab_red_dot_iv).setVisibility(View.VISIBLE);
            } else {
                TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                if (null != tab0) tab0.getCustomView().findViewById(R.id.tab_red_dot_iv).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews runs before registerFriendReceiver, so the views the static helpers touch are
        // already assigned by the time broadcasts are received.
        initViews();
        initAppState();
        registerFriendReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before initViews the adapter is null and the result is dropped.
        if (null == pagerAdapter) return;

        // Only request code 0 is forwarded, and only to the page fragment currently shown.
        if (requestCode == 0) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early, doing nothing, when ClickGuard.isFastClick reports a fast click.
        if (ClickGuard.isFastClick()) return;

        Intent intent;
        switch (v.getId()) {
            case R.id.contact_search_rl:
                intent = new Intent(getActivity(), SearchContactFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.friends_deactivated_activation_button:
                openActivation(reactivateId);
                break;
            case R.id.friends_deactivated_modify_superpassword_btn:
                // The super-password reset screen opens only on a good network; both session flags
                // are set before it starts, otherwise a poor-network alert is shown.
                if (AppUtil.isNetworkGood(getActivity())) {
                    AppSession.getInstance().superPasswordEntered = false;
                    Intent modifySuperPwdFirstIntent = new Intent(getActivity(), ReSetSuperPasswordFirstActivity.class);
                    AppSession.getInstance().resettingSuperPassword = true;
                    startActivity(modifySuperPwdFirstIntent);
                } else {
                    AppUtil.showNetworkPoorAlert(getActivity());
                }

                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_friends_all_fragment,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when onActivityCreated never ran; that case is swallowed
            // here.
            getActivity().unregisterReceiver(friendsReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // appState is null until onActivityCreated, so a resume before that skips the deactivation
        // check.
        if (null != appState) {
            UserInfo userInfo = appState.userInfo;
            if (userInfo != null && userInfo.isDeactivated(getActivity())) {
                showDeactivatedView();
            }
        }
    }
    
    /**
     * Position 0 gets the app name and the red dot, 1 the hidden-contacts label, 2 the circles
     * label; any other position keeps the layout's default text.
     */
    public final void configureTab(TabLayout.Tab tab, int position) {
        // Inflated with tabLayout as parent for layout params but not attached; setCustomView
        // below hands the view to the tab.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.contact_tablayout_tab_item, tabLayout,false);
        TextView textView = itemView.findViewById(R.id.tab_layout_tv);
        if (position == 0) {
            textView.setText(getText(R.string.app_name));
            updateRedDot(itemView);
        } else if (1 == position) {
            textView.setText(getText(R.string.contacts_hidden));
        } else if (2 == position) {
            textView.setText(getText(R.string.my_circles));
        }
        tab.setCustomView(itemView);
    }

    public final void highlightTab(TabLayout.Tab tab) {
        TextView textView = tab.getCustomView().findViewById(R.id.tab_layout_tv);
        // Selected tabs turn color_037DFF, and unhighlightTab sets them back to color_c3c3c7.
        textView.setTextColor(getResources().getColor(R.color.color_037DFF));
    }

    public final void openActivation(long reactivateId) {
        // With no saved login account the first-login alert opens instead; otherwise
        // FirstLoginActivity opens with the ReActive extra set to true.
        if (StringUtils.isEmpty(PreferenceHelper.getString(PrefKeys.LOGIN_ACCOUNT, getActivity()))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FirstLoginAlertActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), FirstLoginActivity.class);
        intent.putExtra("ReActive", true);
        startActivity(intent);
    }

    public final void unhighlightTab(TabLayout.Tab tab) {
        TextView textView = tab.getCustomView().findViewById(R.id.tab_layout_tv);
        textView.setTextColor(getResources().getColor(R.color.color_c3c3c7));
    }

    /**
     * Same count rule as updateTabRedDot, but applied to a tab view configureTab is still
     * building, before it belongs to any tab.
     */
    public final void updateRedDot(View itemView) {
        if(AppSession.getInstance().getNewFriendCount() > 0) {
            itemView.findViewById(R.id.tab_red_dot_iv).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.tab_red_dot_iv).setVisibility(View.GONE);
        }
    }
}
