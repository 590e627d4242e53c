package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * The settings of one private number sent to the server.
 */
public class TelviVexSettingParam {
    public String phoneNumber;
    public String displayName;
    public int primaryFlag;
}
