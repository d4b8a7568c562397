package com.dalvalio.plugins.platform_data_engine;

/**
 * This interface allows retrieval of platform specific data.
 */
public interface ISystemInfoCollector {

	/**
	 * Method to collect system information.
	 * 
	 * @param  chassisIndex chassis index
	 * @param  slot slot
	 * @param  infoType type of information to collect
	 *         
	 * @return collected system information
	 */
	CallHomeFRUInfo collectSystemInfo(int chassisIndex, int slot, int infoType);

	/**
	 * Collects platform specific event result during an event.
	 * 
	 * @param param event parameters
	 * @return String running data collected by the platform
	 */
	String collectEventBasedSystemRunningInfo(SysRunningInfoOnEventParam param);
	
	
	/**
	 * Collects system dependent configuration settings.
	 * @return SystemDependentConfigInfo
	 */
	SystemDependentConfigInfo collectSystemDependentConfigInfo();
	
}
