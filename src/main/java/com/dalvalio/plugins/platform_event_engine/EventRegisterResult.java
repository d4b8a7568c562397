/*
 * Holds the int index from a registration and is the object IEventRegister.unregisterEvent takes
 * back; the index is 0 until set.
 */
package com.dalvalio.plugins.platform_event_engine;

public class EventRegisterResult {

    private int registeredEventIndex;

    public int getRegisteredEventIndex() {
        return registeredEventIndex;
    }

    public void setRegisteredEventIndex(int registeredEventIndex) {
        this.registeredEventIndex = registeredEventIndex;
    }

}
