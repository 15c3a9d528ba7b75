/*
 * Three token states a request can be tagged with.
 */
package com.welnelix.careu.control.network.core;

/**
 * token状态的枚举
 */
public enum TokenEnum {
    USE, UNUSED, DISPENSABLE
}
