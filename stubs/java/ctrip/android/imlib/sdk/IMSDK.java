// Stands in for the IM SDK's entry point: hands out its services, which work on the in-memory IM server stand-in
// (IMServerStandIn). The SDK counts as set up from the start.
package ctrip.android.imlib.sdk;

import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.msg.IMChatService;

import java.util.HashMap;
import java.util.Map;

public class IMSDK {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(IMChatService.class, new IMChatService());
        services.put(IMConversationService.class, new IMConversationService());
        services.put(IMGroupService.class, new IMGroupService());
        services.put(IMLoginService.class, new IMLoginService());
    }

    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    public static boolean isInited() {
        return true;
    }
}
