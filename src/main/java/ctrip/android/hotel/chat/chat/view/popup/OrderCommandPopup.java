/*
 * Shows order commands in a full-screen, translucent PopupWindow whose bottom panel displays one
 * of three sections. The constructor builds the content, starting the enter animation once, and
 * wires window dismissal to dismissListener. The caller sets commands and an item click listener,
 * then calls setPanelState to pick the message text, a grid of command buttons laid out three per
 * row, or the secondary layout. showAtAnchor sizes the window to cover the screen from below the
 * status bar down to the anchor's top. A backdrop tap dismisses at once and resets
 * HotelChatActivity.menuMode. The back key plays an exit animation and dismisses when it ends.
 * Every dismissal reaches dismissListener through the window's OnDismissListener.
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

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.HotelChatActivity;
import ctrip.android.hotel.chat.chat.viewmodel.OrderDetailCommandModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderCommandPopup {

    private Context context;
    private View contentView;
    /**
     * Public, so callers can reach the window directly; dismissPopup and the exit animation both
     * end up calling dismiss on it.
     */
    public PopupWindow popupWindow;

    private OnPopupDismissListener dismissListener;
    private View.OnClickListener itemClickListener;
    /**
     * Holds the caller's list itself. fillCommandRows removes empty-title entries from it, so the
     * caller's list shrinks too.
     */
    private List<OrderDetailCommandModel> commands = new ArrayList<>();
    /**
     * 0 shows the message, 1 the command rows, 2 the secondary layout. Any other value leaves all
     * three hidden.
     */
    private int panelState = 0;
    private int savedState = 0;

    private LinearLayout commandListLayout;    // 底部显示的几个命令
    private LinearLayout secondaryLayout;
    private TextView messageText;

    public OrderCommandPopup(Context context) {
        this.context = context;
        // The backdrop fills the whole window, and the command panel is pinned to its bottom.
        popupWindow = new PopupWindow(createContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the window are allowed to dismiss it. The window is not focusable, so it
        // does not take input focus from the activity below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ASMUtils.getInterface("6906ea71fb3797bf1e02b77f56049c51", 1) != null) {
                    ASMUtils.getInterface("6906ea71fb3797bf1e02b77f56049c51", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // Runs for every dismissal, whether from the backdrop, the exit animation or a
                // direct call on the public popupWindow.
                if (dismissListener != null)
                    dismissListener.onDismissed();
            }
        });
    }

    public void setItemClickListener(View.OnClickListener listener) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 1) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 1).accessFunc(1, new Object[]{listener}, this);
            return;
        }
        this.itemClickListener = listener;
    }

    public void setCommands(List<OrderDetailCommandModel> commands) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 2) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 2).accessFunc(2, new Object[]{commands}, this);
            return;
        }
        // No copy is made, and null is accepted here, but state 1 in setPanelState then iterates
        // it and needs a non-null list.
        this.commands = commands;
    }

    public void setPanelState(int state) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 4) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 4).accessFunc(4, new Object[]{new Integer(state)}, this);
            return;
        }
        // All sections are reset before one is shown, so switching states never leaves two
        // visible. The command list uses INVISIBLE, which keeps its space, while the others use
        // GONE.
        panelState = state;
        secondaryLayout.setVisibility(View.GONE);
        commandListLayout.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.GONE);

        if (panelState == 0) {
            messageText.setVisibility(View.VISIBLE);
        } else if (panelState == 1) {
            commandListLayout.setVisibility(View.VISIBLE);
            // The rows are rebuilt from commands each time state 1 is set, so changes made by
            // setCommands show up on the next call.
            fillCommandRows(commandListLayout, commands);
        } else if (panelState == 2) {
            secondaryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setDismissListener(OnPopupDismissListener listener) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 5) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 5).accessFunc(5, new Object[]{listener}, this);
            return;
        }
        this.dismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void onDismissed();
    }

    private View createContentView() {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 7) != null) {
            return (View) ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 7).accessFunc(7, new Object[0], this);
        }
        // A full-screen layer that catches taps around the panel; its click closes the popup.
        ViewGroup backdrop = new FrameLayout(context);
        // 让布局置于父容器底部
        FrameLayout.LayoutParams contentViewLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentViewLayoutParam.gravity = Gravity.BOTTOM;

        // Inflated from the application context, not the context passed to the constructor.
        contentView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.htl_chat_layout_chat_detail_command_popup, null);
        // Adds 20 dp above and below the panel content.
        contentView.setPadding(0, DeviceUtil.getPixelFromDip(20.0F), 0, DeviceUtil.getPixelFromDip(20.0F));

        commandListLayout = (LinearLayout) contentView.findViewById(R.id.command_item_stack);
        messageText = (TextView) contentView.findViewById(R.id.command_text_message);
        secondaryLayout = (LinearLayout) contentView.findViewById(R.id.command_item_secondary);

        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(true);
        // The enter animation plays here, once, when the content is built. Passing false means no
        // dismiss listener is attached.
        playAnimation(contentView, R.anim.htl_chat_dialog_popup_enter, false);

        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ASMUtils.getInterface("d0bc50dc2d8659323d1eb81ea2ef153b", 1) != null) {
                    ASMUtils.getInterface("d0bc50dc2d8659323d1eb81ea2ef153b", 1).accessFunc(1, new Object[]{v}, this);
                    return;
                }
                dismissPopup();
            }
        });

        // Back plays the exit animation with a dismiss listener, so the window closes only when
        // the animation ends.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (ASMUtils.getInterface("b659f10c6f97a4c062748db5ecb022dc", 1) != null) {
                    return (Boolean) ASMUtils.getInterface("b659f10c6f97a4c062748db5ecb022dc", 1).accessFunc(1, new Object[]{v, new Integer(keyCode), event}, this);
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    playAnimation(contentView, R.anim.htl_chat_dialog_popup_exit, true);
                }
                // Returning false leaves the key event unconsumed for other handlers.
                return false;
            }
        });

        backdrop.addView(contentView, contentViewLayoutParam);
        return backdrop;
    }

    public void showAtAnchor(View anchorView) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 8) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 8).accessFunc(8, new Object[]{anchorView}, this);
            return;
        }
        // Worked example: the anchor top is at screen y 1500 px, the status bar is 60 and the
        // anchor is 120 tall. Then y is 1440, and the offset -1440-120 moves the window from the
        // anchor's bottom (1620) up to 60. The window spans 60 to 1500.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int statusBarHeight = DeviceUtil.getStatusBarHeight(context);
        int y = location[1] - statusBarHeight;
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(y);
        popupWindow.showAsDropDown(anchorView, 0, -y - anchorView.getHeight());
        // Focusability is set to false again after showing, matching the constructor.
        popupWindow.setFocusable(false);
    }

    public void dismissPopup() {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 9) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 9).accessFunc(9, new Object[0], this);
            return;
        }
        // Dismissing fires the window's OnDismissListener, which forwards to dismissListener.
        popupWindow.dismiss();
        // Resets the activity's shared static menuMode every time this method dismisses the
        // popup.
        HotelChatActivity.menuMode = 0;
    }

    //填充命令行,每行三个命令
    private void fillCommandRows(LinearLayout commandListLayout, List<OrderDetailCommandModel> commandList) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 10) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 10).accessFunc(10, new Object[]{commandListLayout, commandList}, this);
            return;
        }
        // Old rows are cleared first, so repeated calls do not stack duplicate rows.
        commandListLayout.removeAllViews();

        //首先过滤掉空值
        Iterator<OrderDetailCommandModel> iterator = commandList.iterator();
        // Entries with an empty or null title are removed from the list, so they take no grid
        // slot.
        while (iterator.hasNext()) {
            OrderDetailCommandModel current = iterator.next();
            if (StringUtil.emptyOrNull(current.title)) {
                iterator.remove();
            }
        }

        // Each pass builds one row of up to three commands. Together with the loop's i++, the i +=
        // 2 below advances by three. Example: 7 commands give rows at i = 0, 3 and 6, and the last
        // row holds one real command plus two blank models.
        for (int i = 0; i < commandList.size(); i++) {
            View commandBar = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.htl_chat_layout_chat_detail_command_bar, null);

            OrderDetailCommandModel first = commandList.get(i);
            // A fresh empty model fills each column that has no command.
            OrderDetailCommandModel second = new OrderDetailCommandModel();
            OrderDetailCommandModel third = new OrderDetailCommandModel();

            if (commandList.size() > i + 1)
                second = commandList.get(i + 1);
            if (commandList.size() > i + 2)
                third = commandList.get(i + 2);

            bindCommandRow(commandBar, first, second, third);
            commandListLayout.addView(commandBar);
            i += 2;
        }

        // A non-empty list guarantees at least one row was added, so the last child exists.
        if (commandList.size() > 0) {
            View last = commandListLayout.getChildAt(commandListLayout.getChildCount() - 1);
            // The last row gets 10 dp more right padding and exactly 20 dp bottom padding.
            last.setPadding(last.getPaddingLeft(), last.getPaddingTop(), last.getPaddingRight() + DeviceUtil.getPixelFromDip(10.0F), DeviceUtil.getPixelFromDip(20.0F));
        }
    }

    private void bindCommandRow(View commandBar, OrderDetailCommandModel column1, OrderDetailCommandModel column2, OrderDetailCommandModel column3) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 11) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 11).accessFunc(11, new Object[]{commandBar, column1, column2, column3}, this);
            return;
        }
        TextView one = (TextView) commandBar.findViewById(R.id.command_button_1);
        TextView two = (TextView) commandBar.findViewById(R.id.command_button_2);
        TextView three = (TextView) commandBar.findViewById(R.id.command_button_3);

        // Each button shows its model's title; the filler models from fillCommandRows supply their
        // default title.
        HotelViewHolder.showTextOrInvisible(one, column1.title);
        HotelViewHolder.showTextOrInvisible(two, column2.title);
        HotelViewHolder.showTextOrInvisible(three, column3.title);

        // Each button carries its model as a tag, so the one shared listener can tell which
        // command was tapped. Filler buttons are tagged and wired as well. With no listener set,
        // the buttons get neither tags nor listeners.
        if (itemClickListener != null) {
            one.setTag(column1);
            two.setTag(column2);
            three.setTag(column3);
            one.setOnClickListener(itemClickListener);
            two.setOnClickListener(itemClickListener);
            three.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Loads and starts the animation on the view. Fill-after keeps its final frame, so an exit
     * animation leaves the panel in its end state until the window closes.
     */
    private void playAnimation(View view, int animId, boolean isSetListener) {
        if (ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 12) != null) {
            ASMUtils.getInterface("9b1ad5f8ab460d08a3f4d7e367e0604e", 12).accessFunc(12, new Object[]{view, new Integer(animId), new Byte(isSetListener ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        LogUtil.e("EndAnimationListener", "loadAnimation:isSetListener" + isSetListener);
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        if (isSetListener) {
            // Only the exit animation from the back key gets this listener, which dismisses the
            // window when the animation ends.
            animation.setAnimationListener(new DismissAnimationListener());
        }
    }

    /**
     * Closes the window after the exit animation. The dismiss is posted to the handler rather than
     * run inside the animation callback.
     */
    private class DismissAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            if (ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 1) != null) {
                ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 1).accessFunc(1, new Object[]{animation}, this);
                return;
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("1d24f1a316b9f7ceb598f16906633720", 1) != null) {
                        ASMUtils.getInterface("1d24f1a316b9f7ceb598f16906633720", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    // Guards against a window that was already dismissed, for example by a
                    // backdrop tap during the animation.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 2) != null) {
                ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 2).accessFunc(2, new Object[]{animation}, this);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 3) != null) {
                ASMUtils.getInterface("16a6735302d6ec180773b28dd8962bdc", 3).accessFunc(3, new Object[]{animation}, this);
            }
        }
    }
}
