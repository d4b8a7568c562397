/*
 * Contract for registering an event from an EventRegisterInfo and unregistering it by an
 * EventRegisterResult.
 */
package com.dalvalio.plugins.platform_event_engine;

public interface IEventRegister {

    EventRegisterResult registerNewEvent(EventRegisterInfo eventRegisterInfo);
    boolean unregisterEvent(EventRegisterResult registerEventInfo);

}
