/*
 * Tracks the soft keyboard by watching the root view's measured height, and shows a bottom
 * PopupWindow panel that is as tall as the last measured keyboard. A global layout listener
 * compares each root height with the previous one. A jump of 200 px or more sets keyboardState,
 * saves the jump as keyboardHeight through KeyboardHeightCache, closes the panel when the keyboard
 * hides, and tells the listener. attachPopup toggles a panel: it wraps the content in one reused
 * LinearLayout, shows it at the root's bottom and, if the keyboard is not up, focuses the target
 * after 50 ms. dismissAll hides the keyboard, then closes the panel 50 ms later.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hotfix.patchdispatcher.ASMUtils;

public class KeyboardToolbarHelper {
    /**
     * stateHidden and stateShown are the only values keyboardState takes. keyboardState starts at
     * 0, so it reads as hidden until a layout change shows otherwise.
     */
    private static int stateHidden = 0;
    private static int stateShown = 1;
    private View rootView;
    private View currentPanel;
    private PopupWindow popupWindow;
    private LinearLayout popupContainer;
    private int keyboardState;
    /**
     * Starts from the height saved by an earlier measurement. With nothing saved it is 0, so a
     * panel opened before the keyboard has ever appeared gets height 0.
     */
    private int keyboardHeight = 0;
    /**
     * Root height from the previous layout pass; 0 means there is no baseline yet.
     */
    private int lastLayoutHeight = 0;
    private InputMethodManager inputMethodManager;
    /**
     * Built with the no-argument constructor, so delayed tasks run on the looper of the thread
     * that created this helper.
     */
    private Handler handler = new Handler();
    private OnKeyboardVisibilityListener listener;
    private KeyboardHeightCache heightStore;

    public KeyboardToolbarHelper(ViewGroup root) {
        this.rootView = root;
        this.heightStore = new KeyboardHeightCache(rootView.getContext());
        this.keyboardHeight = heightStore.getKeyboardHeight();
        //获取 InputMethodManager
        this.inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //计算键盘高度
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each method and callback here starts with this check. When ASMUtils returns an
                // interface for the key, the call goes to its accessFunc with the arguments and
                // this, and the body below does not run.
                if (ASMUtils.getInterface("c27eb80b46bfef1e4d8277e10095c4b7", 1) != null) {
                    ASMUtils.getInterface("c27eb80b46bfef1e4d8277e10095c4b7", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                //首次测量时没有可比较的高度,只记录不计算
                int measuredHeight = rootView.getMeasuredHeight();
                // A difference needs two measurements, so the first pass only records the height.
                if(lastLayoutHeight==0){
                    lastLayoutHeight = measuredHeight;//首次赋值
                    return;
                }
                // Example: the root goes from 2000 to 1200 px, so diff is -800. The root shrank,
                // so the keyboard is taken as shown and is 800 px tall. Going from 1200 back to
                // 2000 gives +800, which means hidden.
                int diff = measuredHeight - lastLayoutHeight;
                // The baseline is updated before the threshold test. Small changes such as a 150
                // px toolbar resize still move it, so the next comparison starts from the current
                // height.
                lastLayoutHeight = measuredHeight;//赋值下一次比较
                int absDiff = Math.abs(diff);
                if (absDiff < 200)//高度变化小于200时不视为键盘变化
                    return;
                // The size of the jump becomes the keyboard height, both in memory and in
                // preferences. Later panels, and later helper instances, are sized from it.
                keyboardHeight = absDiff;
                heightStore.saveKeyboardHeight(keyboardHeight);
                // MeasuredHeight 变小说明键盘显示  MeasuredHeight 变大说明键盘隐藏
                if (diff < 0) {
                    keyboardState = stateShown;
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(true);
                    }
                } else { // 键盘隐藏
                    keyboardState = stateHidden;
                    // The panel is closed before listeners hear about the hide, so isPopupShowing
                    // already reads false when they run.
                    onKeyboardHidden();
                    if (listener != null)
                        listener.onKeyboardVisibilityChanged(false);
                }
            }
        });
    }

    /**
     * 显示indicator 面板
     *
     * @param content 面板view
     */
    public void attachPopup(final View target, View content) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 1) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 1).accessFunc(1, new Object[]{target, content}, this);
            return;
        }
        // 点击target时候，监听touch事件，关闭PopupWindow
        target.setOnTouchListener(touchListener);
        // The target now has touchListener, so touching it closes the panel. The listener returns
        // false, so the target still handles the touch itself. Passing the same content twice
        // toggles the panel off. This includes null when no panel is current, because null ==
        // null.
        if (currentPanel == content) {
            closePopup();//点击按钮展开后再点击就是收起
            // closePopup clears currentPanel only if the window was showing; this line also clears
            // it when the window had already gone.
            currentPanel = null;
            return;
        }
        //把当前的 panelAt  替换
        currentPanel = content;
        if (content != null) {
            showPopup(content);
        }
        //键盘未显示时,延迟让target获取焦点并弹出键盘
        if (keyboardState != stateShown) {
            // The keyboard is raised only when the layout listener has not seen it open. The 50 ms
            // delay lets the panel show first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("b41832e7a50ee9b6b491093ab6625116", 1) != null) {
                        ASMUtils.getInterface("b41832e7a50ee9b6b491093ab6625116", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    focusAndShowKeyboard(target);
                }
            }, 50);
        }
    }


    //键盘隐藏
    protected void onKeyboardHidden() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 2) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 2).accessFunc(2, new Object[0], this);
            return;
        }
        closePopup();
    }

    public void setKeyboardListener(OnKeyboardVisibilityListener listener) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 3) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 3).accessFunc(3, new Object[]{listener}, this);
            return;
        }
        this.listener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    private void showPopup(final View content) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 4) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 4).accessFunc(4, new Object[]{content}, this);
            return;
        }
        if (content != null) {
            // The same popupContainer is returned every time, holding only this content.
            View container = wrapInContainer(content);
            // The window is created once with the container as its content view. Because the
            // container object never changes, later calls only swap its child.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(rootView.getContext());
                popupWindow.setContentView(container);
            }
            //因为要和键盘一样高,所以要设置键盘高
            popupWindow.setHeight(keyboardHeight);
            // Width and height are reapplied on each call, because keyboardHeight and the root
            // width may have changed since the window was made.
            popupWindow.setWidth(rootView.getMeasuredWidth());
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            // An already showing window is not shown again; only its size and background setters
            // ran.
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }

        }
    }

    private View wrapInContainer(View content) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 5) != null) {
            return (View) ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 5).accessFunc(5, new Object[]{content}, this);
        }
        // Content may have been hidden by its owner, so it is made visible before it is added.
        content.setVisibility(View.VISIBLE);
        if (popupContainer == null) {
            popupContainer = new LinearLayout(rootView.getContext());
            // Installed only when the container is first created. Removing the children later
            // leaves it in place.
            popupContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (ASMUtils.getInterface("bc8ad9a6910ce04bbf46f48053ab1fe5", 1) != null) {
                        return (Boolean) ASMUtils.getInterface("bc8ad9a6910ce04bbf46f48053ab1fe5", 1).accessFunc(1, new Object[]{v, event}, this);
                    }
                    // ACTION_DOWN on the container itself, meaning around the content, closes the
                    // panel. Returning false leaves the event unconsumed.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        //点击 popup四周,关闭弹窗
                        closePopup();
                    }
                    return false;
                }
            });
        } else {
            //重复使用popup container
            popupContainer.removeAllViews();
        }
        // The child is given the keyboard height and the full width, so the panel covers the same
        // area the keyboard would.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
        params.gravity = Gravity.BOTTOM;
        // A view can have only one parent, and addView throws IllegalStateException if content is
        // still attached elsewhere.
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null)
            parent.removeView(content);
        content.setBackgroundColor(0xFFFFFFFF);
        popupContainer.addView(content, params);

        return popupContainer;
    }

    //键盘或面板是否显示
    public boolean isKeyboardVisible() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 6) != null) {
            return (Boolean) ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 6).accessFunc(6, new Object[0], this);
        }
        // Also true when only the panel is up and the keyboard is down.
        return keyboardState == stateShown || isPopupShowing();
    }

    //PopupWindow 是否可见
    public boolean isPopupShowing() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 7) != null) {
            return (Boolean) ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 7).accessFunc(7, new Object[0], this);
        }
        return popupWindow != null && popupWindow.isShowing();
    }

    //隐藏键盘并关闭 PopupWindow
    public void dismissAll() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 8) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 8).accessFunc(8, new Object[0], this);
            return;
        }
        // The keyboard is hidden first; the panel is closed 50 ms later on the handler thread, not
        // within this call.
        hideKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("145c639cbd1b93f832fe99659986832f", 1) != null) {
                    ASMUtils.getInterface("145c639cbd1b93f832fe99659986832f", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                closePopup();
            }
        }, 50);
    }


    private void focusAndShowKeyboard(View target) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 9) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 9).accessFunc(9, new Object[]{target}, this);
            return;
        }
        /**
         * 这里要使用InputMethodManager.SHOW_FORCED.
         * 意味着强制显示键盘
         */
        target.requestFocus();
        // The target is focused just before this call because the input method attaches to the
        // focused view.
        inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_FORCED);
    }

    private void closePopup() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 10) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 10).accessFunc(10, new Object[0], this);
            return;
        }
        // currentPanel is cleared only when a window was actually showing. Otherwise it keeps its
        // old value for the toggle check in attachPopup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            currentPanel = null;
        }
        notifyKeyboardState(false);
    }

    /**
     * One shared listener is set on every target passed to attachPopup. Each touch on a target
     * closes the panel.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (ASMUtils.getInterface("fe94979f160d67ebc9a5993270708405", 1) != null) {
                return (Boolean) ASMUtils.getInterface("fe94979f160d67ebc9a5993270708405", 1).accessFunc(1, new Object[]{v, event}, this);
            }
            closePopup();
            return false;
        }
    };

    protected void notifyKeyboardState(boolean keyboardState) {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 11) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 11).accessFunc(11, new Object[]{new Byte(keyboardState ? (byte) 1 : (byte) 0)}, this);
        }
    }

    private void hideKeyboard() {
        if (ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 12) != null) {
            ASMUtils.getInterface("4560bd55112abe93938fdab9b817effe", 12).accessFunc(12, new Object[0], this);
            return;
        }
        // Only acts when the layout listener recorded the keyboard as shown. The root's window
        // token identifies the window whose input is hidden.
        if (keyboardState == stateShown) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Persists the keyboard height in the private preferences file "kb" under "kb_height", so it
     * survives across helper instances and app restarts.
     */
    public static class KeyboardHeightCache {
        private Context context;
        /**
         * Set only by getKeyboardHeight, never by saveKeyboardHeight.
         */
        int cachedHeight;

        public KeyboardHeightCache(Context c) {
            context = c;
        }

        public int getKeyboardHeight() {
            if (ASMUtils.getInterface("3bd507cd7a64cbd43a33c4744e5b3957", 1) != null) {
                return (Integer) ASMUtils.getInterface("3bd507cd7a64cbd43a33c4744e5b3957", 1).accessFunc(1, new Object[0], this);
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("kb", Context.MODE_PRIVATE);
            // Returns 0 when no height was ever saved.
            cachedHeight = sharedPreferences.getInt("kb_height", 0);
            return cachedHeight;
        }

        public void saveKeyboardHeight(int height) {
            if (ASMUtils.getInterface("3bd507cd7a64cbd43a33c4744e5b3957", 2) != null) {
                ASMUtils.getInterface("3bd507cd7a64cbd43a33c4744e5b3957", 2).accessFunc(2, new Object[]{new Integer(height)}, this);
                return;
            }
            // The write is skipped only when the new height equals the value last read by
            // getKeyboardHeight. apply() writes asynchronously.
            if (cachedHeight != height) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("kb", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("kb_height", height).apply();
            }
        }
    }
}
