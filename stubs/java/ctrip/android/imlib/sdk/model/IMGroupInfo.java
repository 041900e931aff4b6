// Stands in for the IM SDK's group information, as the IM server stand-in answers it.
package ctrip.android.imlib.sdk.model;

public class IMGroupInfo {
    private String groupId;

    public IMGroupInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
