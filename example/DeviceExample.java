/*
 * Drives the light-region, serial-port and event-wait APIs from the caller's side. It lists the
 * regions and colours the first one, then writes a line to the port named by the first argument
 * and prints whatever came back half a second later. Last, it blocks a thread in a timed wait for
 * a receive event and posts that event to wake it.
 */
import com.jblend.io.NativeExtEventReceiver;
import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;
import com.motorola.io.ConnectorEvent;
import com.motorola.jblend.event.NativeEventHandler;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.CommConnection;
import javax.microedition.io.Connector;

/**
 * Plays the VM's part: uses the light regions, the serial port named by the first argument and
 * an event wait. Run it with the device stand-in loaded (-agentpath:target/libdevice.so).
 */
public class DeviceExample {
    public static void main(String[] args) throws Exception {
        Region[] regions = FunLight.getRegions();
        for (Region region : regions) {
            System.out.println("region " + region.getID() + ": " + region);
        }
        Region region = regions[0];
        region.getControl();
        // Each channel is one byte; the tests show 0x12, 0x34, 0xFF reading back as 0x1234FF, so
        // 0xFF is not taken as negative.
        region.setColor((byte) 0x12, (byte) 0x34, (byte) 0xFF);
        System.out.println("colour of " + region + ": " + Integer.toHexString(region.getColor()));
        region.releaseControl();

        CommConnection comm = (CommConnection) Connector.open(args[0]);
        OutputStream out = comm.openOutputStream();
        InputStream in = comm.openInputStream();
        out.write("hello, line\n".getBytes());
        Thread.sleep(500);
        // Sized by what arrived during the sleep; if nothing did, the array is empty and an empty
        // string is printed.
        byte[] echo = new byte[in.available()];
        in.read(echo, 0, echo.length);
        System.out.print("read back: " + new String(echo));
        out.close();
        in.close();
        comm.close();

        ConnectorEvent events = new ConnectorEvent(NativeEventHandler.SERIALPORT_SIG);
        NativeEventHandler.addVendorEventListener(events);
        Thread waiter = new Thread(() -> {
            try {
                System.out.println("woken with option " + events.waitEvent(ConnectorEvent.RECV_EVENT, 5000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        waiter.start();
        // Spin until the waiter is in its timed wait, so the event is posted only after waitEvent
        // is waiting for it.
        while (waiter.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(1);
        }
        // The first element is the signature the ConnectorEvent was made with, the second the
        // event kind; len 2 counts both.
        NativeExtEventReceiver.postNativeExtEvent(
                new int[] {NativeEventHandler.SERIALPORT_SIG, ConnectorEvent.RECV_EVENT}, 2);
        waiter.join();
    }
}
