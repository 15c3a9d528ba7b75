/*
 * An instance wrapper; each call shows a short toast through ToastUtil.
 */
package com.welnelix.careu.utils;

/**
 * 提示信息（实例方法），由ToastUtil显示
 */
public class ToastUtils {

    public void showToast(String text) {
        ToastUtil.showShort(text);
    }
}
