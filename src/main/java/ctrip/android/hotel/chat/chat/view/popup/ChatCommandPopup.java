/*
 * Shows a sheet of hotel chat commands at the bottom of a popup window whose dimmed backdrop
 * covers the screen above an anchor view. The constructor builds the view tree once and starts the
 * enter animation. A caller then sets the listener and commands, picks which of three sections is
 * visible with setMode, and shows the window with showAsDropDown. Mode 1 lays the commands out
 * three to a row, and each text view carries its command as a tag for the shared click listener.
 * The window closes either at once or after an exit animation, and every dismissal reaches the
 * optional DismissCallback.
 */
package ctrip.android.hotel.chat.chat.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ctrip.ubt.mobile.util.PxDipUtil;
import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.HotelChatActivity;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatCommandPopup {

    private Context context;

    private View contentView;
    private LinearLayout commandLayout;
    private TextView titleText;
    private LinearLayout footerLayout;
    private List<OrderDetailCommandModel> commands = new ArrayList<>();
    private View.OnClickListener clickListener;

    /**
     * Selects the visible section: 0 shows the title, 1 the command rows and 2 the footer. See
     * setMode.
     */
    private int mode = 0;
    public PopupWindow popupWindow;
    private int extraCount = 0;
    private DismissCallback dismissCallback;

    public ChatCommandPopup(Context context) {
        this.context = context;
        // The window starts at full screen size; showAsDropDown later cuts its height down to the
        // space above the anchor.
        popupWindow = new PopupWindow(buildContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //触摸界面消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        //按返回键消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
        // Runs on every dismissal, whichever path closed the window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is held by reference, so when fillCommands drops entries with empty titles, the
     * caller's list loses them too.
     */
    public void setCommands(List<OrderDetailCommandModel> commands) {
        this.commands = commands;
    }

    /**
     * Every call first hides all three sections and then shows only the one for the mode. Any
     * value other than 0, 1 or 2 leaves all three hidden, and the command area still takes up
     * space because it is INVISIBLE. Commands must be set before mode 1, because the rows are
     * rebuilt from the current list at this point.
     */
    public void setMode(int mode) {
        this.mode = mode;
        footerLayout.setVisibility(View.GONE);
        commandLayout.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.GONE);
        if (this.mode == 0) {
            titleText.setVisibility(View.VISIBLE);
        } else if (this.mode == 1) {
            commandLayout.setVisibility(View.VISIBLE);
            //fill commands
            fillCommands(commandLayout, commands);
        } else if (this.mode == 2) {
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setDismissCallback(DismissCallback listener) {
        this.dismissCallback = listener;
    }

    public interface DismissCallback {
        void onDismissed();
    }

    private View buildContentView() {
        // The FrameLayout fills the window and serves as a tap target for closing, while the
        // content sits at its bottom with wrap-content height.
        ViewGroup backdrop = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.a_hotel_chat_layout_command_popup, null);
        contentView.setPadding(0, PxDipUtil.dip2px(context, 20), 0, PxDipUtil.dip2px(context, 20));
        commandLayout = (LinearLayout) contentView.findViewById(R.id.tv_hotel_chat_ll_command);
        titleText = (TextView) contentView.findViewById(R.id.tv_hotel_chat_title);
        footerLayout = (LinearLayout) contentView.findViewById(R.id.tv_hotel_chat_ll_footer);
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(true);
        // The enter animation starts here, while the view is being built, not when the window is
        // shown.
        playAnimation(contentView, R.anim.a_hotel_chat_anim_popup_menu_enter, false);
        // A tap on the backdrop closes the window at once and skips the exit animation that the
        // back key uses.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        // The back key plays the exit animation, and that animation's listener dismisses the
        // window when it ends. Returning false leaves the key event unconsumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    playAnimation(contentView, R.anim.a_hotel_chat_anim_popup_menu_exit, true);
                }
                return false;
            }
        });
        backdrop.addView(contentView, params);
        return backdrop;
    }


    public void showAsDropDown(View parent) {
        int location[] = new int[2];
        parent.getLocationOnScreen(location);
        // the popup covers the screen area above the anchor view
        int height = location[1];

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(height);
        // The window is moved up by its own height plus the anchor's height, so it ends right at
        // the anchor's top. Example: an anchor at screen y 1500 and 120 tall gives height 1500 and
        // y offset -1620. A plain drop-down would start at 1620, so the window spans 0 to 1500.
        popupWindow.showAsDropDown(parent, 0, -height - parent.getHeight());
        popupWindow.setFocusable(false);
    }

    /**
     * Resets HotelChatActivity.menuMode here; for the other dismissal paths the activity's
     * dismiss callback resets it.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
        HotelChatActivity.menuMode = 0;
    }


    /**
     * The rows are rebuilt from scratch, so a repeat call does not add duplicate rows. Commands
     * whose titles are null or empty are removed first through the iterator, before any row is
     * built.
     */
    private void fillCommands(LinearLayout container, List<OrderDetailCommandModel> commands) {
        container.removeAllViews();
        Iterator<OrderDetailCommandModel> commandItems = commands.iterator();
        while (commandItems.hasNext()) {
            OrderDetailCommandModel model = commandItems.next();
            if (StringUtil.emptyOrNull(model.title)) {
                commandItems.remove();
            }
        }
        // three commands per row
        for (int i = 0; i < commands.size(); i++) {
            View commandView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.a_hotel_chat_layout_command, null);
            OrderDetailCommandModel commandItem0 = commands.get(i);
            OrderDetailCommandModel commandItem1 = new OrderDetailCommandModel();
            OrderDetailCommandModel commandItem2 = new OrderDetailCommandModel();
            // Each neighbour that is taken advances i, so together with the loop's own increment a
            // row uses up to three commands. Example with 7 commands: the rows hold 0 to 2, 3 to
            // 5, and then 6 with two blank models.
            if (commands.size() > i + 1) {
                commandItem1 = commands.get(++i);
            }
            if (commands.size() > i + 1) {
                commandItem2 = commands.get(++i);
            }
            bindCommandRow(commandView, commandItem0, commandItem1, commandItem2);
            container.addView(commandView);
        }
        // Only the last row gets 10dp more right padding and a 20dp bottom padding. The size check
        // keeps getChildAt from being called on an empty container.
        if (commands.size() > 0) {
            View lineView = container.getChildAt(container.getChildCount() - 1);
            lineView.setPadding(lineView.getPaddingLeft(), lineView.getPaddingTop(), lineView.getPaddingRight() + PxDipUtil.dip2px(context, 10), PxDipUtil.dip2px(context, 20));
        }
    }

    /**
     * Blank placeholder models in a short row are bound the same way as real commands.
     */
    private void bindCommandRow(View parentLayout, OrderDetailCommandModel commandItem0, OrderDetailCommandModel commandItem1, OrderDetailCommandModel commandItem2) {
        TextView commandTxtView0 = parentLayout.findViewById(R.id.tv_hotel_chat_ll_command_item_0);
        TextView commandTxtView1 = parentLayout.findViewById(R.id.tv_hotel_chat_ll_command_item_1);
        TextView commandTxtView2 = parentLayout.findViewById(R.id.tv_hotel_chat_ll_command_item_2);
        HotelViewHolder.showTextOrInvisible(commandTxtView0, commandItem0.title);
        HotelViewHolder.showTextOrInvisible(commandTxtView1, commandItem1.title);
        HotelViewHolder.showTextOrInvisible(commandTxtView2, commandItem2.title);
        // The tag lets the single shared listener find which command was tapped through the view's
        // tag. Without a listener, no tags or click handlers are set.
        if (clickListener != null) {
            commandTxtView0.setTag(commandItem0);
            commandTxtView1.setTag(commandItem1);
            commandTxtView2.setTag(commandItem2);
            commandTxtView0.setOnClickListener(clickListener);
            commandTxtView1.setOnClickListener(clickListener);
            commandTxtView2.setOnClickListener(clickListener);
        }
    }


    private void playAnimation(View view, int animId, boolean isSetListener) {
        LogUtil.e("EndAnimationListener", "loadAnimation:isSetListener" + isSetListener);
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        // Fill-after holds the view at the animation's last frame, so after the exit animation the
        // sheet stays in its end state until the posted dismiss runs.
        animation.setFillAfter(true);
        view.startAnimation(animation);
        // Only the exit animation (isSetListener true) dismisses the window when it ends.
        if (isSetListener) animation.setAnimationListener(new DismissAnimationListener());
    }

    private class DismissAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The dismiss is posted instead of run inside the animation callback. The isShowing
            // check skips a window that another path, such as a backdrop tap, has already closed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
