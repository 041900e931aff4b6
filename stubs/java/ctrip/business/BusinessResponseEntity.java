// Replaces the platform's SOTP response envelope: the response bean, whether the call succeeded,
// and the error text shown to the user when it did not.
package ctrip.business;

public class BusinessResponseEntity {

    private CtripBusinessBean responseBean;
    private boolean success;
    private String errorInfo = "";

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
