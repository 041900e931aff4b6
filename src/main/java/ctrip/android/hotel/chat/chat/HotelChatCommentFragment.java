/*
 * Runs a rating dialog for chat operators: the user picks a star score, tags, a favourite flag, a
 * good or bad option and free-text advice, and the result goes to a CommentEditCallback.
 * onViewCreated wires the views, reads the arguments, then builds either the single-operator
 * rating view or a grid for choosing among several operators. Choosing an operator sends a detail
 * request (code 212), and its reply sends a tags request (code 209). The tags reply fills tagInfos
 * and itemSettings and, after a 200 ms delay, shows the rating view via refreshContent. One shared
 * OpCommentModel collects every input and is handed to the callback on submit.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.hotel.chat.chat.adapter.OpMenuGridAdapter;
import ctrip.android.hotel.chat.chat.richtext.RichTextUtils;
import ctrip.android.hotel.chat.chat.service.HotelChatServiceManager;
import ctrip.android.hotel.chat.chat.util.ChatUtils;
import ctrip.android.hotel.chat.chat.util.OpRedAvailableTagsRequest;
import ctrip.android.hotel.chat.chat.viewmodel.OpCommentModel;
import ctrip.android.hotel.common.logubt.HotelActionLogUtil;
import ctrip.android.hotel.model.HotelGetOpRedDetailResponse;
import ctrip.android.hotel.model.HotelOpRedAvailableTagsResponse;
import ctrip.android.hotel.model.model.BasicItemSetting;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.model.model.HotelOpRedTagInfo;
import ctrip.android.hotel.model.model.OpRedUserValue;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.widget.FilterLayout;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.android.hotel.view.common.widget.recyclable.RecycleGridLayout;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as its own DialogInterface.OnClickListener, and the custom cancel and submit views
 * route into it.
 */
public class HotelChatCommentFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Bundle key for the user value that readArguments reads and that is sent with every detail
     * request.
     */
    public static final String OPRED_USER_VALUE = "OPRED_USER_VALUE";

    /**
     * Of these keys, readArguments reads only the operator list, session id, rate and status map;
     * the tags, descs, single-opinfo and edit keys are not read in this class.
     */
    public static final String COMMENT_OPINFO_LIST = "commentOpInfoList";
    public static final String COMMENT_OPINFO = "commentOpInfo";
    public static final String COMMENT_SESSION_ID = "commmentsessionid";
    public static final String COMMENT_TAGS = "commentTags";
    public static final String COMMENT_RATE = "commentRate";
    public static final String COMMENT_STATUS_LIST = "commentstatuslist";
    public static final String COMMENT_DESCS = "commentDescs";
    public static final String COMMENT_TYPE_EDIT = "edit";

    /**
     * Every listener writes into this one instance, and submit passes it on unchanged.
     */
    private OpCommentModel commentModel = new OpCommentModel();
    /**
     * Replaced wholesale by each tags reply; until the first reply it is empty, so no tag views
     * are built.
     */
    private List<HotelOpRedTagInfo> tagInfos = new ArrayList<>(0);
    private CommentEditCallback commentEndCallback;
    private List<HotelOpInfo> opInfos = new ArrayList<>();
    private OpRedUserValue userValue = new OpRedUserValue();
    /**
     * Sent in every tags request; it stays 0 when no arguments are supplied.
     */
    private long sessionId = 0;
    /**
     * Score descriptions from the tags reply, searched by getCommentDesc; while empty, every score
     * falls back to the default prompt.
     */
    private ArrayList<BasicItemSetting> itemSettings = new ArrayList<>();
    /**
     * Created on the thread that builds the fragment, so service replies are handled on that
     * thread's looper.
     */
    private ResponseHandler handler = new ResponseHandler();
    /**
     * Starts as a blank instance so the first refresh and the favourite binding have an object to
     * read before a real operator is chosen.
     */
    private HotelOpInfo selectedOpInfo = new HotelOpInfo();

    private View          cancelButton;
    private View          submitButton;
    private ImageView     avatarView;
    private FilterLayout  tagLayout;
    private TextView      titleText;
    private TextView      favLabel;
    private CheckBox      favCheckBox;
    private LinearLayout  favRow;
    private TextView      scoreText;
    private TextView      lowScoreText;
    private EditText      commentInput;
    /**
     * Initial score from the arguments; it is used only when there is exactly one operator.
     */
    private float rate;
    private DialogInterface.OnDismissListener dismissListener;
    private RelativeLayout multiLayout, singleLayout;
    private TextView levelText;
    private LinearLayout infoLayout;
    private HotelCustomCommentRatingBar ratingBar;
    private RecycleGridLayout gridLayout;
    private TextView goodOption;
    private TextView badOption;
    /**
     * Passed to the grid adapter; readArguments overwrites it with the argument map.
     */
    public HashMap<String, Boolean> mCanCommentMap = new HashMap<String, Boolean>();
    private OpMenuGridAdapter gridAdapter;
    private View      badHint;

    private View      scoreContainer;

    private View goodHint;
    /**
     * Copied from arg1 of the tags reply and forwarded to the callback on submit.
     */
    public int showGiftResult = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog exists, for the style and theme to apply.
        setStyle(STYLE_NO_TITLE, 906690560);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_comment_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       // Tapping outside dismisses the dialog through onDismiss without calling the submit
       // callback.
       Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupContent reads the views bound by initViews and the operator list
        // filled by readArguments.
        initViews(view);
        readArguments();
        setupContent(view);

    }

    private void setupContent(View view) {
        // With no operators the dialog closes at once and none of the click listeners below are
        // set.
        if (opInfos.size() == 0) {
            dismiss();
        }else {
            if (opInfos.size() == 1) {
                selectedOpInfo = opInfos.get(0);
                // The detail request fires even here, so tags and favourite state arrive later;
                // refreshContent below first runs with empty tags and default descriptions, then
                // runs again after the tags reply.
                sendGetOpRedDetailService(selectedOpInfo.opUserId, 212);
                singleLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                // Math.round turns a rate of 3.6 into 4 stars on the bar, while the model keeps
                // the unrounded 3.6.
                ratingBar.setRating(Math.round(rate));
                commentModel.score = rate;
                refreshContent();
            }else {
                multiLayout.setVisibility(View.VISIBLE);
                // A zero score makes submit show a toast until the rating bar is used.
                commentModel.score = (float) 0;
                setupTagGrid(view);
            }
            cancelButton = view.findViewById(R.id.cancel_comment);
            submitButton = view.findViewById(R.id.submit_comment);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotelActionLogUtil.logCode("c_chatcomment_cancel");
                    // Passes the standard button constants, so these views share the submit and
                    // cancel path in onClick(DialogInterface, int).
                    HotelChatCommentFragment.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotelActionLogUtil.logCode("c_chatcomment_submit");
                    HotelChatCommentFragment.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            });

            // The good and bad options act as exclusive toggles; tapping the selected one clears
            // it, so both can end up unselected.
            goodOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodOption.isSelected()) {
                        goodOption.setSelected(false);
                    }else {
                        goodOption.setSelected(true);
                        if (badOption.isSelected()) {
                            badOption.setSelected(false);
                        }
                    }
                }
            });

            badOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (badOption.isSelected()) {
                        badOption.setSelected(false);
                    }else {
                        badOption.setSelected(true);
                        if (goodOption.isSelected()) {
                            goodOption.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        // 多个Op View
        multiLayout = (RelativeLayout) view.findViewById(R.id.op_menu_layout);
        // 单个Op View
        singleLayout = (RelativeLayout) view.findViewById(R.id.rl_rating_single);
        infoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
        avatarView = (ImageView) view.findViewById(R.id.img_user_avatar);
        goodHint = view.findViewById(R.id.commenthint_rating);
        badHint = view.findViewById(R.id.generic_rulehint);
        tagLayout = (FilterLayout) ((view.findViewById(R.id.flt_tag_input)));
        titleText = (TextView) view.findViewById(R.id.title);
        favCheckBox = (CheckBox) view.findViewById(R.id.cb_favorite);
        favLabel = (TextView) view.findViewById(R.id.tv_fav);
        scoreText = (TextView) view.findViewById(R.id.commenthint);
        commentInput = (EditText) view.findViewById(R.id.generic_input);
        lowScoreText = (TextView) view.findViewById(R.id.generic_input_hint);
        // The length filter caps the advice at 200 characters, whether typed or pasted.
        commentInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        favRow = (LinearLayout) view.findViewById(R.id.ll_row_favorite);
        levelText = (TextView) view.findViewById(R.id.tv_level);
        scoreContainer = view.findViewById(R.id.ll_inner_scorebar);
        goodOption = (TextView) view.findViewById(R.id.tv_left);
        badOption = (TextView) view.findViewById(R.id.tv_right);
        ratingBar = (HotelCustomCommentRatingBar) view.findViewById(R.id.hrslv_score);
        ratingBar.setOnRatingSliderChangeListener(ratingListener);
        // Only afterTextChanged does work: it copies the full text into lowComment and logs on
        // every edit.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                HotelActionLogUtil.logCode("c_chatcomment_advice");
                commentModel.lowComment = s.toString();
            }
        });
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The casts are unchecked; missing keys give null for the serializables and 0 for the
            // float and long.
            opInfos = (List<HotelOpInfo>) args.getSerializable(COMMENT_OPINFO_LIST);
            userValue =  (OpRedUserValue) args.getSerializable(OPRED_USER_VALUE);
            rate = args.getFloat(COMMENT_RATE);
            sessionId = args.getLong(COMMENT_SESSION_ID);
            mCanCommentMap = (HashMap<String, Boolean>) args.getSerializable(COMMENT_STATUS_LIST);
        }
    }

    private void setupTagGrid(View view) {
        gridLayout = (RecycleGridLayout) view.findViewById(R.id.op_menu_grid_layout);
        gridAdapter = new OpMenuGridAdapter(getActivity());
        // At most three columns: two operators give two columns, and five give three columns over
        // two rows.
        if (opInfos.size() > 3) {
            gridLayout.setColumnCount(3);
        }else {
            gridLayout.setColumnCount(opInfos.size());
        }
        gridAdapter.setOpInfos(opInfos);
        gridAdapter.setCanCommentMap(mCanCommentMap);
        gridLayout.setAdapter(gridAdapter);
        gridAdapter.setOnOpItemClickListener(new OpMenuGridAdapter.OnOpItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter stores a HotelOpInfo as each item's view tag; a tap replaces
                // selectedOpInfo and restarts the detail-then-tags chain, and the view switch
                // waits for the tags reply.
                selectedOpInfo = (HotelOpInfo) view.getTag();
                sendGetOpRedDetailService(selectedOpInfo.opUserId, 212);
            }
        });
    }

    public void sendGetOpRedDetailService(String opUserId,int requestId) {
        // obtainMessage sets what to requestId; the service manager gets the prebuilt message,
        // which ResponseHandler later routes by that code.
        Message message = handler.obtainMessage(requestId);
        HotelChatServiceManager.getInstance().sendGetOpRedDetail(opUserId, userValue, message);
    }

    private void refreshContent() {
        // This also runs from a delayed runnable after a network reply, by which time the activity
        // may be finishing or gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The score text runs first and depends on itemSettings from the latest tags reply.
        updateScore(commentModel.score);
        updateHeader();
        populateTags(tagLayout);
        bindFavorite();
    }

    private void bindFavorite() {
        // For operators already in favourites, the check box and its label are hidden, but the row
        // click listener below is still set.
        if (selectedOpInfo.isFav) {
            favCheckBox.setVisibility(View.GONE);
            favLabel.setVisibility(View.GONE);
        }
        // Copying the operator id here is what ties the submitted model to the selected operator.
        commentModel.isFav = selectedOpInfo.isFav;
        commentModel.opUserID = selectedOpInfo.opUserId;
        favCheckBox.setOnCheckedChangeListener(favListener);
        favRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click flips the model flag and then sets the check box, whose listener
                // writes the same value back, so the two stay in step.
                commentModel.isFav = !commentModel.isFav;
                favCheckBox.setChecked(commentModel.isFav);
            }
        });
    }

    /**
     * The flag travels back in arg1 and becomes showGiftResult. The only caller here passes true,
     * so it ends up 1.
     */
    public void sendOpRedAvailableTagsResponseService(boolean isFromMulti) {
        Message message = handler.obtainMessage(209);
        message.arg1 = isFromMulti == true?1:0;
        OpRedAvailableTagsRequest request = new OpRedAvailableTagsRequest();
        request.opUserInfo.opUserId = selectedOpInfo.opUserId;
        request.sessionInfo.sessionId = sessionId;
        HotelChatServiceManager.getInstance().sendOpRedAvailableTags(request, message);
    }

    private HotelCustomCommentRatingBar.OnRatingSliderChangeListener ratingListener
            = new HotelCustomCommentRatingBar.OnRatingSliderChangeListener() {
        // Only the start of a rating is handled: the integer value goes straight into updateScore,
        // which also stores it in the model.
        public void onBeginRating(HotelCustomCommentRatingBar slider, int newValue) {
            updateScore(newValue);
        }

        @Override
        public void onFinishRating(HotelCustomCommentRatingBar slider, int finalValue) {
        }

        @Override
        public void onCancelRating() {

        }
    };

    private void updateScore(float score) {
        // A score of 0 hides the whole score container.
        scoreContainer.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
        int commentdesc, generictip;
        String showtext, genericText;
        // There are three bands: 0 hides both hints; above 0 and below 4 shows the low-score hint
        // with its description; 4 or more shows the positive hint. A score of 2, for example,
        // looks up getCommentDesc(2) into lowScoreText.
        if (score < 4 && score != 0) {
            commentdesc = View.GONE;
            generictip = View.VISIBLE;
            showtext = "";
            genericText = getCommentDesc((int)score);
            lowScoreText.setText(genericText);
        }else if (score >= 4) {
            commentdesc = View.VISIBLE;
            generictip = View.GONE;
            showtext = getCommentDesc((int)score);
            // The "{0}" placeholder is replaced with a pronoun chosen by whether sex equals 1.
            if (showtext.contains("{0}")) {
                String sex = selectedOpInfo.sex == 1? "他":"她";
                showtext = showtext.replace("{0}", sex);
            }
            scoreText.setText(showtext);
        }else {
            commentdesc = View.GONE;
            generictip = View.GONE;
            showtext = "";
        }

        // Storing the score here is what carries each rating change through to submit.
        commentModel.score = score;
        goodHint.setVisibility(commentdesc);
        badHint.setVisibility(generictip);

        String levelText = "";
        // This default text style is switched for scores 4 and 5; scores that are not whole
        // numbers from 1 to 5 leave the level text empty.
        int textStyle = 2131428574;
        if (score == 1) {
            levelText = "很不满意";
        }else if (score == 2) {
            levelText = "不满意";
        }else if (score == 3) {
            levelText = "一般";
        }else if (score == 4) {
            textStyle = 906690562;
            levelText = "满意";
        }else if (score == 5) {
            textStyle = 906690562;
            levelText = "很满意";
        }

        this.levelText.setTextAppearance(getContext(), textStyle);
        this.levelText.setText(levelText);

    }

    private String getCommentDesc(int itemType){
        // The first setting whose itemType matches wins; if its value is empty, the loop breaks
        // and the default prompt is returned instead of searching further.
        for (BasicItemSetting itemSetting: itemSettings){
            if (itemSetting.itemType == itemType){
                if (!StringUtil.emptyOrNull(itemSetting.itemValue)){
                    return itemSetting.itemValue;
                }
                break;
            }
        }

        return "请提出您的意见和建议";
    }

    private void updateHeader() {
        if (selectedOpInfo != null) {
            CtripImageLoader.getInstance().displayImage(selectedOpInfo.avatar, avatarView, ChatUtils.createAvatarDisplayOptions());
            // The title embeds the operator's nickName in a fixed prompt.
            titleText.setText("请对" + selectedOpInfo.nickName + "本次服务进行评价");
        }
    }

    private CompoundButton.OnCheckedChangeListener favListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            commentModel.isFav = isChecked;
        }
    };

    private void populateTags(FilterLayout layout) {
        // Tag views are rebuilt on every refresh, so each view starts unselected.
        layout.removeAllViews();
        for (final HotelOpRedTagInfo tagInfo: tagInfos) {
            TextView tagView = new TextView(getActivity());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tagView.setTextColor(getResources().getColorStateList(R.color.chat_tag_text));

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActionLogUtil.logCode("c_chatcommenttag_choose");
                    view.setSelected(!view.isSelected());
                    // Flipping the view's selected state is paired with commentModel.toggle on the
                    // same tag info.
                    commentModel.toggle(tagInfo);
                }
            });
            tagView.setText(tagInfo.tagContent);
            // Each tag view keeps its HotelOpRedTagInfo as its view tag.
            tagView.setTag(tagInfo);
            // The padding is 10dp horizontally and 5dp vertically, converted to pixels for the
            // current display.
            int ph = RichTextUtils.dip2px(getActivity(), 10);
            int pv = RichTextUtils.dip2px(getActivity(), 5);
            tagView.setPadding(ph, pv, ph, pv);
            tagView.setBackgroundResource(1040318507);
            layout.addView(tagView);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any value other than negative is treated as submit, but only when a callback is set;
        // otherwise the click does nothing and the dialog stays open.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        } else if (commentEndCallback != null) {
            // A zero score means no rating was given; the dialog shows a toast and stays open.
            if (commentModel.score == 0) {
                HotelUtils.showToast("请选择评价星级", Toast.LENGTH_SHORT);
            } else {
                // Scores above 3 send no advice text, and scores of 3 or less send no tags. Score
                // 4 with typed text sends an empty lowComment; score 2 with chosen tags sends an
                // empty tag list.
                if (commentModel.score > 3) {
                    commentModel.lowComment = "";
                }else {
                    commentModel.tags.clear();
                }
                // The bad option maps to 0, the good option to 1, and neither to -1.
                int commentType = 0;
                if (badOption.isSelected()) {
                    // 差评
                    commentType = 0;
                }else if (goodOption.isSelected()){
                    // 好评
                    commentType = 1;
                }else {
                    // 未选
                    commentType = -1;
                }
                commentEndCallback.onCommentSubmit(commentModel,showGiftResult,selectedOpInfo,commentType);
                dismiss();
            }
        }
    }

    public void setOnCommentEditEndCallback(CommentEditCallback callback) {
        this.commentEndCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued replies with either code are dropped so they are not handled after the fragment
        // is destroyed.
        handler.removeMessages(212);
        handler.removeMessages(209);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener runs after the fragment's own handling, on every dismissal path,
        // including cancel, submit and tapping outside.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Receives the model, the gift flag from the tags reply, the chosen operator and the good or
     * bad choice.
     */
    public interface CommentEditCallback {
        void onCommentSubmit(OpCommentModel model,int showGiftResult,HotelOpInfo hotelOpInfo,int commentType);
    }

    /**
     * Routes replies by code: 212 is the detail reply, 209 the tags reply, and -209 a tags failure
     * shown as a toast.
     */
    private class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 212) {
                HotelGetOpRedDetailResponse response = (HotelGetOpRedDetailResponse) msg.obj;
                // Only the favourite flag is taken from the detail reply, and a tags request
                // always follows, so the tags reply is what refreshes the screen.
                selectedOpInfo.isFav = response.hotelOpInfo.isFav;
                sendOpRedAvailableTagsResponseService(true);
            }else if (msg.what == 209){
                HotelOpRedAvailableTagsResponse response = (HotelOpRedAvailableTagsResponse) msg.obj;
                showGiftResult = msg.arg1;
                handleTagsResponse(response);
            }else if (msg.what == -209) {
                HotelUtils.showToast(((BusinessResponseEntity)(msg.obj)).getErrorInfo(), Toast.LENGTH_SHORT);
            }
        }

        private void handleTagsResponse(HotelOpRedAvailableTagsResponse response) {
            tagInfos.clear();
            // The list object is replaced by the one in the reply rather than refilled.
            tagInfos = response.tagsList;
            itemSettings = response.commentDescs;
            // After a 200 ms delay, the operator grid is hidden and the single rating view is
            // shown before refreshContent, which skips the refresh if the activity is gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiLayout.setVisibility(View.GONE);
                    singleLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.VISIBLE);
                    refreshContent();
                }
            }, 200);

        }
    }
}
