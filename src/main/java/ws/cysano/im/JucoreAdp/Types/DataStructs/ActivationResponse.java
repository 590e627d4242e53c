/*
 * Serializable result of an activation request. It holds an error code and reason, public and
 * plain user IDs, two int counters, and a Vector of DeviceElement entries for devices that are
 * already activated.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class ActivationResponse implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or transmitted instances readable after compatible
     * field changes.
     */
    public static final long serialVersionUID = -5191309454509542873L;
    
    public long publicUserID;
    public int  errCode;
    public int  device_base_msg_id;
    public int  remainNum;
    public long userID;
    public String     errReason;
    public Vector<DeviceElement>   aDevicesAlreadyActived;
}
