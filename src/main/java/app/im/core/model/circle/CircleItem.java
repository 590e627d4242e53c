package app.im.core.model.circle;

/** A circle (group) the user belongs to. */
public class CircleItem {
    public long circleId;
    public String name;
    /** Who added the user to the circle; 0 when the user made it. */
    public long inviterId;
    /** 1 until the user has opened a circle that someone else added them to. */
    public int unseenFlag;

    /** Whether the user is no longer in the circle, so its conversation takes no more messages. */
    public boolean isOldCircle(long circleId, android.content.Context context) {
        return app.model.AppSession.getInstance().getCircleList().findById(circleId) == null;
    }
}
