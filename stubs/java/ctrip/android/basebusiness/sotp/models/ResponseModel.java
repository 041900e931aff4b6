// Replaces the platform's result handed to BaseServerInterface listeners: the error text of a
// failed request (null when the server answered).
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {

    private final String errorInfo;

    public ResponseModel(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
