package ws.cysano.im.JucoreAdp.WalkieTalkie;

/**
 * Stand-in for the client library's native voice engine (walkie-talkie), a device that can't be
 * had: it holds no stream, plays nothing and records nothing.
 */
public class WalkieTalkieInstance implements IWalkieTalkieInstance {
    /** The voice stream in use; 0 when there is none. */
    public long WTStreamId;

    @Override
    public boolean WTPlayVoice(long msgId) {
        return false;
    }

    @Override
    public void WTPauseVoice(long msgId) {
    }

    @Override
    public void WTStopVoice(long msgId) {
    }

    @Override
    public int WTStopRecord() {
        return 0;
    }
}
