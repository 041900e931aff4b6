/*
 * Collects comment input: free text, a score, a favourite flag and the selected tags. toggle adds
 * or removes a tag based on isTagSelected, so the list holds each tag at most once when it is
 * changed only through toggle. getTagIds and getTags map the selected tags, in selection order, to
 * their ids and texts.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.model.model.HotelOpRedTagInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OpCommentModel implements Serializable{
    public CharSequence lowComment = "";
    public ArrayList<HotelOpRedTagInfo> tags = new ArrayList<HotelOpRedTagInfo>();
    public float score;
    public String opUserID;
    public boolean isFav;

    public void toggle(HotelOpRedTagInfo tag){
        // Each method first asks ASMUtils for an interface under this class key and its own index.
        // If one exists, the call is handed over and the body below is skipped.
        if (ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 1) != null) {
            ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 1).accessFunc(1, new Object[]{tag}, this);
            return;
        }
        if(isTagSelected(tag)){
            tags.remove(tag);
        }
        else {
            tags.add(tag);
        }
    }

    public boolean isTagSelected(HotelOpRedTagInfo tag){
        if (ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 2) != null) {
            return (boolean) ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 2).accessFunc(2, new Object[]{tag}, this);
        }
        // ArrayList.contains decides membership through equals.
        return tags.contains(tag);
    }

    public ArrayList<String> getTagIds() {
        if (ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 3) != null) {
            return (ArrayList<String>) ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 3).accessFunc(3, new Object[0], this);
        }
        ArrayList<String> idList = new ArrayList<String>();
        for (HotelOpRedTagInfo tag: tags){
            idList.add(tag.serviceTagId);
        }
        return idList;
    }

    public ArrayList<String> getTags(){
        if (ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 4) != null) {
            return (ArrayList<String>) ASMUtils.getInterface("1c764b5fc378e9310322faf8363d404b", 4).accessFunc(4, new Object[0], this);
        }
        ArrayList<String> texts = new ArrayList<String>();
        for (HotelOpRedTagInfo tag: tags){
            texts.add(tag.tagContent);
        }
        return texts;
    }
}
