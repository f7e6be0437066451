package com.motorola.funlight;

/**
 * The entry for callers: the device's light regions, each wrapped once by Factory.
 */
public class FunLight {
    private FunLight() {
    }

    public static Region getRegion(int id) {
        return Factory.getRegion(id);
    }

    public static Region[] getRegions() {
        return Factory.getRegions();
    }
}
