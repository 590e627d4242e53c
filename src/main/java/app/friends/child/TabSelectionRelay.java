/*
 * Forwards tab selection and unselection from a TabLayout to NewFriendsFragment's highlight and
 * unhighlight helpers for that tab; reselecting a tab does nothing.
 */
package app.friends.child;

import com.google.android.material.tabs.TabLayout;

public class TabSelectionRelay implements TabLayout.OnTabSelectedListener {
    public final NewFriendsFragment host;

    public TabSelectionRelay(NewFriendsFragment host) {
        this.host = host;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        NewFriendsFragment.highlightTabOf(host, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        NewFriendsFragment.unhighlightTabOf(host, tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
