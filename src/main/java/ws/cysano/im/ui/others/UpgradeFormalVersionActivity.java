package ws.cysano.im.ui.others;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import java.io.File;

import app.shared.core.util.FileUriUtil;
import app.telvivex.db.PreferenceHelper;
import app.ui.handlers.UpgradeClickListener;
import app.ui.handlers.UpgradeCheckThread;
import app.util.AppUtil;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The formal version of the app for this channel: the newest package is looked up (UpgradeCheckThread),
 * downloaded and installed. The thread's answers: 101 none newer, 102 download it, 103 downloading,
 * 104 downloaded, 105 the lookup failed.
 */
public class UpgradeFormalVersionActivity extends BaseActivity {
    public static final String DOWNLOAD_ID = "upgrade_formal_version_download_id";
    public Handler handler = new Handler(Looper.getMainLooper(), this::onCheckResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_formal_version);
        setTitleText(getString(R.string.upgrade_title));
        findViewById(R.id.upgrade_btn).setOnClickListener(new UpgradeClickListener(this));
    }

    public static void handleUpgradeClick(UpgradeFormalVersionActivity activity) {
        new UpgradeCheckThread(activity).start();
    }

    /** The DownloadManager status of the download, STATUS_FAILED when it is unknown. */
    public static int getDownloadStatus(UpgradeFormalVersionActivity activity, long downloadId) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
        try (Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    : DownloadManager.STATUS_FAILED;
        }
    }

    private boolean onCheckResult(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 101:
                ToastUtils.show(this, R.string.upgrade_latest);
                break;
            case 102:
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                long id = manager.enqueue(new DownloadManager.Request(Uri.parse(data.getString("downLoadUrl")))
                        .setDestinationUri(Uri.fromFile(new File(data.getString("filePath")))));
                PreferenceHelper.putLong(DOWNLOAD_ID, id, this);
                ToastUtils.show(this, R.string.upgrade_downloading);
                break;
            case 103:
                ToastUtils.show(this, R.string.upgrade_downloading);
                break;
            case 104:
                File apk = new File(AppUtil.getApkDir() + data.getString("fileName") + ".apk");
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileUriUtil.getUri(this, apk), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                break;
            default:
                ToastUtils.show(this, R.string.upgrade_failed);
                break;
        }
        return true;
    }
}
