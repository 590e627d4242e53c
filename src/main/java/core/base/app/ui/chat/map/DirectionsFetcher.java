package core.base.app.ui.chat.map;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The route between two points. */
public class DirectionsFetcher {
    /**
     * The route between the two points. No directions service is reached from here: the route is
     * the straight way from the start to the end, as a document of its points.
     */
    public Document fetchDirections(LatLng start, LatLng end, String mode) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element route = doc.createElement("route");
            route.setAttribute("mode", mode);
            for (LatLng p : new LatLng[]{start, end}) {
                Element point = doc.createElement("point");
                point.setAttribute("lat", String.valueOf(p.latitude));
                point.setAttribute("lng", String.valueOf(p.longitude));
                route.appendChild(point);
            }
            doc.appendChild(route);
            return doc;
        } catch (ParserConfigurationException e) {
            return null;
        }
    }

    public ArrayList<LatLng> parseDirectionPoints(Document document) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        NodeList nodes = document.getElementsByTagName("point");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            points.add(new LatLng(Double.parseDouble(e.getAttribute("lat")), Double.parseDouble(e.getAttribute("lng"))));
        }
        return points;
    }
}
