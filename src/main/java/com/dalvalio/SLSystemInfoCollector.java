/*
 * Supplies platform data to the call-home engine through ISystemInfoCollector. FRU queries get
 * fixed product and version strings, and the system-dependent configuration holds one TAC profile
 * that uses HTTP transport.
 */
package com.dalvalio;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.plugins.platform_data_engine.CallHomeFRUInfo;
import com.dalvalio.plugins.platform_data_engine.ISystemInfoCollector;
import com.dalvalio.plugins.platform_data_engine.SysRunningInfoOnEventParam;
import com.dalvalio.plugins.platform_data_engine.SystemDependentConfigInfo;

public class SLSystemInfoCollector implements ISystemInfoCollector{

	/**
	 * Ignores chassisIndex, slot and infoType, so each call returns a new object filled with the
	 * same fixed strings.
	 */
	@Override
	public CallHomeFRUInfo collectSystemInfo(int chassisIndex, int slot, int infoType) {
		CallHomeFRUInfo infoResult = new CallHomeFRUInfo();
		infoResult.setHwVersion("Smart License Hardware Version Info!");
		infoResult.setProductName("Smart License Product Name!");
		infoResult.setProductSerialNumber("Smart License Product Serial Number!");
		infoResult.setSwVersion("Smart License Software Version Info");
		infoResult.setProductSeries("Smart License Product Series!");
		return infoResult;
	}

	@Override
	public String collectEventBasedSystemRunningInfo(
			SysRunningInfoOnEventParam param) {
		return "Please implement this collectEventBasedSystemRunningInfo method";
	}

	/**
	 * Builds a new SystemDependentConfigInfo on each call, holding one profile whose HTTP flag is
	 * set and whose URL list has a single entry. The profile's enable flag stays at its false
	 * default.
	 */
	@Override
	public SystemDependentConfigInfo collectSystemDependentConfigInfo() {
		SystemDependentConfigInfo infoResult = new SystemDependentConfigInfo();
		ProfileConfigInfo tacProfilePdConfigInfo = new ProfileConfigInfo("CiscoTAC-1");
		tacProfilePdConfigInfo.setHttpTransportFlg(true);
		tacProfilePdConfigInfo.addHttpAddr("https://tools.callhome.example/its/service/oddce/services/DDCEService");
		infoResult.setTacProfilePdConfigInfo(tacProfilePdConfigInfo);
		return infoResult;
	}

	
	
	
}
