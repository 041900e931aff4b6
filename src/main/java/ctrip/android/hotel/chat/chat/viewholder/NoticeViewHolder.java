/*
 * Shows a system notice row whose content depends on the message type code. bind resets the text
 * style and hides the divider, then picks one branch: a time label, the message's own text, a
 * history hint driven by the session's unreadCount stage, or a fixed prompt ending in a tappable
 * span. For any other type the text keeps whatever an earlier bind put there.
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

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.view.common.tools.HotelDateUtil;

import java.util.Date;

/**
 * 通知
 */
public class NoticeViewHolder extends ChatItemViewHelper {
	private TextView noticeText;
	private Context noticeContext;
	private View divider;

	public NoticeViewHolder(View itemView, Context context) {
		super();
		this.noticeText = (TextView) itemView.findViewById(R.id.notice_text);
		this.divider = itemView.findViewById(R.id.divider);
		this.noticeContext = context;
	}

	public void bind(ChatMessageItem model,ChatMessageItem nextModel) {
		Date createTime=new Date(model.getCreateTime());
		// Style and divider are reset on every bind, so a reused row drops the look of an earlier
		// message.
		noticeText.setTextAppearance(noticeContext, R.style.chat_notice_text);
        divider.setVisibility(View.GONE);
		if(model.getMsgType()==4){
			noticeText.setVisibility(View.VISIBLE);
			// Type 4 needs a non-null nextModel, because its create time is passed to the
			// formatter.
			noticeText.setText(HotelDateUtil.format(createTime, nextModel.getCreateTime()));
		}else if(model.getMsgType()==3
				||model.getMsgType()==11
				||model.getMsgType()==12
                ||model.getMsgType()==16
                ||model.getMsgType()==18
                ||model.getMsgType()==19
				||model.getMsgType()==20) {
			if (model.getMsgType() == 16
                    || model.getMsgType() == 18
                    ||model.getMsgType() == 19) {
				noticeText.setVisibility(View.VISIBLE);
				// Link movement lets clickable spans in the text take taps. The other types in
				// this group keep whatever movement method the view already had.
				noticeText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText(model.getText());
		}else if(model.getMsgType()==23){
            noticeText.setVisibility(View.VISIBLE);
            // Here unreadCount works as a stage: 0 shows the pull-down hint, 3 shows the history
            // line with the divider, 1 shows the no-history text, and 2 hides the row. Other
            // values leave the text unchanged.
            if(chatSession.unreadCount==0){
                noticeText.setText("下拉可查看历史消息");
            }else if(chatSession.unreadCount==3){
                noticeText.setText("以上是历史消息");
                divider.setVisibility(View.VISIBLE);
            }else if(chatSession.unreadCount==1){
                noticeText.setText("没有历史消息");
                // After one second the stage moves from 1 to 2 and the text hides, so later binds
                // take the hidden branch.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatSession.unreadCount=2;
                        noticeText.setVisibility(View.GONE);
                    }
                },1000);
            } else if(chatSession.unreadCount==2){
                noticeText.setText("");
                noticeText.setVisibility(View.GONE);
            }
        }else if(model.getMsgType()==25){
            noticeText.setVisibility(View.VISIBLE);
            SpannableStringBuilder spStr = new SpannableStringBuilder("若酒店长时间未回复，"+"转接示例服务管家");
            // The span runs from the end of the 10-character lead-in to 10 + 8 = 18. That covers
            // just the link wording, which gets both the click action and the button style.
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    chatPageContext.ctripServiceClick.onClick(widget);
                }
            }, "若酒店长时间未回复，".length(),"若酒店长时间未回复，".length()+"转接示例服务管家".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new TextAppearanceSpan(noticeContext,
                            R.style.chat_button_text),"若酒店长时间未回复，".length(),"若酒店长时间未回复，".length()+"转接示例服务管家".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeText.setText(spStr);
            // Without link movement the clickable span would not receive taps.
            noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        }
	}

	@Override
	public void setChatPageContext(ChatCallbacks chatPageContext) {
		super.setChatPageContext(chatPageContext);
	}
}
