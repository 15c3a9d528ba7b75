// Stand-in for EaseUI's EaseSmileUtils (the Hyphenate chat UI kit). The stand-in has no emoticon set,
// so the text is shown as it is.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
