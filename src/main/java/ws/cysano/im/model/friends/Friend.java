package ws.cysano.im.model.friends;

public class Friend {
}
