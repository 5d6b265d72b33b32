package com.dalnenia.winsports.bus;

import com.squareup.otto.Bus;

/**
 * The app's single event bus, used on the main thread.
 */
public class BusStation {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
