/*
 * IEventRegister implementation that keeps no state: registerNewEvent returns null and
 * unregisterEvent returns true for any argument, including null.
 */
package com.dalvalio.plugins.platform_event_engine;

public class DefaultEventRegister implements IEventRegister {

    @Override
    public EventRegisterResult registerNewEvent(EventRegisterInfo eventRegisterInfo) {
        return null;
    }
    @Override
    public boolean unregisterEvent(EventRegisterResult registerEventInfo){
        return true;
    }

}
