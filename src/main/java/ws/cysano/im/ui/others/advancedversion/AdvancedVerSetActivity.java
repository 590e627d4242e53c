package ws.cysano.im.ui.others.advancedversion;

import android.os.Bundle;

import ws.cysano.cmn.R;

/**
 * The premium version and what it adds, bought as on the settings tab's premium screen; opened on
 * its stickers ("onlySticker"), as a conversation's sticker upgrade does, it offers them.
 */
public class AdvancedVerSetActivity extends AdvancedVersionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("onlySticker", false)) {
            setTitleText(getString(R.string.chat_sticker_dialog_title));
        }
    }
}
