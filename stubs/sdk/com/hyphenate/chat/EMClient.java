// Stand-in for the Hyphenate (Easemob) chat SDK's EMClient: a plain in-memory chat. It keeps the
// accounts, the signed-in user and every user's conversations in this process. login answers on a
// background thread, as the real client does; createAccount and logout are synchronous.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {

    /** Error code of login for an unknown user (the app's EM_NOT_EXISTS). */
    private static final int USER_NOT_FOUND = 204;
    private static final int INVALID_PASSWORD = 202;
    private static final int NOT_INITIALISED = 1;

    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    /** Each user's own copy of their conversations, by the other user's name. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMClient");
            t.setDaemon(true);
            return t;
        }
    });
    private Context context;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Accounts and conversations stay (they are the chat server's); an app started afresh (another
     * application context) starts signed out.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != this.context) {
            currentUser = null;
        }
        this.context = app;
    }

    public void createAccount(String username, String password) throws HyphenateException {
        synchronized (this) {
            if (context == null) {
                throw new HyphenateException("EMClient.init was not called");
            }
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                throw new HyphenateException("user name and password must not be empty");
            }
            if (passwords.containsKey(username)) {
                throw new HyphenateException("user already exists: " + username);
            }
            passwords.put(username, password);
        }
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                String message = null;
                synchronized (EMClient.this) {
                    if (context == null) {
                        error = NOT_INITIALISED;
                        message = "EMClient.init was not called";
                    } else if (!passwords.containsKey(username)) {
                        error = USER_NOT_FOUND;
                        message = "user not found: " + username;
                    } else if (!passwords.get(username).equals(password)) {
                        error = INVALID_PASSWORD;
                        message = "invalid password";
                    } else {
                        currentUser = username;
                    }
                }
                if (error == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(error, message);
                }
            }
        });
    }

    /**
     * The unbindToken argument is ignored here, where there is no push token to unbind; the real
     * client uses it to choose whether logging out also unbinds the device's push token.
     */
    public synchronized void logout(boolean unbindToken) {
        currentUser = null;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * The nick is only stored in memory here, for the signed-in user; the real client sends it to
     * the chat server in a blocking call.
     */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    synchronized String currentUser() {
        return currentUser;
    }

    /** The signed-in user's conversations (empty when nobody is signed in). */
    synchronized Map<String, EMConversation> currentConversations() {
        if (currentUser == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        return conversationsOf(currentUser);
    }

    /** Files a message in the sender's conversation (read) and the receiver's (unread). */
    synchronized void deliver(EMMessage message) {
        conversationWith(message.getFrom(), message.getTo()).append(message);
        conversationWith(message.getTo(), message.getFrom()).append(message.copyForReceiver());
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    private EMConversation conversationWith(String owner, String other) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
