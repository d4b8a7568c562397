package com.dalvalio.plugins.platform_data_engine;

/**
 * Data structure with configuration settings regarding supported features.
 *
 */
public class SupportFeatureConfigInfo {
	/* Flags telling whether the platform supports these features. */
	private boolean filterOutputFlag;
	private boolean v2SupportFlag;
	private boolean slSupportFlag;
	
	/**
	 * @return the filterOutputFlag
	 */
	public boolean doesFilterOutputFlag() {
		return filterOutputFlag;
	}
	/**
	 * @param filterOutputFlag the filterOutputFlag to set
	 */
	public void setFilterOutputFlag(boolean filterOutputFlag) {
		this.filterOutputFlag = filterOutputFlag;
	}
	/**
	 * @return the v2SupportFlag
	 */
	public boolean doesV2SupportFlag() {
		return v2SupportFlag;
	}
	/**
	 * @param v2SupportFlag the v2SupportFlag to set
	 */
	public void setV2SupportFlag(boolean v2SupportFlag) {
		this.v2SupportFlag = v2SupportFlag;
	}
	/**
	 * @return the slSupportFlag
	 */
	public boolean doesSlSupportFlag() {
		return slSupportFlag;
	}
	/**
	 * @param slSupportFlag the slSupportFlag to set
	 */
	public void setSlSupportFlag(boolean slSupportFlag) {
		this.slSupportFlag = slSupportFlag;
	}
	
}
