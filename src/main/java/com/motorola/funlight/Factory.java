package com.motorola.funlight;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Caches Region objects so each native region is wrapped once and repeat lookups return the same
 * instance.
 */
class Factory {
    private static Vector instance_Region = new Vector();

    private Factory()
    {
    }

    public static Region getRegion(int i)
    {
        Region region;
        // A cached region is returned before asking the native side again.
        if((region = getCreatedRegion(i)) == null)
        {
            int j;
            // A nonzero native result becomes the new region's ID. Zero means no such region, so
            // the ID 0 region, or a new Region_Blank, is used instead.
            if((j = getRegionInfo0(i)) != 0)
            {
                region = new Region_Impl(j);
                instance_Region.addElement(region);
            } else
            if((region = getCreatedRegion(0)) == null)
            {
                region = new Region_Blank();
                instance_Region.addElement(region);
            }
        }
        return region;
    }

    public static Region[] getRegions()
    {
        // The native call fills at most this many IDs and returns how many it wrote.
        byte abyte0[] = new byte[16];
        int i = getRegionsIDs0(abyte0);
        Region aregion[] = new Region[i];
        for(int j = 0; j < i; j++)
            aregion[j] = getRegion(abyte0[j]);

        return aregion;
    }

    private static Region getCreatedRegion(int i)
    {
        if(!instance_Region.isEmpty())
        {
            for(Enumeration enumeration = instance_Region.elements(); enumeration.hasMoreElements();)
            {
                Region region = (Region)enumeration.nextElement();
                // Linear search; first match wins.
                if(region.getID() == i)
                    return region;
            }

        }
        return null;
    }

    static native int getRegionInfo0(int i);

    static native int getRegionsIDs0(byte abyte0[]);
}
