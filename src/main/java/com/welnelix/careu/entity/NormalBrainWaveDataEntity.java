/*
 * Exposes four short readings and an int noise value as public fields.
 */
package com.welnelix.careu.entity;

public class NormalBrainWaveDataEntity {
	public short energyData;
	public short relaxData;
	public short appreciationData;
	public short attentionData;
	public int noise;
}
