/*
 * Holder for an inquiry card row. It shows an optional icon and title, plus an action text in
 * which the part equal to the action link becomes a clickable blue span. setItemView must run
 * before setRichTextItem, because setRichTextItem writes to the views that setItemView looks up. A
 * tap on the link tags the tapped view with the message item and passes it to chatConfig's
 * callHotelClick listener.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.viewmodel.InquireCtripViewModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.StringUtil;

public class InquireViewHolder extends BaseChatViewHolder {

    private TextView titleView;
    private TextView actionView;
    private ImageView iconView;

    @Override
    public void setItemView(View itemView) {
        if (ASMUtils.getInterface("a093816c2abdf63584ea49f08510ed76", 1) != null) {
            ASMUtils.getInterface("a093816c2abdf63584ea49f08510ed76", 1).accessFunc(1, new Object[] { itemView },
                    this);
            return;
        }
        super.setItemView(itemView);
        // Looks up the three child views each time a row view is set. LinkMovementMethod on the
        // action view lets its ClickableSpan receive taps.
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        actionView = (TextView) itemView.findViewById(R.id.tv_action);
        actionView.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void setRichTextItem(final ChatMessageItem item) {
        if (ASMUtils.getInterface("a093816c2abdf63584ea49f08510ed76", 2) != null) {
            ASMUtils.getInterface("a093816c2abdf63584ea49f08510ed76", 2).accessFunc(2, new Object[] { item }, this);
            return;
        }
        super.setRichTextItem(item);
        // item and its inquireModel must be non-null, because they are read without checks.
        InquireCtripViewModel inquireModel = item.inquireModel;
        String titleText = inquireModel.titleDesc;
        String actionDesc = inquireModel.actionDesc;
        String actionLink = inquireModel.actionLink;
        String iconUrl = inquireModel.iconUrl;
        // The icon and title are hidden when their values are empty, so binding an item without
        // them hides whatever an earlier binding showed.
        if (!StringUtil.emptyOrNull(iconUrl)) {
            iconView.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            CtripImageLoader.getInstance().displayImage(iconUrl, iconView, options);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (!StringUtil.emptyOrNull(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // With no link, or a description that does not contain it, the description is shown as
        // plain text.
        if (StringUtil.emptyOrNull(actionLink)) {
            actionView.setText(actionDesc);
            return;
        }
        if (!actionDesc.contains(actionLink)) {
            actionView.setText(actionDesc);
            return;
        }
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (ASMUtils.getInterface("d6835e333b2e0eff2f6eed2fa3a8c0ae", 1) != null) {
                    ASMUtils.getInterface("d6835e333b2e0eff2f6eed2fa3a8c0ae", 1).accessFunc(1, new Object[] { view },
                            this);
                    return;
                }
                // The item is stored as the view's tag before callHotelClick runs, so the handler
                // can read which message was tapped. Nothing happens when that listener is null.
                view.setTag(item);
                if (chatConfig.callHotelClick != null) {
                    chatConfig.callHotelClick.onClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ASMUtils.getInterface("d6835e333b2e0eff2f6eed2fa3a8c0ae", 2) != null) {
                    ASMUtils.getInterface("d6835e333b2e0eff2f6eed2fa3a8c0ae", 2).accessFunc(2, new Object[] { ds },
                            this);
                    return;
                }
                super.updateDrawState(ds);
                // The link is drawn without an underline and in a fixed blue.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#26aaf2"));
            }
        };

        SpannableStringBuilder spanStr = new SpannableStringBuilder(actionDesc);
        // The span covers the first occurrence of the link. For the description "Call the hotel
        // now" and the link "the hotel", start is 5 and end is 14. With INCLUSIVE_EXCLUSIVE, text
        // inserted at the start joins the span and text inserted at the end does not.
        int startPoint = actionDesc.indexOf(actionLink);
        int endPoint = actionDesc.indexOf(actionLink) + actionLink.length();
        // After the contains check with a non-empty link, both conditions hold, so the spanned
        // text is set.
        if (startPoint >= 0 && endPoint > 0) {
            spanStr.setSpan(linkSpan, startPoint, endPoint, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            actionView.setText(spanStr);
        }
    }
}
