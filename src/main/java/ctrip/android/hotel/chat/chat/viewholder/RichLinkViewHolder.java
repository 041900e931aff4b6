/*
 * Fills a card row from the message's list of rich link parts. setRichText loads the sender avatar
 * and nickname, clears the content layout and adds one child view per part, in list order. Each
 * part's textType picks its view: plain text, an image, link-styled text, a thin rule, a grid of
 * suggested questions built from JSON in ext, or a rating bar. Tappable parts carry their model as
 * the view tag and share listeners from the page callbacks, so chatPageContext must be set before
 * binding. A non-empty hintText adds a consult-more link at the end.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.ubt.mobile.util.PxDipUtil;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.viewmodel.RichLinkViewModel;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.android.hotel.view.common.widget.DividerLinearLayout;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.foundation.util.StringUtil;

/**
 * 样式卡片
 */
public class RichLinkViewHolder extends ChatItemViewHelper {
	CtripCircleImageView avatarView;
	LinearLayout contentLayout;
	private TextView titleText;

	public RichLinkViewHolder(View itemView, Context context) {
		super();
		// Every view built in setRichText is created with this superclass context field.
		this.context = context;
		titleText = (TextView) itemView.findViewById(R.id.chat_title);
		avatarView = (CtripCircleImageView) itemView
				.findViewById(R.id.senderLogo);
		contentLayout = (LinearLayout) itemView
				.findViewById(R.id.richLinkLayout);
	}

	@Override
	public void setRichText(ChatMessageItem messageItem) {
		loadAvatar(avatarView, messageItem, chatSession);
		showNickName(messageItem, titleText, chatSession);
		// The avatar listener reads the sender's JID back from this tag.
		avatarView.setTag(messageItem.getSenderJid());
		avatarView.setOnClickListener(chatPageContext.avatarClickListener);
		// Clearing first keeps parts from an earlier bind out of this row.
		contentLayout.removeAllViews();
		// Four dp in pixels, for example 8 px at density 2. Only the question grid uses it, as its
		// top padding.
		int paddingTop = PxDipUtil.dip2px(contentLayout.getContext(), 4);
		for (int i = 0; i < messageItem.richLinks.size(); i++) {
			RichLinkViewModel item = messageItem.richLinks.get(i);
			if (item.textType == 1) {
				// Type 1 is plain text with no click listener.
				TextView tv = new TextView(context);
				tv.setTextAppearance(context, R.style.chat_text_content);
				tv.setTag(item);
				tv.setText(item.text);
				contentLayout.addView(tv);
			} else if (item.textType == 4) {
				ImageView imageView = new ImageView(context);
				// item.text is passed to the image loader as the image address. FIT_XY then
				// stretches the image to the view's bounds.
				ImageLoader.getInstance().displayImage(item.text, imageView);
				imageView.setOnClickListener(chatPageContext.richLinkClickListener);
				imageView.setTag(item);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				contentLayout.addView(imageView);
			} else if (item.textType == 2 || item.textType == 9) {
				TextView textView = new TextView(context);
				textView.setTextAppearance(context,
						R.style.chat_rich_link_text);
				textView.setOnClickListener(chatPageContext.richLinkClickListener);
				textView.setTag(item);
				textView.setText(item.text);
				contentLayout.addView(textView);
			} else if (item.textType == 7) {
				TextView textView = new TextView(context);
				textView.setTextAppearance(context,
						R.style.chat_rich_link_text);
				textView.setOnClickListener(chatPageContext.richLinkClickListener);
				textView.setTag(item);
				textView.setText(item.text);
				contentLayout.addView(textView);
			} else if (item.textType == 5) {
				TextView textView = new TextView(context);
				textView.setTextAppearance(context,
						R.style.chat_rich_link_text);
				textView.setOnClickListener(chatPageContext.richLinkClickListener);
				textView.setTag(item);
				textView.setText(item.text);
				contentLayout.addView(textView);
			} else if (item.textType == 6) {
				TextView textView = new TextView(context);
				textView.setTextAppearance(context,
						R.style.chat_rich_link_text);
				textView.setOnClickListener(chatPageContext.richLinkClickListener);
				textView.setTag(item);
				textView.setText(item.text);
				contentLayout.addView(textView);
			} else if (item.textType == 0) {
				View line = new View(context);
				// Type 0 is a 1-pixel gray rule across the full width.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				line.setLayoutParams(params);
				line.setBackgroundColor(Color.parseColor("#808080"));
				contentLayout.addView(line);
			} else if (item.textType == 8) {
				DividerLinearLayout optionsLayout = new DividerLinearLayout(context);
				optionsLayout.setOrientation(LinearLayout.VERTICAL);
				// item.ext is read as a JSON object whose questions array sets how many question
				// rows follow.
				JSONObject itemExtInfo = JSON.parseObject(item.ext);
				JSONArray questionArray = itemExtInfo.getJSONArray("questions");
				View childLayout = View.inflate(context,
						R.layout.chat_view_rich_link_question_list, null);
				// The part's own text heads the grid as its title.
				HotelViewHolder.showText(childLayout.findViewById(R.id.questionText), item.text);
				optionsLayout.addView(childLayout);
				optionsLayout.setPadding(0, paddingTop, 0, 0);
				// Rows are separated by white dividers of size 10.
				optionsLayout.setDividerSize(10);
				optionsLayout.setDividerColor(0xffffffff);
				// Each pass fills one row with two questions, because the extra j = j + 1 at the
				// end makes the loop step by two. With 5 questions the rows are (0,1), (2,3) and
				// (4) alone.
				for (int j = 0; j < questionArray.size(); j++) {
					LinearLayout twoQuestionLayout = (LinearLayout) View.inflate(context, R.layout.chat_view_rich_question, null);
					optionsLayout.addView(twoQuestionLayout);
					JSONObject objectLeft = questionArray.getJSONObject(j);
					HotelBasicItemSettingModel leftModel = NetStarChatLauncher.parseQuestionModel(objectLeft);
					TextView questionLeft = (TextView) twoQuestionLayout.findViewById(R.id.tv_left_question);
					bindWantQuestion(questionLeft, leftModel);
					if ((j + 1) < questionArray.size()) {
						JSONObject rightJson = questionArray.getJSONObject(j + 1);
						HotelBasicItemSettingModel rightModel = NetStarChatLauncher.parseQuestionModel(rightJson);
						TextView questionRight = (TextView) twoQuestionLayout.findViewById(R.id.tv_right_question);
						bindWantQuestion(questionRight, rightModel);
					} else {
						// An odd last question sets the right cell INVISIBLE rather than GONE, so
						// the cell keeps its space in the row.
						twoQuestionLayout.findViewById(R.id.tv_right_question).setVisibility(View.INVISIBLE);
					}
					j = j + 1;
				}
				contentLayout.addView(optionsLayout);
			} else if (item.textType == 1001) {
				HotelCustomCommentRatingBar bar = (HotelCustomCommentRatingBar) View.inflate(
						context, R.layout.chat_view_rich_rate, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// This padding is raw pixels, not converted from dp like paddingTop.
				bar.setPadding(0,10,0,10);
				// The rating listener finds the part through the bar's tag.
				bar.setOnRatingSliderChangeListener(chatPageContext.ratingChangeListener);
				bar.setTag(item);
				contentLayout.addView(bar, params);
			} else {
				// An unknown type removes every view added so far and shows an upgrade notice.
				// Parts later in the list are still appended after it, and a second unknown type
				// clears the layout again.
				contentLayout.removeAllViews();
				TextView textView = new TextView(context);
				textView.setTextAppearance(context, R.style.chat_text_content);
				textView.setText("该文本类型不支持，请升级版本");
				contentLayout.addView(textView);
			}
		}
		// Only whether hintText is present matters; the link always shows the same fixed wording.
		if (!StringUtil.emptyOrNull(messageItem.hintText)) {
			TextView consultMoreText = new TextView(context);
			consultMoreText.setTextAppearance(context, R.style.chat_rich_link_text);
			consultMoreText.setOnClickListener(chatPageContext.consultMoreClickListener);
			consultMoreText.setText("咨询更多问题");
			contentLayout.addView(consultMoreText);
		}
	}

	/**
	 * Shows one suggested question: its itemName as text and its model as the tag for
	 * questionClickListener, on a fixed light background. An itemValue longer than six characters
	 * aligns left and a shorter one centres, so itemValue must be non-null.
	 */
	private void bindWantQuestion(TextView want, HotelBasicItemSettingModel model) {
		want.setVisibility(View.VISIBLE);
		want.setText(model.itemName);
		want.setTag(model);
		want.setOnClickListener(chatPageContext.questionClickListener);
		want.setContentDescription("chat_want_question");
		want.setBackgroundColor(Color.parseColor("#f0f1f2"));
		if (model.itemValue.length() > 6) {
			want.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			want.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	public void setChatPageContext(ChatCallbacks chatPageContext) {
		super.setChatPageContext(chatPageContext);
	}
}
