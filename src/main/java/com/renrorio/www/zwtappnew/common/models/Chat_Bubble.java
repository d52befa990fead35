/*
 * One chat message whose content, myMessage flag, isImageView flag and file path are fixed by the
 * constructor, with getters and no setters. filePath is not private, so code in the same package
 * can still change it directly.
 */
package com.renrorio.www.zwtappnew.common.models;

public class Chat_Bubble {
    private String msgContent;
    private boolean myMessage;
    private boolean isImageView;
    String filePath;

    public Chat_Bubble (String msgContent, boolean myMessage, boolean isImageView, String filePath) {
        this.msgContent = msgContent;
        this.myMessage = myMessage;
        this.isImageView = isImageView;
        this.filePath = filePath;
    }

    public String getMsgContent() {
        return msgContent;
    }
    public boolean myMessage() { return myMessage; }
    public boolean isImageView() {
        return isImageView;
    }
    public String getFilePath() {
        return filePath;
    }

}
