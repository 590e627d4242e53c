package app.common.core.model.member;

/** A member of a circle. */
public class CircleMember {
    public long userId;
}
