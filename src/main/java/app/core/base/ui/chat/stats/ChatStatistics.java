package app.core.base.ui.chat.stats;

import app.analytics.Analytics;

/** Counts the SMS conversations opened. */
public class ChatStatistics {
    public static int smsChatsOpened;

    public static void init() {
        smsChatsOpened++;
        Analytics.track("message", "chat_sms_open");
    }
}
