package app.lib.core.ui.telvivex;

import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

/** Shows the number's details again as they are stored, as on the screen's resume. */
public class PhoneNumberReloadRunnable implements Runnable {
    public final PrivatePhoneNumberDetailsActivity activity;

    public PhoneNumberReloadRunnable(PrivatePhoneNumberDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDetails(1);
    }
}
