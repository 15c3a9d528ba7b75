// Stand-in for EaseUI's EaseCommonUtils (the Hyphenate chat UI kit): the one-line digest of a message
// shown in a conversation list. The stand-in chat carries text messages only.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        return message == null || message.getText() == null ? "" : message.getText();
    }
}
