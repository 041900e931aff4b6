/*
 * Shows one centered text cell for each code point in emojiCodes, turning each code into a string
 * with Character.toChars. Recycled cells are reused, and all cells share one click listener that
 * passes the cell's current text to the registered OnEmojiSelectListener.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Emoji图标列表适配类，主要用于在GridView里面显示可供点击的表情。
 */
public class EmojiGridAdapter extends BaseAdapter {

    public interface OnEmojiSelectListener {
        /**
         * 处理表情点击事件，将表情插入到文本输入框中
         *
         * @param emoji 表情
         */
        void onEmojiSelected(CharSequence emoji);
    }


    public OnEmojiSelectListener listener; // 表情选中事件响应回调

    public int[] emojiCodes = EmojiCodes.CODES; // 表情列表

    public EmojiGridAdapter() {

    }

    @Override
    public Object getItem(int position) {
        return getEmojiCode(position);
    }

    public void setEmojiCodes(int[] emojiCodes) {
        this.emojiCodes = emojiCodes;
        // Without this call the grid keeps its old count and cells until something else refreshes
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emojiCodes.length;
    }

    /**
     * An out-of-range position throws ArrayIndexOutOfBoundsException.
     */
    public Integer getEmojiCode(int position) {
        return emojiCodes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is read from the clicked view rather than looked up by position, so the
            // callback gets exactly what the cell shows. With no listener set, the click is
            // ignored.
            TextView emojiView = (TextView) v;
            if (listener != null) {
                listener.onEmojiSelected(emojiView.getText());
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView emojiView;
        if (null == convertView) {

            emojiView = new TextView(parent.getContext());
            emojiView.setBackgroundResource(R.drawable.chat_action_item_selector);
            emojiView.setGravity(Gravity.CENTER);
            emojiView.setTextSize(20);
        } else {
            emojiView = (TextView) convertView;
        }

        emojiView.setText(toEmojiString(emojiCodes[position]));
        emojiView.setOnClickListener(itemClickListener);
        return emojiView;
    }

    public void setOnEmojiSelectListener(OnEmojiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A code of 0 returns null. An invalid code point makes Character.toChars throw, which is
     * caught and also gives null. A supplementary code such as 0x1F600 becomes a two-char
     * surrogate pair.
     */
    public String toEmojiString(int emojiCode) {
        String emojiString = null;
        if (emojiCode != 0) {
            try {
                emojiString = new String(Character.toChars(emojiCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emojiString;
    }
}
