// Replaces the platform's SOTP task: the requests sent under one result model (token) and the
// responses that came back, index for index.
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

public class SenderTask {

    private final SenderResultModel resultModel;
    private final BusinessRequestEntity[] requestEntityArr;
    private final BusinessResponseEntity[] responseEntityArr;

    public SenderTask(SenderResultModel resultModel, BusinessRequestEntity[] requestEntityArr) {
        this.resultModel = resultModel;
        this.requestEntityArr = requestEntityArr;
        this.responseEntityArr = new BusinessResponseEntity[requestEntityArr.length];
    }

    public SenderResultModel getResultModel() {
        return resultModel;
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntityArr;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntityArr;
    }
}
