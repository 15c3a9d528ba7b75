/*
 * Contract for a source of HTTP header names and values sent with requests.
 */
package com.welnelix.careu.control.network.header;

import java.util.Map;

public interface BaseHeaders {
    Map<String, String> getHeaders();
}
