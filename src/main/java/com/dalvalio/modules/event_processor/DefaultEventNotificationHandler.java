/*
 * Implements IEventNotificationHandler with fixed results: every notification is accepted with
 * true, and both message creation and on-demand request processing return null.
 */
package com.dalvalio.modules.event_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;

public class DefaultEventNotificationHandler implements IEventNotificationHandler {
	
	public boolean receiveEventNotification(EventNotificationInfo eventNotifiInfo) {
		return true;
	}

	public String createMsgFromNotification() {
		return null;
	}
	
	public String ProcessOnDemandRequest(ProfileConfigInfo profileInfo, String ondemandReq) {
		return null;
	}

}
