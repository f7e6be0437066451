/*
 * Hands out one shared Region object per light region, caching each Region it creates in a static
 * vector so that repeat lookups by ID return the same instance. getRegion checks the cache, then
 * asks the native getRegionInfo0, and falls back to a single blank region. getRegions asks native
 * code for the list of IDs and maps each one through getRegion.
 */
package com.motorola.funlight;

import java.util.Enumeration;
import java.util.Vector;

class Factory {
    private static Vector createdRegions = new Vector();

    private Factory()
    {
    }

    public static Region getRegion(int id)
    {
        Region region;
        if((region = getCreatedRegion(id)) == null)
        {
            int regionId;
            if((regionId = getRegionInfo0(id)) != 0)
            {
                region = new Region_Impl(regionId);
                createdRegions.addElement(region);
            } else
            if((region = getCreatedRegion(0)) == null)
            {
                region = new Region_Blank();
                createdRegions.addElement(region);
            }
        }
        return region;
    }

    public static Region[] getRegions()
    {
        // Native code fills at most 16 IDs and returns how many it wrote; each byte widens to int
        // with its sign, so 0x80 arrives as -128.
        byte ids[] = new byte[16];
        int count = getRegionsIDs0(ids);
        Region regions[] = new Region[count];
        for(int i = 0; i < count; i++)
            regions[i] = getRegion(ids[i]);

        return regions;
    }

    private static Region getCreatedRegion(int id)
    {
        if(!createdRegions.isEmpty())
        {
            for(Enumeration enumeration = createdRegions.elements(); enumeration.hasMoreElements();)
            {
                Region region = (Region)enumeration.nextElement();
                if(region.getID() == id)
                    return region;
            }

        }
        return null;
    }

    static native int getRegionInfo0(int id);

    static native int getRegionsIDs0(byte ids[]);
}
