// Stand-in for EaseUI's EaseUser (the Hyphenate chat UI kit): a chat user known by name.
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
