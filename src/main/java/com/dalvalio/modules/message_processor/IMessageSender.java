/*
 * Contract that sends message data for a profile and returns a string result.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;

public interface IMessageSender {
	public String sendMsgData(String msgData, ProfileConfigInfo profileInfo);
}
