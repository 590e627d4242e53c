package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Session creation outcome: the new sessionId plus an int reason code.
 */
public class SessionResponse implements Serializable {
    public static final long serialVersionUID = -7223928964303579144L;

    public long sessionId;            // session id

    public int   reason;              // Mayassist to know the stream create fail reason
}
