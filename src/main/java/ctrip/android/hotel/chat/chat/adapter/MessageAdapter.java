/*
 * Backs a chat list view with an ordered list of ChatMessageItem objects, mapping each item's kind
 * to one of nine view types and binding it to a matching view holder that is cached in the row
 * view's tag. Messages enter through replaceMessages, through mergeMessages for an older batch
 * placed in front, or through addMessage for a single item at either end. The last two skip
 * duplicates and can insert a copied item as a time separator when enough time has passed or the
 * item is of a special kind. addMessage also replaces earlier kind-22 items and manages kind-27
 * items, which it may remove again after a configured delay posted on the handler. Most methods
 * first ask ASMUtils for a replacement keyed by a string and an index, and when one is returned
 * they hand the call and its arguments to it instead of running their own body.
 */
package ctrip.android.hotel.chat.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.viewholder.BaseChatViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.ChatBubbleHolder;
import ctrip.android.hotel.chat.chat.viewholder.ChatViewHolderFactory;
import ctrip.android.hotel.chat.chat.viewholder.HotelChatMessageViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.InquireViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.QuestionViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.RichTextViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.SentAudioViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.SvgViewHolder;
import ctrip.android.hotel.chat.chat.viewholder.SystemNoticeViewHolder;
import ctrip.android.hotel.storage.database.HotelDBUtils;
import ctrip.android.hotel.view.common.tools.HotelNumberUtils;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null. Most getView branches check it before setting click listeners, so a null
     * callback leaves those listeners unset.
     */
    private ChatCallbacks callback;
    /**
     * Stays null until setChatState is called, and is handed to the holders as their chat config.
     */
    private ChatState chatState;
    public Context context;
    /**
     * The live backing list. getMessages hands out this same list, so callers that change it must
     * call notifyDataSetChanged themselves.
     */
    private List<ChatMessageItem> messages = new ArrayList<>();
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the adapter.
     * addMessage uses it to schedule the removal of kind-27 items.
     */
    public Handler handler = new Handler();

    /**
     * Delay in milliseconds before kind-27 items added with clearOldAuto are removed again. It is
     * read once per adapter from HotelDBUtils by a numeric id and converted with
     * HotelNumberUtils.string2Int.
     */
    private int recallDelay = HotelNumberUtils.string2Int(HotelDBUtils.getRemarkSpecialOfferByID(152180, true), 10);

    public MessageAdapter(LayoutInflater inflater, ChatCallbacks callback) {

        this.inflater = inflater;
        this.callback = callback;
        // The context comes from the inflater, so rows and holders share the inflater's context.
        this.context = inflater.getContext();
    }

    public void setChatState(ChatState chatState) {
        // If ASMUtils returns a handler for this key and index, the argument goes to that handler
        // and the field is left unchanged. The same check opens the other methods below, each with
        // its own index.
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 1) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 1).accessFunc(1, new Object[]{chatState}, this);
            return;
        }

        this.chatState = chatState;
    }

    public List<ChatMessageItem> getMessages() {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 2) != null) {
            return (List<ChatMessageItem>) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 2).accessFunc(2, new Object[0], this);
        }

        return messages;
    }

    @Override
    public int getItemViewType(int position) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 3) != null) {
            return ((Integer) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 3).accessFunc(3, new Object[]{new Integer(position)}, this)).intValue();
        }

        // Throws IndexOutOfBoundsException for a position outside the list.
        ChatMessageItem messageItem = messages.get(position);
        // map the message kind to one of the view types below
        int result = 0;
        // Kinds not listed in any branch, including 13 and 17 that getView handles, fall through
        // to 0. Example: kind 15 gives 3, and kind 13 gives 0.
        if (messageItem.getKind() == 3
                || messageItem.getKind() == 4
                || messageItem.getKind() == 11
                || messageItem.getKind() == 12
                || messageItem.getKind() == 16
                || messageItem.getKind() == 18
                || messageItem.getKind() == 19
                || messageItem.getKind() == 20
                || messageItem.getKind() == 23
                || messageItem.getKind() == 25) {
            result = 1;
        } else if (messageItem.getKind() == 14) {
            result = 2;
        } else if (messageItem.getKind() == 15) {
            result = 3;
        } else if (messageItem.getKind() == 21) {
            result = 4;
        } else if (messageItem.getKind() == 22) {
            result = 5;
        } else if (messageItem.getKind() == 24) {
            result = 6;
        } else if (messageItem.getKind() == 26) {
            result = 7;
        } else if (messageItem.getKind() == 29) {
            result = 8;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 4) != null) {
            return ((Integer) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 4).accessFunc(4, new Object[0], this)).intValue();
        }

        // Must stay one more than the largest value getItemViewType returns (8), because the list
        // view expects view types in the range 0 to count minus 1.
        return 9;
    }

    public void replaceMessages(List<ChatMessageItem> messages) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 5) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 5).accessFunc(5, new Object[]{messages}, this);
            return;
        }
        // The list is cleared before copying, so passing the list from getMessages() would leave
        // it empty, since addAll then reads the cleared list.
        this.messages.clear();
        this.messages.addAll(messages);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 6) != null) {
            return ((Integer) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 6).accessFunc(6, new Object[0], this)).intValue();
        }

        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Goes through getMessage, so it is also subject to that method's ASMUtils check.
        return getMessage(position);
    }

    public ChatMessageItem getMessage(int position) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 7) != null) {
            return (ChatMessageItem) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 7).accessFunc(7, new Object[]{new Integer(position)}, this);
        }

        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 8) != null) {
            return ((Long) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 8).accessFunc(8, new Object[]{new Integer(position)}, this)).longValue();
        }

        // Ids are positions, so the id shown at a position changes when items are inserted at the
        // front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 9) != null) {
            return (View) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 9).accessFunc(9, new Object[]{new Integer(position), convertView, parent}, this);
        }

        // Each branch reuses convertView only when its tag holds the holder class for that type.
        // Otherwise it inflates a new row and stores a new holder in the tag.
        int itemViewType = getItemViewType(position);
        ChatMessageItem messageItem = getMessage(position);
        Log.i("TEST", "messageItem:TYPE:" + messageItem.getKind());
        BaseChatViewHolder chatViewHolder = null;
        if (itemViewType == 0) {
            if (convertView == null || !(convertView.getTag() instanceof HotelChatMessageViewHolder)) {
                convertView = inflater.inflate(1040384018, parent, false);
                chatViewHolder = new HotelChatMessageViewHolder(convertView, context);
                convertView.setTag(chatViewHolder);
            } else {
                chatViewHolder = (HotelChatMessageViewHolder) convertView.getTag();
            }
            // The listener is attached to the item itself before binding, and only when a callback
            // exists.
            if (messageItem.getKind() == 13) {
                if (callback != null)
                    messageItem.setClickListener(callback.tagClick);
            } else if (messageItem.getKind() == 17) {
                if (callback != null)
                    messageItem.setClickListener(callback.otherOpClick);
            }
            chatViewHolder.setCallback(callback);
            chatViewHolder.setChatConfig(chatState);
            chatViewHolder.setRichTextList(messages);
            chatViewHolder.setRichTextItem(messageItem);
        } else if (itemViewType == 1) {
            SystemNoticeViewHolder richTextViewHolder = null;
            if (convertView == null || !(convertView.getTag() instanceof SystemNoticeViewHolder)) {
                convertView = inflater.inflate(1040384021, parent, false);
                richTextViewHolder = new SystemNoticeViewHolder(convertView, context);
                convertView.setTag(richTextViewHolder);
            } else {
                richTextViewHolder = (SystemNoticeViewHolder) convertView.getTag();
            }

            //设置点击监听
            if (messageItem.getKind() == 17 || messageItem.getKind() == 16) {
                if (callback != null)
                    messageItem.setClickListener(callback.otherOpClick);
            } else if (messageItem.getKind() == 18 || messageItem.getKind() == 19) {
                if (callback != null)
                    messageItem.setClickListener(callback.startSessionClick);
            }
            richTextViewHolder.setCallback(callback);
            richTextViewHolder.setChatConfig(chatState);
            richTextViewHolder.renderContent(messageItem, messageItem);
        } else if (itemViewType == 2 || itemViewType == 3) {
            // A new holder is made for the view type on every call, but it is only kept when a row
            // is inflated. On reuse, the tag's holder replaces it.
            BaseChatViewHolder chatAudioHolder = ChatViewHolderFactory.create(itemViewType);
            // Both view types 2 and 3 are reused only when the tag is a SentAudioViewHolder. A
            // reused view can be one inflated for the other type.
            if (convertView == null || !(convertView.getTag() instanceof SentAudioViewHolder)) {
                convertView = inflater.inflate(itemViewType == 2 ? 1040384036 : 1040384031, parent, false);
                convertView.setTag(chatAudioHolder);
            } else {
                chatAudioHolder = (BaseChatViewHolder) convertView.getTag();
            }

            // The factory result is not assumed to be non-null. With null, the row is returned
            // without any binding.
            if (chatAudioHolder != null) {
                chatAudioHolder.setContext(context);
                chatAudioHolder.setItemView(convertView);
                chatAudioHolder.setCallback(callback);
                chatAudioHolder.setChatConfig(chatState);
                chatAudioHolder.setRichTextList(messages);
                chatAudioHolder.setRichTextItem(messageItem);
            }
        } else if (itemViewType == 4) {
            RichTextViewHolder chatRemindHolder = null;
            if (convertView == null || !(convertView.getTag() instanceof RichTextViewHolder)) {
                convertView = inflater.inflate(1040384035, parent, false);
                chatRemindHolder = new RichTextViewHolder(convertView, context);
                // For types 4 to 7 the chat config is set only when the holder is created, so a
                // reused holder keeps the state it was given then.
                chatRemindHolder.setChatConfig(chatState);
                convertView.setTag(chatRemindHolder);
            } else {
                chatRemindHolder = (RichTextViewHolder) convertView.getTag();
            }
            chatRemindHolder.setCallback(callback);
            chatRemindHolder.setRichTextItem(messageItem);
        } else if (itemViewType == 5) {
            QuestionViewHolder questionViewHolder = null;
            if (convertView == null || !(convertView.getTag() instanceof QuestionViewHolder)) {
                // Uses the same layout as type 4. Rows are still not shared between the two types,
                // because the tag class differs.
                convertView = inflater.inflate(1040384035, parent, false);
                questionViewHolder = new QuestionViewHolder(convertView, context);
                questionViewHolder.setChatConfig(chatState);
                convertView.setTag(questionViewHolder);
            } else {
                questionViewHolder = (QuestionViewHolder) convertView.getTag();
            }
            questionViewHolder.setCallback(callback);
            questionViewHolder.setRichTextItem(messageItem);
        } else if (itemViewType == 6) {
            ChatBubbleHolder bubbleViewHolder = null;
            if (convertView == null || !(convertView.getTag() instanceof ChatBubbleHolder)) {
                convertView = inflater.inflate(1040384017, parent, false);
                bubbleViewHolder = new ChatBubbleHolder(convertView, context);
                bubbleViewHolder.setChatConfig(chatState);
                convertView.setTag(bubbleViewHolder);
            } else {
                bubbleViewHolder = (ChatBubbleHolder) convertView.getTag();
            }
            // The item view is set on every bind here, unlike types 7 and 8, which set it only on
            // creation.
            bubbleViewHolder.setItemView(convertView);
            bubbleViewHolder.setCallback(callback);
            bubbleViewHolder.setRichTextItem(messageItem);
        } else if (itemViewType == 7) {
            SvgViewHolder svgViewHolder = null;
            // Types 7 and 8 reuse any convertView without checking the tag. They rely on the list
            // view passing only scrap rows of the same view type, whose tag is the holder created
            // here.
            if (convertView == null) {
                convertView = inflater.inflate(1040384020, parent, false);
                svgViewHolder = new SvgViewHolder();
                svgViewHolder.setChatConfig(chatState);
                // Callback and item view are set only on creation. Only the item is rebound on
                // reuse.
                svgViewHolder.setCallback(callback);
                svgViewHolder.setItemView(convertView);
                convertView.setTag(svgViewHolder);
            } else {
                svgViewHolder = (SvgViewHolder) convertView.getTag();
            }
            svgViewHolder.setRichTextItem(messageItem);
        } else if (itemViewType == 8) {
            InquireViewHolder inquireCtripViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(1040384019, parent, false);
                inquireCtripViewHolder = new InquireViewHolder();
                inquireCtripViewHolder.setItemView(convertView);
                convertView.setTag(inquireCtripViewHolder);
            } else {
                inquireCtripViewHolder = (InquireViewHolder) convertView.getTag();
            }
            // The card click listener is attached to the item on every bind, before the holder
            // receives it.
            messageItem.setClickListener(callback.cardClick);
            inquireCtripViewHolder.setCallback(callback);
            inquireCtripViewHolder.setRichTextItem(messageItem);
        }

        return convertView;
    }

    public void mergeMessages(List<ChatMessageItem> reversed) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 10) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 10).accessFunc(10, new Object[]{reversed}, this);
            return;
        }

        // Sorts the incoming batch in place by sent time, falling back to create time when an item
        // has no message. Equal times compare as 0, so such items keep their order; a null item
        // compares as 0 with anything.
        Collections.sort(reversed, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareItems((ChatMessageItem) left, (ChatMessageItem) right);
            }

            public int compareItems(ChatMessageItem first, ChatMessageItem second) {
                if (ASMUtils.getInterface("9ca49150ea598eccbbdbd1c535cf2f83", 1) != null) {
                    return ((Integer) ASMUtils.getInterface("9ca49150ea598eccbbdbd1c535cf2f83", 1).accessFunc(1, new Object[]{first, second}, this)).intValue();
                }
                if (first != null && second != null) {
                    long firstTime = first.getCreateTime();
                    if (first.getMessage() != null)
                        firstTime = first.getMessage().getSentTime();
                    long secondTime = second.getCreateTime();
                    if (second.getMessage() != null)
                        secondTime = second.getMessage().getSentTime();
                    return firstTime < secondTime ? -1 : (firstTime == secondTime ? 0 : 1);
                }
                return 0;
            }
        });

        // Works on a copy of the current list and publishes it through replaceMessages at the end,
        // so the adapter sees one change for the whole batch.
        List<ChatMessageItem> newItems = new ArrayList<>(messages);
        //execute from the end of the list
        for (int i = reversed.size() - 1; i >= 0; i--) {
            // The batch is sorted ascending, so walking backwards takes the newest item first.
            // Prepending each item leaves the new front of the list in ascending order.
            ChatMessageItem item = reversed.get(i);
            // Checks against newItems, which already holds the earlier-handled items of this
            // batch, so repeats inside the batch are dropped too.
            if (isDuplicate(newItems, item))
                continue;
            if (newItems.isEmpty()) {
                newItems.add(item);
                if (isSpecialType(item)) {
                    ChatMessageItem timeStamp = ChatMessageItem.copyItem(item);
                    newItems.add(0, timeStamp);
                }
            } else if (newItems.get(0).getCreateTime() - item.getCreateTime() <= 5 * 60 * 1000 && !isSpecialType(item)) {
                newItems.add(0, item);
            } else {
                ChatMessageItem timeStamp = ChatMessageItem.copyItem(item);
                // The item is inserted first and the copy second, so the copy ends up directly
                // before the item.
                newItems.add(0, item);
                newItems.add(0, timeStamp);
            }
        }
        replaceMessages(newItems);
    }

    public void addMessage(final ChatMessageItem msg, boolean history, boolean clearOldAuto) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 11) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 11).accessFunc(11, new Object[]{msg, new Byte(history ? (byte) 1 : (byte) 0), new Byte(clearOldAuto ? (byte) 1 : (byte) 0)}, this);
            return;
        }

        // History items go to the front with no duplicate check and no separator.
        if (history) {
            messages.add(0, msg);
            this.notifyDataSetChanged();
        } else if (msg.getKind() == 12) {
            replaceLastPlaceholder(msg);
            this.notifyDataSetChanged();
        } else if (!containsMessage(msg)) {
            if (!messages.isEmpty()) {
                ChatMessageItem preMsg = messages.get(messages.size() - 1);
                // Example: a previous item created at 0 and a new one at 300,001 ms is just over
                // five minutes apart, so a copy is appended before msg. At exactly 300,000 no copy
                // is added unless msg is a special kind.
                if (msg.getCreateTime() - preMsg.getCreateTime() > 5 * 60 * 1000
                        || isSpecialType(msg)) //5分钟
                {
                    ChatMessageItem timeStamp = ChatMessageItem.copyItem(msg);
                    // addUnlessAfterType4 drops the separator when the last item has kind 4.
                    addUnlessAfterType4(messages, timeStamp);
                }
            } else if (isSpecialType(msg)) {
                ChatMessageItem timeStamp = ChatMessageItem.copyItem(msg);
                addUnlessAfterType4(messages, timeStamp);
            }
            int kind = msg.getKind();
            // All existing kind-22 items are removed before the new one is appended. A separator
            // added just above stays in place.
            if (kind == 22) {
                Iterator<ChatMessageItem> iter = messages.iterator();
                while (iter.hasNext()) {
                    ChatMessageItem item = iter.next();
                    if (item.getKind() == 22) {
                        iter.remove();
                    }
                }
                messages.add(msg);
                this.notifyDataSetChanged();
            } else {
                // Without clearOldAuto the message is simply appended, and kind-27 items already
                // in the list stay.
                if (!clearOldAuto) {
                    messages.add(msg);
                    this.notifyDataSetChanged();
                } else {
                    Iterator<ChatMessageItem> iter = messages.iterator();
                    // A new kind-27 item replaces earlier ones and schedules its own removal after
                    // recallDelay.
                    if (kind == 27) {
                        while (iter.hasNext()) {
                            ChatMessageItem item = iter.next();
                            if (item.getKind() == 27) {
                                iter.remove();
                            }
                        }
                        messages.add(msg);
                        this.notifyDataSetChanged();

                        // The delayed task removes every kind-27 item present when it runs,
                        // including one added after this post, and then refreshes the list. It
                        // passes through the ASMUtils check under its own key.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ASMUtils.getInterface("064e20852a41073d5825332c056cfe1b", 1) != null) {
                                    ASMUtils.getInterface("064e20852a41073d5825332c056cfe1b", 1).accessFunc(1, new Object[0], this);
                                } else {
                                    removeType(27);
                                    notifyDataSetChanged();
                                }
                            }
                        }, recallDelay);

                    } else {
                        // keep the last removed kind-27 item to re-append it
                        ChatMessageItem lastKind27 = null;
                        while (iter.hasNext()) {
                            ChatMessageItem item = iter.next();
                            if (item.getKind() == 27) {
                                iter.remove();
                                lastKind27 = item;
                            }
                        }

                        // Moves the last kind-27 item in list order to just before msg, keeping it
                        // at the end. When msg has kind 2, all kind-27 items are dropped instead.
                        if (kind != 2
                                && lastKind27 != null) {
                            messages.add(lastKind27);
                        }
                        messages.add(msg);
                        this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void removeType(int type) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 12) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 12).accessFunc(12, new Object[]{new Integer(type)}, this);
            return;
        }

        // Does not call notifyDataSetChanged, so callers must, as the delayed task in addMessage
        // does.
        Iterator<ChatMessageItem> iterator = getMessages().iterator();
        while (iterator.hasNext()) {
            ChatMessageItem chatMessageItem = iterator.next();
            if (chatMessageItem.getKind() == type) {
                iterator.remove();
            }
        }
    }

    public boolean containsMessage(ChatMessageItem msg) {

        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 13) != null) {
            return ((Boolean) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 13).accessFunc(13, new Object[]{msg}, this)).booleanValue();
        }

        // Checks only the adapter's own list, not a merge in progress.
        return isDuplicate(messages, msg);
    }

    private static boolean isDuplicate(List<ChatMessageItem> mMessages, ChatMessageItem msg) {

        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 14) != null) {
            return ((Boolean) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 14).accessFunc(14, new Object[]{mMessages, msg}, null)).booleanValue();
        }

        // A null list yields false without reading msg.
        if (mMessages != null) {
            for (ChatMessageItem m : mMessages) {
                String localId = msg.getLocalId();
                // The local id is checked on the incoming message only; a stored item without a
                // local id, such as a copied item, never matches it.
                if (StringUtil.emptyOrNull(localId) || "0".equals(localId) || "-1".equals(localId)) {
                    // Example: for an incoming local id of "-1", only a stored item whose non-null
                    // unique key equals msg's unique key counts as a match. An empty id and "0"
                    // behave the same way.
                    if (m.getUniqueKey() != null
                            && m.getUniqueKey().equals(msg.getUniqueKey())) {
                        return true;
                    }
                } else {
                    if (localId.equals(m.getLocalId())) {
                        return true;
                    }
                }
            }
            // When no key matches any item, the check falls back to List.contains, which uses
            // ChatMessageItem.equals.
            return mMessages.contains(msg);
        }
        return false;
    }

    private void replaceLastPlaceholder(ChatMessageItem msg) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 15) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 15).accessFunc(15, new Object[]{msg}, this);
            return;
        }

        int size = messages.size();
        if (size == 0) {
            messages.add(msg);
        } else {
            ChatMessageItem lastItem = messages.get(size - 1);
            // Only a trailing kind-12 item whose local id is "-1" is dropped. Any other last item
            // stays, and msg is appended after it. Example: [a, p], with p of kind 12 and id "-1",
            // becomes [a, msg].
            if (lastItem.getKind() == 12 && "-1".equals(lastItem.getLocalId())) {
                messages.remove(size - 1);
            }
            messages.add(msg);
        }
    }

    private void addUnlessAfterType4(List<ChatMessageItem> messages, ChatMessageItem msg) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 16) != null) {
            ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 16).accessFunc(16, new Object[]{messages, msg}, this);
            return;
        }

        // A null list is ignored. An empty list always takes the item.
        if (messages == null) {
            return;
        }
        if (messages.size() == 0) {
            messages.add(msg);
            return;
        }
        ChatMessageItem last = messages.get(messages.size() - 1);
        // When the last item has kind 4, the item is silently not added.
        if (last.getKind() != 4) {
            messages.add(msg);
        }
    }

    private boolean isSpecialType(ChatMessageItem item) {
        if (ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 17) != null) {
            return ((Boolean) ASMUtils.getInterface("2eef1f15624d14de3998a6a51fb39a64", 17).accessFunc(17, new Object[]{item}, this)).booleanValue();
        }

        // Items of these kinds get a separator copy regardless of the time gap, both in
        // mergeMessages and on addMessage's live path, which kind 12 never reaches. Kinds 3, 11,
        // 12 and 20 render as view type 1, and kind 22 as view type 5.
        return item.getKind() == 3
                || item.getKind() == 11
                || item.getKind() == 12
                || item.getKind() == 20
                || item.getKind() == 22;
    }


    /**
     * Receives a single message item.
     */
    public interface ItemCallback {
        void onItem(ChatMessageItem item);
    }

    /**
     * Receives a message item together with a float rate and a boolean autoOperator flag.
     */
    public interface CommentCallback {
        void onItem(ChatMessageItem item, float rate, boolean autoOperator);
    }


}
