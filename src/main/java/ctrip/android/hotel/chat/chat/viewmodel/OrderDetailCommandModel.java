package ctrip.android.hotel.chat.chat.viewmodel;

/**
 * 消息卡片VM
 *
 */
public class OrderDetailCommandModel {
    public String title = ""; //问题描述文字
    public String command = ""; //口令
    public String jumpUrl = ""; //跳转
    public String args = ""; //参数
    public String errorDesc = ""; //失败文案
    public String actionCode = "";
    /**
     * The action type defaults to 0, which matches none of the ACTION_TYPE constants below.
     */
    public int actionType = 0;   //动作类型
    public String bu = "";   //当前bu
    public static final int ACTION_TYPE_URL = 1; //跳转
    public static final int ACTION_TYPE_BUS = 2; //口令
    public static final int ACTION_TYPE_OTHER = 3; //其他
}
