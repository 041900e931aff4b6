/*
 * Runs a chat input bar with a text field and send button, a hold-to-talk voice button, and pop-up
 * emoji, menu and gift panels hosted by a KeyboardToolbarHelper over the activity content view.
 * onViewCreated wires the views and replaces the activity window callback, so a touch-down outside
 * the registered target views, or Back while the keyboard is up, dismisses the keyboard and
 * panels. Typed text is mirrored into a shared ChatMessageItem, which the send button passes to
 * callbacks.textSend. Picked photos and recognised speech become new items for the other
 * callbacks. Text or voice mode is restored from a stored preference at start and saved again in
 * onDestroy.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.callback.StringCallback;
import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.view.widget.AudioRecordButton;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelSendEmailResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.UI.detail.CallbackAgent;
import ctrip.android.hotel.view.UI.inquire.PermissionHelper;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextEditorFragment extends Fragment implements View.OnClickListener {

    /**
     * Preference key under which onDestroy stores whether text mode was showing. onViewCreated
     * reads it with the default "true", so a first launch opens in text mode.
     */
    public static String VOICE_DEFAULT_STATE = "VOICE_DEFAULT_STATE";

    /**
     * Passed as the size limit to openImagePicker; 200 * 1024 = 204800.
     */
    public static final int DEFAULT_MAX_FILE_SIZE = 200 * 1024;

    private View inputBar;

    private ImageButton emojiSwitch;

    private ImageButton menuSwitch;

    private ImageButton giftSwitch;

    private ImageButton voiceSwitch;

    /**
     * Supplied from outside through setGiftView and setChoiceLayout, and placed into morePanel by
     * restoreGiftView.
     */
    private View giftView;
    private View choiceView;
    private EditText inputEditText;

    /**
     * Created in onViewCreated over rootView; it shows the soft keyboard or one of the pop-up
     * panels against an anchor view, and dismissAll closes both.
     */
    private KeyboardToolbarHelper keyboardPanel;

    private TextView sendButton;

    private ViewPager emojiPager;

    private PageIndicator pageIndicator;

    /**
     * emojiPanel, morePanel and menuPanel start null and are built on the first click of their
     * switch, then reused.
     */
    private View emojiPanel;

    private LinearLayout morePanel;

    private GridView menuGrid;

    private View menuPanel;

    /**
     * Mirrors the edit text on every change. onClick replaces it after each send, so later typing
     * never changes an item already handed to the send callback.
     */
    private ChatMessageItem richTextMessage = new ChatMessageItem();

    /**
     * Only its size is read, to decide whether the choice strip is shown.
     */
    private ArrayList<HotelOpInfo> hotelOpInfos = new ArrayList<>();

    private MenuAdapter menuAdapter = new MenuAdapter();

    private ChatCallbacks callbacks;

    /**
     * Views whose on-screen bounds count as inside for the window touch-down check; inputBar is
     * added in onViewCreated and others through addEventConsumer.
     */
    private List<View> touchTargets = new ArrayList<>();

    private ChatState chatCache;

    /**
     * Registers a view so that touches on it do not dismiss the keyboard and panels.
     */
    public void addEventConsumer(View consumer) {
        touchTargets.add(consumer);
    }

    /**
     * What 0 shows voice mode and 1 shows text mode; posted by onClick for the voice switch.
     * onDestroy removes both codes so no pending switch runs on a destroyed view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showVoiceMode();
                    break;
                case 1:
                    showTextMode();
                    break;
                default:
                    break;
            }
        }
    };

    private AudioRecordButton voiceRecordButton;

    /**
     * Hides the text field and send button, shows the record button, caps the field at one line
     * and closes the keyboard and any panel through hideKeyboard.
     */
    private void showVoiceMode() {
        isOpVoice = true;
        voiceSwitch.setImageResource(1040318537);
        inputEditText.setVisibility(View.GONE);
        voiceRecordButton.setVisibility(View.VISIBLE);
        inputEditText.setMaxLines(1);
        inputEditText.clearFocus();
        sendButton.setVisibility(View.GONE);
        hideKeyboard();
    }

    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * Reverses voice mode. The send button is shown only if the field already holds text; the text
     * watcher handles later changes.
     */
    private void showTextMode() {
        isOpVoice = false;
        voiceSwitch.setImageResource(R.drawable.ih_chat_voice);
        inputEditText.setVisibility(View.VISIBLE);
        voiceRecordButton.setVisibility(View.GONE);
        inputEditText.setMaxLines(5);
        if (inputEditText.length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
        }
        inputEditText.requestFocus();
        // Arguments for the bus call to "voice/voiceRecognizerListener": status "1" and language
        // "zh_cn", wrapped as the single element of the argument array.
        Map<String, String> arg = new HashMap<>();
        arg.put("status", "1");
        arg.put("language", "zh_cn");
        BusObject.AsyncCallResultListener asyncListener = (resultCode, objects) -> {
            if (resultCode.equals("0")) {
                if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                }
            } else if (resultCode.equals("6"))  // 如果在说话的时候，出现了错误,错误code会在6通道中返回
            {
                if (objects[0] != null && objects[0] instanceof Integer) {
                    int errorCode = (Integer) objects[0];
                }

            }
        };
        Bus.asyncCallData(getContext(), "voice/voiceRecognizerListener", asyncListener, new Object[]{arg});
    }

    public void clearInputText() {
        inputEditText.setText("");
    }

    public void setHint(CharSequence text) {
        inputEditText.setHint(text);
    }

    public boolean isOpVoice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(1040384011, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity content view hosts the keyboard and panel helper.
        rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // Every touch and key event of the whole activity passes through this callback from now
        // on, not only events aimed at this fragment.
        getActivity().getWindow().setCallback(new CallbackAgent(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                boolean ret;
                // Only ACTION_DOWN is checked, so a gesture that starts inside a target keeps the
                // panels open even if it moves outside.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (!isTouchInTargets(ev))
                        keyboardPanel.dismissAll();
                }
                // An exception thrown while dispatching is swallowed and the event is reported as
                // not handled.
                try {
                    ret = super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                    ret = false;
                }
                return ret;
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean ret;
                // Back while the keyboard is up is consumed to close it instead of leaving the
                // screen. Only the ACTION_DOWN is consumed; other Back events go on to super.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && keyboardPanel.isKeyboardVisible()) {
                    keyboardPanel.dismissAll();
                    ret = true;
                } else {
                    ret = super.dispatchKeyEvent(event);
                }
                return ret;
            }
        });
        inputBar = view.findViewById(R.id.inputBar);
        touchTargets.add(inputBar);
        emojiSwitch = (ImageButton) view.findViewById(R.id.btn_emoji_asr);
        inputEditText = (EditText) view.findViewById(R.id.et_special);
        // The emoji switch shows the emoji icon while the keyboard is shown and the keyboard icon
        // otherwise.
        keyboardPanel = new KeyboardToolbarHelper(rootView) {
            @Override
            protected void notifyKeyboardState(boolean isShow) {
                emojiSwitch.setImageResource(isShow ? R.drawable.ih_chat_emoji : R.drawable.ih_chat_keyboard);
            }
        };
        keyboardPanel.setKeyboardListener(panelListener);
        sendButton = (TextView) view.findViewById(R.id.btn_send);
        // Hidden until the text watcher sees non-blank text.
        sendButton.setVisibility(View.GONE);
        menuSwitch = (ImageButton) view.findViewById(R.id.btn_switch_menu);
        giftSwitch = (ImageButton) view.findViewById(R.id.btn_switch_gift);
        sendButton.setOnClickListener(this);
        emojiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In text mode the emoji panel is attached to the field. In voice mode the
                // fragment switches to text mode first, so the panel always opens over a visible
                // text field.
                if (emojiPanel == null) {
                    emojiPanel = getActivity().getLayoutInflater().inflate(R.layout.view_emoji_viewpager, null);
                    initEmojiPager(emojiPanel);
                }


                if (inputEditText.getVisibility() == View.VISIBLE) {
                    keyboardPanel.attachPopup(inputEditText, emojiPanel);
                } else if (voiceRecordButton.getVisibility() == View.VISIBLE) {
                    showTextMode();
                    inputEditText.setVisibility(View.VISIBLE);
                    keyboardPanel.attachPopup(inputEditText, emojiPanel);
                }
                emojiSwitch.setImageResource(R.drawable.ih_chat_emoji);
            }
        });

        menuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPanel == null) {
                    menuPanel = getActivity().getLayoutInflater().inflate(R.layout.view_chat_menu,null);
                    initMenuGrid(menuPanel);
                }
                emojiSwitch.setImageResource(R.drawable.ih_chat_keyboard);
                // The panel is anchored to whichever input view is visible, the text field or the
                // record button.
                if (inputEditText.getVisibility() == View.VISIBLE) {
                    keyboardPanel.attachPopup(inputEditText, menuPanel);
                } else {
                    keyboardPanel.attachPopup(voiceRecordButton, menuPanel);
                }
            }
        });
        giftSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift panel is a plain vertical LinearLayout. restoreGiftView refills it on
                // every open, so the latest gift and choice views are shown.
                if (morePanel == null) {
                    morePanel = new LinearLayout(getActivity());
                    morePanel.setOrientation(LinearLayout.VERTICAL);
                }
                restoreGiftView(morePanel);
                emojiSwitch.setImageResource(R.drawable.ih_chat_keyboard);
                if (inputEditText.getVisibility() == View.VISIBLE) {
                    keyboardPanel.attachPopup(inputEditText, morePanel);
                } else {
                    keyboardPanel.attachPopup(voiceRecordButton, morePanel);
                }
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Whitespace-only text counts as empty; for "  " the send button stays hidden.
                isInputEmpty = s == null || s.toString().trim().length() == 0;
                sendButton.setVisibility(isInputEmpty ? View.GONE : View.VISIBLE);
                // The watcher reads chatCache.starConfig, so bindChatCacheBean must have run
                // before the first text change. When that check fails, the menu switch is shown
                // exactly when the send button is hidden.
                if (!HotelChatLauncher.isSuptuj(chatCache.starConfig))
                {
                    menuSwitch.setVisibility(isInputEmpty ? View.VISIBLE : View.GONE);
                }

                if (richTextMessage != null) {
                    // SpannableString copies the editable's text and spans, so later edits in the
                    // field do not reach the stored content.
                    SpannableString ss = new SpannableString(s);
                    richTextMessage.setMsgType(1);
                    richTextMessage.setContent(ss);
                }
                if (inputCallback != null) {
                    // The input callback gets plain text, or "" when the editable is null.
                    inputCallback.onTextChosen(s == null ? "" : s.toString());
                }
            }
        });
        // Covers setCallbacks called before the view existed; setCallbacks itself handles the
        // later order.
        if (callbacks != null) {
            inputEditText.setOnClickListener(callbacks.scrollToLast);
        }

        // One picker per created view, released in onDestroy.
        imagePicker = new ImagePicker(getActivity());
        voiceRecordButton = (AudioRecordButton) view.findViewById(R.id.id_recorder_button);
        voiceRecordButton.setVoiceInputListener(new AudioRecordButton.VoiceInputListener() {
            @Override
            public void onRecognizeResult(int type, String text) {
                // Only type 1 produces a message. Recognised speech is sent straight away
                // with source "3", while typed text uses "1".
                if (type == 1) {
                    ChatMessageItem message = new ChatMessageItem();
                    message.setMsgType(1);
                    message.setContent(text);
                    if (callbacks != null && callbacks.textSend != null) {
                        callbacks.textSend.onSend(message, "3");
                    }
                }
            }
        });
        voiceSwitch = (ImageButton) view.findViewById(R.id.btn_switch_voice);
        voiceSwitch.setOnClickListener(this);
        // Any stored value other than "true" selects voice mode.
        if ("true".equals(HotelUtils.readString(VOICE_DEFAULT_STATE,"true"))) {
            showTextMode();
        } else {
            showVoiceMode();
        }
        inputEditText.setCursorVisible(false);
    }



    public void displayInputBar(Boolean isShow) {
        inputBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing but the assignment happens for a null bean or a detached fragment. Once isSuptuj
     * holds, both the menu and gift switches are hidden and the text watcher stops toggling the
     * menu switch.
     */
    public void bindChatCacheBean(ChatState chatCacheBean) {
        this.chatCache = chatCacheBean;
        if (this.chatCache != null && getActivity() != null) {
            setPanelVisibility(View.VISIBLE);
            // The photo/camera (and complaint) entries of the menu panel follow the bound session.
            initMedia();
            if (HotelChatLauncher.isSuptuj(chatCacheBean.starConfig)) {
                menuSwitch.setVisibility(View.GONE);
                giftSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The indicator listens to page changes and gets 10dp spacing plus normal and checked
     * drawables. Its page count is taken from the adapter only after the emoji codes are set.
     */
    private void initEmojiPager(View parent) {
        emojiPager = ((ViewPager) parent.findViewById(R.id.vp_emoji));
        pageIndicator = (PageIndicator) parent.findViewById(R.id.indicator);

        emojiPager.addOnPageChangeListener(pageIndicator);
        pageIndicator.setSpace(RichTextUtils.dip2px(pageIndicator.getContext(), 10));
        pageIndicator.setDrawable(getActivity().getResources().getDrawable(R.drawable.ih_chat_page_normal));
        pageIndicator.setFlowDrawable(getActivity().getResources().getDrawable(R.drawable.ih_chat_page_checked));

        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter();
        emojiPagerAdapter.setEmojiCodes(EmojiCodes.CODES);
        emojiPager.setAdapter(emojiPagerAdapter);

        pageIndicator.setPageCount(emojiPagerAdapter.getCount());
    }

    private void restoreGiftView(ViewGroup parent) {
        // Does nothing until both the gift view and the panel exist. Clearing first keeps only
        // the recipient strip (when set) and the gift view in the panel.
        if (giftView == null || parent == null) return;
        parent.removeAllViews();
        if (choiceView != null) {
            parent.addView(choiceView);
        }
        parent.addView(giftView);
    }

    /**
     * The strip of operators a gift can go to; it sits above the gifts in the gift panel.
     */
    public void setChoiceLayout(View choiceView) {
        // If the gift panel already exists it is rebuilt now; otherwise the strip is added the
        // next time the gift switch is tapped.
        this.choiceView = choiceView;
        restoreGiftView(morePanel);
        updateChoiceVisibility();
    }

    /**
     * The strip shows only when there is more than one operator to choose from.
     */
    public void setChoiceSize(ArrayList<HotelOpInfo> opInfos) {
        // Keeps the list reference and re-evaluates the strip.
        hotelOpInfos = opInfos;
        updateChoiceVisibility();
    }

    private void updateChoiceVisibility() {
        if (choiceView != null) {
            choiceView.setVisibility(hotelOpInfos.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void hideGiftSwitch() {
        giftSwitch.setVisibility(View.GONE);
    }

    /**
     * The panel is rebuilt only when a different view instance is given, so setting the same view
     * again does not re-add it.
     */
    public void setGiftView(View giftView) {
        if (this.giftView != giftView) {
            this.giftView = giftView;
            restoreGiftView(morePanel);
        }
    }

    private void initMenuGrid(View parent) {
        menuGrid = (GridView) parent.findViewById(R.id.menu_grid);

        menuGrid.setAdapter(menuAdapter);

    }

    /**
     * Closes the keyboard and panels first, then runs the action for the item type, logging a
     * click code: 2 gallery, 3 camera after the permission check, 5 complaint. These codes match
     * the items built in initMedia.
     */
    private void onMenuItemClick(MenuItem item) {
        int type = item.type;
        keyboardPanel.dismissAll();
        switch (type) {
            case 2:
                HotelActionLogUtil.logCode("c_chatpicture_click");
                openImagePicker();
                break;
            case 3:
                HotelActionLogUtil.logCode("c_chatcamera_click");
                requestCameraPermission();
                break;
            case 5:
                HotelActionLogUtil.logCode("c_chatcomplaint_click");
                sendComplaint();
                break;
            default:
                break;
        }
    }

    private void sendComplaint() {
        // Requires chatCache with starConfig and redResponse, and callbacks with a
        // complaint listener. Success and failure both end in the same listener call.
        HotelOpRedSender.getDefault().sendComplaintEmail(chatCache.starConfig.hotelId, chatCache.redResponse.groupId, chatCache.redResponse.sessionId, new SyncCallBackT<HotelSendEmailResponse>() {
            @Override
            public void sycnSuccess(HotelSendEmailResponse data) {
                handleSuccess(data);
            }
            @Override
            public void sycnFail(HotelSendEmailResponse data) {
                handleFail(data);
            }
            private void handleSuccess(HotelSendEmailResponse data) {
                callbacks.ctripServiceClick.onClick(null);
            }

            private void handleFail(HotelSendEmailResponse data) {
                callbacks.ctripServiceClick.onClick(null);
            }
        });
    }

    /**
     * openCamera runs only through PermissionHelper once the CAMERA permission is available.
     */
    private void requestCameraPermission() {
        PermissionHelper.startJobWithPermission(() -> {
            openCamera();
        }, new String[]{android.Manifest.permission.CAMERA});
    }

    private void openCamera() {
        // Captured photos go through the same path as gallery picks; a cancel does nothing.
        imagePicker.openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
                handlePickedImages(imageInfoList);
            }

            @Override
            public void onPickCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send)
        {
            // Typed messages are sent with source "1". For example, after typing "hi" the item
            // holds "hi" with type 1. After the send, a new item is created and setText("") makes
            // the watcher hide the send button and store "" in the new item.
            HotelActionLogUtil.logCode("c_chatmessage_send");
            if (callbacks != null && callbacks.textSend != null) {
                richTextMessage.setMsgType(1);
                callbacks.textSend.onSend(richTextMessage, "1");
            }
            richTextMessage = new ChatMessageItem();
            inputEditText.setText("");
        } else if (id == R.id.btn_switch_voice) {
            // The mode message is posted before isOpVoice is flipped, so isOpVoice describes the
            // mode just requested; showVoiceMode and showTextMode set it to the mode they show.
            if (!isOpVoice) {
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
            isOpVoice = !isOpVoice;
        }
    }

    /**
     * Updated by the text watcher on every change.
     */
    private boolean isInputEmpty = false;

    private ImagePicker imagePicker = null;

    private void openImagePicker() {
        // Picked images go to handlePickedImages, and a cancel does nothing.
        imagePicker.openImagePicker(1, DEFAULT_MAX_FILE_SIZE, false, false, "", new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
                handlePickedImages(imageInfoList);
            }

            @Override
            public void onPickCancel() {

            }
        });
    }

    /**
     * One ChatMessageItem is reused for every image. Each non-empty path overwrites its content
     * and image URL, sets type 5 and passes the same object to pictureSend. Null lists are
     * ignored, images with empty paths are skipped, and an exception on one image is logged before
     * the loop moves on.
     */
    private void handlePickedImages(List<ImagePicker.ImageInfo> infoList) {
        if (infoList != null) {
            ChatMessageItem item = new ChatMessageItem();
            for (ImagePicker.ImageInfo info : infoList) {
                try {
                    String filePath = info.originImagePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        item.setContent(filePath);
                        item.setImageUrl(filePath);
                        item.setMsgType(5);
                        if (callbacks != null && callbacks.pictureSend != null) {
                            callbacks.pictureSend.onImageMessage(item);
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.d("handlerPictures:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Receives the text after every change made in the field.
     */
    private StringCallback inputCallback;

    public void setInputCallBack(StringCallback callBack) {
        inputCallback = callBack;
    }

    /**
     * Forwards keyboard visibility to callbacks.keyboardListener, resets the emoji icon when the
     * keyboard hides, and forces text mode when it shows, so voice mode ends whenever the keyboard
     * opens.
     */
    private KeyboardToolbarHelper.OnKeyboardVisibilityListener panelListener = new KeyboardToolbarHelper.OnKeyboardVisibilityListener() {
        @Override
        public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
            if (callbacks != null  && callbacks.keyboardListener != null)
                callbacks.keyboardListener.onKeyboardChanged(keyboardVisible);
            if (!keyboardVisible) {
                emojiSwitch.setImageResource(R.drawable.ih_chat_keyboard);
            }
            setPanelVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            if (keyboardVisible) {
                showTextMode();
            }
        }
    };

    /**
     * Once the view exists, scrollToLast is read from the new callbacks at once, so a null
     * argument must not be passed after onViewCreated.
     */
    public void setCallbacks(ChatCallbacks callbacks) {
        this.callbacks = callbacks;
        if (inputEditText != null) {
            inputEditText.setOnClickListener(this.callbacks.scrollToLast);
        }
    }

    private ViewGroup rootView;

    private Rect touchRect = new Rect();

    /**
     * Buffer reused on every touch check to avoid an allocation per event.
     */
    int[] location = new int[2];

    /**
     * Window-callback events carry coordinates relative to the window, matching
     * getLocationInWindow. For example, a target at (0, 1700) sized 1080x140 gives the rect (0,
     * 1700, 1080, 1840), so a touch at y = 1750 is inside and returns true.
     */
    private boolean isTouchInTargets(MotionEvent event) {
        for (View target : touchTargets) {
            target.getLocationInWindow(location);
            touchRect.set(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
            if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    private void setPanelVisibility(int visibility) {

    }

    @Override
    public void onDestroy() {
        // Releases the picker, saves the current mode and drops any pending mode switch.
        super.onDestroy();
        if (imagePicker != null) {
            imagePicker.cleanUp();
        }
        // The mode is read from the record button's visibility rather than from isOpVoice, so it
        // matches what was actually on screen.
        boolean textMode = voiceRecordButton.getVisibility() == View.GONE;
        HotelUtils.saveString(VOICE_DEFAULT_STATE, String.valueOf(textMode));
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * Sends a DEL key-down to the field, so it deletes before the cursor the same way the
     * keyboard's backspace does.
     */
    private void deleteEmoji() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * type is the action code read by onMenuItemClick and returned as the grid item id; label and
     * iconRes fill the cell.
     */
    private static class MenuItem {
        private int type;

        private String label;

        private int iconRes;

        public MenuItem(int type, String label, int iconRes) {
            this.type = type;
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private List<MenuItem> items = new ArrayList<>();

        @Override
        public Object getItem(final int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(final int position) {
            return getMenuItem(position).type;
        }

        /**
         * Replaces the list reference and refreshes the grid.
         */
        public void setItems(List<MenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public MenuItem getMenuItem(int position) {
            return items.get(position);
        }

        /**
         * A recycled TextView may have shown another item, so the click listener, icon and text
         * are bound again on every call.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            TextView item = null;
            if (convertView == null) {
                item = new TextView(getContext());
                item.setBackgroundResource(R.drawable.ih_chat_item_bg_white);
            } else {
                item = (TextView) convertView;
            }
            final MenuItem menuItem = getMenuItem(position);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onMenuItemClick(menuItem);
                }
            });
            Drawable icon = getActivity().getResources().getDrawable(menuItem.iconRes);
            if (icon != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to the
                // intrinsic size first or the icon would not be drawn at its natural size.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            item.setCompoundDrawables(null, icon, null, null);
            item.setText(menuItem.label);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setTextSize(13);
            item.setTextColor(Color.parseColor("#45464e"));
            item.setCompoundDrawablePadding(RichTextUtils.dip2px(getContext(), 10));
            int padding = RichTextUtils.dip2px(getContext(), 10);
            item.setPadding(padding, padding, padding, padding);
            return item;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    /**
     * chatCache and its redResponse must be bound first. The complaint entry appears only
     * when isStartByHotel is set.
     */
    public void initMedia() {
        // The gallery and camera entries are added first, with the complaint entry last when
        // isStartByHotel allows it; types 2, 3 and 5 are the codes handled by onMenuItemClick.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(2, "照片", R.drawable.ih_chat_gallery));
        items.add(new MenuItem(3, "拍照", R.drawable.ih_chat_camera));
        if (chatCache.redResponse.isStartByHotel) {
            items.add(new MenuItem(5, "投诉", R.drawable.ih_chat_complaint));
        }
        menuAdapter.setItems(items);
    }

    /**
     * Safe to call before onViewCreated, since it checks keyboardPanel for null.
     */
    public void hideKeyboard() {
        if (keyboardPanel != null) {
            keyboardPanel.dismissAll();
        }
    }

    /**
     * Lays out the emoji codes on pages of a 6 x 4 grid, leaving 23 emoji cells per page.
     */
    private class EmojiPagerAdapter extends PagerAdapter {
        private final int columns = 6;
        private final int lines = 4;
        // one cell of each page is taken by the delete button
        private final int pageSize = columns * lines - 1;

        public int getLines() {
            return lines;
        }

        public int getColumns() {
            return columns;
        }

        private int[] emojiCodes = new int[0];

        public void setEmojiCodes(int[] codes) {
            emojiCodes = codes;
        }

        @Override
        public int getCount() {
            // Ceiling division by pageSize: 50 codes give (50 + 22) / 23 = 3 pages, 46 give 2, and
            // an empty array gives 0.
            return (emojiCodes.length + pageSize - 1) / pageSize;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        /**
         * Returns this page's slice of the codes. For page 2 of 50 codes, start = 46 and end =
         * min(69, 50) = 50, so 4 codes are returned.
         */
        private int[] getPageEmojis(int page) {
            int start = page * pageSize;
            int end = Math.min(start + pageSize, emojiCodes.length);
            int[] subs = new int[end - start];
            for (int i = 0; i < subs.length; i++) {
                subs[i] = emojiCodes[(start + i)];
            }
            return subs;
        }

        /**
         * A single-slot cache. destroyItem stores the removed page here, and the next
         * instantiateItem reuses it along with its delete button; a second destroyed page replaces
         * the first.
         */
        private View[] recycledViews = new View[1];

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            EmojiView view;
            if (recycledViews[0] != null) {
                view = (EmojiView) recycledViews[0];
                recycledViews[0] = null;
            } else {
                view = new EmojiView(getContext(), null);
                ImageView delete = new ImageView(getContext());
                delete.setImageResource(R.drawable.ic_chat_emoji_delete);
                delete.setBackgroundResource(R.drawable.ih_chat_item_bg_white);
                view.setDeleteView(delete);
                delete.setScaleType(ImageView.ScaleType.CENTER);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        deleteEmoji();
                    }
                });
            }
            // A fresh adapter is built for every page shown, even when the EmojiView itself is
            // recycled.
            EmojiAdapter adapter = new EmojiAdapter();
            adapter.setEmojis(getPageEmojis(position));
            view.setAdapter(adapter);
            view.setLines(getLines());
            view.setColumns(getColumns());
            container.addView(view);
            adapter.setOnEmojiSelectedListener(new EmojiAdapter.OnEmojiSelectedListener() {
                @Override
                public void onEmojiSelected(final CharSequence emojiChar) {
                    // The emoji goes in at the selection end, or at the end of the text when there
                    // is no selection (-1). With "ab" and the cursor at 1, a two-char emoji is
                    // inserted at 1 and the cursor moves to 3.
                    int selectionEnd = inputEditText.getSelectionEnd();
                    if (selectionEnd == -1) {
                        selectionEnd = inputEditText.length();
                    }
                    inputEditText.getText().insert(selectionEnd, emojiChar);
                    inputEditText.setSelection(selectionEnd + emojiChar.length());
                    inputEditText.requestFocus();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            View view = (View) object;
            container.removeView(view);
            // The removed page is kept for reuse by the next instantiateItem.
            recycledViews[0] = view;
        }
    }

    /**
     * Called from the send button and from voice recognition, each passing its own source code.
     */
    public interface SendListener {
        void onSend(ChatMessageItem msg, String messageSource);
    }

    /**
     * handlePickedImages passes the same item object for every image, so an implementation that
     * keeps the reference will see it overwritten by the next image.
     */
    public interface PictureMessageListener {
        void onImageMessage(ChatMessageItem msg);
    }
}
