/*
 * Holds title, body text, link keyword, icon URL and action strings; only actionDesc and
 * actionLink start empty instead of null.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class InquireCtripViewModel {
    /*
     * 标题
     */
    public String titleDesc ;
    /*
     * 内容
     */
    public String actionDesc = "";
    /*
     * 提示关键字
     */
    public String actionLink = "";
    /*
     * 图标地址
     */
    public String iconUrl ;

    public String action ;


}
