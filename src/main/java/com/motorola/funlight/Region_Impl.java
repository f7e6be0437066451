/*
 * Controls one native light region through static natives keyed by the ID given at construction.
 * It tracks whether a color has been set, so getColor refuses to read before a successful
 * setColor, and releaseControl clears that flag again.
 */
package com.motorola.funlight;

class Region_Impl implements Region {
    private int ID;
    private String name;
    private boolean isColorSet;

    Region_Impl(int id) {
        ID = id;
        name = getName0(id);
    }

    public int getID() {
        return ID;
    }

    public void releaseControl() {
        updateControl0(ID, false);
        isColorSet = false;
    }

    public int setColor(int color) {
        // Native results 0 and 1 mark the color as set and are returned; 2 or any other value
        // returns 2 and leaves the flag as it was.
        switch(updateColor0(ID, color)) {
        case 0:
            isColorSet = true;
            return 0;

        case 1:
            isColorSet = true;
            return 1;

        case 2:
            return 2;
        }
        return 2;
    }

    public int getColor() {
        if(isColorSet) {
            return getColor0(ID);
        } else {
            throw new FunLightException("Color for region has not been set before calling getColor()");
        }
    }

    public int setColor(byte red, byte green, byte blue) {
        // Masking with 0xff stops sign extension: red (byte)0xFF, green 0x10 and blue 0x00 pack to
        // 0xFF1000 rather than a negative int.
        int r = red & 0xff;
        int g = green & 0xff;
        int b = blue & 0xff;
        int color = r << 16 | g << 8 | b;
        switch(updateColor0(ID, color)) {
        case 0:
            isColorSet = true;
            return 0;

        case 1:
            isColorSet = true;
            return 1;

        case 2:
            return 2;
        }
        return 2;
    }

    public int getControl() {
        // Any native result other than 0 or 1 is reported as 2.
        switch(updateControl0(ID, true)) {
        default:
            return 2;

        case 0:
            return 0;

        case 1:
            return 1;

        case 2:
            return 2;
        }
    }

    public String toString() {
        return name;
    }

    static native int updateColor0(int id, int color);

    static native int getColor0(int id);

    static native int updateControl0(int id, boolean control);

    static native String getName0(int id);
}
