// Replaces the platform's default BaseServerInterface; callers override what they need.
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Every callback is empty here, so a subclass sees only what it overrides.
 */
public class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache) {
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache) {
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
