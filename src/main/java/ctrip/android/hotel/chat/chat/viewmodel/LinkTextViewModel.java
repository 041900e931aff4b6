/*
 * Plain data holder that pairs a link's display text with its target URL.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

public class LinkTextViewModel {
    public String text;
    public String url;
}
