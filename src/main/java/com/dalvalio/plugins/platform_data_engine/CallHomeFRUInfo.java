package com.dalvalio.plugins.platform_data_engine;

/**
 * Structure to hold FRU system information. 
 * All attributes except alarmRaised, alarmType are platform FRU specific.
 */
public class CallHomeFRUInfo {
	/** alarmRaised - true when an alarm was raised, else false */
	private boolean alarmRaised;
	/** alarmType - type of the raised alarm */
	private int alarmType;
	/** slot - FRU slot */
	private int slot;
	
	/* The rest of the fields are FRU data. May not be all of the fields.. */
	/** productName - FRU product name */
	String productName;
	/** partNumber - FRU product part number */
	String partNumber;
	/** hwVersion - FRU hardware version string */
	String hwVersion;
	/** productSerialNumber - FRU serial number */
	String productSerialNumber;
	/**  fwVersion - FRU firmware version string */
	String fwVersion;
	/**  swVersion - FRU software version string */
	String swVersion;
	/** sensor - value as read from the HW sensor */
	String sensor;
	/** sysObjId - system object ID */
	String sysObjId;
	/** sysDesc - system HW description */
	String sysDesc;
	/** oid - object ID */
	String oid;

	/* FRUType, FRUIndex: 
	 * Usually match the chassis and slot parameters, but may differ
	 * on platforms that identify FRUs by type/index instead of chassis/slot.
	 * */
	private int FRUType;
	private int FRUIndex;
	
	/** productSeries - product series name */
	String productSeries;

	/**
	 * @return the alarmRaised
	 */
	public boolean isAlarmRaised() {
		return alarmRaised;
	}

	/**
	 * @param alarmRaised the alarmRaised to set
	 */
	public void setAlarmRaised(boolean alarmRaised) {
		this.alarmRaised = alarmRaised;
	}

	/**
	 * @return the alarmType
	 */
	public int getAlarmType() {
		return alarmType;
	}

	/**
	 * @param alarmType the alarmType to set
	 */
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * @return the slot
	 */
	public int getSlot() {
		return slot;
	}

	/**
	 * @param slot the slot to set
	 */
	public void setSlot(int slot) {
		this.slot = slot;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the partNumber
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * @param partNumber the partNumber to set
	 */
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	/**
	 * @return the hwVersion
	 */
	public String getHwVersion() {
		return hwVersion;
	}

	/**
	 * @param hwVersion the hwVersion to set
	 */
	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}

	/**
	 * @return the productSerialNumber
	 */
	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	/**
	 * @param productSerialNumber the productSerialNumber to set
	 */
	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	/**
	 * @return the fwVersion
	 */
	public String getFwVersion() {
		return fwVersion;
	}

	/**
	 * @param fwVersion the fwVersion to set
	 */
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	/**
	 * @return the swVersion
	 */
	public String getSwVersion() {
		return swVersion;
	}

	/**
	 * @param swVersion the swVersion to set
	 */
	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	/**
	 * @return the sensor
	 */
	public String getSensor() {
		return sensor;
	}

	/**
	 * @param sensor the sensor to set
	 */
	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	/**
	 * @return the sysObjId
	 */
	public String getSysObjId() {
		return sysObjId;
	}

	/**
	 * @param sysObjId the sysObjId to set
	 */
	public void setSysObjId(String sysObjId) {
		this.sysObjId = sysObjId;
	}

	/**
	 * @return the sysDesc
	 */
	public String getSysDesc() {
		return sysDesc;
	}

	/**
	 * @param sysDesc the sysDesc to set
	 */
	public void setSysDesc(String sysDesc) {
		this.sysDesc = sysDesc;
	}

	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @param oid the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * Gets the FRU type.
	 * @return int FRU type
	 */
	public int getFRUType() {
		return FRUType;
	}

	/**
	 * Set the FRU type.
	 * @param fRUType int FRU type
	 */
	public void setFRUType(int fRUType) {
		FRUType = fRUType;
	}

	/**
	 * Gets the FRU index.
	 * @return int FRU index
	 */
	public int getFRUIndex() {
		return FRUIndex;
	}

	/**
	 * Set the FRU index.
	 * @param fRUIndex int FRU index
	 */
	public void setFRUIndex(int fRUIndex) {
		FRUIndex = fRUIndex;
	}

	/**
	 * @return the productSeries
	 */
	public String getProductSeries() {
		return productSeries;
	}

	/**
	 * @param productSeries the productSeries to set
	 */
	public void setProductSeries(String productSeries) {
		this.productSeries = productSeries;
	}

}
