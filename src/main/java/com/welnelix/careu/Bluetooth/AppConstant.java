/*
 * Constants shared by the Bluetooth code: the RFCOMM service UUID, the hex command strings written
 * to the headset, the message codes CareUDevice posts to its Handler, the byte codes that tag each
 * field of a frame, the parser state numbers, and the countdown positions at which each EEG power
 * band value is complete.
 */
package com.welnelix.careu.Bluetooth;

import java.util.UUID;

public class AppConstant {

    /**
     * The well-known Serial Port Profile UUID, passed to createRfcommSocketToServiceRecord when
     * CareUDevice opens its socket.
     */
    public static final UUID CAREU_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Hex strings turned into bytes by Utils.HexString2Bytes: START_ORDER is written before every
     * read in the stream loop, and END_ORDER is written once when the stream is cancelled.
     */
    public static final String START_ORDER = "AC";
    public static final String END_ORDER = "AB";

    //Connectd CareU device state
    public static final int EGS_DEVICE_NO_DEVICE = 0;
    /**
     * Each of these codes is used as the what of a Handler message in CareUDevice. The obj is 0
     * for connection states, one byte value for signal, blink, attention and meditation, a map for
     * POWER and a list of samples for RAW_DATA.
     */
    public static final int EGS_DEVICE_CONNECTED = 1;
    public static final int EGS_DEVICE_POOR_SIGNAL = 2;
    public static final int EGS_DEVICE_BLINK = 3;
    public static final int EGS_DEVICE_ATTENTION = 4;
    public static final int EGS_DEVICE_MEDITATION = 5;
    public static final int EGS_DEVICE_RAW_DATA = 6;
    public static final int EGS_DEVICE_POWER = 7;

    //Data identifiers
    public static final int EGSDataIdentifierSYNC = 0xAA;
    /**
     * SYNC appears twice at the start of every frame. The other codes tag a field inside the
     * payload: most are followed by one value byte, while RAWEEG and EEGPOWER are followed by a
     * length byte and then that many bytes.
     */
    public static final int EGSDataIdentifierSIGN = 0x02;
    public static final int EGSDataIdentifierATTENTION = 0x04;
    public static final int EGSDataIdentifierMEDITATION = 0x05;
    public static final int EGSDataIdentifierRAWEEG = 0x80;
    public static final int EGSDataIdentifierBLINK = 0x16;
    public static final int EGSDataIdentifierEEGPOWER = 0x83;

    //Parser State
    public static final int EGSParserStateSEEK = 0x00;
    /**
     * States of the byte-by-byte machine in CareUDevice.ParseData, kept across reads so a frame
     * may span several chunks.
     */
    public static final int EGSParserStateSYNC = 0x01;
    public static final int EGSParserStateSTART = 0x02;
    public static final int EGSParserStateCODE = 0x03;
    public static final int EGSParserStateSIGN = 0x04;
    public static final int EGSParserStateATTENTION = 0x05;
    public static final int EGSParserStateMEDITATION = 0x06;
    public static final int EGSParserStateBLINK = 0x07;
    public static final int EGSParserStateRAWEEG = 0x08;
    public static final int EGSParserStateEEGPOWER = 0x09;
    public static final int EGSParserStateCHKSUM = 0x0A;

    //EEG power band positions
    public static final int EGSPOWER_MID_GAMMA = 0X01;
    /**
     * The power block counts down from 24, and a band is stored when the count equals its
     * position, just after its third byte. For example, the counts 24, 23 and 22 read delta's
     * bytes and store delta at 22 (0x16); 21 to 19 give theta at 0x13.
     */
    public static final int EGSPOWER_LOW_GAMMA = 0X04;
    public static final int EGSPOWER_HIGH_BETA = 0X07;
    public static final int EGSPOWER_LOW_BETA = 0X0A;
    public static final int EGSPOWER_HIGH_ALPHA = 0X0D;
    public static final int EGSPOWER_LOW_ALPHA = 0X10;
    public static final int EGSPOWER_THETA = 0X13;
    public static final int EGSPOWER_DELTA = 0X16;

}
