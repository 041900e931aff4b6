/*
 * Shows a full-screen dimmed popup whose bottom-anchored list has one row per
 * NetStartOrderViewModel and reports the tapped order to a listener. The constructor builds the
 * view tree through createContentView, wraps it in a PopupWindow and routes every dismissal to
 * OnPopupDismissListener; show then displays it. A back key, a tap on the dimmed area or a
 * selection with a listener set plays the push_bottom_out slide, and PopupAnimationListener
 * dismisses the window once that slide ends. Every implemented method except the constructor first
 * asks ASMUtils.getInterface for a replacement keyed by a string and an index and, when one
 * exists, passes its arguments to accessFunc and skips its own body.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.viewmodel.NetStartOrderViewModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderPopup
{

    /**
     * Read by index in the adapter and the click listener, so it must be non-null before the list
     * first lays out, because getCount calls size() on it.
     */
    private List<NetStartOrderViewModel> orders;                        // 订单
    private ListView listView;                                          // 列表视图
    private OnOrderSelectedListener selectionListener;                  // 选择监听
    private OnPopupDismissListener dismissListener;                     // 关闭监听
    private View contentView;                                           // 内容视图
    private OrderAdapter adapter;                                       // 适配器
    private Context context;                                            // 上下文
    private PopupWindow popupWindow;                                    // 浮窗

    /**
     * context is assigned before createContentView runs, because that method builds the
     * FrameLayout and loads the slide-in animation from it.
     */
    public OrderPopup(Context context, List<NetStartOrderViewModel> orders)
    {
        this.orders = new ArrayList<>();
        this.context = context;
        // Kept by reference, so the popup lists whatever the caller's list holds when the adapter
        // next builds rows.
        this.orders = orders;
        this.popupWindow = new PopupWindow(createContentView(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        // A translucent black backdrop that covers the whole window, since both window dimensions
        // are MATCH_PARENT.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
        // Runs on every dismissal path: the end of a slide-out, an item tap with no selection
        // listener, and an outside touch.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (ASMUtils.getInterface("c00f97eea8bb5b3bd0da99d1e28683f4", 1) != null)
                {
                    ASMUtils.getInterface("c00f97eea8bb5b3bd0da99d1e28683f4", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // The null check lets the popup run with no dismissal callback registered.
                if (dismissListener != null)
                    dismissListener.onPopupDismissed();
            }
        });
    }


    public void setOnOrderSelectedListener(OnOrderSelectedListener onOrderSelectedListener)
    {
        if (ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 1) != null)
        {
            ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 1).accessFunc(1, new Object[]{onOrderSelectedListener}, this);
            return;
        }
        // Read in onItemClick, so a listener set after show still takes effect for later taps.
        this.selectionListener = onOrderSelectedListener;
    }


    /**
     * Returns a full-window FrameLayout with the inflated order panel pinned to its bottom, and
     * stores that panel in contentView for the animations.
     */
    private View createContentView()
    {
        if (ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 4) != null)
        {
            return (View) ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 4).accessFunc(4, new Object[0], this);
        }
        FrameLayout container = new FrameLayout(this.context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height and BOTTOM gravity the list hugs the bottom edge, and the rest
        // of the container shows the dimmed background and receives taps.
        lp.gravity = Gravity.BOTTOM;
        contentView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.custom_chat_order_popup_root, null);
        listView = (ListView) contentView.findViewById(906559809);
        // Focusable in touch mode so the panel can hold focus and its OnKeyListener can receive
        // the back key.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderItemClickListener());
        listView.setDividerHeight(1);
        // No listener is attached, so the slide-in never triggers a dismissal; an animation
        // started on a view not yet drawn begins on its first drawn frame.
        playAnimation(contentView, R.anim.push_bottom_in, false);
        // Taps on the container outside the list start the slide-out, and the window closes when
        // the slide-out ends.
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ASMUtils.getInterface("0a3d389eb78f9af88850a9a5d6467778", 1) != null)
                {
                    ASMUtils.getInterface("0a3d389eb78f9af88850a9a5d6467778", 1).accessFunc(1, new Object[]{v}, this);
                    return;
                }
                playAnimation(contentView, R.anim.push_bottom_out, true);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (ASMUtils.getInterface("39e611beb893b2406ba82d05bedad534", 1) != null)
                {
                    return (Boolean) ASMUtils.getInterface("39e611beb893b2406ba82d05bedad534", 1).accessFunc(1, new Object[]{v, new Integer(keyCode), event}, this);
                }
                // Back starts the slide-out; returning false in both branches leaves every key
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    playAnimation(contentView, R.anim.push_bottom_out, true);
                    return false;
                }
                return false;
            }
        });
        container.addView(contentView, lp);
        return container;
    }

    /**
     * The anchor only supplies the window to attach to; Gravity.BOTTOM with zero offsets places
     * the full-screen window over the whole display.
     */
    public void show(View anchor)
    {
        if (ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 5) != null)
        {
            ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 5).accessFunc(5, new Object[]{anchor}, this);
            return;
        }
        // A failure to show, such as a BadTokenException when the anchor's window is gone, is
        // printed and not rethrown, so the popup simply does not appear.
        try
        {
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            // On a window that is already showing, this flag change applies only on the next show
            // or update call.
            this.popupWindow.setFocusable(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from getView for every row, including recycled convertViews, so all five text fields
     * are written again for each position.
     */
    private void bindOrderItem(NetStartOrderViewModel order, View sectionRoot)
    {
        if (ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 6) != null)
        {
            ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 6).accessFunc(6, new Object[]{order, sectionRoot}, this);
            return;
        }
        TextView titleText = HotelViewHolder.requestView(sectionRoot, 906559718);
        HotelViewHolder.showText(titleText, order.title);
        HotelViewHolder.showText(HotelViewHolder.requestView(sectionRoot, R.id.custom_chat_order_popup_one_room_day_num), order.desp1);
        HotelViewHolder.showText(HotelViewHolder.requestView(sectionRoot, R.id.custom_chat_order_popup_one_room_day_detail), order.desp2);
        HotelViewHolder.showText(HotelViewHolder.requestView(sectionRoot, R.id.custom_chat_order_popup_one_room_day_state), order.status);
        HotelViewHolder.showText(HotelViewHolder.requestView(sectionRoot, R.id.custom_chat_order_popup_one_room_day_money), order.price);
    }


    /**
     * isSetListener is true only for push_bottom_out, so only the slide-out leads to a dismissal.
     */
    private void playAnimation(View target, int anim, boolean isSetListener)
    {
        if (ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 7) != null)
        {
            ASMUtils.getInterface("767dad4fc371db3a2cfabf8a585fdde1", 7).accessFunc(7, new Object[]{target, new Integer(anim), new Byte(isSetListener ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        LogUtil.e("EndAnimationListener", "loadAnimation:isSetListener" + isSetListener);
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        // setFillAfter keeps the last frame, so a slid-out panel stays hidden until the posted
        // dismiss runs.
        animation.setFillAfter(true);
        target.startAnimation(animation);
        if (isSetListener)
        {
            // Attaching the listener after startAnimation still works, because the animation only
            // runs on later frames.
            animation.setAnimationListener(new PopupAnimationListener());
        }
    }

    /**
     * Only onAnimationEnd acts; the other two callbacks do nothing beyond the ASMUtils check.
     */
    private class PopupAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 1) != null)
            {
                ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 1).accessFunc(1, new Object[]{animation}, this);
                return;
            }
            // Posting to a Handler on the current thread's Looper defers the dismiss until the
            // animation callback has returned.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (ASMUtils.getInterface("373144843c765247fc5c1f1e44b2e7d1", 1) != null)
                    {
                        ASMUtils.getInterface("373144843c765247fc5c1f1e44b2e7d1", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    // The isShowing check stops a second dismiss, for example when two back
                    // presses each start a slide-out.
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            if (ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 2) != null)
            {
                ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 2).accessFunc(2, new Object[]{animation}, this);
            }
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            if (ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 3) != null)
            {
                ASMUtils.getInterface("68f4d73c2195ccd63c072f3af882e7b7", 3).accessFunc(3, new Object[]{animation}, this);
            }
        }

    }

    private class OrderAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            if (ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 1) != null)
            {
                return ((Integer) ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 1).accessFunc(1, new Object[0], this)).intValue();
            }
            // Zero orders gives an empty list inside the panel; a null list throws here.
            return orders.size();
        }

        @Override
        public Object getItem(int position)
        {
            if (ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 2) != null)
            {
                return ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 2).accessFunc(2, new Object[]{new Integer(position)}, this);
            }
            return orders.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            if (ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 3) != null)
            {
                return ((Long) ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 3).accessFunc(3, new Object[]{new Integer(position)}, this)).longValue();
            }
            // The row position doubles as the id, so ids are 0 to getCount()-1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 4) != null)
            {
                return (View) ASMUtils.getInterface("11642dac0479e864dab5d9884309c18f", 4).accessFunc(4, new Object[]{new Integer(position), convertView, parent}, this);
            }
            // A recycled row is reused as it is, and only a null convertView triggers inflation,
            // with no parent.
            if (convertView == null)
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.custom_hotel_chat_order_item, null);
            NetStartOrderViewModel order = orders.get(position);
            bindOrderItem(order, convertView);
            return convertView;
        }
    }


    private class OrderItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (ASMUtils.getInterface("963adf0a70f3ae683ba27c3de676908d", 1) != null)
            {
                ASMUtils.getInterface("963adf0a70f3ae683ba27c3de676908d", 1).accessFunc(1, new Object[]{parent, view, new Integer(position), new Long(id)}, this);
                return;
            }
            // Taps that arrive after the window has closed are ignored.
            if (popupWindow != null && popupWindow.isShowing())
            {
                // With a listener the selection is reported first and the panel then slides out;
                // without one the window closes at once, with no animation.
                if (selectionListener != null)
                {
                    // The click position indexes orders directly, matching the indexing that
                    // getItem and getView use.
                    NetStartOrderViewModel order = orders.get(position);
                    selectionListener.onOrderSelected(order);
                    playAnimation(contentView, R.anim.push_bottom_out, true);
                } else
                    popupWindow.dismiss();
            }
        }
    }

    public interface OnOrderSelectedListener
    {

        /**
         * Called while the popup is still showing, before the slide-out starts.
         */
        void onOrderSelected(NetStartOrderViewModel order);

    }

    public interface OnPopupDismissListener
    {

        /**
         * Called from the PopupWindow's dismiss listener, whatever caused the dismissal.
         */
        void onPopupDismissed();

    }

}
