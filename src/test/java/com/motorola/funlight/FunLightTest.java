/*
 * Checks the light-region API: the region list, the same object on repeated lookups, colour
 * packing, control results and the blank region given for unknown IDs.
 */
package com.motorola.funlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FunLightTest {
    @Test
    public void regionsAreListedFoundAgainAndColored() {
        Region[] regions = FunLight.getRegions();
        assertEquals(3, regions.length);
        assertEquals("Display", regions[0].toString());
        assertEquals("Side", regions[2].toString());
        // IDs start at 1, so ID 1 is the first listed region.
        assertSame(regions[0], FunLight.getRegion(1));
        assertSame(FunLight.getRegion(1), FunLight.getRegion(1));

        Region region = regions[0];
        region.setColor((byte) 0x12, (byte) 0x34, (byte) 0xFF);
        assertEquals(0x1234FF, region.getColor());
        assertEquals(0, region.getControl());
        assertEquals(0, region.setColor(0x00FF00));
        assertEquals(0x00FF00, region.getColor());
        region.releaseControl();
    }

    @Test
    public void colorNeedsSettingAndUnknownIdsGiveTheBlankRegion() {
        Region region = FunLight.getRegion(2);
        assertNoColor(region);
        // Without getControl the colour is still stored, but the result is 1, not 0.
        assertEquals(1, region.setColor(0x123456));
        assertEquals(0x123456, region.getColor());
        region.releaseControl();
        // Releasing control clears the colour, so getColor throws again.
        assertNoColor(region);

        Region blank = FunLight.getRegion(99);
        assertEquals(0, blank.getID());
        // Every unknown ID gives one shared blank region.
        assertSame(blank, FunLight.getRegion(42));
        assertEquals(2, blank.setColor(0x123456));
    }

    private static void assertNoColor(Region region) {
        try {
            region.getColor();
            fail("getColor gave a colour that was not set");
        } catch (FunLightException expected) {
        }
    }
}
