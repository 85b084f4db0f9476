/*
 * Writes three slot records through the shared AdvertOperation singleton and reads each slot back;
 * a second write to a slot replaces its row, and a slot never written reads back as an empty list.
 */
package com.soldeza.ag.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Ad slots stored in agmj.db: one row a slot, the latest write wins. */
@RunWith(RobolectricTestRunner.class)
public class AdvertOperationTest {

    @Test
    public void slotIsWrittenAndReadBackOneRowPerSlot() {
        AdvertOperation.getInstance().insertAdvert("AD01", true, "{\"list\":[]}");
        AdvertOperation.getInstance().insertAdvert("AD06", true, "{\"list\":[{}]}");
        // A second write to AD01 with the flag off and empty content; the reads below show it
        // replaced the first row instead of adding one.
        AdvertOperation.getInstance().insertAdvert("AD01", false, "");

        List<AdvertBean> rows = AdvertOperation.getInstance().searchAdvert("AD01");
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).getIsOpen());
        assertEquals("", rows.get(0).getContent());
        List<AdvertBean> other = AdvertOperation.getInstance().searchAdvert("AD06");
        assertTrue(other.get(0).getIsOpen());
        assertTrue(AdvertOperation.getInstance().searchAdvert("AD99").isEmpty());
    }
}
