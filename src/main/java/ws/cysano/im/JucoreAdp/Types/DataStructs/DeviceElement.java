package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeviceElement implements Serializable {
    public static final long serialVersionUID = 1L;
    public String deviceId;
}
