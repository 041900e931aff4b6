/*
 * Renders a chat card message into a reused item view. setRichTextItem reads the message's card
 * model and fills a header image, a rebuilt column of description lines, a row of equal-width
 * action buttons and an optional coupon strip. The whole item, each action button and the coupon
 * button share chatConfig.cardClick, and each carries its own model as its tag. The holder itself
 * handles clicks only from usage-notes lines, opening a dialog with that line's text. Each method
 * here first asks ASMUtils for a replacement under its own index.
 */
package ctrip.android.hotel.chat.chat.viewholder

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem
import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel
import ctrip.android.hotel.view.common.view.HotelCustomDialog
import ctrip.business.imageloader.CtripImageLoader
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil

class ChatBubbleHolder(itemView: View, context: Context) : BaseChatViewHolder()
{
    private val cardImage: ImageView
    private val descContainer: LinearLayout
    private val couponContainer: LinearLayout
    private val couponDescView: TextView
    private val couponDivider: View
    private val couponButton: TextView
    private val couponTopDivider: View
    private val headerDivider: View
    private val actionContainer: LinearLayout
    private val actionDivider: View

    /**
     * Views are looked up once here and reused on every bind, so each bind below resets container
     * children and visibility left from the previous message.
     */
    init {

        this.context = context
        this.itemView = itemView

        cardImage = itemView.findViewById<View>(R.id.chat_card_icon) as ImageView
        descContainer = itemView.findViewById<View>(R.id.chat_card_desc_container) as LinearLayout
        actionContainer = itemView.findViewById<View>(R.id.chat_card_action_container) as LinearLayout
        couponContainer = itemView.findViewById<View>(R.id.chat_card_coupon_container) as LinearLayout
        couponDescView = itemView.findViewById<View>(R.id.chat_card_coupon_desc) as TextView
        couponDivider = itemView.findViewById<View>(R.id.chat_card_coupon_divider) as View
        couponButton = itemView.findViewById<View>(R.id.chat_card_coupon_button) as TextView
        couponTopDivider = itemView.findViewById<View>(R.id.chat_card_coupon_top_divider) as View
        headerDivider = itemView.findViewById<View>(R.id.chat_card_header_divider) as View
        actionDivider = itemView.findViewById<View>(R.id.chat_card_action_divider) as View
    }

    override fun setRichTextItem(chatMessageItem: ChatMessageItem?) {
        // An installed hotfix patch replaces this method's body
        val patch = ASMUtils.getInterface("4b90e16ca186d249b4474a0bf3ae74a0", 1)
        if (patch != null) {
            patch.accessFunc(1, arrayOf(chatMessageItem), this)
            return
        }
        super.setRichTextItem(chatMessageItem)

        // A null message, or a message without a card model, falls back to a new CardMsgViewModel,
        // so the rest of the bind runs on that model's defaults instead of failing.
        val cardModel = chatMessageItem?.cardModel ?: CardMsgViewModel()
        val imgUrl = cardModel.imgUrl
        val isHideImg = cardModel.isHideImg
        val jumpUrl = cardModel.jumpUrl
        val actionList = cardModel.actionList
        val descList = cardModel.descList
        val couponViewModel = cardModel.couponViewModel

        // isHideImg wins over any imgUrl. Otherwise an empty or null URL shows the bundled default
        // icon, and a non-empty one is loaded by CtripImageLoader.
        if (isHideImg) {
            cardImage.setVisibility(View.GONE)
        } else {
            if (StringUtil.emptyOrNull(imgUrl)) {
                cardImage.setImageResource(R.drawable.icon_chat_default)
            } else {
                cardImage.setVisibility(View.VISIBLE)
                CtripImageLoader.getInstance().displayImage(imgUrl, cardImage)
            }
        }
        if (!StringUtil.emptyOrNull(jumpUrl)) {
            itemView.setOnClickListener(chatConfig.cardClick)
        }
        // The card model is stored as the item's tag, so the shared click listener can reach it
        // through the clicked view.
        itemView.setTag(cardModel)

        // Lines are rebuilt from scratch on each bind; without clearing, a reused holder would
        // keep the previous message's lines. Each TextView is tagged with its line model.
        descContainer.removeAllViews()
        // textType: 1..3 plain text styles, 4 usage-notes link, 5 link text with optional arrow
        for (descLineViewModel in descList.orEmpty()) {
            val textView = TextView(context)
            textView.setTag(descLineViewModel)
            if (descLineViewModel.textType == 1) {
                textView.setText(descLineViewModel.text)
                textView.setTextAppearance(context, R.style.chatRoomTextTemperatureHot)
            } else if (descLineViewModel.textType == 2) {
                textView.setText(descLineViewModel.text)
                textView.setTextAppearance(context, R.style.chatRoomTextTemperatureCold)
            } else if (descLineViewModel.textType == 3) {
                textView.setText(descLineViewModel.text)
                textView.setTextAppearance(context, R.style.chatRoomTextTemperatureSmall)
            } else if (descLineViewModel.textType == 4) {
                textView.setText("使用说明 >")
                textView.setTextAppearance(context, R.style.chatRoomLinkText)
                textView.setOnClickListener(this)
            } else if (descLineViewModel.textType == 5) {
                // A type-5 line with hasArrow gets a trailing '>', so "Details" becomes
                // "Details>". Unlike type 4, it gets no click listener here.
                if (descLineViewModel.hasArrow) {
                    textView.setText(descLineViewModel.text + ">")
                } else {
                    textView.setText(descLineViewModel.text)
                }
                textView.setTextAppearance(context, R.style.chatRoomLinkText)
            }
            // A textType outside 1..5 still adds a TextView, with no text or style set.
            descContainer.addView(textView)
        }

        // Padding is converted from dip to pixels once per bind: 25dp horizontally and 10dp
        // vertically around each action label.
        val padding = DeviceUtil.getPixelFromDip(25F)
        val paddingVertical = DeviceUtil.getPixelFromDip(10F)
        actionContainer.removeAllViews()
        // The divider above the action row appears only when there is at least one action. A null
        // list counts as empty.
        if (actionList != null && !actionList.isEmpty()) {
            actionDivider.setVisibility(View.VISIBLE)
        } else {
            actionDivider.setVisibility(View.GONE)
        }
        for (actionButtonViewModel in actionList.orEmpty()) {
            val textView = TextView(context)
            // Width 0 with weight 1 gives each button an equal share of the row, so three actions
            // each take a third of the width.
            val layoutParams =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1F
            textView.setText(actionButtonViewModel.actionButton)
            textView.setOnClickListener(chatConfig.cardClick)
            textView.setTag(actionButtonViewModel)
            textView.setGravity(Gravity.CENTER)
            textView.setTextAppearance(context, R.style.chatRoomLinkTitle)
            textView.setPadding(padding, paddingVertical, padding, paddingVertical)
            // Wrapping the label in a centred RelativeLayout keeps the padded text at its own size
            // in the middle of its equal cell, instead of stretching the text view across the
            // cell.
            val container = RelativeLayout(context)
            val containerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            container.addView(textView, containerParams)
            actionContainer.addView(container, layoutParams)
        }

        // The coupon strip shows only when couponDesc is non-empty. Inside it, the button and its
        // divider show only when couponButton is also non-empty, and the button carries the coupon
        // model as its tag.
        if (!StringUtil.emptyOrNull(couponViewModel?.couponDesc)) {
            if (!StringUtil.emptyOrNull(couponViewModel?.couponButton)) {
                couponButton.setText(couponViewModel?.couponButton)
                couponButton.setVisibility(View.VISIBLE)
                couponDivider.setVisibility(View.VISIBLE)
                couponButton.setTag(couponViewModel)
                couponButton.setOnClickListener(chatConfig.cardClick)
            } else {
                couponButton.setVisibility(View.GONE)
                couponDivider.setVisibility(View.GONE)
            }
            couponContainer.setVisibility(View.VISIBLE)
            couponTopDivider.setVisibility(View.VISIBLE)
            couponDescView.setText(couponViewModel?.couponDesc)
        } else {
            // With no coupon description, the whole strip and its top divider are hidden, whatever
            // the button fields hold.
            couponTopDivider.setVisibility(View.GONE)
            couponContainer.setVisibility(View.GONE)
        }
    }

    fun resetItemLayout() {
        // Same replacement check as setRichTextItem, under index 2 with no arguments.
        val patch = ASMUtils.getInterface("4b90e16ca186d249b4474a0bf3ae74a0", 2)
        if (patch != null) {
            patch.accessFunc(2, arrayOf(), this)
            return
        }
        // This padding is 2 raw pixels, not dip, while the icon width is converted from 60dp. The
        // item is stretched to its parent's full width.
        itemView.setPadding(2, 2, 2, 2)
        cardImage.getLayoutParams().width = DeviceUtil.getPixelFromDip(60F)
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onClick(v: View) {
        // Same replacement check, under index 3, passing the clicked view.
        val patch = ASMUtils.getInterface("4b90e16ca186d249b4474a0bf3ae74a0", 3)
        if (patch != null) {
            patch.accessFunc(3, arrayOf(v), this)
            return
        }
        // Only type-4 description lines register this holder as their listener, so the tag is read
        // as the DescLineViewModel set during binding, and its text fills the dialog body.
        val tag = v.tag
        val dialog = HotelCustomDialog()
        dialog.setTitle("使用说明")
        dialog.setContent((tag as CardMsgViewModel.DescLineViewModel).text, null, "知道了")
        // The holder's context is cast to FragmentActivity to get the support fragment manager,
        // which shows the dialog under the tag "dialog".
        dialog.show((context as FragmentActivity).getSupportFragmentManager(), "dialog")
    }
}
