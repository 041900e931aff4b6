// Stands in for the IM SDK's global definitions: the int annotations on IMChatManagerListener's typing and sync callbacks.
package ctrip.android.imlib.sdk.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IMGlobalDefs {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CTChatInputStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IMSyncStatus {
    }
}
