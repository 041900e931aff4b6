/*
 * Shows a chat row that may carry an SVG image. setItemView finds the views after the base setup,
 * and setRichTextItem runs the base binding, then loads the item's SVG and sets its link listener.
 * setItemView must run first, or svgView is still null when binding. Each method first asks
 * ASMUtils for a handler under this class key and its index, and if one exists, passes the call to
 * it.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.xsvg.XSVGImageView;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;

public class SvgViewHolder extends BaseChatViewHolder {
    private TextView titleText;

    private ImageView iconView;

    private ImageView badgeView;

    private XSVGImageView svgView;


    /**
     * Calls the base first so its own item-view setup is done before these lookups.
     */
    @Override
    public void setItemView(View itemView) {
        if (ASMUtils.getInterface("6dfc67b3f7554d70546cc4e56af7ce85", 1) != null) {
            ASMUtils.getInterface("6dfc67b3f7554d70546cc4e56af7ce85", 1).accessFunc(1, new Object[]{itemView}, this);
            return;
        }
        super.setItemView(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (ImageView) itemView.findViewById(R.id.img_icon);
        badgeView = itemView.findViewById(R.id.iv_badge);

        svgView = itemView.findViewById(R.id.svg_view);
    }

    @Override
    public void setRichTextItem(ChatMessageItem item) {
        if (ASMUtils.getInterface("6dfc67b3f7554d70546cc4e56af7ce85", 2) != null) {
            ASMUtils.getInterface("6dfc67b3f7554d70546cc4e56af7ce85", 2).accessFunc(2, new Object[]{item}, this);
            return;
        }
        // Base binding runs first; the SVG work below adds to it.
        super.setRichTextItem(item);

        // Without an SVG, neither the image nor the link listener is set on this call.
        if(item.getSvgIcon()!=null){
            svgView.setSVG(item.getSvgIcon());
            svgView.setOnLinkClickListener(chatConfig.svgLinkClickListener);
        }

    }
}
