/*
 * Shows a list of chat service items in a sheet at the bottom of a dimmed, full-screen popup
 * window; each row has a tip, title, price, unit and start tip. The constructor takes the item
 * list, builds the view once and starts the enter animation. showAtBottom displays the window and
 * clears the chosen flag. A tapped item goes to the ItemSelectListener, then the exit animation
 * runs and its listener dismisses the window. Backdrop taps and the back key also close the window
 * through the exit animation, and every dismissal reaches the optional DismissCallback.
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

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.viewmodel.ChatCommandItem;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemListPopup {

    private Context context;
    private View contentView;
    private ListView listView;
    private ItemSelectListener selectListener;
    private ItemAdapter adapter;
    private DismissCallback dismissCallback;
    /**
     * Set once an item is delivered, so further taps during the exit animation are ignored.
     * showAtBottom resets it for each showing.
     */
    private boolean itemChosen;


    /**
     * The adapter reads this list directly for every count and every row it binds. The constructor
     * replaces this empty default with the caller's list.
     */
    private List<ChatCommandItem> items = new ArrayList<>();

    private PopupWindow popupWindow;


    public ItemListPopup(Context context, List<ChatCommandItem> items) {
        this.context = context;
        this.items = items;
        // The window fills the screen, and its backdrop is the dimmed drawable set below.
        popupWindow = new PopupWindow(buildContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //触摸界面消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //按返回键消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
    }

    public void setSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }


    private View buildContentView() {
        ViewGroup backdrop = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.a_hotel_chat_layout_incidental_service, null);
        listView = (ListView) contentView.findViewById(R.id.tv_hotel_chat_ll_command);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // Rows are separated by one-pixel dividers.
        listView.setDividerHeight(1);
        playAnimation(contentView, R.anim.a_hotel_chat_anim_popup_menu_enter, false);
        // Here a backdrop tap plays the exit animation before the window closes, instead of
        // closing it at once.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAnimation(contentView, R.anim.a_hotel_chat_anim_popup_menu_exit, true);
            }
        });
        // After the exit animation starts, returning false leaves the back key event unconsumed.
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

    public void showAtBottom(View parent) {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout mode is also set to match parent in both directions, so the window fills the
        // screen and the bottom gravity of the content keeps the sheet pinned low.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity.BOTTOM with zero offsets places the window at the bottom of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Reset on every showing, so the list takes a tap again after an earlier selection.
        itemChosen = false;
        popupWindow.setFocusable(false);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position also serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. bindItem then rewrites all
            // five fields, so a reused row gets the new item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.a_hotel_chat_layout_incidental_service_item, null);
            }
            ChatCommandItem item = items.get(position);
            bindItem(item, convertView);
            return convertView;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks count only while the window shows and until an item is chosen, as the window
            // still shows during the exit animation. With a listener, the item is delivered
            // before the exit animation starts. Without one, the window closes at once.
            if (popupWindow != null && popupWindow.isShowing() && !itemChosen) {
                if (selectListener != null) {
                    itemChosen = true;
                    selectListener.onItemSelected(items.get(position));
                    playAnimation(contentView, R.anim.a_hotel_chat_anim_popup_menu_exit, true);
                } else {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Each row fills the same five text views with the matching fields of its item.
     */
    private void bindItem(ChatCommandItem item, View view) {
        HotelViewHolder.showText(HotelViewHolder.requestView(view, R.id.tv_hotel_chat_service_tip), item.tip);
        HotelViewHolder.showText(HotelViewHolder.requestView(view, R.id.tv_hotel_chat_service_title), item.title);
        HotelViewHolder.showText(HotelViewHolder.requestView(view, R.id.tv_hotel_chat_service_price), item.priceInfo);
        HotelViewHolder.showText(HotelViewHolder.requestView(view, R.id.tv_hotel_chat_service_unit), item.unit);
        HotelViewHolder.showText(HotelViewHolder.requestView(view, R.id.tv_hotel_chat_service_start_tip), item.startTip);

    }

    private void playAnimation(View view, int animId, boolean isSetListener) {
        LogUtil.e("EndAnimationListener", "loadAnimation:isSetListener" + isSetListener);
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        // Only exit animations attach the listener, so the enter animation never closes the
        // window.
        if (isSetListener) animation.setAnimationListener(new DismissAnimationListener());
    }

    private class DismissAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting puts off the dismiss until after the animation callback returns. The
            // isShowing check skips a window that another path has already closed.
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


    /**
     * Called at most once per showing, because itemChosen is set before the call and only
     * showAtBottom clears it.
     */
    public interface ItemSelectListener {
        void onItemSelected(ChatCommandItem item);
    }

    /**
     * Invoked from the window's dismiss listener on every close, with no arguments.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
