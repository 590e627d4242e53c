package safebox;

import android.content.Intent;
import android.view.View;

import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;

/** The plan allows no backup: the plans open, the current one named. */
public class UpgradeClickListener implements View.OnClickListener {
    public final SafeboxFragment fragment;
    public final String currentPlan;

    public UpgradeClickListener(SafeboxFragment fragment, String currentPlan) {
        this.fragment = fragment;
        this.currentPlan = currentPlan;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), CloudPlanSubscribeActivity.class);
        intent.putExtra("productId", currentPlan);
        fragment.startActivity(intent);
    }
}
