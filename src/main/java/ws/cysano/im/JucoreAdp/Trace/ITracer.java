package ws.cysano.im.JucoreAdp.Trace;

/**
 * The client library's log, by level.
 */
public interface ITracer {
    void DebugLog(String tag, String msg);

    void ErrorLog(String tag, String msg);

    void KeyInfoLog(String tag, String msg);

    void WarnLog(String tag, String msg);
}
