/*
 * Binds a chat card message to a reused row: an optional image, styled description lines, a row of
 * equal-width action buttons and an optional coupon strip. setRichText rebuilds the description
 * and action views on every call and switches the fixed image and coupon views on or off. It tags
 * each clickable view with its model so that the page context's shared cardClickListener can tell
 * them apart. The holder itself handles clicks only on usage-notes description lines, and onClick
 * shows that line's text in a dialog. That dialog needs the context to be a FragmentActivity.
 */
package ctrip.android.hotel.chat.chat.viewholder

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ctrip.android.asyncimageloader.core.ImageLoader
import com.ctrip.ubt.mobile.util.PxDipUtil

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem
import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel
import ctrip.android.hotel.view.common.view.HotelCustomDialog
import ctrip.foundation.util.StringUtil

/**
 * Each fixed child view is looked up once in init, so itemView must contain all eight ids, or a
 * cast fails while the holder is being built. The stored context is used to create views in
 * setRichText and to host the dialog in onClick.
 */
class CardMsgViewHolder(itemView: View, context: Context) : ChatItemViewHelper() {
    private val imageView: ImageView
    private val descContainer: LinearLayout
    private val actionContainer: LinearLayout
    private val couponContainer: LinearLayout
    private val couponDescText: TextView
    private val couponButtonDivider: View
    private val couponButtonText: TextView
    private val couponSeparator: View

    init {
        imageView = itemView.findViewById(R.id.card_image) as ImageView
        descContainer = itemView.findViewById(R.id.card_desc_container) as LinearLayout
        actionContainer = itemView.findViewById(R.id.card_action) as LinearLayout
        couponContainer = itemView.findViewById(R.id.card_coupon_container) as LinearLayout
        couponDescText = itemView.findViewById(R.id.card_coupon_desc) as TextView
        couponButtonDivider = itemView.findViewById(R.id.card_coupon_button_divider) as View
        couponButtonText = itemView.findViewById(R.id.card_coupon_button) as TextView
        couponSeparator = itemView.findViewById(R.id.card_coupon_separator) as View
        this.context = context
    }

    override fun setRichText(item: ChatMessageItem?) {
        super.setRichText(item)
        // When item or its cardMsg is null, every value below is null. The loops then add nothing
        // and the coupon check sees no description.
        val cardMsg = item?.cardMsg
        val url = cardMsg?.imgUrl
        val jumpUrl = cardMsg?.jumpUrl
        val actionList = cardMsg?.actionList
        val descList = cardMsg?.descList
        val couponViewModel = cardMsg?.couponViewModel
        // Visibility is set in both branches because a recycled row may still show the previous
        // card's image.
        if (StringUtil.emptyOrNull(url)) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.getInstance().displayImage(url, imageView)
        }
        if (!StringUtil.emptyOrNull(jumpUrl)) {
            itemView.setOnClickListener(chatPageContext.cardClickListener)
        }
        // The shared cardClickListener tells targets apart by tag: the card model here, an action
        // on each action button, the coupon model on the coupon button.
        itemView.tag = cardMsg
        // A null descList or actionList (or a null item) adds no lines or buttons. The holder is
        // reused across messages, so the old ones are cleared first.
        descContainer.removeAllViews()
        for (line in descList.orEmpty()) {
            val descView = TextView(context)
            descView.tag = line
            // text type 4 is a clickable "usage notes" link that opens a dialog with the line's text
            when (line.textType) {
                1 -> {
                    descView.text = line.text
                    descView.setTextAppearance(context, R.style.chat_card_desc)
                }
                2 -> {
                    descView.text = line.text
                    descView.setTextAppearance(context, R.style.chat_coupon_desc_green)
                }
                3 -> {
                    descView.text = line.text
                    descView.setTextAppearance(context, R.style.chat_coupon_desc_orange)
                }
                4 -> {
                    descView.text = "使用说明 >"
                    descView.setTextAppearance(context, R.style.chat_coupon_bold_dark)
                    descView.setOnClickListener(this)
                }
            }
            descContainer.addView(descView)
        }
        // The value is 12dp converted to pixels for the screen density and is used as padding on
        // all four sides of each action button. At density 2.0 that is about 24 px.
        val padding = PxDipUtil.dip2px(context, 12f)

        actionContainer.removeAllViews()
        for (action in actionList.orEmpty()) {
            val actionButton = Button(context)
            // Width 0 with weight 1 splits the container's width equally among the buttons, so
            // three actions each get a third of it.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            actionButton.text = action.actionButton
            actionButton.setOnClickListener(chatPageContext.cardClickListener)
            actionButton.tag = action
            actionButton.gravity = Gravity.CENTER
            actionButton.setPadding(padding, padding, padding, padding)
            actionButton.setTextAppearance(context, R.style.chat_card_button_text)
            actionButton.setBackgroundResource(R.drawable.coupon_card_button_bg)
            actionContainer.addView(actionButton, params)
        }
        // Whether the coupon strip shows depends only on couponDesc. A button text without a
        // description therefore shows nothing. The button and its divider are shown or hidden
        // together, following whether couponButton is empty.
        if (!StringUtil.emptyOrNull(couponViewModel?.couponDesc)) {
            if (!StringUtil.emptyOrNull(couponViewModel?.couponButton)) {
                couponButtonText.text = couponViewModel?.couponButton
                couponButtonText.visibility = View.VISIBLE
                couponButtonDivider.visibility = View.VISIBLE
                couponButtonText.tag = couponViewModel
                couponButtonText.setOnClickListener(chatPageContext.cardClickListener)
            } else {
                couponButtonText.visibility = View.GONE
                couponButtonDivider.visibility = View.GONE
            }
            couponContainer.visibility = View.VISIBLE
            couponSeparator.visibility = View.VISIBLE
            couponDescText.text = couponViewModel?.couponDesc
        } else {
            couponSeparator.visibility = View.GONE
            couponContainer.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // Only type-4 description views use this listener, and setRichText tags each one with its
        // DescLineViewModel, so the cast holds.
        val vModel = v.tag as CardMsgViewModel.DescLineViewModel
        // A new dialog is built on each click. Its content is the tagged line's text, not the
        // fixed label that the description view displays.
        val dialog = HotelCustomDialog()
        dialog.setTitle("使用说明")
        dialog.setContent(vModel.text, null, "知道了")
        // The cast assumes this holder was created with a FragmentActivity as its context, because
        // the dialog is shown through that activity's support fragment manager.
        dialog.show((context as FragmentActivity).supportFragmentManager, "dialog")
    }
}
