package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welnelix.careu.entity.BarrageEntity;

/** A song's barrage list as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class DataParseUtilTest {

    @Test
    public void barrageListWithAndWithoutShowTime() {
        String json = "{\"data\":[{\"barrageId\":\"7\",\"barrageShow\":15000,\"barrageType\":\"MANUAL\","
                + "\"musicId\":\"42\",\"userId\":3,\"iconUrl\":\"http://img.example/3.png\"},"
                + "{\"barrageId\":\"8\",\"barrageType\":\"UMIND\",\"musicId\":\"42\"}]}";
        List<BarrageEntity> list = DataParseUtil.parseBarrageList(json);
        assertEquals(2, list.size());
        assertEquals(15000, list.get(0).getBarrageShow());
        assertEquals("MANUAL", list.get(0).getBarrageType());
        assertEquals(3, list.get(0).getUserId());
        assertEquals("http://img.example/3.png", list.get(0).getIconUrl());
        assertEquals(-1, list.get(1).getBarrageShow());
        assertEquals(0, list.get(1).getUserId());
    }
}
