package com.dalvalio.plugins.platform_data_engine;

import com.dalvalio.utils.Constants;

/**
 * Parameters passed to the platform when it collects running info during an event.
 */
public class SysRunningInfoOnEventParam {
	/** actionType - read a file or run a command */
	private Constants.SysRunningInfoActionType actionType;
	/** parameter - the file name or the command */
	private String parameter;

	/**
	 * @param actionType the actionType to set
	 */
	public void setActionType(Constants.SysRunningInfoActionType actionType) {
		this.actionType = actionType;
	}

	/**
	 * @param parameter the parameter to set
	 */
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
