/*
 * Card data whose link starts as an empty object rather than null.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class SimpleCardViewModel {
    public String title;
    public String content;
    public LinkTextViewModel link = new LinkTextViewModel();
    public boolean showArrow;
}
