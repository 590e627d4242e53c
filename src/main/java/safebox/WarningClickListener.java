package safebox;

import android.view.View;

/** A backup still runs: its progress shows. */
public class WarningClickListener implements View.OnClickListener {
    public final SafeboxFragment fragment;

    public WarningClickListener(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showBackupDialog();
    }
}
