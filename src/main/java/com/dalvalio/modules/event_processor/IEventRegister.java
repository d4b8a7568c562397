/*
 * Contract for registering and unregistering one event against a profile; each call returns a
 * boolean result to the caller.
 */
package com.dalvalio.modules.event_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.plugins.platform_event_engine.EventRegisterInfo;

public interface IEventRegister 
{
	public boolean createEvent(EventRegisterInfo eventRegisterInfo, ProfileConfigInfo profileInfo);
	
	public boolean unregisterEvent(EventRegisterInfo eventRegisterInfo, ProfileConfigInfo profileInfo);

}
