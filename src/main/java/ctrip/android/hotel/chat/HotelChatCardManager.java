/*
 * Fetches card content for chat message items in the background and fills it into their view
 * holders on the main thread. requestCard stores the item and its view holder in two maps under
 * the item's hashCode. It then sends an HotelIMCardRequest whose URL is the item's content, with a
 * Message carrying that key in its Bundle. When the response arrives as msg.obj, the main-looper
 * handler takes both entries out by that key, parses cardContent into a CardMsgViewModel, enables
 * the item and rebinds the view holder.
 */
package ctrip.android.hotel.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.viewholder.HotelChatMessageViewHolder;
import ctrip.android.hotel.chat.chat.viewmodel.CardMsgViewModel;
import ctrip.android.hotel.model.HotelIMCardRequest;
import ctrip.android.hotel.model.HotelIMCardResponse;
import ctrip.android.hotel.sender.service.HotelClientCommunicationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * IM卡片管理器
 */
public class HotelChatCardManager {
    private static HotelChatCardManager instance;
    /**
     * Items waiting for a card response, keyed by hashCode; an entry stays here until a message
     * with what > 0 and the same key is handled.
     */
    private Map<Integer, ChatMessageItem> pendingCards = new HashMap();
    private Map<Integer, HotelChatMessageViewHolder> pendingViewHolders = new HashMap<Integer, HotelChatMessageViewHolder>();
    /**
     * Built on the main looper, so the view holder update in handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // When ASMUtils.getInterface returns an object, the call is passed to its accessFunc
            // and the rest of the body is skipped.
            if (ASMUtils.getInterface("f77ad3dc68be3c6f444bc4691648f4c0", 1) != null) {
                return (boolean) ASMUtils.getInterface("f77ad3dc68be3c6f444bc4691648f4c0", 1).accessFunc(1, new Object[]{msg}, this);
            }
            // Messages with what <= 0 are ignored and leave the pending entries in place;
            // requestCard always obtains its message with what = 1.
            if (msg.what <= 0) {
                return false;
            }
            Bundle data = msg.getData();
            int itemHash = data.getInt("message");
            // Removing rather than reading means each key is consumed once; a repeated response
            // for the same key finds null and does nothing.
            ChatMessageItem item = pendingCards.remove(itemHash);
            if (item != null) {
                String cardJson = ((HotelIMCardResponse) msg.obj).cardContent;
                // If parsing or binding throws, the exception is ignored and the item is not
                // enabled.
                try {
                    item.cardModel = JSON.parseObject(cardJson, CardMsgViewModel.class);
                    item.setEnabled(true);
                    HotelChatMessageViewHolder vh = pendingViewHolders.remove(itemHash);
                    vh.setRichTextItem(item);
                } catch (Exception e) {
                }
            }
            return false;
        }
    });

    public static HotelChatCardManager getInstance() {
        if (ASMUtils.getInterface("ae03e3e0a1f718237ecc3dc60955fddb", 1) != null) {
            return (HotelChatCardManager) ASMUtils.getInterface("ae03e3e0a1f718237ecc3dc60955fddb", 1).accessFunc(1, new Object[0], null);
        }
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new HotelChatCardManager();
        }
        return instance;
    }

    public void requestCard(ChatMessageItem item, HotelChatMessageViewHolder hv) {
        if (ASMUtils.getInterface("ae03e3e0a1f718237ecc3dc60955fddb", 2) != null) {
            ASMUtils.getInterface("ae03e3e0a1f718237ecc3dc60955fddb", 2).accessFunc(2, new Object[]{item, hv}, this);
            return;
        }
        HotelIMCardRequest request = new HotelIMCardRequest();
        // A later request for an item with the same hash code replaces the earlier item and view
        // holder in both maps.
        int itemHash = item.hashCode();
        pendingCards.put(itemHash, item);
        pendingViewHolders.put(itemHash, hv);
        request.requestUrl = item.getContent().toString();
        // what = 1 passes the handler's what > 0 check, and the "message" bundle key matches the
        // one read in handleMessage.
        Message message = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putInt("message", itemHash);
        message.setData(bundle);
        HotelClientCommunicationUtils.requestSOTPRequest(request, message, "HotelIMCardRequest");
    }

}
