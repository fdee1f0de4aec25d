/*
 * Holds the four counters of a send result in public fields.
 */
package com.norrarel.spinlink.model;

public class ResponsePojo {

    public long multiCastId;
    public int failure;
    public int success;
    public int canonicalIds;

    /**
     * Parameter order differs from field order: canonicalIds comes second and failure last, so
     * callers must pass the values in that order.
     */
    public ResponsePojo(long multiCastId, int canonicalIds, int success, int failure) {
        this.multiCastId = multiCastId;
        this.canonicalIds = canonicalIds;
        this.success = success;
        this.failure = failure;
    }
}
