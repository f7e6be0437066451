package com.motorola.funlight;

/**
 * The region handed out for an ID the device lacks: ID 0, and every request answers 2.
 */
class Region_Blank implements Region {
    public int getID() {
        return 0;
    }

    public int getControl() {
        return 2;
    }

    public void releaseControl() {
    }

    public int setColor(int color) {
        return 2;
    }

    public int setColor(byte red, byte green, byte blue) {
        return 2;
    }

    public int getColor() {
        throw new FunLightException("Color for region has not been set before calling getColor()");
    }

    public String toString() {
        return "Blank";
    }
}
