package app.main.core.model.friend;

/** A friend to add automatically: the user, their public id, the invitation, a circle to join. */
public class AutoAddParams {
    public long userId;
    public long kId;
    public long inviteId;
    public long circleId;
    public int pwId;
}
