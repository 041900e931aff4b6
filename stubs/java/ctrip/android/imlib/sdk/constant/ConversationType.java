// Stands in for the IM SDK's conversation types (ctrip.android.imlib.sdk.constant); the module uses group chats only.
package ctrip.android.imlib.sdk.constant;

public enum ConversationType {
    GROUP_CHAT
}
