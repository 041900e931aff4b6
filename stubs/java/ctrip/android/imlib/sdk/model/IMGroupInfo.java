// Stands in for the IM SDK's group information, as the IM server stand-in answers it: the module asks
// for it and reads nothing from it.
package ctrip.android.imlib.sdk.model;

public class IMGroupInfo {
}
