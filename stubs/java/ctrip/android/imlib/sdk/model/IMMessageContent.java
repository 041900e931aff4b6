// Stands in for the IM SDK's message body base class; the concrete bodies are the IM*Message classes beside it.
package ctrip.android.imlib.sdk.model;

public abstract class IMMessageContent {
}
