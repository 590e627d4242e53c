package ws.cysano.im.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.main.core.model.user.UserInfo;
import app.model.AppSession;
import app.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.ui.view.BaseActivity;

/** The user's own name: kept here and sent to the server. */
public class MyProfileEditActivity extends BaseActivity {
    public EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_edit);
        setCommonTitle(getString(R.string.friends_your_name_title));
        nameInput = findViewById(R.id.my_profile_name_edittext);
        nameInput.setText(AppSession.getInstance().getMyProfile().nickName);
        findViewById(R.id.my_profile_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_profile_save_btn) {
            String name = nameInput.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                return;
            }
            UserInfo profile = AppSession.getInstance().getMyProfile();
            profile.nickName = name;
            profile.save(this);
            Jucore.getInstance().getClientInstance().UpdateMyProfile(CmdCookieAndTag.getIncCmdCookie(),
                    CmdCookieAndTag.getIncCmdTag(), profile.toUserProfileInfo());
            setResult(RESULT_OK);
        }
        finish();
    }
}
