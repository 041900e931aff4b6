/*
 * Describes how a chat is started: a scene type string plus optional relation and message ids, all
 * starting empty. buildStartChatScene creates an instance with only the type set, and the setters
 * fill in the ids afterwards. isAssoForceStartChat classifies a scene string. Every method first
 * offers the call to an ASMUtils interface for its index and returns early if one exists.
 */
package ctrip.android.hotel.chat.chat.viewmodel;

import com.hotfix.patchdispatcher.ASMUtils;

/**
 * 开始聊天的场景
 *
 */
public class StartChatScene {
    public String sceceType = ""; // 类型
    public String releationId = ""; // 关联ID
    public String messageId = "";

    public static StartChatScene buildStartChatScene(String sceceType){
        if (ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 1) != null) {
            return (StartChatScene) ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 1).accessFunc(1, new Object[]{sceceType}, null);
        }
        // The ids stay empty until setReleationId or setMessageId is called.
        StartChatScene startChatScene = new StartChatScene();
        startChatScene.sceceType = sceceType;
        return startChatScene;
    }

    /**
     * 设置MessageId
     *
     * @param messageId
     */
    public void setMessageId(String messageId) {
        if (ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 2) != null) {
            ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 2).accessFunc(2, new Object[]{messageId}, this);
            return;
        }
        this.messageId = messageId;
    }

    /**
     * 设置ReleationId
     *
     * @param releationId
     */
    public void setReleationId(String releationId) {
        if (ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 3) != null) {
            ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 3).accessFunc(3, new Object[]{releationId}, this);
            return;
        }
        this.releationId = releationId;
    }

    public static boolean isAssoForceStartChat(String scenceType){
        if (ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 4) != null) {
            return (boolean) ASMUtils.getInterface("fc82c5cb82f846861b7b03f581479d37", 4).accessFunc(4, new Object[]{scenceType}, null);
        }
        // The argument must match one of four scene strings exactly, including case. A null
        // argument gives false, because equals is called on the literals.
        return "startchat_by_question_asso_fail".equals(scenceType) ||
                "startchat_by_question_asso_immediate".equals(scenceType) ||
                "startchat_by_text_asso_fail".equals(scenceType) ||
                "startchat_by_text_asso_immediate".equals(scenceType);
    }
}
