/*
 * Ties a banner click callback to one confirm screen. A click runs the empty OnBannerClick and
 * changes no state.
 */
package app.telvivex.callback;

import com.youth.banner.listener.OnBannerListener;

import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;

/**
 * listener calls when banner image gets clicked; does nothing.
 * 
 */
public class ConfirmBannerListener implements OnBannerListener {
    
    public final PrivateConfirmActivity activity;
    
    public ConfirmBannerListener(PrivateConfirmActivity ac) {
        this.activity = ac;
    }
    @Override
    public void OnBannerClick(Object imagePath, int index) {
    }
    
}
