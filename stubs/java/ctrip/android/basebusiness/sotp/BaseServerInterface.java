// Replaces the platform's listener of a request run through CtripServerManager.getTargetNow: told
// when it starts and, after the sender callbacks, whether it succeeded.
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public interface BaseServerInterface {

    void bussinessStar(SenderResultModel senderResultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache);

    void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache);

    void bussinessCancel(String token, ResponseModel responseModel);
}
