/*
 * Encrypts the newly recorded voice mail of VoiceMailSetActivity on a separate thread. The output
 * path is the recorder's file path with "temp/" removed, so "a/temp/v" becomes "a/v". On success
 * it deletes the encrypted file from the previous recording, points the setting's voicePath at the
 * new file and stores the recorder path as the new temp path. In every case message 4 then goes to
 * the activity's handler.
 */
package app.telvivex.handlers;

import android.os.Message;

import java.io.File;

import app.core.crypto.FileEncryptor;
import app.util.AppUtil;
import app.util.Logger;
import ws.cysano.im.ui.passwordmanager.PasswordManagerActivity;
import ws.cysano.im.ui.telvivex.VoiceMailSetActivity;

public class VoiceMailEncryptThread extends Thread {
    public final VoiceMailSetActivity activity;

    public VoiceMailEncryptThread(VoiceMailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileEncryptor fileEncryptor = new FileEncryptor();
        String outPathString = VoiceMailSetActivity.getRecorder(activity).getFilePath().replace("temp/", "");
        boolean result = fileEncryptor.encryptFile(VoiceMailSetActivity.getRecorder(activity).getFilePath(), outPathString, PasswordManagerActivity.key());
        if (result) {
            if (null != VoiceMailSetActivity.getTempVoicePath(activity)) {
                // The previous encrypted file is found the same way, by removing "temp/" from the
                // previous temp path.
                String tempPath = VoiceMailSetActivity.getTempVoicePath(activity).replace("temp/", "");
                File file = new File(tempPath);
                AppUtil.deleteFile(file);
            }
            VoiceMailSetActivity.getVoiceMailSetting(activity).voicePath = outPathString;
            VoiceMailSetActivity.setTempVoicePath(activity, VoiceMailSetActivity.getRecorder(activity).getFilePath());

        } else {
            Logger.log("VoiceMailSetActivity",
                    "encrypt File error! ");
        }
        // This is sent after a failure too, so the activity hears back whether or not encryption
        // worked.
        Message msgEncrypt = VoiceMailSetActivity.getHandler(activity).obtainMessage();
        msgEncrypt.what = 4;
        VoiceMailSetActivity.getHandler(activity).sendMessage(msgEncrypt);
    }
}
