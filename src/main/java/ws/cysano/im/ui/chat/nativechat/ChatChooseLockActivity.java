package ws.cysano.im.ui.chat.nativechat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.chat.messages.LockDeleteCheckListener;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.CMCheckBox;

/**
 * Picks the lock of the messages of a conversation (extras "lockLevel", "lockTimeChoose",
 * "synDelete", "chatGroupId"); the level chosen goes back as the result.
 */
public class ChatChooseLockActivity extends BaseActivity {
    public int lockLevel;
    public int lockTime;
    /** The conversation whose lock is chosen. */
    public int lockTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_choose_lock);
        lockLevel = getIntent().getIntExtra("lockLevel", 0);
        lockTime = getIntent().getIntExtra("lockTimeChoose", 0);
        lockTarget = getIntent().getIntExtra("chatGroupId", 0);
        CMCheckBox syncDelete = findViewById(R.id.message_setting_sycdelete_checkbox);
        syncDelete.setChecked(getIntent().getIntExtra("synDelete", 0) == 1);
        syncDelete.setOnCheckedChangeListener(new LockDeleteCheckListener(this));
        // The levels 0 to 3 (2 burns a message once read): the one tapped goes back.
        ListView levels = findViewById(R.id.chat_choose_lock_levels);
        levels.setOnItemClickListener((parent, view, position, id) -> {
            saveLockLevel(this, position);
            finish();
        });
    }

    public static void applyLockLevel(ChatChooseLockActivity activity, int level) {
        activity.lockLevel = level;
    }

    public static void saveLockLevel(ChatChooseLockActivity activity, int level) {
        activity.setResult(RESULT_OK, new Intent().putExtra("lockLevel", level).putExtra("lockTimeChoose", activity.lockTime));
    }

    public static int getLockLevel(ChatChooseLockActivity activity) {
        return activity.lockLevel;
    }

    public static int getLockTarget(ChatChooseLockActivity activity) {
        return activity.lockTarget;
    }
}
