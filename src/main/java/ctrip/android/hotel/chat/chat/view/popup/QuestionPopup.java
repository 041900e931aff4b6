/*
 * Shows a panel of grouped quick questions that fills the screen between the status bar and the
 * top of an anchor view, and it shows an empty message, the question sections or an alternate
 * container according to an int state. Although the class extends Dialog, what appears on screen
 * is the PopupWindow built in the constructor around createContentView's views. Callers set the
 * sections and the click listener before calling setState and showBelow, because setState(1)
 * renders the list held at that moment and bindQuestionRow wires the listener only when it is
 * already set. Questions are laid out three to a row, and each question view carries its
 * HotelBasicItemSetting as a tag for the shared click listener. Every implemented method except
 * the constructor first asks ASMUtils.getInterface for a replacement and, when one exists,
 * delegates to accessFunc and skips its own body.
 */
package ctrip.android.hotel.chat.chat.view.popup;

import android.app.Dialog;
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
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.chat.model.model.QuestionSection;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionPopup extends Dialog
{

    /**
     * Starts as an empty list, so setState(1) before any setQuestionSections renders no sections
     * instead of throwing.
     */
    private List<QuestionSection> questionSections;             // 列表
    private View.OnClickListener clickListener;                 // 点击事件
    private Context context;                                    // 上下文
    /**
     * Public, so callers can dismiss it directly, which skips the menuMode reset in closePopup.
     */
    public PopupWindow popupWindow;                             // 弹出框
    private LinearLayout sectionContainer;                      // 容器
    private LinearLayout otherContainer;                        // 其他容器
    private TextView emptyView;                                 // 空视图
    private View rootView;                                      // 根视图
    /**
     * 0 shows emptyView, 1 shows the sections and 2 shows otherContainer; any other value hides
     * all three.
     */
    private int state;                                          // 状态
    private int lastState;
    private DismissCallback dismissCallback;                    // 关闭回调监听

    /**
     * The fields and context are set before createContentView, which needs context for the
     * container and the animation.
     */
    public QuestionPopup(Context context)
    {
        super(context);
        this.questionSections = new ArrayList<>();
        this.state = 0;
        this.lastState = 0;
        this.context = context;
        this.popupWindow = new PopupWindow(createContentView(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(false);
        // A translucent black backdrop behind the panel, covering the whole window area.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
        // Any dismissal reaches dismissCallback, whether it comes from closePopup, an outside
        // touch or the end of the back-key slide-out.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (ASMUtils.getInterface("ac9be1e15f48fd69d439f41d4c1f2b52", 1) != null)
                {
                    ASMUtils.getInterface("ac9be1e15f48fd69d439f41d4c1f2b52", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                if (dismissCallback != null)
                    dismissCallback.onDismissed();
            }
        });
    }

    /**
     * Only stored; nothing is drawn until setState(1) calls fillSections.
     */
    public void setQuestionSections(List<QuestionSection> value)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 2) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 2).accessFunc(2, new Object[]{value}, this);
            return;
        }
        this.questionSections = value;
    }

    /**
     * Must be set before setState(1), because rows built without it get no tags or click handlers.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 1) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 1).accessFunc(1, new Object[]{clickListener}, this);
            return;
        }
        this.clickListener = clickListener;
    }

    /**
     * Needs the views created by createContentView, which the constructor has already run.
     */
    public void setState(int value)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 4) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 4).accessFunc(4, new Object[]{new Integer(value)}, this);
            return;
        }
        this.state = value;
        // All three areas are hidden first, so exactly one, or none for an unknown state, is
        // visible afterwards.
        otherContainer.setVisibility(View.GONE);
        sectionContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (this.state == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (this.state == 1) {
            sectionContainer.setVisibility(View.VISIBLE);
            // Each call with state 1 rebuilds every section from the current list, so new sections
            // show up by calling setState(1) again.
            fillSections(sectionContainer, this.questionSections);
        } else if (this.state == 2) {
            otherContainer.setVisibility(View.VISIBLE);
        }
    }


    public void setDismissCallback(DismissCallback value)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 5) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 5).accessFunc(5, new Object[]{value}, this);
            return;
        }
        this.dismissCallback = value;
    }


    /**
     * Returns a FrameLayout holding the question panel pinned to its bottom, and stores the panel
     * and its three state areas in fields.
     */
    private View createContentView()
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 7) != null)
        {
            return (View) ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 7).accessFunc(7, new Object[0], this);
        }
        FrameLayout container = new FrameLayout(this.context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        rootView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.custom_chat_question_popup_root, null);
        // 20dp of padding above and below the panel.
        rootView.setPadding(0, DeviceUtil.getPixelFromDip(20), 0, DeviceUtil.getPixelFromDip(20));
        sectionContainer = (LinearLayout) rootView.findViewById(R.id.view_hotel_chat_question_popup_container);
        sectionContainer.setBackgroundColor(Color.WHITE);
        emptyView = (TextView) rootView.findViewById(R.id.tv_hotel_chat_question_popup_empty);
        otherContainer = (LinearLayout) rootView.findViewById(R.id.layout_hotel_chat_question_popup_other_root);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The slide-in has no listener attached and begins when the panel is first drawn.
        playAnimation(rootView, R.anim.push_bottom_in, false);
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ASMUtils.getInterface("ce11c7d8ece45064d7c8e6d7ff368194", 1) != null)
                {
                    ASMUtils.getInterface("ce11c7d8ece45064d7c8e6d7ff368194", 1).accessFunc(1, new Object[]{v}, this);
                    return;
                }
                // A tap on the container dismisses at once, with no slide-out animation.
                // closePopup also resets HotelChatActivity.menuMode.
                closePopup();
            }
        });

        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (ASMUtils.getInterface("f87f7d36142140d34b09171b4cef2f4e", 1) != null)
                {
                    return (Boolean) ASMUtils.getInterface("f87f7d36142140d34b09171b4cef2f4e", 1).accessFunc(1, new Object[]{v, new Integer(keyCode), event}, this);
                }
                // Back starts the slide-out, and the window closes when it ends; every key, back
                // included, is left unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    playAnimation(rootView, R.anim.push_bottom_out, true);
                    return false;
                }
                return false;
            }
        });

        container.addView(rootView, lp);
        return container;
    }


    /**
     * Sizes the window to the space between the status bar and the anchor's top. Example: an
     * anchor at screen y 1200 with height 100 and a 60px status bar gives rootHeight 1140; the
     * drop-down would start at 1300, and the offset of -1240 moves it to 60, just below the status
     * bar.
     */
    public void showBelow(View anchor)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 8) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 8).accessFunc(8, new Object[]{anchor}, this);
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int statusBarHeight = DeviceUtil.getStatusBarHeight(context);
        int rootHeight = location[1] - statusBarHeight;
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(rootHeight);
        this.popupWindow.showAsDropDown(anchor, 0, -(rootHeight + anchor.getHeight()));
        // On a window that is already showing, this flag change applies only on the next show or
        // update call.
        this.popupWindow.setFocusable(false);
    }

    /**
     * Closes at once, with no slide-out animation.
     */
    public void closePopup()
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 9) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 9).accessFunc(9, new Object[0], this);
            return;
        }
        this.popupWindow.dismiss();
        // The activity's static menuMode, zeroed on every explicit close. Outside-touch and
        // animation dismissals skip this line.
        HotelChatActivity.menuMode = 0;
    }

    /**
     * Clears earlier rows first, so repeated setState(1) calls do not stack duplicate sections; a
     * null list throws in the loop.
     */
    private void fillSections(LinearLayout sectionContainer, List<QuestionSection> sections)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 10) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 10).accessFunc(10, new Object[]{sectionContainer, sections}, this);
            return;
        }
        sectionContainer.removeAllViews();
        for (QuestionSection section : sections)
        {
            View sectionView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.custom_hotel_chat_question_popup_section, null);
            bindSection(sectionView, section);
            sectionContainer.addView(sectionView);
        }
    }

    /**
     * Builds one row view per group of up to three questions, so a section with an empty
     * questionList shows only its title.
     */
    private void bindSection(View sectionRoot, QuestionSection section)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 11) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 11).accessFunc(11, new Object[]{sectionRoot, section}, this);
            return;
        }
        TextView sectionTitleView = (TextView) sectionRoot.findViewById(R.id.hotel_chat_question_popup_section_title);
        sectionTitleView.setText(section.title);
        LinearLayout questionContainer = (LinearLayout) sectionRoot.findViewById(R.id.hotel_chat_question_popup_question_container);
        questionContainer.removeAllViews();
        int questionCount = section.questionList.size();
        // 每行最多三个问题
        for (int i = 0; i < questionCount; i += 3)
        {
            // Index i is always below questionCount, so the first slot of a row always has an
            // item; with 7 questions the rows start at 0, 3 and 6, and the last row gets item 6
            // and two nulls.
            HotelBasicItemSetting basicItemSetting1 = section.questionList.get(i);
            HotelBasicItemSetting basicItemSetting2 = questionCount > i + 1 ? section.questionList.get(i + 1) : null;
            HotelBasicItemSetting basicItemSetting3 = questionCount > i + 2 ? section.questionList.get(i + 2) : null;
            View questionRow = View.inflate(context, R.layout.custom_hotel_chat_question_popup_question, null);
            bindQuestionRow(questionRow, basicItemSetting1, basicItemSetting2, basicItemSetting3);
            questionContainer.addView(questionRow);
        }
    }


    /**
     * basicItemSetting1 must be non-null; the second and third may be null for the last row of a
     * section.
     */
    private void bindQuestionRow(View questionRow, HotelBasicItemSetting basicItemSetting1, HotelBasicItemSetting basicItemSetting2, HotelBasicItemSetting basicItemSetting3)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 12) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 12).accessFunc(12, new Object[]{questionRow, basicItemSetting1, basicItemSetting2, basicItemSetting3}, this);
            return;
        }
        TextView questionView1 = HotelViewHolder.requestView(questionRow, R.id.custom_hotel_chat_question_popup_question_view1);
        TextView questionView2 = HotelViewHolder.requestView(questionRow, R.id.custom_hotel_chat_question_popup_question_view2);
        TextView questionView3 = HotelViewHolder.requestView(questionRow, R.id.custom_hotel_chat_question_popup_question_view3);
        HotelViewHolder.showTextOrInvisible(questionView1, basicItemSetting1.itemName);
        if (basicItemSetting2 != null)
            HotelViewHolder.showTextOrInvisible(questionView2, basicItemSetting2.itemName);
        else
            questionView2.setVisibility(View.INVISIBLE);
        if (basicItemSetting3 != null)
            HotelViewHolder.showTextOrInvisible(questionView3, basicItemSetting3.itemName);
        else
            questionView3.setVisibility(View.INVISIBLE);
        // The handlers are attached only when a listener is set; without one the questions are
        // shown but cannot be tapped.
        if (clickListener != null)
        {
            questionView1.setTag(basicItemSetting1);
            // A slot with no question gets a null tag, so a shared listener can tell questions
            // apart only through getTag on the clicked view.
            questionView2.setTag(basicItemSetting2);
            questionView3.setTag(basicItemSetting3);
            questionView1.setContentDescription("chat_hotel_question");
            questionView2.setContentDescription("chat_hotel_question");
            questionView3.setContentDescription("chat_hotel_question");
            questionView1.setOnClickListener(clickListener);
            questionView2.setOnClickListener(clickListener);
            questionView3.setOnClickListener(clickListener);
        }
    }


    /**
     * isSetListener is true only for the back-key slide-out, and setFillAfter keeps the panel
     * off-screen until the posted dismiss runs.
     */
    private void playAnimation(View target, int anim, boolean isSetListener)
    {
        if (ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 13) != null)
        {
            ASMUtils.getInterface("20f5d5315f354c4fe0bcdfa6b19da583", 13).accessFunc(13, new Object[]{target, new Integer(anim), new Byte(isSetListener ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        LogUtil.e("EndAnimationListener", "loadAnimation:isSetListener" + isSetListener);
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.setFillAfter(true);
        target.startAnimation(animation);
        if (isSetListener)
        {
            animation.setAnimationListener(new PopupAnimationListener());
        }
    }

    /**
     * 动画监听器
     */
    private class PopupAnimationListener implements Animation.AnimationListener
    {

        //动画结束
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 1) != null)
            {
                ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 1).accessFunc(1, new Object[]{animation}, this);
                return;
            }

            // Posting defers the dismiss until after the animation callback returns, and it ends
            // through the PopupWindow's dismiss listener without touching menuMode.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (ASMUtils.getInterface("33918f76735d4ce7da313e1dc4e9f2f2", 1) != null)
                    {
                        ASMUtils.getInterface("33918f76735d4ce7da313e1dc4e9f2f2", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    // The isShowing check stops a second dismiss when the window has already
                    // closed, for example after two back presses.
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                    }
                }
            });

        }

        //动画重复
        @Override
        public void onAnimationRepeat(Animation animation)
        {
            // Nothing runs here beyond the ASMUtils check.
            if (ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 2) != null)
            {
                ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 2).accessFunc(2, new Object[]{animation}, this);
            }
        }

        //动画开始
        @Override
        public void onAnimationStart(Animation animation)
        {
            // Nothing runs here beyond the ASMUtils check.
            if (ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 3) != null)
            {
                ASMUtils.getInterface("7826189e9425b3bebad58e7e70c2a7bf", 3).accessFunc(3, new Object[]{animation}, this);
            }
        }

    }


    public interface DismissCallback
    {

        /**
         * Called from the PopupWindow's dismiss listener after any kind of close.
         */
        void onDismissed();

    }


}
