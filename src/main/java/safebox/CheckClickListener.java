package safebox;

import android.content.Intent;
import android.view.View;

import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;

/** The online vault's plan expired: the plans open to renew it. */
public class CheckClickListener implements View.OnClickListener {
    public final SafeboxFragment fragment;

    public CheckClickListener(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), CloudPlanSubscribeActivity.class));
    }
}
