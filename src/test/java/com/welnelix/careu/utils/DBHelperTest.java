package com.welnelix.careu.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welnelix.careu.entity.HistoryEEG;

/** The local EEG session store that HomeActivity fills and uploads in windows. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void sessionRoundTrip() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        long start = 1000L, other = 5000L;
        for (int i = 1; i <= 25; i++) {
            db.insertDetail(detail(start, i));
        }
        db.insertDetail(detail(other, 99));
        HistoryEEG head = new HistoryEEG();
        head.setDate(start);
        head.setEndTime(9000L);
        head.setType(3);
        db.insertHead(head);

        List<HistoryEEG> heads = db.getHead();
        assertEquals(1, heads.size());
        assertEquals(start, heads.get(0).getDate());
        assertEquals(9000L, heads.get(0).getEndTime());
        assertEquals(3, heads.get(0).getType());

        assertEquals(25, db.getDetailCount(start));
        // windows in storage order: values 1+2, then 11+12, and the last one holds 25 alone
        assertEquals(3, db.getDetailSum(start, 2, 0));
        assertEquals(23, db.getDetailSum(start, 2, 10));
        assertEquals(25, db.getDetailSum(start, 2, 24));
        assertEquals(0, db.getDetailSum(start, 2, 26));

        db.deleteDetail(start);
        db.deleteHead(heads.get(0).getId());
        assertEquals(0, db.getDetailCount(start));
        assertEquals(1, db.getDetailCount(other));
        assertEquals(0, db.getHead().size());
    }

    private static HistoryEEG detail(long date, int value) {
        HistoryEEG h = new HistoryEEG();
        h.setDate(date);
        h.setCreateTime(date + value);
        h.setValue(value);
        return h;
    }
}
