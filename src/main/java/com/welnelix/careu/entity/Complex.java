package com.welnelix.careu.entity;

/**
 * The app's name for the algorithm library's complex number; utils.FFT transforms arrays of it.
 */
public class Complex extends com.welnelix.algosdk.Complex {

	public Complex(double re, double im) {
		super(re, im);
	}
}
