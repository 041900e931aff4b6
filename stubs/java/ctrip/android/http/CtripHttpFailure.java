// Replaces the platform's HTTP failure (no caller reads anything from it).
package ctrip.android.http;

public class CtripHttpFailure {
}
