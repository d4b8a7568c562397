package com.dalvalio.plugins.platform_data_engine;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.modules.ds_manager.EnumCallhomeMsgFormat;

/**
 * This class is platform specific. This is just a sample implementation.
 * The platform provides an implementation of ISystemInfoCollector
 * interface to the Callhome Framework.
 */
public class DefaultSystemInfoCollector implements ISystemInfoCollector {

	public CallHomeFRUInfo collectSystemInfo(int chassisIndex, int slot, int infoType) {
		CallHomeFRUInfo infoResult = new CallHomeFRUInfo();
		
		infoResult.setHwVersion("Hardware Version Info!");
		infoResult.setProductName("Product Name!");
		infoResult.setProductSerialNumber("Product Serial Number!");
		infoResult.setSwVersion("Software Version Info");
		infoResult.setProductSeries("Product Series!");
		
		return infoResult;
	}

	public String collectEventBasedSystemRunningInfo(SysRunningInfoOnEventParam param) {
		// the sample implementation ignores param
		return "Please implement this collectEventBasedSystemRunningInfo method";
	}
	
	public SystemDependentConfigInfo collectSystemDependentConfigInfo() {
		SystemDependentConfigInfo infoResult = new SystemDependentConfigInfo();
		
		ProfileConfigInfo tacProfilePdConfigInfo = new ProfileConfigInfo("CiscoTAC-1");
		tacProfilePdConfigInfo.setHttpTransportFlg(true);
		tacProfilePdConfigInfo.addEmailAddr("callhome@vendor.example");
		tacProfilePdConfigInfo.addHttpAddr("https://tools.vendor.example/its/service/oddce/services/DDCEService");
		tacProfilePdConfigInfo.setMsgFormat(EnumCallhomeMsgFormat.CALL_HOME_XML_MSG_FORMAT);
		infoResult.setTacProfilePdConfigInfo(tacProfilePdConfigInfo);
		
		return infoResult;
	}
}
