package call.ui;

import ws.cysano.im.JucoreAdp.Voip.VoipSession;

/** The remote-answer call under way: set when the screen dials, cleared when it ends. */
public class RemoteCallHolder {
    public static volatile VoipSession current;
}
