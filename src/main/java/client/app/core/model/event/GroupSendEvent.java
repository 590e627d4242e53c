package client.app.core.model.event;

import core.app.common.logic.walkietalkie.VoiceRecordInfo;

/** A walkie-talkie recording to send to a group. */
public class GroupSendEvent {
    public final VoiceRecordInfo record;
    public final int state;
    public final long messageId;

    public GroupSendEvent(VoiceRecordInfo record, int state, long messageId) {
        this.record = record;
        this.state = state;
        this.messageId = messageId;
    }
}
