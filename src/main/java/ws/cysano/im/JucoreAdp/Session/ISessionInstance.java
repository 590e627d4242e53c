package ws.cysano.im.JucoreAdp.Session;

/**
 * The client library's voice sessions.
 */
public interface ISessionInstance {

    int GetVoiceVolume(long streamId);
}
