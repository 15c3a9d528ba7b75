package com.welnelix.careu.utils;

import com.welnelix.careu.entity.Complex;

/**
 * The app's entry to the algorithm library's transform (com.welnelix.algosdk.FFT), over the
 * app's Complex. The length must be a power of 2.
 */
public class FFT {

	public static Complex[] fft(Complex[] x) {
		return toApp(com.welnelix.algosdk.FFT.fft(x));
	}

	public static Complex[] ifft(Complex[] x) {
		return toApp(com.welnelix.algosdk.FFT.ifft(x));
	}

	private static Complex[] toApp(com.welnelix.algosdk.Complex[] x) {
		Complex[] y = new Complex[x.length];
		for (int i = 0; i < x.length; i++) {
			y[i] = new Complex(x[i].re(), x[i].im());
		}
		return y;
	}
}
