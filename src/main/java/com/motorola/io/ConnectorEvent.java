package com.motorola.io;

import com.jblend.io.NativeExtEventListener;

import java.io.IOException;

/**
 * One EventWait per open, receive and send event lets one thread wait on each kind at a time,
 * woken by native events carrying evtSig.
 */
public class ConnectorEvent implements NativeExtEventListener {
	/** event id for open */
	public static final int OPEN_EVENT	= 0;

	/** event id for receive */
	public static final int RECV_EVENT	= 1;

	/** event id for send */
	public static final int SEND_EVENT	= 2;

	/** event id for asynchronous */
	public static final int ASYNC_EVENT	= 3;

	/** value of timeout error */
	public static final int TIMEOUT = -1;

	/** value of invalid event error */
	public static final int INVALID_EVENT = -2;

	/*
	 * member variable for open, receive, send event handling
	 */
	private EventWait openWaitObject;
	private EventWait recvWaitObject;
	private EventWait sendWaitObject;

	/* event signature matched against incoming native events */
	private int	evtSig;

	public ConnectorEvent(int evtSig)
	{
		this.evtSig = evtSig;
		this.openWaitObject = new EventWait(OPEN_EVENT);
		this.recvWaitObject = new EventWait(RECV_EVENT);
		this.sendWaitObject = new EventWait(SEND_EVENT);
	}

	/**
	 * get the event object
	 *
	 * @param event		int	open, receive or send event.
	 * @return		EventWait object(class) for open, receive 
	 *					or send event.
	 */
	private EventWait getEventObject(int event)
	{
		EventWait eventObject;

		switch (event) {
		case OPEN_EVENT:	eventObject = openWaitObject; break;
		case RECV_EVENT:	eventObject = recvWaitObject; break;
		case SEND_EVENT:	eventObject = sendWaitObject; break;

		default:	eventObject = null;
		}

		return eventObject;
	}

	/**
	 * waits for the open, receive or send event
	 *
	 * @param event		int	open, receive or send event.
	 * @param timeout	int	wait timeout(msec)
	 * @return		int	the option value notified.
	 */
	public int waitEvent(int event, int timeout) throws IOException {
		int option;
		EventWait eventObject;

		// Object.wait(0) waits with no time limit, so a negative timeout means wait forever.
		if (timeout < 0) {
			timeout = 0;
		}

		eventObject = getEventObject(event);

		if (eventObject != null) {
			synchronized (eventObject) {
				// If another thread is already waiting, this call does not wait and just reads the
				// current option.
				if (eventObject.valid == false) {
					try {
						eventObject.valid = true;
						// Reset first so a wait that ends without a notify returns -1, the TIMEOUT
						// value.
						eventObject.option = -1;
						eventObject.ex = null;
						// An interrupt is ignored and handled like a timeout or wake-up.
						eventObject.wait(timeout);
					} catch (InterruptedException ie) {
					}
					eventObject.valid = false;
				}

				// An error passed to notifyEvent is rethrown to the waiter in place of an option.
				if (eventObject.ex != null) {
					throw eventObject.ex;
				}

				option = eventObject.option;
			}

		} else {
			option = ConnectorEvent.INVALID_EVENT;
		}

		return option;
	}

	/**
	 * Notifies the open, receive or send event
	 *
	 * @param event		int	open, receive or send event.
	 * @param option	int	the option value.
	 * @param ex		IOException protocol layer error.
	 */
	public void notifyEvent(int event, int option, IOException ex) {
		EventWait eventObject;
		
		eventObject =getEventObject(event);

		if (eventObject == null) {
			// An unknown event id, e.g. ASYNC_EVENT, wakes every kind of event that currently has
			// a waiter.
			for (int i = 0; i < 3; i++) {
				eventObject = getEventObject(i);
				synchronized (eventObject) {
					if (eventObject.valid == true) {
						eventObject.option = option;
						eventObject.ex = ex;
						eventObject.notify();
					}
				}
			}
		} else {
			synchronized (eventObject) {
				// Set even with no waiter, but the next waitEvent resets it before waiting.
				eventObject.option = option;
				eventObject.ex = ex;
				eventObject.notify();
			}
		}
	}

	/*
	 * methods for receiving native event notified from JBlend
	 */
	public void receiveNativeExtEvent(int[] params, int len) {
		/* only events carrying our signature are handled */
		if (params[0] == evtSig) {
			// params[1] is the event id; native events always deliver option 0 and no error.
			notifyEvent(params[1], 0, null);
		}
	}

}
