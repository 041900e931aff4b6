// Stands in for the IM SDK's login service: the IM connection is signed in whenever the app's user is
// (CtripLoginManager, the sign-in stand-in).
package ctrip.android.imlib.sdk.login;

import ctrip.business.login.CtripLoginManager;

public class IMLoginService {

    public boolean isLogined() {
        return CtripLoginManager.isMemberLogin();
    }
}
