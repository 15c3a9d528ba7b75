// Stand-in for the Umeng push SDK's push message: the custom text and the extra key/values a push carries.
package com.umeng.message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public final String custom;
    public final Map<String, String> extra;

    public UMessage(String custom, Map<String, String> extra) {
        this.custom = custom;
        this.extra = Collections.unmodifiableMap(extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra));
    }
}
