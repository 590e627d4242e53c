package ws.cysano.im.JucoreAdp.Types.DataStructs;

public class search_item_response {
}
