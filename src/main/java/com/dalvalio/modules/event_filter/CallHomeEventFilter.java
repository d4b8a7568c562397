/*
 * Offers hooks for filtering events as they are created and notified; as written, createNewEvent
 * always returns 0 and receiveEventNotificaiton always returns true.
 */
package com.dalvalio.modules.event_filter;

import com.dalvalio.modules.event_processor.EventNotificationInfo;
import com.dalvalio.plugins.platform_event_engine.EventRegisterInfo;

public class CallHomeEventFilter {

	public int createNewEvent(EventRegisterInfo eventRegisterInfo) {
		return 0;
	}

	public boolean receiveEventNotificaiton(EventNotificationInfo eventNotiInfo) {
		return true;
	}

}
