/*
 * One rich-text piece with text, type code, link, relation id and extra data.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

/**
 * 富文本实体
 *
 */
public class RichLinkViewModel {
    public String text;
    public int textType;
    public String link;
    public String relationId;
    public String ext; // 上传的额外参数
}
