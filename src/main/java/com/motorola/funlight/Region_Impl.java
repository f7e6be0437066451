package com.motorola.funlight;

class Region_Impl implements Region {
    private int ID;
    private String name;
    private boolean isColorSet;

    Region_Impl(int i) {
        ID = 0;
        name = null;
        isColorSet = false;
        ID = i;
        name = getName0(i);
    }

    public int getID() {
        return ID;
    }

    public void releaseControl() {
        updateControl0(ID, false);
        isColorSet = false;
    }

    /**
     * Native result 0 or 1 marks the color as set and is returned as is. 2 or any other value is
     * returned as 2 and leaves the flag unchanged.
     */
    public int setColor(int i) {
        switch(updateColor0(ID, i)) {
        case 0: // '\0'
            isColorSet = true;
            return 0;

        case 1: // '\001'
            isColorSet = true;
            return 1;

        case 2: // '\002'
            return 2;
        }
        return 2;
    }

    /**
     * Only allowed after a successful setColor and before releaseControl.
     */
    public int getColor() {
        if(isColorSet) {
            return getColor0(ID);
        } else {
            throw new FunLightException("Color for region has not been set before calling getColor()");
        }
    }

    public int setColor(byte byte0, byte byte1, byte byte2) {
        // Masking keeps each channel in 0..255, so a byte of -1 gives 255 rather than a negative
        // int.
        int i = byte0 & 0xff;
        int j = byte1 & 0xff;
        int k = byte2 & 0xff;
        // Packs the channels as 0xRRGGBB, e.g. 0x12, 0x34, 0x56 gives 0x123456.
        int l = i << 16 | j << 8 | k;
        switch(updateColor0(ID, l)) {
        case 0: // '\0'
            isColorSet = true;
            return 0;

        case 1: // '\001'
            isColorSet = true;
            return 1;

        case 2: // '\002'
            return 2;
        }
        return 2;
    }

    public int getControl() {
        // Any native result other than 0 or 1 is reported as 2.
        switch(updateControl0(ID, true)) {
        default:
            return 2;

        case 0: // '\0'
            return 0;

        case 1: // '\001'
            return 1;

        case 2: // '\002'
            return 2;
        }
    }

    public String toString() {
        return name;
    }

    static native int updateColor0(int i, int j);

    static native int getColor0(int i);

    static native int updateControl0(int i, boolean flag);

    static native String getName0(int i);
}
