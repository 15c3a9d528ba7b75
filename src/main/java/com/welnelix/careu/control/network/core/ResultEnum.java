/*
 * Kinds of result a request can be set to expect back.
 */
package com.welnelix.careu.control.network.core;

/**
 * 返回数据类型枚举
 */
public enum ResultEnum {
    CODE, STRING, OBJECT, ARRAY, SPECIAL_CHECK_VERSION
}
