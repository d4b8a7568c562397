/*
 * Contract that takes event message data and a profile and returns the composed message text.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;

public interface IMessageComposer {
	public String receiveEventMsgData(String eventMsgData, ProfileConfigInfo profileInfo);
}
