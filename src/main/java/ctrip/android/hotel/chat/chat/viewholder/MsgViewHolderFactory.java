/*
 * Maps integer message types to view-holder classes and creates a new instance by reflection on
 * each request.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import java.util.HashMap;

public class MsgViewHolderFactory {

    private static HashMap<Integer, Class<? extends ChatItemViewHelper>> viewHolderClasses = new HashMap<>();

    static {
        viewHolderClasses.put(2, AudioMessageViewHolder.class);
        viewHolderClasses.put(3, ChatAudioViewHolder.class);
    }

    /**
     * Returns null for types other than 2 and 3, or when reflection throws InstantiationException
     * or IllegalAccessException, so callers must check the result.
     */
    public static ChatItemViewHelper createViewHolder(int type) {
        Class<? extends ChatItemViewHelper> viewHolderClazz = viewHolderClasses.get(type);
        if (viewHolderClazz != null) {
            try {
                return viewHolderClazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
