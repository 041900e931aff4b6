// Stands in for the IM SDK's message center: gives each conversation a notification id of its own.
package ctrip.android.imlib.sdk.manager;

import java.util.HashMap;
import java.util.Map;

public class MessageCenter {
    private static final Map<String, Integer> notifyIds = new HashMap<>();

    public static int getNotifyId(String conversationId) {
        Integer id = notifyIds.get(conversationId);
        if (id == null) {
            id = notifyIds.size() + 1;
            notifyIds.put(conversationId, id);
        }
        return id;
    }
}
