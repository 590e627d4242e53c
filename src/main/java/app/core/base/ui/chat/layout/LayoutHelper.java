package app.core.base.ui.chat.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import app.core.main.ui.chat.util.ChatLayoutConfig;
import client.app.core.ui.chat.state.ChatMode;

/** The conversation's title frames for the screen's orientation. */
public class LayoutHelper {
    /** The title frame of the orientation shows: the portrait one (left) or the landscape one. */
    public static void arrangeLayouts(View left, View right, View landscape, Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        ChatMode.current = ChatMode.themeMode = ChatLayoutConfig.layoutStyle = orientation;
        boolean portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (left != null) {
            left.setVisibility(portrait ? View.VISIBLE : View.GONE);
        }
        if (landscape != null) {
            landscape.setVisibility(portrait ? View.GONE : View.VISIBLE);
        }
    }

    /** Lays out the top bar again once a title frame moved. */
    public static void apply(View left, View edit, View topBar, Context context) {
        if (topBar != null) {
            topBar.requestLayout();
        }
    }
}
