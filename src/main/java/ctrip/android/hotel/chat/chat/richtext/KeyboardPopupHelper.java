/*
 * Detects soft-keyboard show and hide from changes in the root view's measured height, then shows
 * a chosen panel in a PopupWindow at the bottom of the root, sized to the keyboard. The global
 * layout listener sets state and keyboardHeight, and saves the height so it survives restarts.
 * toggle() and dismissAll() read that state to decide whether to force the keyboard up or hide it.
 * A single popup and a single LinearLayout container are reused for every panel.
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

/**
 * 监听根布局的高度变化判断键盘状态，并在键盘区域用PopupWindow展示面板
 */
public class KeyboardPopupHelper {

    private View rootView;
    private KeyboardHeightStore heightStore;
    /**
     * Starts as the saved height, which is 0 if none was saved, and becomes the popup and panel
     * height.
     */
    private int keyboardHeight = 0;
    private PopupWindow popupWindow;
    /**
     * 0 means no layout has been seen yet, so the first pass only records a baseline.
     */
    private int lastLayoutHeight = 0;
    private static int STATE_SHOWN = 1;
    private static int STATE_HIDDEN = 0;
    /**
     * Defaults to 0, which is STATE_HIDDEN, and changes only in the layout listener.
     */
    private int state;
    private KeyboardStateListener callback;
    private Handler handler = new Handler();
    private InputMethodManager inputMethodManager;
    private LinearLayout container;
    private View currentPanel;

    public KeyboardPopupHelper(ViewGroup view) {

        rootView = view;
        heightStore = new KeyboardHeightStore(rootView.getContext());
        keyboardHeight = heightStore.loadHeight();
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int measuredHeight = rootView.getMeasuredHeight();
                //第一次布局时只记录初始高度
                if (lastLayoutHeight == 0) {
                    lastLayoutHeight = measuredHeight;
                } else {
                    // Example: the root goes from 1920 to 1100, so diff is -820 and absDiff is
                    // 820, which is at least 200, so the keyboard counts as shown with height 820.
                    // A change of 150 is ignored, but the baseline still moves to the new height.
                    int diff = measuredHeight - lastLayoutHeight;
                    lastLayoutHeight = measuredHeight;
                    int absDiff = Math.abs(diff);
                    if (absDiff < 200) { //高度变化过小时不视为键盘变化
                        return;
                    }
                    // Hides set the height too, since the root grows back by the same amount.
                    keyboardHeight = absDiff;
                    heightStore.saveHeight(keyboardHeight);
                    if (diff < 0) {
                        //高度变小，键盘弹出
                        state = STATE_SHOWN;
                        if (callback != null) {
                            callback.onKeyboardChanged(true);
                        }
                    } else {
                        //键盘隐藏时将state标记为隐藏
                        state = STATE_HIDDEN;
                        // A panel in the keyboard area closes when the keyboard goes away.
                        onKeyboardHidden();

                        if (callback != null) {
                            callback.onKeyboardChanged(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing the current panel again closes it, and a different panel replaces it. The input
     * view's touch listener closes the popup when the user taps back into the input.
     */
    public void toggle(final View inputView, View panel) {
        inputView.setOnTouchListener(touchListener);
        //再次传入当前面板时收起面板
        if (currentPanel == panel) {
            dismissPopup();
            currentPanel = null;
        } else {
            //弹起面板
            currentPanel = panel;
            if (panel != null) {
                showPopup(panel);
            }
            // The keyboard is only requested when the layout listener has not seen it appear. The
            // 50 ms delay lets the popup be placed first.
            if (state != STATE_SHOWN) {
                //键盘隐藏时才需要主动展示键盘，延迟聚焦并弹出键盘
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusAndShowKeyboard(inputView);
                    }
                }, 50);
            }
        }
    }

    /**
     * Subclasses can override this, but they must still dismiss the popup.
     */
    protected void onKeyboardHidden() {
        dismissPopup();
    }

    public interface KeyboardStateListener {
        void onKeyboardChanged(boolean keyboardShown);
    }

    public void setCallback(KeyboardStateListener callback) {
        this.callback = callback;
    }

    /**
     * 以键盘高度在根布局底部弹起PopupWindow，view会被放入PopupWindow中
     *
     * @param view 面板
     */
    private void showPopup(View view) {
        if (view != null) {
            View contentView = wrapInContainer(view);
            // The content view is set only once. This works because wrapInContainer always returns
            // the same container.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(rootView.getContext());
                popupWindow.setContentView(contentView);
            }
            // Width and height are reapplied on each show, since keyboardHeight or the root width
            // may have changed.
            popupWindow.setHeight(keyboardHeight);
            popupWindow.setWidth(rootView.getMeasuredWidth());
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            if (popupWindow.isShowing()) {
                popupWindow.update();
            } else {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 把面板移出原父布局，放入底部对齐的容器中
     *
     * @param view 面板
     * @return 容器
     */
    private View wrapInContainer(final View view) {
        // The panel is taken from its original parent and is not put back after dismissal.
        view.setVisibility(View.VISIBLE);
        if (container == null) {
            container = new LinearLayout(rootView.getContext());
            // A touch-down anywhere in the container closes the popup. Returning false lets the
            // event still reach the panel's own views.
            container.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        dismissPopup();
                    }
                    return false;
                }
            });
        } else {
            // Clears the previous panel so the container holds only one.
            container.removeAllViews();
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
        params.gravity = Gravity.BOTTOM;
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        view.setBackgroundColor(Color.WHITE);
        container.addView(view, params);
        return container;
    }

    public boolean isPanelShown() {
        // True while either the keyboard or the popup occupies the bottom area.
        return state == STATE_SHOWN || isPopupShowing();
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The keyboard is hidden first. The popup closes 50 ms later, after the layout listener has
     * had a chance to react.
     */
    public void dismissAll() {
        hideKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        }, 50);
    }

    private void focusAndShowKeyboard(View edit) {
        edit.requestFocus();
        //强弹键盘
        inputMethodManager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * currentPanel is cleared only when a popup was actually showing. The visibility hook fires on
     * every call.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            currentPanel = null;
        }
        onPanelVisibilityChanged(false);
    }

    /**
     * Empty hook; subclasses override it to react when the panel closes.
     */
    protected void onPanelVisibilityChanged(boolean visible) {
    }

    private void hideKeyboard() {
        //键盘展示时收起键盘
        if (state == STATE_SHOWN) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Returns false so the input still receives the touch and keeps focus handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismissPopup();
            return false;
        }
    };

    /**
     * 键盘高度保存到sp
     */
    private static class KeyboardHeightStore {
        private Context context;
        int keyboardHeight;  //最近一次从sp读取的高度

        KeyboardHeightStore(Context context) {
            this.context = context;
        }

        public int loadHeight() {
            SharedPreferences sp = context
                    .getSharedPreferences("kb", Context.MODE_PRIVATE);
            keyboardHeight = sp.getInt("kb_height", 0);
            return keyboardHeight;
        }

        public void saveHeight(int height) {
            // Compares only against the last loaded value, because saving does not update
            // keyboardHeight. Repeated saves of a new height each write.
            if (keyboardHeight != height) {
                SharedPreferences sp = context
                        .getSharedPreferences("kb", Context.MODE_PRIVATE);
                sp.edit().putInt("kb_height", height).apply();
            }
        }
    }
}
