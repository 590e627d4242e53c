package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Closed stream notice: the stream's ID and its reason code.
 */
public class StreamCloseResponse implements Serializable {
    public static final long serialVersionUID = 5536122571337599714L;

    public long                 streamID;           // ID of stream be closed

    public int                  reason;             // MsgAck reason
}
