/*
 * Builds the dialog's whole view in code each time onCreateView runs, from fields the caller sets
 * beforehand with setTitle, setContent and setDialogBtnClick. Changing those fields afterwards
 * changes nothing on screen until the view is built again. The root is a vertical LinearLayout
 * holding, in this order, an optional title, the content, a one-pixel line and the button row.
 * Code that finds the content or the buttons by child position from the end relies on that order.
 */
package ctrip.android.hotel.view.common.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, a message and up to two buttons: the left one (usually "no")
 * and the right one (usually "go on"). A button whose text is null is not shown. A click goes to
 * the listener, which decides whether the dialog closes; without a listener a click closes it.
 */
public class HotelCustomDialog extends DialogFragment {

    public interface HotelDialogBtnClickListener {
        void leftBtnClick(HotelCustomDialog dialog);

        void rightBtnClick(HotelCustomDialog dialog);
    }

    private String title;
    private CharSequence content;
    private String leftText;
    private String rightText;
    private HotelDialogBtnClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the content and both button labels together. Passing null for a label leaves that
     * button out, but an empty string still gives a button with no text, because onCreateView
     * checks only for null.
     */
    public void setContent(CharSequence content, String leftText, String rightText) {
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * With a listener set, a click never dismisses the dialog by itself, so the listener must call
     * dismiss() when the dialog should close.
     */
    public void setDialogBtnClick(HotelDialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before any content is attached to the window; without it the dialog window
        // would keep room for its own title above this layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackgroundDrawable(background);

        // The title is left out when it is null or empty, so the content may be the first child or
        // the second.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(title, 17, Color.parseColor("#333333"));
            titleView.setPadding(dp(20), dp(20), dp(20), 0);
            root.addView(titleView);
        }
        // The content is always added, even when it is null, in which case it shows as an empty
        // TextView.
        TextView contentView = text(content, 15, Color.parseColor("#666666"));
        contentView.setPadding(dp(20), dp(16), dp(20), dp(20));
        root.addView(contentView);

        View line = new View(getActivity());
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The line is one raw pixel high, not one dp, so it stays a hairline on every screen
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (leftText != null) {
            TextView left = text(leftText, 16, Color.parseColor("#666666"));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.leftBtnClick(HotelCustomDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
            // With width 0 and weight 1, two buttons split the row equally and a single button
            // takes the whole row.
            buttons.addView(left, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        if (rightText != null) {
            TextView right = text(rightText, 16, Color.parseColor("#0086f6"));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.rightBtnClick(HotelCustomDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(right, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        root.addView(buttons);
        return root;
    }

    /**
     * Text size is given in dip, so the system font-size setting does not change it.
     */
    private TextView text(CharSequence text, int sizeDp, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * The cast truncates: 6 dp at density 2.75 gives 16.5, stored as 16.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
