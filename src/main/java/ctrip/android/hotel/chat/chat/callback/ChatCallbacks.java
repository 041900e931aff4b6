package ctrip.android.hotel.chat.chat.callback;

import android.view.View;

import com.ctrip.xsvg.XSVGImageView;

import ctrip.android.hotel.chat.chat.adapter.MessageAdapter;
import ctrip.android.hotel.chat.chat.richtext.KeyboardPopupHelper;
import ctrip.android.hotel.chat.chat.richtext.RichTextEditorFragment;
import ctrip.android.hotel.view.common.widget.DragHandler;
import ctrip.android.hotel.view.common.widget.HotelCustomCommentRatingBar;

/**
 * The listeners of one chat screen. HotelChatActivity fills them; the sections, the message list,
 * its view holders and the input editor read them.
 */
public class ChatCallbacks {
    /**
     * Any of these may be null; readers check before use, as SentAudioViewHolder does for
     * itemClick.
     */
    public RichTextEditorFragment.SendListener textSend;
    public View.OnClickListener scrollToLast;
    public RichTextEditorFragment.PictureMessageListener pictureSend;
    public MessageAdapter.ItemCallback itemClick;
    public KeyboardPopupHelper.KeyboardStateListener keyboardListener;
    public MessageAdapter.CommentCallback commentListener;
    public View.OnClickListener tagClick;
    /**
     * HotelChatFragment calls this when a pull past the threshold is released at the top of the
     * list.
     */
    public DragHandler.OnPullStateListenerAdapter pullListener;
    public View.OnClickListener backClick;
    public View.OnClickListener otherOpClick;
    public View.OnClickListener chooseOrderClick;
    public View.OnClickListener orderCardClick;
    public View.OnClickListener closeSessionClick;
    public View.OnClickListener giftClick;
    public View.OnClickListener questionClick;
    public View.OnClickListener startSessionClick;
    public View.OnClickListener richLinkClick;
    public View.OnClickListener cardClick;
    public View.OnClickListener orderCommandClick;
    public View.OnClickListener operatorMenuClick;
    public View.OnClickListener infoMenuClick;
    public View.OnClickListener hideKeyboardClick;
    public View.OnClickListener askClick;
    public HotelCustomCommentRatingBar.OnRatingSliderChangeListener ratingListener;
    public View.OnClickListener callHotelClick;
    public View.OnClickListener ctripServiceClick;

    // Read by the message list's holders; HotelChatActivity assigns feedbackListener and allQuestionsListener.
    // Like/dislike on an AI answer (RichTextViewHolder; the view's tag is the ChatMessageItem).
    public View.OnClickListener feedbackListener;
    // The "全部常见问题" entry under a rich-text answer (RichTextViewHolder).
    public View.OnClickListener allQuestionsListener;
    // Links inside an SVG message (SvgViewHolder).
    public XSVGImageView.OnLinkClickListener svgLinkClickListener;
}
