package ws.cysano.im.model.friends;

public class Friend implements java.io.Serializable {

    public void printInfo() {
        app.util.Logger.info("Friend", toString());
    }
}
