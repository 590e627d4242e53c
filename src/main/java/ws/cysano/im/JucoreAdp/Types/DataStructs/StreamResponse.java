package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Stream open result. cookie must itself be Serializable, or serializing this object throws.
 */
public class StreamResponse implements Serializable {
    public static final long serialVersionUID = 2436496771368922084L;

    public int                result;           // error no

    public long               streamID;         // stream ID JUC return to upper app

    public Object             cookie;
}
