/*
 * Serializable message body. It holds an ID, type and subtype, plus content and meta as byte
 * arrays. Each array has a separate long length field, and nothing in this class keeps a length
 * equal to its array's size.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DtMessage implements Serializable{
    public static final long serialVersionUID = 1966079620919594842L;
    
    public long  msgId;
    public int   enumMsgType;
    public int   msgSubType;
    public long  msgContentLen;
    public byte[]     pUTF8_Content;
    public long  msgMetaLen;
    public byte[]     pUTF8_Meta;
}
