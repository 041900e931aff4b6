/*
 * Hands a single chosen piece of text back through onTextChosen.
 */
package ctrip.android.hotel.chat.chat.callback;

public interface StringCallback {
    /**
     * choose text
     */
    void onTextChosen(String text);
}
