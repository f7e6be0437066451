package com.motorola.io;

import java.io.IOException;

/**
 * The state of one kind of event wait, used as its lock: whether a thread waits, and the option
 * or error that wakes it.
 */
class EventWait {
	boolean valid = false;
	int option;
	IOException ex;

	EventWait(int event) {
	}
}
