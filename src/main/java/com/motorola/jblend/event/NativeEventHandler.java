/*
 * Registers one shared instance as the platform's native extension event listener when the class
 * is initialized. It then relays each native event to every listener added through the static
 * methods, after printing the event to standard output.
 */
package com.motorola.jblend.event;

import com.jblend.io.NativeExtEventListener;
import com.jblend.io.NativeExtEventReceiver;

import java.util.Enumeration;
import java.util.Vector;

public final class NativeEventHandler implements NativeExtEventListener {
    public static final int FILECONNECTION_SIG = 0x46494C45;
    public static final int SERIALPORT_SIG = 0x434F4D4D;
    public static final int SOCKET_SIG = 0x534F434B;
    public static final int DATAGRAM_SIG = 0x55445020;
    public static final int SSL_SIG = 0x53534C20;
        
    Vector listeners = new Vector();
    /**
     * Created before the static block below runs, so the receiver is handed a non-null listener.
     */
    static final NativeEventHandler instance = new NativeEventHandler();
    
    static {
        NativeExtEventReceiver.setNativeExtEventListener(instance);
    }
        
    private NativeEventHandler() {

    }

    /**
     * The same array and count go to each listener unchanged; if a listener throws, the ones after
     * it get nothing.
     */
    public void receiveNativeExtEvent(int[] event, int n) {
        String str = "";
        for ( int i =0 ; i < event.length ; i++) str += event[i] + " ";
        System.out.println("receiveNativeExtEvent ["+str+","+n+"]");

        // relay to all registered listeners, over a copy so that a removal cannot skip one
        for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements(); ) 
            ((NativeExtEventListener) e.nextElement()).receiveNativeExtEvent(event,n);

    }

    /**
     * Duplicates are kept, so a listener added twice gets each event twice until removed twice.
     */
    public static void addVendorEventListener(NativeExtEventListener listener) {
        instance.listeners.addElement(listener);
    }

    public static void removeVendorEventListener(NativeExtEventListener listener) {
        instance.listeners.removeElement(listener);
    }
}
