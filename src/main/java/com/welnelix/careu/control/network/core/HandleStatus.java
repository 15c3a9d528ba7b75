/*
 * Tracks the outcome of one handled request with a complete flag, a success flag, a public object
 * slot, a description and a string-keyed tag map. The flag setters lock the instance, while tag
 * reads and writes lock the map itself.
 */
package com.welnelix.careu.control.network.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 句柄处理状态
 */
public class HandleStatus {

    private boolean complete = false;

    private boolean success = false;

    public Object object;

    private String description;

    private final Map<String, Object> tag = new HashMap<>();

    public HandleStatus(String description) {
        this.description = description;
    }

    public Object getTag(String key) {
        synchronized (tag) {
            return tag.get(key);
        }
    }

    public void putTag(String key, Object value) {
        synchronized (tag) {
            tag.put(key, value);
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public synchronized void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isSuccess() {
        return success;
    }

    public synchronized void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns both flags to false so the status can be reused, leaving the description, object and
     * tags as they were.
     */
    public void refresh(){
        complete = false;
        success = false;
    }
}
