package ws.cysano.im.ui.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Vector;

import app.broadcast.BroadcastActions;
import app.common.core.db.CircleDao;
import app.im.core.model.circle.CircleItem;
import app.model.AppSession;
import app.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Makes a circle with the name typed: the server gives it its id, and it is kept and listed.
 */
public class GroupNewActivity extends BaseActivity {
    public EditText nameInput;
    public MyClientInstCallback clientCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_new);
        setCommonTitle(getString(R.string.create_circle));
        nameInput = findViewById(R.id.group_new_name_edittext);
        findViewById(R.id.group_new_create_btn).setOnClickListener(this);
        clientCallback = new MyClientInstCallback(this);
        clientCallback.registHandler(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == ClientInstCallback.WHAT_UPDATE_GROUP) {
                onCreated((UpdateGroupResponse) msg.getData().getSerializable("response"));
            }
            return true;
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jucore.getInstance().registInstCallback(clientCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jucore.getInstance().unRegistInstCallback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_new_create_btn) {
            if (!StringUtils.isEmpty(nameInput.getText().toString().trim())) {
                // Group 0 asks the server for a new group.
                Jucore.getInstance().getClientInstance().UpdateGroupUsers(CmdCookieAndTag.getIncCmdCookie(),
                        CmdCookieAndTag.getIncCmdTag(), 0, new Vector<GroupContact>(), new long[0], 0);
            }
        } else {
            super.onClick(v);
        }
    }

    public void onCreated(UpdateGroupResponse response) {
        if (response.errCode != 0) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        CircleItem circle = new CircleItem();
        circle.circleId = response.groupID;
        circle.name = nameInput.getText().toString().trim();
        AppSession session = AppSession.getInstance();
        CircleDao.saveCircle(session.getUserId(), circle, this);
        session.getCircleList().add(circle);
        BroadcastActions.send(BroadcastActions.ACTION_CIRCLE_CREATED, this);
        finish();
    }
}
