// Stands in for the platform's sign-in: the signed-in user comes from settings. A run names it with
// the system properties login.userID, login.nickName and login.avatar (the avatar URL, kept as an
// itemType 4 icon), or a test hands a model to setUserModel (null signs out, and the properties are
// read again). With no user ID nobody is signed in.
package ctrip.business.login;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

public class CtripLoginManager {

    private static UserInfoViewModel userModel;

    public static void setUserModel(UserInfoViewModel model) {
        userModel = model;
    }

    public static UserInfoViewModel getUserModel() {
        if (userModel != null) {
            return userModel.userID == null || userModel.userID.length() == 0 ? null : userModel;
        }
        String userID = System.getProperty("login.userID", "");
        if (userID.length() == 0) {
            return null;
        }
        UserInfoViewModel model = new UserInfoViewModel();
        model.userID = userID;
        model.nickName = System.getProperty("login.nickName", "");
        String avatar = System.getProperty("login.avatar", "");
        if (avatar.length() > 0) {
            BasicItemSettingModel icon = new BasicItemSettingModel();
            icon.itemType = 4;
            icon.itemValue = avatar;
            model.userIconList.add(icon);
        }
        return model;
    }

    public static UserInfoViewModel safeGetUserModel() {
        UserInfoViewModel model = getUserModel();
        return model != null ? model : new UserInfoViewModel();
    }

    public static String getUserID() {
        return safeGetUserModel().userID;
    }

    public static boolean isMemberLogin() {
        return getUserModel() != null;
    }
}
