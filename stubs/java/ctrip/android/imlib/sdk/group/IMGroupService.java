// Stands in for the IM SDK's group service: group information and members, answered from the IM server stand-in
// (IMServerStandIn); callbacks run on the main looper.
package ctrip.android.imlib.sdk.group;

import ctrip.android.imlib.sdk.IMServerStandIn;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;

import java.util.ArrayList;
import java.util.List;

public class IMGroupService {

    public void fetchGroupActiveMembers(String groupId, int maxCount, final IMResultCallBack<ArrayList<IMGroupMember>> callBack) {
        List<IMGroupMember> members = IMServerStandIn.members(groupId);
        final ArrayList<IMGroupMember> result = new ArrayList<>(members.subList(0, Math.min(maxCount, members.size())));
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, result, null);
            }
        });
    }

    /**
     * FAILED with no result for a group with no members.
     */
    public void fetchGroupInfo(String groupId, final IMResultCallBack<IMGroupInfo> callBack) {
        final IMGroupInfo info = IMServerStandIn.members(groupId).isEmpty() ? null : new IMGroupInfo();
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(info == null ? IMResultCallBack.ErrorCode.FAILED : IMResultCallBack.ErrorCode.SUCCESS, info, null);
            }
        });
    }

    public void fetchGroupMember(String userId, String groupId, final IMResultCallBack<IMGroupMember> callBack) {
        final IMGroupMember member = IMServerStandIn.member(userId, groupId);
        IMServerStandIn.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(member == null ? IMResultCallBack.ErrorCode.FAILED : IMResultCallBack.ErrorCode.SUCCESS, member, null);
            }
        });
    }

    /**
     * The member as stored, or null.
     */
    public IMGroupMember groupMember(String userId, String groupId) {
        return IMServerStandIn.member(userId, groupId);
    }
}
