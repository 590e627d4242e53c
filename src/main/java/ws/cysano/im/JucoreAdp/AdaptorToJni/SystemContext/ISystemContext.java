package ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext;

/**
 * What the client library asks of the device it runs on.
 */
public interface ISystemContext {

    String getLocalIpAddress();

    String getTimeZone();
}
