// Replaces the platform's key/value item of the signed-in user's settings (e.g. the avatar list:
// itemType 4, itemValue the picture URL).
package ctrip.android.basebusiness.sotp.models;

import java.io.Serializable;

public class BasicItemSettingModel implements Serializable {

    public int itemType = 0;
    public String itemValue = "";
}
