package com.welnelix.careu.upgrade;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware check reads version, url and description from version.xml. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInfoParserTest {

    @Test
    public void readsTheThreeFields() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
                + "  <version>1.0.7</version>\n"
                + "  <url>http://firmware.example/umind_1.0.7.bin</url>\n"
                + "  <description>修复眨眼检测</description>\n</info>";
        UpdateInfo info = UpdateInfoParser.getUpdateInfo(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("1.0.7", info.getVersion());
        assertEquals("http://firmware.example/umind_1.0.7.bin", info.getUrl());
        assertEquals("修复眨眼检测", info.getDescription());
    }
}
