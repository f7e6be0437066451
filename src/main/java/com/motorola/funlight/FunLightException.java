/*
 * Unchecked exception for misuse of the light regions, such as reading a colour that was never
 * set.
 */
package com.motorola.funlight;

public class FunLightException extends RuntimeException {
    public FunLightException(String s) {
        super(s);
    }
}
