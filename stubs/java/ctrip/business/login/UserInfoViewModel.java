// Replaces the platform's model of the signed-in user.
package ctrip.business.login;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class UserInfoViewModel extends ViewModel {

    public String userID = "";
    public String nickName = "";
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();
}
