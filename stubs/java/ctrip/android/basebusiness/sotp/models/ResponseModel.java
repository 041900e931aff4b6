// Replaces the platform's result handed to BaseServerInterface listeners (no caller reads it).
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
}
