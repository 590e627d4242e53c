/*
 * Checks for a newer build on a background thread and reports the outcome to the activity's
 * handler by message code. It fetches a text naming a second address, fetches the JSON there, and
 * finds the "cysaNo" entry whose channel matches this app's channel. From that entry it builds an
 * APK file name inside the APK directory. Depending on the file and the saved DownloadManager id,
 * it posts 104 with the file name, 103, or 102 with the path, name and URL for a new download. 101
 * means no usable entry, and 105 means an exception.
 */
package app.ui.handlers;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.telvivex.db.PrefKeys;
import app.model.AppSession;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtils;
import ws.cysano.im.ui.others.UpgradeFormalVersionActivity;

public class UpgradeCheckThread extends Thread {
    private final UpgradeFormalVersionActivity activity;

    public UpgradeCheckThread(UpgradeFormalVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The first fetch yields the address that the second fetch reads the JSON from. An
            // empty result at either step posts 101.
            String result = AppUtil.fetchText(AppUtil.getUpgradeInfoUrl());
            if (!StringUtils.isEmpty(result)) {
                String json = AppUtil.fetchText(result);
                // The JSON must contain the text "cysaNo" before it is parsed. nextValue is cast
                // to JSONObject, so any other top-level value throws and ends in 105.
                if (!StringUtils.isEmpty(json) && json.contains("cysaNo")) {
                    String channel = AppUtil.getChannel(AppSession.getInstance().getContext());
                    JSONObject allObject = (JSONObject) new JSONTokener(json).nextValue();
                    JSONArray jsonArray = allObject.getJSONArray("cysaNo");
                    String filePathPrefix = AppUtil.getApkDir();
                    File savePath = new File(filePathPrefix);
                    if (!savePath.exists()) {
                        savePath.mkdirs();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject regionObject = (JSONObject) jsonArray.get(i);
                        String upgradeChannel = regionObject.optString("channel");
                        // Entries for other channels are skipped, and 101 is posted only when the
                        // last entry also fails to match. A match breaks out of the loop, so at
                        // most one entry is acted on. An empty array posts nothing.
                        if (!channel.equals(upgradeChannel)) {
                            if (i == (jsonArray.length() - 1)) {
                                Message msg = this.activity.handler.obtainMessage();
                                msg.what = 101;
                                this.activity.handler.sendMessage(msg);
                            }
                        } else {
                            Logger.info("UpgradeFormalVersionActivity", " update formal channel  : " + upgradeChannel);
                            String version = regionObject.optString("version");
                            String name = regionObject.optString("name");
                            long fileSize = regionObject.optLong("size");
                            String downLoadUrl = regionObject.optString("url");
                            // Name, version and size are joined with underscores. For example,
                            // "app", "2.1" and 1000 give "app_2.1_1000", and the path appends
                            // ".apk" to the directory prefix.
                            String fileName = name + "_" + version + "_" + fileSize;
                            String filePath = filePathPrefix + fileName + ".apk";
                            File apkFile = new File(filePath);
                            // Name and version come from the JSON, so a value holding path
                            // segments could point outside the APK directory. Such an entry posts
                            // 101 and stops the loop.
                            if (!isInsideDir(savePath, apkFile)) {
                                Message msg = this.activity.handler.obtainMessage();
                                msg.what = 101;
                                this.activity.handler.sendMessage(msg);
                                break;
                            }
                            if (apkFile.exists()) {
                                Logger.info("UpgradeFormalVersionActivity", " update self apkFile.exists");
                                // A stored download id of 0 or less is treated as STATUS_FAILED,
                                // so an existing file without a recorded download falls to the
                                // fresh-download branch.
                                long localDownId = PrefKeys.getLong("upgrade_formal_version_download_id", this.activity);
                                int downloadStatus = localDownId > 0L
                                        ? UpgradeFormalVersionActivity.getDownloadStatus(this.activity, localDownId) : DownloadManager.STATUS_FAILED;
                                // successful, running or pending download
                                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_RUNNING
                                        || downloadStatus == DownloadManager.STATUS_PENDING) {
                                    Logger.info("UpgradeFormalVersionActivity", " update self localDownId status" + downloadStatus);
                                    Message msg = this.activity.handler.obtainMessage();
                                    // A successful download sends 104 with the file name. A
                                    // running or pending one sends 103, so no second download is
                                    // requested.
                                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                                        msg.what = 104;
                                        Bundle data = new Bundle();
                                        data.putString("fileName", fileName);
                                        msg.setData(data);
                                    } else {
                                        msg.what = 103;
                                    }
                                    this.activity.handler.sendMessage(msg);
                                } else {
                                    // A failed or unknown status starts over only if the available
                                    // space is above 31457280. With less space, no message is
                                    // sent.
                                    if (AppUtil.getAvailableSpace(AppSession.getInstance().getContext()) > 31457280L) {
                                        Message msg = this.activity.handler.obtainMessage();
                                        msg.what = 102;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filePath", filePath);
                                        bundle.putString("fileName", fileName);
                                        bundle.putString("downLoadUrl", downLoadUrl);
                                        msg.setData(bundle);
                                        this.activity.handler.sendMessage(msg);
                                    }
                                }
                            } else {
                                // A missing file goes through the same space check before 102 asks
                                // the activity to download it.
                                if (AppUtil.getAvailableSpace(AppSession.getInstance().getContext()) > 31457280L) {
                                    Message msg = this.activity.handler.obtainMessage();
                                    msg.what = 102;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filePath", filePath);
                                    bundle.putString("fileName", fileName);
                                    bundle.putString("downLoadUrl", downLoadUrl);
                                    msg.setData(bundle);
                                    this.activity.handler.sendMessage(msg);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    Message msg = this.activity.handler.obtainMessage();
                    msg.what = 101;
                    this.activity.handler.sendMessage(msg);
                }
            } else {
                Message msg = this.activity.handler.obtainMessage();
                msg.what = 101;
                this.activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure ends here and posts 105, whether it is a network error, a JSON error, a
            // cast error or the IOException from the canonical-path check.
            Logger.info("UpgradeFormalVersionActivity", "exception:" + e.toString());
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 105;
            this.activity.handler.sendMessage(msg);
        }
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the comparison. The trailing
     * separator makes "/data/apk" reject "/data/apk2/x.apk", which a bare startsWith would accept.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
