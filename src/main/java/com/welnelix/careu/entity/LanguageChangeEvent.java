/*
 * Has no fields or methods, so an instance carries meaning only through its class.
 */
package com.welnelix.careu.entity;

public class LanguageChangeEvent {

}
