/*
 * Lists the algorithm kinds, each carrying a distinct int code (0 for invalid, a single set bit
 * for the others), and maps each kind to a display name.
 */
package com.obrozo.AlgoSdk;

public enum NskAlgoType
{
	NSK_ALGO_TYPE_INVALID	( 0 ),
	NSK_ALGO_TYPE_AP		( 0x1 ),
	NSK_ALGO_TYPE_ATT		( 0x100 ),
	NSK_ALGO_TYPE_MED		( 0x200 ),
	NSK_ALGO_TYPE_BLINK		( 0x400 ),
	NSK_ALGO_TYPE_BP		( 0x4000 ),
	;
	
	public int value;
	
	private NskAlgoType( int v )
	{
		this.value = v;
	}
	
	/**
	 * Returns a display name instead of the constant name; for example NSK_ALGO_TYPE_BP gives "EEG
	 * Bandpower", while INVALID falls through to "UNKNOWN".
	 */
	public String toString()
	{
		String name = "UNKNOWN";
		
		switch( this )
		{
			case NSK_ALGO_TYPE_AP:
				name = "Appreciation";
				break;
			case NSK_ALGO_TYPE_ATT:
				name = "Attention";
				break;
			case NSK_ALGO_TYPE_MED:
				name = "Meditation";
				break;
			case NSK_ALGO_TYPE_BLINK:
				name = "Eye Blink";
				break;
			case NSK_ALGO_TYPE_BP:
				name = "EEG Bandpower";
				break;
			case NSK_ALGO_TYPE_INVALID:
			default:
				break;
		}
		
		return name;
	}
}
