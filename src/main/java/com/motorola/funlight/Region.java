package com.motorola.funlight;

/**
 * A light region of the device. Results 0 and 1 mean the request was taken, 2 that it was not.
 */
public interface Region {
    int getID();

    int getControl();

    void releaseControl();

    int setColor(int color);

    int setColor(byte red, byte green, byte blue);

    int getColor();
}
