/*
 * Turns one rich-text chat message into a row. setRichTextItem rebuilds contentLayout from the
 * item's richLinks, choosing a view for each textType. It then appends an optional header button
 * and sets up the thumbs feedback row. The constructor finds the views once. Each created view
 * gets a chatConfig listener and carries its RichLinkViewModel or item as the tag, so the shared
 * listeners can read it. onClick handles only the two thumb icons: it forwards the click, stores
 * the vote in the item's count and calls bindFeedback again. Every method except the constructor
 * first asks ASMUtils for a handler under this class key and its own index, and if one exists,
 * passes the call to it and returns.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.RichLinkViewModel;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.android.hotel.view.common.widget.DividerLinearLayout;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class RichTextViewHolder extends BaseChatViewHolder {

    private TextView titleView;

    /**
     * The avatar icon; setRichTextItem tags it with the item's subtitle for chatConfig.tagClick.
     */
    ImageView iconView;

    LinearLayout contentLayout;

    /**
     * Holds the thumb icons; bindFeedback shows it only for AI answers that pass the starConfig
     * check.
     */
    LinearLayout footerLayout;

    ImageView thumbUpView;

    ImageView thumbDownView;

    /**
     * Views are looked up here only once, so setRichTextItem and bindFeedback depend on this
     * layout having every id, or they fail with null views.
     */
    public RichTextViewHolder(View itemView, Context context) {
        super();
        // The context is stored in the base field, which every view created during binding uses.
        super.context = context;
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (ImageView) itemView.findViewById(R.id.img_icon);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_feedback);
        thumbUpView = (ImageView) itemView.findViewById(R.id.iv_thumbups);
        thumbDownView = (ImageView) itemView.findViewById(R.id.iv_thumbdowns);
    }

    /**
     * Rebuilds the row from scratch on each call. It adds views in richLinks order, then the
     * header button, then sets the feedback state. An empty richLinks list leaves only the
     * optional header button.
     */
    @Override
    public void setRichTextItem(ChatMessageItem richTextItem) {
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 1) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 1).accessFunc(1, new Object[]{richTextItem}, this);
            return;
        }
        loadSenderAvatar(iconView,richTextItem, chatModel);
        bindSenderName(richTextItem, titleView, chatModel);

        // chatConfig.tagClick gets the subtitle from this tag, not from the item.
        iconView.setTag(richTextItem.getSubtitle());

        iconView.setOnClickListener(chatConfig.tagClick);
        // Clears views from any earlier bind, so a repeated call doesn't stack old content under
        // the new one.
        contentLayout.removeAllViews();
        // Four dp, used only as the top padding of a question block.
        int padding = DeviceUtil.getPixelFromDip(4.0F);
        for (int i = 0; i < richTextItem.richLinks.size(); i++) {
            final RichLinkViewModel richLinkViewModel = richTextItem.richLinks.get(i);
            TextView textView = null;
            // Type 1 is plain text with no click listener.
            if (richLinkViewModel.textType == 1) {
                textView = new TextView(context);
                textView.setTextAppearance(context, R.style.chat_sender_normal_text);
                textView.setTag(richLinkViewModel);
                textView.setText(richLinkViewModel.text);
                contentLayout.addView(textView);
            } else if (richLinkViewModel.textType == 4) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setOnClickListener(chatConfig.richLinkClick);
                imageView.setTag(richLinkViewModel);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(200f));
                contentLayout.addView(imageView, params);
                HotelUtils.displayImage(richLinkViewModel.text, imageView, DeviceInfoUtil.getPixelFromDip(250f));
            } else if (richLinkViewModel.textType == 2
                    || 9 == richLinkViewModel.textType) {
                textView = new TextView(context);
                textView.setTextAppearance(context, R.style.chat_receiver_simple_text);
                textView.setOnClickListener(chatConfig.richLinkClick);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setTag(richLinkViewModel);
                textView.setText(richLinkViewModel.text);
                contentLayout.addView(textView);
            } else if (richLinkViewModel.textType == 7) {
                textView = new TextView(context);
                textView.setTextAppearance(context, R.style.chat_receiver_simple_text);
                textView.setOnClickListener(chatConfig.richLinkClick);
                textView.setTag(richLinkViewModel);
                textView.setText(richLinkViewModel.text);
                contentLayout.addView(textView);
            } else if (richLinkViewModel.textType == 0) {
                View line = new View(context);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(Color.parseColor("#808080"));
                contentLayout.addView(line);
            } else if (richLinkViewModel.textType == 5) {
                textView = new TextView(context);
                textView.setTextAppearance(context, R.style.chat_receiver_simple_text);
                textView.setOnClickListener(chatConfig.richLinkClick);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setTag(richLinkViewModel);
                textView.setText(richLinkViewModel.text);
                contentLayout.addView(textView);
            } else if(richLinkViewModel.textType == 6){
                textView = new TextView(context);
                textView.setTextAppearance(context, R.style.chat_receiver_simple_text);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(chatConfig.richLinkClick);
                textView.setTag(richLinkViewModel);
                textView.setText(richLinkViewModel.text);
                contentLayout.addView(textView);

            }else if(richLinkViewModel.textType == 8){
                //文本选择
                DividerLinearLayout questionLinear = new DividerLinearLayout(context);
                // Type 8 builds a vertical block: a heading showing the link text, then rows of
                // question cells parsed from the ext JSON.
                questionLinear.setOrientation(LinearLayout.VERTICAL);
                // Throws if ext is not a JSON object; a missing "questions" key leaves
                // questions null and the loop below would fail.
                JSONArray questions = JSON.parseObject(richLinkViewModel.ext).getJSONArray("questions");
                View headingView = View.inflate(context, R.layout.item_application_title, null);
                View tvSubTitle = headingView.findViewById(R.id.item_application_subtitle);
                HotelViewHolder.showText(tvSubTitle, richLinkViewModel.text);
                questionLinear.addView(headingView);
                questionLinear.setPadding(0,padding,0,0);
                // White 10-unit dividers separate the heading and each question row.
                questionLinear.setDividerSize(10);
                questionLinear.setDividerColor(Color.WHITE);
                // two questions per row
                for(int j = 0; j < questions.size() ; j++){
                    // Each row layout has two cells, tv_filter_item1 and tv_filter_item2, and is
                    // added before it is filled.
                    LinearLayout linearLayout = (LinearLayout)View.inflate(context,R.layout.item_no_filter,null);
                    questionLinear.addView(linearLayout);
                    HotelBasicItemSetting question1 = HotelChatLauncher.parseQuestionSetting(questions.getJSONObject(j));
                    TextView tvQuestion1 = (TextView)linearLayout.findViewById(R.id.tv_filter_item1);
                    bindQuestion(tvQuestion1, question1);

                    // This moves j on to the second cell, so each pass fills one row. With 3
                    // questions: pass one fills q0 and q1, and ++j gives 1. The loop's j++ gives
                    // 2, so pass two fills q2, ++j gives 3, which is not below 3, and the second
                    // cell is hidden.
                    if(++j < questions.size()){
                        HotelBasicItemSetting question2 = HotelChatLauncher.parseQuestionSetting(questions.getJSONObject(j));
                        TextView tvQuestion2 = (TextView)linearLayout.findViewById(R.id.tv_filter_item2);
                        bindQuestion(tvQuestion2, question2);
                    }
                    else{
                        // INVISIBLE keeps the empty cell's space, unlike GONE, so a lone last
                        // question keeps the size it has in a full row.
                        linearLayout.findViewById(R.id.tv_filter_item2).setVisibility(View.INVISIBLE);
                    }

                }
                contentLayout.addView(questionLinear);
            }
            else if(richLinkViewModel.textType == 1001){
                // Type 1001 adds a rating bar tagged with the link so ratingListener can tell
                // which link was rated.
                HotelCustomCommentRatingBar commentRatingBar = (HotelCustomCommentRatingBar) View.inflate(context,R.layout.activity_hotel_hotel_questionnairebar_item,null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // These are raw pixels, not dp like the other sizes here.
                commentRatingBar.setPadding(0,10,0,10);
                commentRatingBar.setOnRatingSliderChangeListener(chatConfig.ratingListener);
                commentRatingBar.setTag(richLinkViewModel);
                contentLayout.addView(commentRatingBar,param);
            } else{
                // An unknown type clears everything added so far and shows a fixed notice, but
                // later links are still added. With types 1, 99, 1, the row ends as the notice
                // followed by the second text.
                contentLayout.removeAllViews();
                textView = new TextView(context);
                textView.setTextAppearance(context,R.style.chat_sender_normal_text);
                textView.setText("该文本类型不支持，请升级版本");
                contentLayout.addView(textView);
            }
        }

        // Runs after the loop, so the header button always comes last in contentLayout.
        addMoreButton(richTextItem);

        bindFeedback(footerLayout, richTextItem);
    }

    /**
     * Fills one question cell. It shows the cell, uses itemName as its text and tags it with the
     * setting for questionClick. itemName must not be null, since its length is read.
     */
    private void bindQuestion(TextView textView, HotelBasicItemSetting question){
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 2) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 2).accessFunc(2, new Object[]{textView, question}, this);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(question.itemName);
        textView.setTag(question);
        textView.setOnClickListener(chatConfig.questionClick);
        textView.setContentDescription("chat_want_question");
        textView.setBackgroundColor(Color.parseColor("#f0f1f2"));
        // Names longer than 6 characters sit left-aligned and vertically centred, so 7 characters
        // align left and 6 are centred.
        if(question.itemName.length()>6){
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }else{
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Adds a tappable text only when headerText is not empty.
     */
    private void addMoreButton(ChatMessageItem richTextItem){
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 3) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 3).accessFunc(3, new Object[]{richTextItem}, this);
            return;
        }
        if(!StringUtil.emptyOrNull(richTextItem.headerText)){
            TextView questions = new TextView(context);
            // The first rich link, if there is one, becomes the tag, so the listener gets some
            // link context.
            if(richTextItem.richLinks.size() > 0) {
                questions.setTag(richTextItem.richLinks.get(0));
            }
            questions.setTextAppearance(context, R.style.chat_receiver_simple_text);
            // Only these two exact labels get text and a listener; any other non-empty headerText
            // still adds a view, with neither.
            if("咨询更多问题".equals(richTextItem.headerText)){
                questions.setOnClickListener(chatConfig.askClick);
                questions.setText("咨询更多问题");
            }
            else if("全部常见问题".equals(richTextItem.headerText)){
                questions.setOnClickListener(chatConfig.allQuestionsListener);
                questions.setText("全部常见问题");
            }

            contentLayout.addView(questions);
        }
    }

    /**
     * Shows the vote state held in richTextItem.count: 1 means liked, -1 means disliked, and any
     * other value leaves both icons grey and clickable.
     */
    private void bindFeedback(View feedbackContainer, ChatMessageItem richTextItem){
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 4) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 4).accessFunc(4, new Object[]{feedbackContainer, richTextItem}, this);
            return;
        }
        // Feedback is offered only for AI answers when HotelChatLauncher's check on
        // chatModel.starConfig returns false; otherwise the whole container is hidden.
        if (richTextItem.isAiAnswer && !HotelChatLauncher.isEbkOrTujia(chatModel.starConfig)) {
            feedbackContainer.setVisibility(View.VISIBLE);
            // Once a vote exists only the chosen icon stays visible and its listener is removed,
            // so a vote can't be changed or sent again from this view.
            if(richTextItem.count == 1)
            {
                thumbUpView.setBackgroundResource(R.drawable.icon_like_big);
                thumbUpView.setOnClickListener(null);
                thumbDownView.setVisibility(View.GONE);
                thumbUpView.setVisibility(View.VISIBLE);
            }else if(richTextItem.count == -1)
            {
                thumbDownView.setBackgroundResource(R.drawable.icon_unlike_big);
                thumbDownView.setOnClickListener(null);
                thumbUpView.setVisibility(View.GONE);
                thumbDownView.setVisibility(View.VISIBLE);
            }else {
                // Both icons carry the item, so onClick can set its count and re-render.
                thumbUpView.setTag(richTextItem);
                thumbDownView.setTag(richTextItem);

                thumbUpView.setBackgroundResource(R.drawable.icon_like_gray_big);
                thumbDownView.setBackgroundResource(R.drawable.icon_unlike_gray_big);

                thumbUpView.setOnClickListener(this);
                thumbDownView.setOnClickListener(this);
                thumbDownView.setVisibility(View.VISIBLE);
                thumbUpView.setVisibility(View.VISIBLE);
            }
        } else {
            feedbackContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only views tagged with a ChatMessageItem and carrying one of the two thumb ids do anything;
     * other clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 5) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 5).accessFunc(5, new Object[]{v}, this);
            return;
        }
        if (v.getTag() instanceof ChatMessageItem) {
            ChatMessageItem chatMessageItem = (ChatMessageItem)v.getTag();
            if (v.getId() == R.id.iv_thumbups) {
                // The listener runs before count changes, so it still sees the item's earlier vote
                // value.
                chatConfig.feedbackListener.onClick(v);
                chatMessageItem.count = 1;
                // Rebinding after the count update hides the other icon and removes this one's
                // listener, so one tap records one vote.
                bindFeedback(footerLayout,chatMessageItem);
            } else if (v.getId() == R.id.iv_thumbdowns) {
                chatConfig.feedbackListener.onClick(v);
                chatMessageItem.count = -1;
                bindFeedback(footerLayout,chatMessageItem);
            }
        }
    }

    /**
     * Adds nothing beyond the dispatch check; the config is kept by the base class, where the
     * chatConfig listeners used here are read.
     */
    @Override
    public void setChatConfig(ChatCallbacks chatConfig){
        if (ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 6) != null) {
            ASMUtils.getInterface("d7d9215d767eb5484628ebc0b9f73dbb", 6).accessFunc(6, new Object[]{chatConfig}, this);
            return;
        }
        super.setChatConfig(chatConfig);
    }
}
