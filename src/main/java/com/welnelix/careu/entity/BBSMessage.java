package com.welnelix.careu.entity;

/**
 * Item type of MessageAdapter; the adapter reads no member of it.
 */
public class BBSMessage {
}
