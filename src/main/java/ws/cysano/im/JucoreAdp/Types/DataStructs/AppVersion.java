package ws.cysano.im.JucoreAdp.Types.DataStructs;

public class AppVersion {
    public String versionName;
    public int versionCode;
}
