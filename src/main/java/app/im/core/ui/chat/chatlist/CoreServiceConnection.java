package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import ws.cysano.im.service.CMCoreService;

/** The conversation screen's connection to the core service. */
public class CoreServiceConnection implements ServiceConnection {
    public final ChatListViewActivity activity;

    public CoreServiceConnection(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof CMCoreService.LocalBinder) {
            ChatListViewActivity.setCoreServiceBinder(activity, (CMCoreService.LocalBinder) service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ChatListViewActivity.setCoreServiceBinder(activity, null);
    }
}
