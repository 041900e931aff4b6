// Stands in for the hotfix patch dispatcher of the host app. No patch is ever loaded here, so
// getInterface always answers null and every guarded method runs its own body.
package com.hotfix.patchdispatcher;

public class ASMUtils {

    public static IPatchDispatcher getInterface(String key, int index) {
        return null;
    }
}
