package com.welnelix.algosdk;

/**
 * A local extremum of a sample buffer: its index and its sample value. Created by the native
 * library through the (int index, short value) constructor (JNI signature "(IS)V") and read
 * through the public fields. The natural order is by value, lowest first.
 */
public class TurningPoint implements Comparable<TurningPoint> {
    public int index;
    public short value;

    public TurningPoint(int index, short value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public int compareTo(TurningPoint another) {
        return Short.compare(value, another.value);
    }
}
