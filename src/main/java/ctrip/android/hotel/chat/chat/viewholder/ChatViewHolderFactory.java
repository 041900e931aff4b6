/*
 * Maps a message kind to a view-holder class, filled once at class load, and builds a new instance
 * by reflection; an unmapped kind returns null.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import com.hotfix.patchdispatcher.ASMUtils;

import java.util.HashMap;

public class ChatViewHolderFactory {
	private static HashMap<Integer,Class<? extends BaseChatViewHolder>> holderClasses = new HashMap();
	static {
		holderClasses.put(2,SentAudioViewHolder.class);
		holderClasses.put(3,AudioViewHolder.class);
	}

	public static BaseChatViewHolder create(int kind){
		if (ASMUtils.getInterface("aea178d66fcf00005555ecbe2cc7acbb", 1) != null) {
			return (BaseChatViewHolder) ASMUtils.getInterface("aea178d66fcf00005555ecbe2cc7acbb", 1).accessFunc(1, new Object[]{kind}, null);
		}
		Class<? extends BaseChatViewHolder> holderClass = holderClasses.get(kind);
		if(null != holderClass) {
			try {
				// Requires an accessible no-argument constructor; if reflection fails the trace is
				// printed and the method returns null.
				return  holderClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
