package com.dalvalio.plugins.platform_data_engine;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;

import java.util.List;

/**
 * Data structure with system dependent configuration settings.
 *
 */
public class SystemDependentConfigInfo {
	private ProfileConfigInfo tacProfilePdConfigInfo;
	private List<EventDetailInfo> supportedEventDetailList;
	private SupportFeatureConfigInfo supportFeatureConfigInfo;
	
	/**
	 * @return the tacProfilePdConfigInfo
	 */
	public ProfileConfigInfo getTacProfilePdConfigInfo() {
		return tacProfilePdConfigInfo;
	}

	/**
	 * @param tacProfilePdConfigInfo the tacProfilePdConfigInfo to set
	 */
	public void setTacProfilePdConfigInfo(
			ProfileConfigInfo tacProfilePdConfigInfo) {
		this.tacProfilePdConfigInfo = tacProfilePdConfigInfo;
	}

	/**
	 * @return the supportFeatureConfigInfo
	 */
	public SupportFeatureConfigInfo getSupportFeatureConfigInfo() {
		return supportFeatureConfigInfo;
	}

	/**
	 * @param supportFeatureConfigInfo the supportFeatureConfigInfo to set
	 */
	public void setSupportFeatureConfigInfo(
			SupportFeatureConfigInfo supportFeatureConfigInfo) {
		this.supportFeatureConfigInfo = supportFeatureConfigInfo;
	}


	/**
	 * @return the supportedEventDetailList
	 */
	public List<EventDetailInfo> getSupportedEventDetailList() {
		return supportedEventDetailList;
	}

	/**
	 * @param supportedEventDetailList the supportedEventDetailList to set
	 */
	public void setSupportedEventDetailList(
			List<EventDetailInfo> supportedEventDetailList) {
		this.supportedEventDetailList = supportedEventDetailList;
	}
	
}
