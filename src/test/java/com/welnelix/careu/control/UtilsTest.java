package com.welnelix.careu.control;

import static org.junit.Assert.assertEquals;

import com.welnelix.careu.utils.EncryptUtil;
import com.welnelix.careu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the helpers the requests and the headset frames rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Passwords are hashed by Utils.MD5 at login and by EncryptUtil.md5 when changed: the texts must match. */
    @Test
    public void bothMd5HelpersGiveTheSameLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.MD5("123456"));
        assertEquals(Utils.MD5("密码pass"), EncryptUtil.md5("密码pass"));
    }

    /** A command frame AA AA len payload checksum, as BluetoothUtil builds and checks it. */
    @Test
    public void frameChecksumAndHexText() {
        assertEquals("BC", Utils.coverToHx(Utils.checkSum(Utils.HexString2Bytes("40020001"))));
        assertEquals("AB", Utils.coverToHx(Utils.checkSum(Utils.HexString2Bytes("51020001"))));
        assertEquals(-1, Utils.checkSum(null));
        byte[] frame = Utils.HexString2Bytes("AAAA0840020001BC");
        assertEquals("AAAA084002", Utils.bytesToHex(frame, 5));
        assertEquals("01E240", Utils.bytesToHex(Utils.int2Bytes(123456), 3));
    }
}
