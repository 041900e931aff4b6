// Replaces the platform's SOTP request envelope: it carries one request bean.
package ctrip.business;

public class BusinessRequestEntity {

    private CtripBusinessBean requestBean;

    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }
}
