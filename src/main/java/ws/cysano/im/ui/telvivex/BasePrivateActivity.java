package ws.cysano.im.ui.telvivex;

import app.im.core.util.LoadingDialog;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Base of the private-number and purchase screens: the common title bar of BaseActivity and the
 * loading dialog shown while a request is out.
 */
public class BasePrivateActivity extends BaseActivity {
    public LoadingDialog loadingDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
