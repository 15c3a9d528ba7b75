/*
 * Wraps a native algorithm library: static native methods initialise, start, pause and stop
 * processing, feed sample buffers, set configuration and report versions, while public static
 * relay methods hand results to registered listener objects. Listeners live in static fields but
 * are set through instance setters, so all instances share one listener of each kind, and setting
 * a new one replaces the old. Each relay method passes its arguments on only when a listener of
 * its kind is set, and otherwise drops them.
 */
package com.obrozo.AlgoSdk;

import android.util.Log;

public class NskAlgoSdk {
	public static native int	 NskAlgoInit( int algoIndex, String license, String appName );
	public static native int	 NskAlgoUninit();
	
	public static native int	 NskAlgoStart( boolean bIsTimeDomain );
	public static native int	 NskAlgoPause();
	public static native int	 NskAlgoStop();
	
	/**
	 * The type code, buffer and length are handed to native code as given; nothing in Java checks
	 * that data_len fits data_buf.
	 */
	public static native int	 NskAlgoDataStream( int data_type, short[] data_buf, int data_len );
	
	public static native int	 NskAlgoSetConfig( int algoIndex, NskAlgoConfig config );
	
	public static native String	 NskAlgoSdkVersion();
	public static native String  NskAlgoAlgoVersion( int NskAlgoIndex );
	
	private final static String TAG = "NskAlgoSdkTag Wrapper";

	/**
	 * One static slot per result kind, written by the instance setters below and read by the
	 * static relay methods; null means results of that kind are dropped.
	 */
	private static OnStateChangeListener mOnStateChangeListener;
	private static OnSignalQualityListener mOnSignalQualityListener;
	private static OnAttAlgoIndexListener mOnAttAlgoIndexListener;
	private static OnMedAlgoIndexListener mOnMedAlgoIndexListener;
	private static OnAPAlgoIndexListener mOnAPAlgoIndexListener;
	private static OnEyeBlinkDetectionListener mOnEyeBlinkDetectionListener;
	private static OnBPAlgoIndexListener mOnBPAlgoIndexListener;
	
	/**
	 * Runs once when the class is first used, so the native library is loaded before any native
	 * method here can be called.
	 */
	static
	{
		try 
		{
			System.loadLibrary("NskAlgo");
		} catch (Exception e) {
			Log.e( TAG, "Load lib error: " + e.toString() );
		}
		
		Log.i( TAG, "Loaded NskAlgo library" );
	}

	public interface OnStateChangeListener {
		public void onStateChange(int state, int reason);
	}
	
	/**
	 * Forwards state and reason unchanged; with no listener set the call does nothing.
	 */
	public static void NskAlgoSdkStateChangeListener(int state, int reason) {
		if (mOnStateChangeListener != null) {
			mOnStateChangeListener.onStateChange(state, reason);
		}
	}
	
	/**
	 * Writes the shared static field, so the listener applies to every instance; passing null
	 * stops state callbacks.
	 */
	public void setOnStateChangeListener(
			OnStateChangeListener listener) {
		mOnStateChangeListener = listener;
	}
	
	public interface OnSignalQualityListener {
		public void onSignalQuality(int level);
	}
	
	public static void NskAlgoSignalQualityListener(int level) {
		if (mOnSignalQualityListener != null) {
			mOnSignalQualityListener.onSignalQuality( level );
		}
	}
	
	public void setOnSignalQualityListener( OnSignalQualityListener listener ) {
		mOnSignalQualityListener = listener;
	}
	
	public interface OnAttAlgoIndexListener {
		public void onAttAlgoIndex(int att);
	}
	
	public static void NskAlgoAttAlgoIndexListener(int att) {
		if (mOnAttAlgoIndexListener != null) {
			mOnAttAlgoIndexListener.onAttAlgoIndex(att);
		}
	}
	
	public void setOnAttAlgoIndexListener( OnAttAlgoIndexListener listener ) {
		mOnAttAlgoIndexListener = listener;
	}
	
	public interface OnMedAlgoIndexListener {
		public void onMedAlgoIndex(int med);
	}
	
	public static void NskAlgoMedAlgoIndexListener(int med) {
		if (mOnMedAlgoIndexListener != null) {
			mOnMedAlgoIndexListener.onMedAlgoIndex(med);
		}
	}
	
	public void setOnMedAlgoIndexListener( OnMedAlgoIndexListener listener ) {
		mOnMedAlgoIndexListener = listener;
	}
	
	public interface OnAPAlgoIndexListener {
		public void onAPAlgoIndex( float ap );
	}
	
	/**
	 * Unlike the int-valued relays, this one carries a float value.
	 */
	public static void NskAlgoAPAlgoIndexListener(float ap) {
		if (mOnAPAlgoIndexListener != null) {
			mOnAPAlgoIndexListener.onAPAlgoIndex(ap);
		}
	}
	
	public void setOnAPAlgoIndexListener( OnAPAlgoIndexListener listener ) {
		mOnAPAlgoIndexListener = listener;
	}
	
	public interface OnEyeBlinkDetectionListener {
		public void onEyeBlinkDetect( int strength );
	}
	
	public static void NskAlgoEyeBlinkDetectionListener(int strength) {
		if (mOnEyeBlinkDetectionListener != null) {
			mOnEyeBlinkDetectionListener.onEyeBlinkDetect(strength);
		}
	}
	
	public void setOnEyeBlinkDetectionListener( OnEyeBlinkDetectionListener listener ) {
		mOnEyeBlinkDetectionListener = listener;
	}
	
	public interface OnBPAlgoIndexListener
	{
		public void onBPAlgoIndex( float delta, float theta, float alpha, float beta, float gamma );
	}
	
	/**
	 * Passes the five band values to the listener in the same order they arrive: delta, theta,
	 * alpha, beta, gamma.
	 */
	public static void NskAlgoBPAlgoIndexListener( float delta, float theta, float alpha, float beta, float gamma )
	{
		if( mOnBPAlgoIndexListener != null )
		{
			mOnBPAlgoIndexListener.onBPAlgoIndex( delta, theta, alpha, beta, gamma );
		}
	}
	
	public void setOnBPAlgoIndexListener( OnBPAlgoIndexListener listener ) {
		mOnBPAlgoIndexListener = listener;
	}
	
	
}
