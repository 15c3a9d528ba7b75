// Stand-in for the Hyphenate (Easemob) chat SDK's EMChatManager: the signed-in user's conversations,
// kept in memory by EMClient, and sending a text message to another user.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Conversations live in memory, so they are always loaded. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            return new LinkedHashMap<String, EMConversation>(client.currentConversations());
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** The conversation with the given user, or null when none was held yet. */
    public EMConversation getConversation(String username) {
        return getAllConversations().get(username);
    }

    /** Sends a message made by EMMessage.createTxtSendMessage while its sender is signed in. */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null || !message.getFrom().equals(client.currentUser())) {
            return;
        }
        client.deliver(message);
    }
}
