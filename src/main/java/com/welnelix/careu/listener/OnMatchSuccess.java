/*
 * Callback contract fired when a pairing attempt succeeds; takes no arguments.
 */
package com.welnelix.careu.listener;

public interface OnMatchSuccess {
    /**
     * 配对成功触发此接口方法
     */
    void onSuccess();
}
