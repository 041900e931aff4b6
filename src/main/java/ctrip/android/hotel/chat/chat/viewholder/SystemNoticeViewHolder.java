/*
 * Renders system-notice rows in the chat list into one text view and an optional divider, choosing
 * text, visibility and tappable spans from the message kind. The constructor looks up both views
 * once. renderContent runs on every bind, so it first resets text appearance, divider and tag, and
 * each branch sets visibility itself because a recycled row may still be hidden. Taps on spans are
 * forwarded to handlers on chatConfig, and the history notice reads and advances the shared
 * chatModel.redQuestionHistory state.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.view.common.tools.HotelDateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Date;

public class SystemNoticeViewHolder extends BaseChatViewHolder {
	private View divider;

	private TextView contentText;

	private Context holderContext ;

	public SystemNoticeViewHolder(View itemView,Context context) {
		super();
		contentText = (TextView) itemView
				.findViewById(R.id.rich_text_text);
		divider = itemView.findViewById(R.id.rich_text_divider);
		holderContext = context;
	}


    public void renderContent(ChatMessageItem chatMessageItem, ChatMessageItem previousMessageItem) {
		// When ASMUtils supplies an interface for this key, the whole render is handed to it and
		// the code below is skipped.
		if (ASMUtils.getInterface("55e435d0189704a7249645ccdb872ecd", 1) != null) {
			ASMUtils.getInterface("55e435d0189704a7249645ccdb872ecd", 1).accessFunc(1, new Object[]{chatMessageItem, previousMessageItem}, this);
			return;
		}
		Date createTime = new Date(chatMessageItem.getCreateTime());
		contentText.setTextAppearance(holderContext,
				2131493739);
		divider.setVisibility(View.GONE);
		// The row's message, so a delayed task can tell whether the row still shows it.
		contentText.setTag(chatMessageItem);
		if(chatMessageItem.getKind() == 4){
			contentText.setVisibility(View.VISIBLE);
			// Timestamp row: the text comes from HotelDateUtil.format with this message's time and
			// the previous message's time, so previousMessageItem is dereferenced here.
			contentText.setText(HotelDateUtil.format(createTime, previousMessageItem.getCreateTime()));
		}
		else if (chatMessageItem.getKind() == 3
				|| chatMessageItem.getKind() == 11
				|| chatMessageItem.getKind() == 12
				|| chatMessageItem.getKind() == 16
				|| chatMessageItem.getKind() == 18
				|| chatMessageItem.getKind() == 19
				|| chatMessageItem.getKind() == 20
		) {
			if(chatMessageItem.getKind() == 16
					|| chatMessageItem.getKind() == 18
					|| chatMessageItem.getKind() == 19){
				contentText.setVisibility(View.VISIBLE);
				// A movement method is required for ClickableSpan taps to reach onClick.
				contentText.setMovementMethod(LinkMovementMethod
						.getInstance());
				String content = chatMessageItem.inquireModel.actionDesc;
				String actionLink= chatMessageItem.inquireModel.actionLink;
				if(content.contains(actionLink)){
					SpannableStringBuilder sp = new SpannableStringBuilder(content);
					// The span runs from the first occurrence of actionLink to the end of the
					// text, not just over the link word. For "abcLINKxyz" with link "LINK",
					// indexClick is 3 and both spans cover 3..10.
					int indexClick = content.indexOf(actionLink);
					sp.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View v) {
							if (ASMUtils.getInterface("df5c3b3a38e6e6f2368c8b082531b46d", 1) != null) {
								ASMUtils.getInterface("df5c3b3a38e6e6f2368c8b082531b46d", 1).accessFunc(1, new Object[]{v}, this);
								return;
							}
							chatConfig.startSessionClick.onClick(v);
						}
					}, indexClick, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(new TextAppearanceSpan(holderContext,2131493776),
							indexClick, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					contentText.setText(sp);

					contentText.setTag(chatMessageItem);
				}
				else{
					// When the link word is absent, the fallback order is the message content,
					// then actionDesc, and otherwise the row is hidden.
					if (!StringUtil.emptyOrNull(chatMessageItem.getContent().toString())) {
						contentText.setText(chatMessageItem.getContent());
					} else {
						if(!StringUtil.emptyOrNull(chatMessageItem.inquireModel.actionDesc)){
							contentText.setText(chatMessageItem.inquireModel.actionDesc);
						}
						else {
							contentText.setVisibility(View.GONE);
						}
					}
				}

			}
			else {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(chatMessageItem.getContent());
			}
		}
		else if (chatMessageItem.getKind() == 23) {
			contentText.setVisibility(View.VISIBLE);
			// 0: can pull for history, 1: no history, 2: hidden, 3: history shown above
			if(this.chatModel.redQuestionHistory == 0){
				contentText.setText("下拉可查看历史消息");
			}
			else if(this.chatModel.redQuestionHistory == 3){
				contentText.setText("以上是历史消息");
				divider.setVisibility(View.VISIBLE);
			}
			else if(this.chatModel.redQuestionHistory == 1){
				contentText.setText("没有历史消息");
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (ASMUtils.getInterface("41d043fd90fc348e38ebc0bd91e730ca", 1) != null) {
							ASMUtils.getInterface("41d043fd90fc348e38ebc0bd91e730ca", 1).accessFunc(1, new Object[0], this);
							return;
						}
						// Moving the state to 2 makes later binds hide this notice. The tag check
						// keeps a recycled row that now shows another message from being hidden.
						SystemNoticeViewHolder.this.chatModel.redQuestionHistory = 2;
						if (contentText.getTag() == chatMessageItem) {
							contentText.setVisibility(View.GONE);
						}
					}
				}, 1000);
			}
			else if(this.chatModel.redQuestionHistory == 2){
				contentText.setText("");
				contentText.setVisibility(View.GONE);
			}
		}
		else if(chatMessageItem.getKind() == 25)
		{
			contentText.setVisibility(View.VISIBLE);
			String first = "若酒店长时间未回复，";
			String last = "转接飞途服务管家";
			String content = first + last;
			// Only the second part is tappable: first has 10 characters and last has 8, so the
			// clickable and styled spans both cover 10..18 of the 18-character text.
			SpannableStringBuilder sp = new SpannableStringBuilder(content);

			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View v) {
					if (ASMUtils.getInterface("af1080f91bf9abecbf2819eba7b4608a", 1) != null) {
						ASMUtils.getInterface("af1080f91bf9abecbf2819eba7b4608a", 1).accessFunc(1, new Object[]{v}, this);
						return;
					}
					chatConfig.ctripServiceClick.onClick(v);
				}
			}, first.length(), first.length() + last.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new TextAppearanceSpan(holderContext,2131493776),
					first.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setText(sp);
			contentText.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
	}
}
