package ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext;

/**
 * What the client library asks the system for.
 */
public interface ISystemContext {

    String getTimeZone();

    String getLocalIpAddress();
}
