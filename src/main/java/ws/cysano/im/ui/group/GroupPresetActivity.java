package ws.cysano.im.ui.group;

import android.os.Bundle;

import ws.cysano.cmn.R;

/** Makes one of the preset circles (extra "GroupPresetType": 1 family, 2 friends, 3 business). */
public class GroupPresetActivity extends GroupNewActivity {
    static final int[] PRESET_NAMES = {R.string.circle_family, R.string.circle_friends, R.string.circle_business};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("GroupPresetType", 1);
        nameInput.setText(PRESET_NAMES[Math.max(1, Math.min(type, PRESET_NAMES.length)) - 1]);
    }
}
