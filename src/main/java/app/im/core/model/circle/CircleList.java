package app.im.core.model.circle;

import java.util.ArrayList;

/** The user's circles. */
public class CircleList extends ArrayList<CircleItem> {

    public CircleItem findById(long circleId) {
        for (CircleItem c : this) {
            if (c.circleId == circleId) {
                return c;
            }
        }
        return null;
    }
}
