/*
 * Holds an alert-group check that takes an EventDetailInfo and returns a boolean.
 */
package com.dalvalio.modules.config_request_manager;

import com.dalvalio.plugins.platform_data_engine.EventDetailInfo;

public class AlertGroupManager {

	public boolean validateAlertGroupConfigInfo(
			EventDetailInfo alertGroupConfigInfo) {
		
		return true;
	}

}
