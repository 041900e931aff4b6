/*
 * Shows a dialog in which the user scores a chat agent, picks score-specific tags, adds text,
 * marks praise or complaint and can favourite the agent, then hands the result to a callback.
 * onViewCreated runs initViews, loadArguments and setupListeners in that order: views are bound
 * first, then the agent info, rating, business unit and a config of tags and descriptions per
 * score are read, and last the listeners are wired and the screen is drawn. Each rating change
 * goes through refreshAll, which redraws visibility, tags and the favourite row from the shared
 * commentModel. A detail request answered through DetailHandler updates the favourite flag and
 * marks showGiftResult. On submit, onClick gathers the selected tags, the feedback and the
 * favourite state into commentModel and passes them to OnCommentEditCallback before dismissing.
 */
package ctrip.android.hotel.chat.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.opred.HotelOpRedSender;
import ctrip.android.hotel.chat.chat.util.ChatUtils;
import ctrip.android.hotel.chat.chat.viewmodel.OpCommentModel;
import ctrip.android.hotel.common.interf.SyncCallBackT;
import ctrip.android.hotel.model.HotelGetOpRedDetailResponse;
import ctrip.android.hotel.chat.model.HotelOpRedPostFavResponse;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedTagInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.storage.database.HotelDBUtils;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.view.HotelTextView;
import ctrip.android.hotel.view.common.widget.FilterLayout;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that is also its own DialogInterface.OnClickListener, so the custom cancel and
 * submit buttons can share the single onClick(DialogInterface, int) path.
 */
public class HotelChatCommentFragmentB extends DialogFragment implements
    android.content.DialogInterface.OnClickListener {
    private LinearLayout bottomLayout;
    private LinearLayout detailLayout;
    private TextView descView;
    private LinearLayout favLayout;
    private ImageView favIcon;
    private TextView favText;
    private ImageView avatarView;
    private TextView titleView;
    private LinearLayout reasonLayout;
    private FilterLayout tagLayout;
    private HotelCustomCommentRatingBar ratingBar;
    private HotelTextView offerToggle;
    private EditText commentEdit;
    private View submitButton;
    private View cancelButton;
    private OnCommentEditCallback commentCallback;

    /**
     * Accumulates the answer while the dialog is open: score from the rating bar, lowComment from
     * the text box, isFav from the favourite row, and tags rebuilt at submit time.
     */
    private OpCommentModel commentModel = new OpCommentModel();
    private HotelOpInfo hotelOpInfo = new HotelOpInfo();
    /**
     * Replaced by the COMMENT_STATUS_LIST argument in loadArguments, so it is null when that
     * argument is absent.
     */
    public HashMap<String, Boolean> mCanCommentMap = new HashMap<>();
    /**
     * Stays 0 until the detail reply reaches DetailHandler, which sets it to 1 through
     * sendOpRedAvailableTagsResponseService.
     */
    public int showGiftResult = 0;
    private OpRedUserValue userValue = new OpRedUserValue();
    /**
     * Whole-number score; it starts as the rounded argument and then follows the rating bar.
     */
    private int rating;
    private String businessUnit;
    private ImageView positiveIcon;
    private ImageView negativeIcon;

    /**
     * Keyed by the config entry's index, which loadTags and updateScore look up with the current
     * score.
     */
    private Map<Integer, List<HotelOpRedTagInfo>> tagsByIndex = new HashMap<>();
    private Map<Integer, String> descByIndex = new HashMap<>();

    /**
     * Argument keys read in loadArguments: a serializable list of agents, a serializable user
     * value, a float rating, a business-unit string and a serializable status map.
     */
    public static final String COMMENT_OPINFO_LIST = "commentOpInfoList";
    public static final String OPRED_USER_VALUE = "OPRED_USER_VALUE";
    public static final String COMMENT_RATE = "commentRate";
    public static final String COMMENT_BU = "bu";
    public static final String COMMENT_STATUS_LIST = "commentstatuslist";

    private DetailHandler handler = new DetailHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Every method here starts with this guard: when ASMUtils returns a handler for this key
        // and method index, the arguments are boxed and forwarded to accessFunc, and the body
        // below is skipped. Methods that return a value return whatever accessFunc gives back.
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 1) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 1).accessFunc(1,
                new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        // Removes the dialog title; the second argument is the theme resource passed to setStyle
        // as a raw int.
        setStyle(STYLE_NO_TITLE, 906690560);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 2) != null) {
            return (View) ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 2)
                .accessFunc(2, new Object[]{inflater, container, savedInstanceState}, this);
        }
        // attachToRoot is false because the DialogFragment adds the returned view to its dialog.
        return inflater.inflate(R.layout.livechat_commentdetail_dilogframent_layoutb, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 3) != null) {
            return (Dialog) ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 3)
                .accessFunc(3, new Object[]{savedInstanceState}, this);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);  // 点击外部可关闭
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 4) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 4).accessFunc(4,
                new Object[]{view, savedInstanceState}, this);
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // The order matters: setupListeners reads the views bound by initViews and the agent info,
        // rating and config filled in by loadArguments.
        initViews(view);
        loadArguments();
        setupListeners(view);
    }

    private void setupListeners(View view) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 5) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 5).accessFunc(5, new Object[]{view}, this);
            return;
        }

        // Without a user id the dialog closes at once, with no detail request made and no
        // listeners attached.
        if (StringUtil.emptyOrNull(hotelOpInfo.ctripUid)) {
            dismiss();
        } else {
            // The answer is handled in DetailHandler under the same message code, which onDestroy
            // also clears.
            sendGetOpRedDetailService(hotelOpInfo.opUserId, 212);
            // The bar and the model start from the argument rating, so a non-zero argument already
            // passes the zero-score check on submit.
            ratingBar.setRating(rating);
            commentModel.score = rating;
            updateHeader();
            refreshAll();
            // 取消按钮
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("d6553eb9ed88ef904ec274293c20c16e", 1) != null) {
                        ASMUtils.getInterface("d6553eb9ed88ef904ec274293c20c16e", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    HotelActionLogUtil.logCode("c_chatcomment_cancel");
                    // Cancel takes the same path as a dialog negative button, which only
                    // dismisses.
                    HotelChatCommentFragmentB.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE); // 模拟点击取消按钮
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("23d19899cdba167fc47d3a116351f429", 1) != null) {
                        ASMUtils.getInterface("23d19899cdba167fc47d3a116351f429", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    HotelActionLogUtil.logCode("c_chatcomment_submit");
                    // Submit takes the same path as a dialog positive button, where validation and
                    // the callback happen.
                    HotelChatCommentFragmentB.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE); // 模拟点击确定按钮
                }
            });

            positiveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("43c0e7171d927e270b8631ac0bd52d64", 1) != null) {
                        ASMUtils.getInterface("43c0e7171d927e270b8631ac0bd52d64", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    // Praise and complaint act as an exclusive pair that can also both be off;
                    // selecting one clears the other, and tapping a selected one turns it off.
                    // Submit reads only their selected states.
                    if (positiveIcon.isSelected()) {
                        positiveIcon.setSelected(false);
                    } else {
                        positiveIcon.setSelected(true);
                        if (negativeIcon.isSelected()) {
                            negativeIcon.setSelected(false);
                        }
                    }
                }
            });

            negativeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("734093c0bf1dce3cc4f4aef9c8b08675", 1) != null) {
                        ASMUtils.getInterface("734093c0bf1dce3cc4f4aef9c8b08675", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    if (negativeIcon.isSelected()) {
                        negativeIcon.setSelected(false);
                    } else {
                        negativeIcon.setSelected(true);
                        if (positiveIcon.isSelected()) {
                            positiveIcon.setSelected(false);
                        }
                    }
                }
            });

            offerToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("eb0277720801b7b81d8bffec0848f781", 1) != null) {
                        ASMUtils.getInterface("eb0277720801b7b81d8bffec0848f781", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    // Selected means the text box is hidden and its text cleared. Clearing fires
                    // the TextWatcher, so lowComment becomes an empty string. Unselecting shows
                    // the box again.
                    if (offerToggle.isSelected()) {
                        offerToggle.setSelected(false);
                        commentEdit.setVisibility(View.VISIBLE);
                        offerToggle.setCompoundDrawable(getResources().getDrawable(R.drawable.ic_exchange_unchecked),
                            0,
                            DeviceUtil.getPixelFromDip(10),
                            DeviceUtil.getPixelFromDip(12));
                    } else {
                        offerToggle.setCompoundDrawable(getResources().getDrawable(R.drawable.ic_exchange_checked),
                            0,
                            DeviceUtil.getPixelFromDip(10),
                            DeviceUtil.getPixelFromDip(12));
                        offerToggle.setSelected(true);
                        commentEdit.setVisibility(View.GONE);
                        commentEdit.getText().clear();
                    }
                }
            });
        }
    }

    private boolean isSpecialBu() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 6) != null) {
            return (boolean) ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 6)
                .accessFunc(6, new Object[]{}, this);
        }
        // The constant is on the left of equals, so a null businessUnit gives false instead of
        // throwing.
        return "EBK".equals(businessUnit) || "SUPTUJ".equals(businessUnit);
    }

    private void setFavVisible(boolean visible) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 7) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 7).accessFunc(7,
                new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // For the two special business units the row stays hidden whatever the score.
        if (isSpecialBu()) {
            favLayout.setVisibility(View.GONE);
        } else {
            favLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews(View view) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 8) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 8).accessFunc(8, new Object[]{view},
                this);
            return;
        }
        avatarView = view.findViewById(R.id.iv_op_avatar);
        favLayout = view.findViewById(R.id.ll_comment_fav);
        favIcon = view.findViewById(R.id.iv_fav_icon);
        favText = view.findViewById(R.id.tv_fav_text);
        // businessUnit has not been read yet at this point in onViewCreated, so this check is
        // false here. For those units the row is hidden later by setFavVisible during refreshAll.
        if (isSpecialBu()) {
            favLayout.setVisibility(View.GONE);
        }
        titleView = view.findViewById(R.id.tv_edit_title);
        descView = view.findViewById(R.id.tv_edit_desc);
        reasonLayout = view.findViewById(R.id.layout_good_reason);
        ratingBar = view.findViewById(R.id.rating_stars);
        ratingBar.setOnRatingSliderChangeListener(ratingListener);

        tagLayout = view.findViewById(R.id.layout_comment_tag);
        offerToggle = view.findViewById(R.id.tv_give_op);
        detailLayout = view.findViewById(R.id.detail_layout);

        commentEdit = view.findViewById(R.id.et_edit_advice);
        // Caps the comment at 200 characters; longer input or paste is cut by the filter.
        commentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        bottomLayout = view.findViewById(R.id.bottom_layout);
        positiveIcon = view.findViewById(R.id.iv_promotion);
        negativeIcon = view.findViewById(R.id.iv_tousu);

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 1) != null) {
                    ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 1).accessFunc(1,
                        new Object[]{s, start, count, after}, this);
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 2) != null) {
                    ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 2).accessFunc(2,
                        new Object[]{s, start, before, count}, this);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 3) != null) {
                    ASMUtils.getInterface("50c149a2b5aa31ad7f72748a17838557", 3).accessFunc(3, new Object[]{s},
                        this);
                    return;
                }
                HotelActionLogUtil.logCode("c_chatcomment_advice");
                // Runs on every edit, so lowComment always mirrors the box and a click code is
                // logged for each change.
                commentModel.lowComment = s.toString();
            }
        });

        submitButton = view.findViewById(R.id.btn_submit);
        cancelButton = view.findViewById(R.id.btn_cancel);
    }

    @SuppressWarnings("unchecked")
    private void loadArguments() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 9) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 9).accessFunc(9, new Object[]{}, this);
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            // A missing or empty list closes the dialog. Only the first agent in the list is used.
            List<HotelOpInfo> hotelOpInfoList = (List<HotelOpInfo>) args.getSerializable(COMMENT_OPINFO_LIST);
            if (hotelOpInfoList == null || hotelOpInfoList.size() == 0) {
                dismiss();
                return;
            }
            hotelOpInfo = hotelOpInfoList.get(0);
            // getSerializable returns null when the key is absent, so userValue can become null
            // here; it is then passed as is to the detail request.
            userValue = (OpRedUserValue) args.getSerializable(OPRED_USER_VALUE);
            // The float argument is rounded to a whole score, for example 3.5 becomes 4 and 3.4
            // becomes 3. A missing key reads as 0f and gives 0.
            rating = Math.round(args.getFloat(COMMENT_RATE));
            // Falls back to "HTL" when no business unit is passed.
            businessUnit = args.getString(COMMENT_BU, "HTL");
            mCanCommentMap = (HashMap<String, Boolean>) args.getSerializable(COMMENT_STATUS_LIST);

            // 获取配置数据
            int configKey = hotelOpInfo.isRobot ? 151991 : 151990;
            // The config is looked up by one of two keys, chosen by the agent's isRobot flag.
            String remarkData = HotelDBUtils.getRemarkSpecialOfferByID(configKey, true);

            try {
                // The config is expected to be a JSON array of objects with index, desc and tags.
                // Any failure, such as a null string, a missing index or a missing tags array,
                // ends the loop in the catch. Entries stored before the failure stay, and scores
                // without an entry simply show no tags and no description.
                JSONArray configArray = JSON.parseArray(remarkData);
                for (int i = 0; i < configArray.size(); i++) {
                    JSONObject item = configArray.getJSONObject(i);
                    int index = item.getInteger("index");
                    String name = item.getString("name");
                    String desc = item.getString("desc");
                    JSONArray tagsArray = item.getJSONArray("tags");

                    // 解析标签数据
                    List<HotelOpRedTagInfo> tags = JSON.parseArray(tagsArray.toJSONString(), HotelOpRedTagInfo.class);
                    // A repeated index overwrites the earlier entry's tags and description.
                    tagsByIndex.put(index, tags);
                    descByIndex.put(index, desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendGetOpRedDetailService(String mUserId, int msgwhat) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 10) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 10).accessFunc(10,
                new Object[]{mUserId, msgwhat}, this);
            return;
        }
        Message msg = handler.obtainMessage(msgwhat);
        // The Message is obtained from handler, so its target is DetailHandler; it goes with the
        // request together with userValue and businessUnit.
        HotelOpRedSender.getDefault().getOpRedDetail(mUserId, userValue, businessUnit, msg);
    }

    private void refreshAll() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 11) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 11).accessFunc(11, new Object[]{}, this);
            return;
        }
        // Refreshes can arrive from async callbacks, so nothing is drawn once the fragment has no
        // activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // updateScore first sets visibility and the favourite row for the score. loadTags then
        // rebuilds the tag chips, and setupFavButton re-syncs favourite state and its click
        // listener.
        updateScore((float) rating);
        loadTags(rating);
        setupFavButton();
    }

    private void loadTags(int score) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 12) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 12).accessFunc(12, new Object[]{score},
                this);
            return;
        }
        //加载data
        tagLayout.removeAllViews();
        // Old chips are removed first, so changing the score drops earlier tag choices. For
        // example, tags picked at score 3 are gone after moving to 4. A score with no config entry
        // leaves the layout empty.
        List<HotelOpRedTagInfo> tags = tagsByIndex.get(score);

        if (tags == null || tags.size() == 0) {
            return;
        }
        for (final HotelOpRedTagInfo tagInfo : tags) {
            TextView tagView = new TextView(getActivity());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // A colour state list, so the chip's text colour follows its selected state along with
            // the background selector.
            tagView.setTextColor(getResources().getColorStateList(
                R.color.text_color_8c8c8c_white));
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("6d6230e32c3faa76cf53cb1a70d4d472", 1) != null) {
                        ASMUtils.getInterface("6d6230e32c3faa76cf53cb1a70d4d472", 1).accessFunc(1,
                            new Object[]{v}, this);
                        return;
                    }
                    HotelActionLogUtil.logCode("c_chatcommenttag_choose");
                    // Both the chip's selected state and commentModel are flipped. Submit rebuilds
                    // commentModel.tags from the selected chips, so the chip state decides what is
                    // sent.
                    v.setSelected(!v.isSelected());
                    commentModel.toggle(tagInfo);
                }
            });
            tagView.setText(tagInfo.tagContent);
            // The tag info is kept on the view so submit can map each selected chip back to its
            // data.
            tagView.setTag(tagInfo);
            int left = DeviceUtil.getPixelFromDip(10);
            int top = DeviceUtil.getPixelFromDip(5);
            tagView.setPadding(left, top, left, top);
            tagView.setBackgroundResource(R.drawable.selector_tag_bg_stroke_blue_seamless);
            tagLayout.addView(tagView);
        }
    }

    public void sendOpRedAvailableTagsResponseService(boolean responese) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 13) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 13).accessFunc(13,
                new Object[]{new Byte(responese ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // arg1 is 1 for true and 0 for false. It is copied into showGiftResult, which submit
        // passes to the callback, and then the whole view is redrawn.
        Message msg = handler.obtainMessage(209);
        msg.arg1 = responese ? 1 : 0;
        showGiftResult = msg.arg1;
        refreshAll();
    }

    private void updateScore(float score) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 14) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 14).accessFunc(14, new Object[]{score},
                this);
            return;
        }
        commentModel.score = score;

        // The float score is truncated to an int key, for example 4.0 looks up index 4.
        String descText = descByIndex.get((int) score);

        // Scores 1 to 5 show tags, the text box and the description with the blue submit
        // background. Any other value, such as 0 before a rating, shows the reason layout instead
        // and uses the grey submit background.
        if (score >= 1 && score <= 5) {
            tagLayout.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.bg_ripple_rect_blue_corner3dp);
            descView.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
            commentEdit.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.bg_ripple_rect_blueb8b8_corner3dp);
        }

        // detailLayout is only ever shown here. Once a score above 0 has revealed it, it stays
        // visible.
        if (score > 0) {
            detailLayout.setVisibility(View.VISIBLE);
        }

        // Below 4 the offer toggle is cleared and the text box shown. At 4 or 5 the toggle is
        // selected and the box hidden, but its text is not cleared here. For example, moving from
        // 3 to 4 hides the box and keeps what was typed in lowComment.
        if (score < 4) {
            offerToggle.setSelected(false);
            offerToggle.setCompoundDrawable(getResources().getDrawable(R.drawable.ic_exchange_unchecked),
                0,
                DeviceUtil.getPixelFromDip(7),
                DeviceUtil.getPixelFromDip(7));
            commentEdit.setVisibility(View.VISIBLE);
        } else {
            offerToggle.setSelected(true);
            offerToggle.setCompoundDrawable(getResources().getDrawable(R.drawable.ic_exchange_checked),
                0,
                DeviceUtil.getPixelFromDip(10),
                DeviceUtil.getPixelFromDip(12));
            commentEdit.setVisibility(View.GONE);
        }

        // The favourite row appears only for scores 4 and 5, and still stays hidden for the
        // special business units.
        setFavVisible(score >= 4);

        // A score without a config entry gives null, which TextView shows as empty text.
        descView.setText(descText);
    }

    /**
     * Only onBeginRating acts. Each call stores the new score and runs a full refresh, which also
     * rebuilds the tag chips.
     */
    private HotelCustomCommentRatingBar.OnRatingSliderChangeListener ratingListener = new HotelCustomCommentRatingBar.OnRatingSliderChangeListener() {
        @Override
        public void onBeginRating(HotelCustomCommentRatingBar ratingBar, int i) {
            if (ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 1) != null) {
                ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 1).accessFunc(1,
                    new Object[]{ratingBar, i}, this);
                return;
            }
            // The bar reports whole-number scores, which are stored directly as the new rating.
            rating = i;
            refreshAll();
        }

        @Override
        public void onFinishRating(HotelCustomCommentRatingBar ratingBar, int i) {
            if (ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 2) != null) {
                ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 2).accessFunc(2,
                    new Object[]{ratingBar, i}, this);
                return;
            }
        }

        @Override
        public void onCancelRating() {
            if (ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 3) != null) {
                ASMUtils.getInterface("564b42cbe0d14cef2de57f94229ef49e", 3).accessFunc(3, new Object[]{}, this);
                return;
            }
        }
    };

    private void updateHeader() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 15) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 15).accessFunc(15, new Object[]{}, this);
            return;
        }
        if (hotelOpInfo != null) {
            if (isSpecialBu()) {
                // The special business units get the bundled default avatar instead of loading
                // hotelOpInfo.avatar.
                avatarView.setImageResource(R.drawable.default_op);
            } else {
                CtripImageLoader.getInstance().displayImage(hotelOpInfo.avatar,
                    avatarView, ChatUtils.createAvatarDisplayOptions());
            }
            // String concatenation turns a null nickName into the text "null" in the title.
            titleView.setText("请对" + hotelOpInfo.nickName + "本次服务进行评价");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 16) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 16).accessFunc(16, new Object[]{dialog,
                which}, this);
            return;
        }
        // Cancel only dismisses. Any other button code runs the submit path, but only when a
        // callback is set; without one nothing happens and the dialog stays open.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        } else if (commentCallback != null) {
            // A score of 0 means no rating was given, so a toast is shown and the dialog stays
            // open.
            if (commentModel.score == 0) {
                HotelUtils.showToast("请进行评分", Toast.LENGTH_SHORT);
                return;
            }

            int tagCount = tagLayout.getChildCount();
            // The list is rebuilt from the chips that are selected now, replacing anything the
            // toggles added before.
            commentModel.tags.clear();
            for (int i = 0; i < tagCount; i++) {
                View tagView = tagLayout.getChildAt(i);
                HotelOpRedTagInfo tagInfo = (HotelOpRedTagInfo) tagView.getTag();
                if (tagView.isSelected()) {
                    commentModel.tags.add(tagInfo);
                }
            }

            //投诉
            int feedback = -1;
            // feedback is -1 when neither icon is selected, 0 for the complaint icon and 1 for the
            // praise icon. The click handlers never leave both selected.
            if (negativeIcon.isSelected()) {
                feedback = 0;
            } else if (positiveIcon.isSelected()) {
                feedback = 1;
            }
            commentModel.opUserID = hotelOpInfo.opUserId;
            // Favourite counts only when the fav row is shown and the icon selected, so a score
            // below 4 (fav row hidden) always reports false even if it was toggled on earlier.
            hotelOpInfo.isFav = (favLayout.getVisibility() == View.VISIBLE && favIcon.isSelected());
            // showGiftResult is 1 only after the detail reply has arrived, and 0 otherwise.
            commentCallback.onCommentEdited(commentModel, showGiftResult, hotelOpInfo, feedback);
            // Dismisses only after the callback has received the filled-in model.
            dismiss();
        }
    }

    private void setupFavButton() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 17) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 17).accessFunc(17, new Object[]{}, this);
            return;
        }
        // Runs on every refresh. The click listener is replaced each time, and commentModel.isFav
        // is reset from hotelOpInfo.isFav, which DetailHandler may have set from the detail reply.
        updateFavState();
        commentModel.isFav = hotelOpInfo.isFav;
        commentModel.opUserID = hotelOpInfo.opUserId;
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ASMUtils.getInterface("93ed7b2045d3f5b8b0192bbd7a92d8ff", 1) != null) {
                    ASMUtils.getInterface("93ed7b2045d3f5b8b0192bbd7a92d8ff", 1).accessFunc(1,
                        new Object[]{v}, this);
                    return;
                }
                // The change is optimistic: the model, hotelOpInfo and the icon change before the
                // request is sent.
                commentModel.isFav = !commentModel.isFav;
                hotelOpInfo.isFav = commentModel.isFav;
                updateFavState();
                // Both success and failure go through onFavResult, which checks the response code
                // itself.
                HotelOpRedSender.getDefault().postFavorite(commentModel.opUserID, commentModel.isFav, businessUnit,
                    new SyncCallBackT<HotelOpRedPostFavResponse>() {
                        @Override
                        public void sycnFail(HotelOpRedPostFavResponse hotelOpRedPostFavResponse) {
                            onFavFailResult(hotelOpRedPostFavResponse);
                        }

                        @Override
                        public void sycnSuccess(HotelOpRedPostFavResponse hotelOpRedPostFavResponse) {
                            onFavSuccessResult(hotelOpRedPostFavResponse);
                        }

                        public void onFavSuccessResult(HotelOpRedPostFavResponse hotelOpRedPostFavResponse) {
                            if (ASMUtils.getInterface("f230fb7f879888be5becbac0763ef9a4", 1) != null) {
                                ASMUtils.getInterface("f230fb7f879888be5becbac0763ef9a4", 1).accessFunc(1,
                                    new Object[]{hotelOpRedPostFavResponse}, this);
                                return;
                            }
                            onFavResult(hotelOpRedPostFavResponse);
                        }

                        public void onFavFailResult(HotelOpRedPostFavResponse hotelOpRedPostFavResponse) {
                            if (ASMUtils.getInterface("f230fb7f879888be5becbac0763ef9a4", 2) != null) {
                                ASMUtils.getInterface("f230fb7f879888be5becbac0763ef9a4", 2).accessFunc(2,
                                    new Object[]{hotelOpRedPostFavResponse}, this);
                                return;
                            }
                            // Failure shows a retry toast before the same result check that
                            // success uses.
                            HotelUtils.showToast("操作失败，请重试");
                            onFavResult(hotelOpRedPostFavResponse);
                        }
                    });
            }
        });
    }

    private void onFavResult(final HotelOpRedPostFavResponse hotelOpRedPostFavResponse) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 18) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 18).accessFunc(18,
                new Object[]{hotelOpRedPostFavResponse}, this);
            return;
        }
        // A null response leaves the optimistic state as it is. Otherwise the check runs on
        // handler's thread, where any result other than 200 flips commentModel.isFav back and
        // redraws the row.
        if (hotelOpRedPostFavResponse != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("c12e1a240d8fe8844fd6f396ffd1f255", 1) != null) {
                        ASMUtils.getInterface("c12e1a240d8fe8844fd6f396ffd1f255", 1).accessFunc(1,
                            new Object[]{}, this);
                        return;
                    }
                    // 请求失败时回退收藏状态
                    if (hotelOpRedPostFavResponse.result != 200) {
                        commentModel.isFav = !commentModel.isFav;
                        updateFavState();
                    }
                }
            });
    }

    private void updateFavState() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 19) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 19).accessFunc(19, new Object[]{}, this);
            return;
        }
        // The selected state set at the end is what submit reads, together with the row's
        // visibility, to decide the favourite flag sent.
        favText.setText(commentModel.isFav ? "已收藏" : "收藏客服");
        favIcon.setBackgroundResource(commentModel.isFav
            ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_unselected);
        favIcon.setBackgroundResource(commentModel.isFav
            ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_unselected);
        favIcon.setSelected(commentModel.isFav);
    }

    public void setOnCommentEditEndCallback(OnCommentEditCallback callback) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 20) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 20).accessFunc(20, new Object[]{callback},
                this);
            return;
        }
        // Must be set before submit, because onClick ignores the positive path while this is null.
        this.commentCallback = callback;
    }

    @Override
    public void onDestroy() {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 21) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 21).accessFunc(21, new Object[]{}, this);
            return;
        }
        super.onDestroy();
        // Pending detail messages are removed, so a reply still queued after destruction is not
        // handled by DetailHandler.
        handler.removeMessages(212);
    }

    public interface OnCommentEditCallback {
        /**
         * showGiftResult is 0 or 1, and feedback is -1 for none, 0 for the complaint icon and 1
         * for the praise icon.
         */
        void onCommentEdited(OpCommentModel model, int showGiftResult, HotelOpInfo opInfo, int feedback);
    }

    /**
     * Optional external listener, called after the fragment's own dismiss handling.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 22) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 22).accessFunc(22, new Object[]{listener},
                this);
            return;
        }
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 23) != null) {
            ASMUtils.getInterface("880f3d46ea4dd56f942146496b8364a2", 23).accessFunc(23, new Object[]{dialog},
                this);
            return;
        }
        // The fragment's own handling runs first through super, and only then is the caller's
        // listener told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Non-static inner handler, so it can update this fragment's fields. It is created with the
     * field initialisers and bound to the looper of the thread that builds the fragment.
     */
    private class DetailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (ASMUtils.getInterface("4c054ce2f3e8e49238011fe132d79ec9", 1) != null) {
                ASMUtils.getInterface("4c054ce2f3e8e49238011fe132d79ec9", 1).accessFunc(1, new Object[]{msg},
                    this);
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 212:
                    // Only the favourite flag is taken from the reply. The following call then
                    // sets showGiftResult to 1 and refreshes, and the refresh copies the flag into
                    // commentModel through setupFavButton.
                    HotelGetOpRedDetailResponse detailBean = (HotelGetOpRedDetailResponse) msg.obj;
                    hotelOpInfo.isFav = detailBean.hotelOpInfo.isFav;
                    sendOpRedAvailableTagsResponseService(true);
                    break;
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    }

}
