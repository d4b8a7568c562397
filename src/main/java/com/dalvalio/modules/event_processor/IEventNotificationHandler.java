/*
 * Contract for accepting an event notification, turning notifications into message text, and
 * answering an on-demand request for a given profile.
 */
package com.dalvalio.modules.event_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;

public interface IEventNotificationHandler 
{
	public boolean receiveEventNotification(EventNotificationInfo eventNotifiInfo);
	
	public String createMsgFromNotification();
	
	public String ProcessOnDemandRequest(ProfileConfigInfo profileInfo, String ondemandReq);
}
