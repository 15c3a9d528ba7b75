package com.welnelix.algosdk;

/**
 * A run of samples that looks like a jaw grit: start and end are sample indices, both inclusive.
 * Created by the native library through the (int start, int end) constructor (JNI signature
 * "(II)V").
 */
public class GritDuration {
    public int start;
    public int end;

    public GritDuration(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
