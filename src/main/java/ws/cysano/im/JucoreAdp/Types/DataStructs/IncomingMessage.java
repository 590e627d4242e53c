/*
 * Serializable incoming message envelope: sender, recipient ID, flags, timestamp and message body.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class IncomingMessage implements Serializable {
    public static final long serialVersionUID = 7345281723176740630L;
    
    /**
     * Both fromUser and msg are created at construction, so code filling an instance can set their
     * fields directly without a null check.
     */
    public DtUser fromUser = new DtUser();
    public long touId;
    public long msgFlag;
    public long msgTimestamp;
    public DtMessage   msg = new DtMessage();
}
