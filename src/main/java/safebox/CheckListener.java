package safebox;

import android.content.DialogInterface;
import android.content.Intent;

import ws.cysano.im.ui.cloud.CloudOperationChooseActivity;

/** From the backup's progress to the cloud backup's screen of the account's plan. */
public class CheckListener implements DialogInterface.OnClickListener {
    public final SafeboxFragment fragment;

    public CheckListener(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), CloudOperationChooseActivity.class);
        intent.putExtra("productId", fragment.getProductId());
        fragment.startActivity(intent);
    }
}
