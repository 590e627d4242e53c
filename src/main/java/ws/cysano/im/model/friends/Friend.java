package ws.cysano.im.model.friends;

import java.io.Serializable;

public class Friend implements Serializable {
    public long userId;
    public long kID;
    public String nickName;

    public void printInfo() {
        app.util.Logger.info("Friend", toString());
    }
}
