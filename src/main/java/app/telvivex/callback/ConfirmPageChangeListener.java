/*
 * Keeps the confirm screen's two subtitle lines in step with the banner page on show. Only page
 * selection matters; the two scroll callbacks are empty.
 */
package app.telvivex.callback;

import android.widget.TextView;

import com.youth.banner.listener.OnPageChangeListener;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;

/**
 * listener calls when banner page gets changed.
 * 
 */
public class ConfirmPageChangeListener implements OnPageChangeListener {
    
    public final PrivateConfirmActivity activity;
    
    public ConfirmPageChangeListener(PrivateConfirmActivity ac) {
        this.activity = ac;
    }
    @Override
    public void onPageScrollStateChanged(int paramInt) {
    
    }
    
    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    
    }
    
    @Override
    public void onPageSelected(int index) {
        // Page indexes 0, 1 and 2 each map to their own pair of subtitle strings, one for each
        // line. Any other index leaves both lines showing the previous page's text.
        if (0 == index) {
            // 1st page.
            if (activity.subTitle1Text != null) {
                activity.subTitle1Text.setText(activity.getText(R.string.phone_confirm_sutitle_1_1));
            }
            if (activity.subTitle2Text != null) {
                activity.subTitle2Text.setText(activity.getText(R.string.phone_confirm_sutitle_1_2));
            }
        } else if (1 == index) {
            // 2nd page.
            if (activity.subTitle1Text != null) {
                activity.subTitle1Text.setText(activity.getText(R.string.phone_confirm_sutitle_2_1));
            }
            if (activity.subTitle2Text != null) {
                activity.subTitle2Text.setText(activity.getText(R.string.phone_confirm_sutitle_2_2));
            }
        } else if (2 == index) {
            // 3rd page.
            if (activity.subTitle1Text != null) {
                activity.subTitle1Text.setText(activity.getText(R.string.phone_confirm_sutitle_3_1));
            }
            if (activity.subTitle2Text != null) {
                activity.subTitle2Text.setText(activity.getText(R.string.phone_confirm_sutitle_3_2));
            }
        }
    }
    
}
