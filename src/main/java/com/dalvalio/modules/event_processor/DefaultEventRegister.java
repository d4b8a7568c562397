/*
 * Registers events by choosing one of two private creation paths from a feature flag.
 * Unregistering and both creation paths return true and have no other effect.
 */
package com.dalvalio.modules.event_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.plugins.platform_data_engine.SupportFeatureConfigInfo;
import com.dalvalio.plugins.platform_event_engine.EventRegisterInfo;

public class DefaultEventRegister implements IEventRegister 
{
	/**
	 * Built once per instance with the no-argument constructor; its filter output flag alone
	 * decides which creation path createEvent takes.
	 */
	private SupportFeatureConfigInfo supportFeatureInfo = new SupportFeatureConfigInfo();
	
	/**
	 * Returns true whichever path runs, because the helpers' results are not read; profileInfo is
	 * not consulted.
	 */
	public boolean createEvent(EventRegisterInfo eventRegisterInfo, ProfileConfigInfo profileInfo) 
	{
		if (supportFeatureInfo.doesFilterOutputFlag()) 
		{
			createEventWithEventEngine(eventRegisterInfo);
		} 
		else 
		{
			createEventWithoutEventEngine(eventRegisterInfo);
		}
		return true;
	}

	public boolean unregisterEvent(EventRegisterInfo eventRegisterInfo, ProfileConfigInfo profileInfo) {
		return true;
	}
	
	private boolean createEventWithEventEngine(EventRegisterInfo eventRegisterInfo) 
	{
		return true;
	}

	private boolean createEventWithoutEventEngine(EventRegisterInfo eventRegisterInfo) 
	{
		return true;
	}
}
