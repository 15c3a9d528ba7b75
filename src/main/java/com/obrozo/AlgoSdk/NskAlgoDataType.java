package com.obrozo.AlgoSdk;

/**
 * Kind of the samples handed to NskAlgoSdk.NskAlgoDataStream: the headset's poor-signal quality
 * (PQ, one value) or raw EEG samples. value is the int the native side receives.
 */
public enum NskAlgoDataType
{
	NSK_ALGO_DATA_TYPE_EEG	( 1 ),
	NSK_ALGO_DATA_TYPE_PQ	( 2 ),
	;

	public int value;

	private NskAlgoDataType( int v )
	{
		this.value = v;
	}
}
