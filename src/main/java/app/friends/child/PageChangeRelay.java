/*
 * Pager callback for NewFriendsFragment: selecting a page triggers a full refresh of the host's
 * pager adapter plus a change notice for that position, while scroll callbacks only defer to the
 * superclass.
 */
package app.friends.child;

import androidx.viewpager2.widget.ViewPager2;

public class PageChangeRelay extends ViewPager2.OnPageChangeCallback {
    public final NewFriendsFragment host;

    public PageChangeRelay(NewFriendsFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        host.pagerAdapter.notifyDataSetChanged();
        host.pagerAdapter.notifyItemChanged(position);
    }
}
