/*
 * Supplies the three fragments of the friends tab pager by position: friends, contacts, then
 * circles. Each created fragment is also kept in a field, so getCurrentFragment can find the
 * resumed one among them.
 */
package app.friends.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.friends.child.CircleListFragment;
import app.friends.child.FriendChildContactFragment;
import app.friends.child.FriendChildFragment;

public class FriendTabPagerAdapter extends FragmentStateAdapter {

    /**
     * The last instance created for each position; null until the pager asks for that position.
     */
    public Fragment firstTab;
    public Fragment thirdTab;
    public Fragment secondTab;

    public FriendTabPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);

    }


    public Fragment getSecondTab() {
        return secondTab;
    }

    /** The page shown: the pager lets only that one be resumed. */
    public Fragment getCurrentFragment() {
        for (Fragment tab : new Fragment[] {firstTab, secondTab, thirdTab}) {
            if (tab != null && tab.isResumed()) {
                return tab;
            }
        }
        return null;
    }


    @Override
    public boolean containsItem(long itemId) {
        return super.containsItem(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {


        // Positions 0 and 1 get their own tab; any other position, which is 2 given getItemCount,
        // builds the circle list.
        if (position == 0) {
            firstTab = FriendChildFragment.newInstance();
            return firstTab;
        } else if (position == 1) {
            secondTab = FriendChildContactFragment.newInstance();
            return secondTab;
        } else {
            thirdTab = CircleListFragment.newInstance();
            return thirdTab;
        }
    }


    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which fits a fixed set of three pages.
        return position;
    }
}
