package client.app.core.model.event;

import core.app.common.logic.walkietalkie.VoiceRecordInfo;
import ws.cysano.im.JucoreAdp.Jucore;

/** The events of the conversations: a walkie-talkie recording posted starts in the client library's voice engine. */
public class ChatEventDispatcher {

    public static void post(Object event) {
        if (event instanceof GroupSendEvent) {
            VoiceRecordInfo record = ((GroupSendEvent) event).record;
            Jucore.getInstance().getWalkieTalkie().WTStartRecord(record.recordId, record.path);
        }
    }
}
