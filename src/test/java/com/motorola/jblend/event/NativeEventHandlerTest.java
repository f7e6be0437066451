/*
 * Checks that NativeEventHandler relays each native event to every vendor listener it holds, and
 * that a removed listener gets no later events.
 */
package com.motorola.jblend.event;

import static org.junit.Assert.assertEquals;

import com.jblend.io.NativeExtEventListener;
import com.jblend.io.NativeExtEventReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NativeEventHandlerTest {
    @Test
    public void relaysEachEventToEveryListenerAdded() {
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // Each listener records the event's second element, so the lists show which posts it saw.
        NativeExtEventListener one = (params, len) -> first.add(params[1]);
        NativeExtEventListener two = (params, len) -> second.add(params[1]);
        NativeEventHandler.addVendorEventListener(one);
        NativeEventHandler.addVendorEventListener(two);

        NativeExtEventReceiver.postNativeExtEvent(new int[] {7, 1}, 2);
        NativeEventHandler.removeVendorEventListener(one);
        NativeExtEventReceiver.postNativeExtEvent(new int[] {7, 2}, 2);
        // The listener list is static; removing both keeps them from seeing events in other tests.
        NativeEventHandler.removeVendorEventListener(two);

        assertEquals(Arrays.asList(1), first);
        assertEquals(Arrays.asList(1, 2), second);
    }
}
