package app.model.friend;

import app.model.friends.FriendList;

/**
 * The users who asked to become the signed-in user's friends, stored apart from the friends.
 */
public class InviteFriendList extends FriendList {
}
