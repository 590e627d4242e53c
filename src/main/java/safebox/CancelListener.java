package safebox;

import android.content.DialogInterface;

/** Closes the backup's progress; the backup goes on and the side menu shows its progress. */
public class CancelListener implements DialogInterface.OnClickListener {
    public final SafeboxFragment fragment;

    public CancelListener(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
