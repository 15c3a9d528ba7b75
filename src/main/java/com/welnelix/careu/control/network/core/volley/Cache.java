package com.welnelix.careu.control.network.core.volley;

import java.util.Map;

/**
 * 缓存
 *
 * The queue keeps no cache: every request goes to the network. A response still carries the
 * cache metadata of its headers in an {@link Entry}.
 */
public interface Cache {

    /**
     * 一条缓存数据和它的元数据
     *
     * Data and metadata for an entry returned by the cache.
     */
    public static class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherency. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Immutable response headers as received from server; must be non-null. */
        public Map<String, String> responseHeaders;
    }
}
