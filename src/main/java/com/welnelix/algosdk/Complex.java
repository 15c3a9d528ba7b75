package com.welnelix.algosdk;

/**
 * An immutable complex number, the element type of FFT.
 */
public class Complex {
    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }

    /**
     * The modulus, sqrt(re² + im²).
     */
    public double abs() {
        return Math.hypot(re, im);
    }
}
