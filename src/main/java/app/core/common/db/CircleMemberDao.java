package app.core.common.db;

import android.content.Context;
import java.util.List;
import app.common.core.db.CircleDao;
import app.common.core.model.member.CircleMember;

/** The members of the circles. */
public class CircleMemberDao {
    /** The members of the circle kept on this device, other than the user; null when none is kept. */
    public static long[] getMemberIds(long circleId, Context context) {
        List<CircleMember> members = CircleDao.getMembers(circleId, context);
        if (members.isEmpty()) {
            return null;
        }
        long[] ids = new long[members.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = members.get(i).userId;
        }
        return ids;
    }
}
