package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.FinishClickListener;
import app.telvivex.handlers.VoiceMailCallbackListener;
import app.telvivex.handlers.VoiceMailClickListener;
import app.telvivex.handlers.VoiceMailEncryptThread;
import app.telvivex.handlers.VoiceMailTimerTask;
import app.util.DateUtil;
import lib.app.core.service.settings.DefaultPhoneSettingUploader;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * The voicemail greeting of a number ("phone_number"): a tap on record asks for the microphone and
 * records up to a minute, a second tap stops; the recording is kept encrypted and voicemail turns
 * on for the number, on the number server too.
 */
public class VoiceMailSetActivity extends BasePrivateActivity {
    /** The longest greeting, in seconds. */
    public static final int MAX_SECONDS = 60;

    /** Records the greeting into a file. */
    public static class VoiceMailRecorder {
        private final String filePath;
        private MediaRecorder recorder;

        public VoiceMailRecorder(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void start() throws IOException {
            new File(filePath).getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        }

        public void stop() {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file holds no greeting
                new File(filePath).delete();
            }
            recorder.release();
            recorder = null;
        }

        public boolean isRecording() {
            return recorder != null;
        }
    }

    /** The voicemail greeting: its encrypted file. */
    public static class VoiceMailSetting {
        public String voicePath;
    }

    public PhoneBean phoneBean;
    public VoiceMailRecorder recorder;
    public VoiceMailSetting setting = new VoiceMailSetting();
    public String tempVoicePath;
    public Timer timer;
    public int seconds;
    public TextView timeView;

    /** 1: a second recorded; 4: the encryption ended, the greeting is saved when it made a file. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timeView.setText(DateUtil.formatSeconds(seconds));
                if (seconds >= MAX_SECONDS) {
                    stopRecording();
                }
            } else if (msg.what == 4 && setting.voicePath != null) {
                phoneBean.useVoicemail = 1;
                phoneBean.voicemailId = new File(setting.voicePath).getName();
                new DefaultPhoneSettingUploader().upload(1, phoneBean);
                TelviVexTable.updateForwardingSettings(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
                timeView.setText(R.string.private_voicemail_saved);
            }
        }
    };

    public static VoiceMailRecorder getRecorder(VoiceMailSetActivity activity) {
        return activity.recorder;
    }

    public static String getTempVoicePath(VoiceMailSetActivity activity) {
        return activity.tempVoicePath;
    }

    public static void setTempVoicePath(VoiceMailSetActivity activity, String path) {
        activity.tempVoicePath = path;
    }

    public static VoiceMailSetting getVoiceMailSetting(VoiceMailSetActivity activity) {
        return activity.setting;
    }

    public static Handler getHandler(VoiceMailSetActivity activity) {
        return activity.handler;
    }

    public static void onTimerTick(VoiceMailSetActivity activity) {
        activity.seconds++;
        activity.handler.sendEmptyMessage(1);
    }

    public static void onRecordClick(VoiceMailSetActivity activity) {
        if (activity.recorder != null && activity.recorder.isRecording()) {
            activity.stopRecording();
        } else if (activity.checkPermissions("VoiceMailSet", "record", true,
                new String[]{Manifest.permission.RECORD_AUDIO}, new VoiceMailCallbackListener(activity))) {
            onVoiceMailCallback(activity);
        }
    }

    /** The microphone may be used: recording starts. */
    public static void onVoiceMailCallback(VoiceMailSetActivity activity) {
        activity.recorder = new VoiceMailRecorder(activity.getFilesDir() + "/voicemail/temp/"
                + activity.phoneBean.phoneNumber + "_" + System.currentTimeMillis() + ".amr");
        try {
            activity.recorder.start();
        } catch (IOException | RuntimeException e) {
            activity.recorder = null;
            return;
        }
        activity.seconds = 0;
        activity.timer = new Timer();
        activity.timer.schedule(new VoiceMailTimerTask(activity), 1000L, 1000L);
    }

    public final void stopRecording() {
        timer.cancel();
        recorder.stop();
        new VoiceMailEncryptThread(this).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_voicemail);
        setTitleText(getString(R.string.private_voicemail));
        phoneBean = TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()),
                getIntent().getStringExtra("phone_number"));
        timeView = (TextView) findViewById(R.id.voicemail_time_tv);
        findViewById(R.id.voicemail_record_btn).setOnClickListener(new VoiceMailClickListener(this));
        findViewById(R.id.voicemail_done_btn).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onDestroy() {
        if (recorder != null && recorder.isRecording()) {
            stopRecording();
        }
        super.onDestroy();
    }
}
