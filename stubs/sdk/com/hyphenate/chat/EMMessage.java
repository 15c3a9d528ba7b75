// Stand-in for the Hyphenate (Easemob) chat SDK's EMMessage: a text message between two users.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    volatile boolean unread;

    private EMMessage(String from, String to, String text, long msgTime, boolean unread) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
        this.unread = unread;
    }

    /** A text message from the signed-in user to the given user, sent with chatManager().sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().currentUser(), username, content, System.currentTimeMillis(), false);
    }

    public String getFrom() {
        return from;
    }

    String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    EMMessage copyForReceiver() {
        return new EMMessage(from, to, text, msgTime, true);
    }
}
