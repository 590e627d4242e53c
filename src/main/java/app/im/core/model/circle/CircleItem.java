package app.im.core.model.circle;

/** A circle (group) the user belongs to. */
public class CircleItem {
    public long circleId;
    public String name;
    /** Who added the user to the circle; 0 when the user made it. */
    public long inviterId;
    /** 1 until the user has opened a circle that someone else added them to. */
    public int unseenFlag;
}
