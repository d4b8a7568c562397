/*
 * Wraps a single GlobalConfigInfo and forwards the contract, email, phone and street-address
 * setters to it, so callers read the values back through getGlobalConfigInfo.
 */
package com.dalvalio.modules.config_request_manager;

import com.dalvalio.Exception.CallHomeException;

/**
 * This class represents the Callhome Global Configuration
 */
public class GlobalConfigHandler {
	
	private GlobalConfigInfo globalConfigInfo = new GlobalConfigInfo();
	/**
	 * Returns the held instance itself, so setter calls made later on this handler also show in an
	 * object a caller obtained earlier.
	 */
	public GlobalConfigInfo getGlobalConfigInfo() {
		return globalConfigInfo;
	}
	
	public void setContractId(String contractId) throws CallHomeException {
		globalConfigInfo.setContractId(contractId);
	}
	
	public void setContactEmailAddr(String contactEmailAddr) throws CallHomeException {
		globalConfigInfo.setContactEmailAddr(contactEmailAddr);
	}
	
	public void setPhoneNumber(String phoneNumber) {
		globalConfigInfo.setPhoneNumber(phoneNumber);
	}
	
	public void setStreetAddress(String streetAddress) {
		globalConfigInfo.setStreetAddress(streetAddress);
	}
	
	public void setGlobalConfig(String key, String value) {
		
	}
	
	public String getGlobalConfig(String key) {
		return "";
	}
	
	public boolean turnOnCallhomeService(boolean enableFlg) {
		return true;
	}

}
