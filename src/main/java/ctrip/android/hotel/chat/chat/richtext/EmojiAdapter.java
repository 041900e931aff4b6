/*
 * Supplies emoji cells from an int array of code points. Each position maps to one code, which
 * toEmojiString turns into a String shown in a centred TextView. One shared click listener reads
 * the clicked cell's text and passes it to the OnEmojiSelectedListener, if one is set. Most
 * methods first ask ASMUtils.getInterface for a handler under their own key and index; when one is
 * returned, the call goes to its accessFunc and the local body is skipped.
 */
package ctrip.android.hotel.chat.chat.richtext;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

public class EmojiAdapter extends BaseAdapter {
    /**
     * Null until setOnEmojiSelectedListener or a direct assignment sets it; while it is null,
     * clicks do nothing.
     */
    public OnEmojiSelectedListener listener;
    /**
     * Defaults to the shared array; setEmojis replaces the reference and does not copy the array.
     */
    public int[] codes = EmojiCodes.CODES;

    /**
     * One instance serves every cell. The cast holds because getView attaches it only to the
     * TextView cells it returns.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ASMUtils.getInterface("7a507dadbf78571c513ca20d352e142d", 1) != null) {
                ASMUtils.getInterface("7a507dadbf78571c513ca20d352e142d", 1).accessFunc(1, new Object[]{v}, this);
                return;
            }
            TextView emojiView = (TextView) v;
            if (listener != null) {
                listener.onEmojiSelected(emojiView.getText());
            }
        }
    };

    @Override
    public Object getItem(int position) {
        // Goes through getCode, so it returns the same boxed code and follows the same handler
        // check as getCode.
        return getCode(position);
    }

    /**
     * The array must be non-null because getCount reads its length. notifyDataSetChanged makes
     * attached views re-query the count and rebuild their cells from the new codes.
     */
    public void setEmojis(int[] codes) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 1) != null) {
            ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 1).accessFunc(1, new Object[]{codes}, this);
        } else {
            this.codes = codes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 2) != null) {
            return (Integer) ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 2).accessFunc(2, new Object[0], this);
        }
        // An empty array yields no cells.
        return codes.length;
    }

    public Integer getCode(int position) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 3) != null) {
            return (Integer) ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 3).accessFunc(3, new Object[]{position}, this);
        }
        // Position must lie in 0..length-1; any other value throws ArrayIndexOutOfBoundsException.
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 4) != null) {
            return (long) ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 4).accessFunc(4, new Object[]{position}, this);
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 5) != null) {
            return (View) ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 5).accessFunc(5, new Object[]{position, convertView, parent}, this);
        }
        View cellView = convertView;
        // A new TextView is styled only when no recycled view is offered, so recycled cells keep
        // their earlier styling. Text and listener are reset on every call because a recycled cell
        // may have shown another code.
        if (cellView == null) {
            TextView view = new TextView(parent.getContext());
            cellView = view;
            view.setBackgroundResource(1040318531);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(20);
        }

        TextView emojiView = (TextView) cellView;
        String emojiText = toEmojiString(codes[position]);
        emojiView.setText(emojiText);
        emojiView.setOnClickListener(clickListener);
        return emojiView;
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener listener) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 6) != null) {
            ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 6).accessFunc(6, new Object[]{listener}, this);
        } else {
            this.listener = listener;
        }
    }

    /**
     * Returns null for code 0 and for invalid code points, which make Character.toChars throw. A
     * code up to 0xFFFF becomes one char, and a higher code becomes a surrogate pair. For example,
     * 0x263A gives one char, and 0x1F600 gives two chars.
     */
    public String toEmojiString(int code) {
        if (ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 7) != null) {
            return (String) ASMUtils.getInterface("36f73554efeeec73a8931dcbba6563fb", 7).accessFunc(7, new Object[]{code}, this);
        }
        if (code == 0) return null;
        try {
            char[] chars = Character.toChars(code);
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the text of the clicked cell as set in getView.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(CharSequence emojiText);
    }
}
