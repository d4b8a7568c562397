/*
 * Plain holder for four global contact settings: contract id, contact email, phone number and
 * street address, each stored as given and read back unchanged.
 */
package com.dalvalio.modules.config_request_manager;

public class GlobalConfigInfo {
	/**
	 * Emits one name:value line per field, each ended by CRLF. A field never set prints as null,
	 * for example contractId:null.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("contractId:").append(contractId).append("\r\n");
		strBuilder.append("contactEmailAddr:").append(contactEmailAddr).append("\r\n");
		strBuilder.append("phoneNumber:").append(phoneNumber).append("\r\n");
		strBuilder.append("streetAddress :").append(streetAddress).append("\r\n");
		return strBuilder.toString();
	}

	/**
	 * All four fields start null, and no setter checks its argument.
	 */
	private String contractId;
	private String contactEmailAddr;
	private String phoneNumber;
	private String streetAddress;
	
	public String getContractId() {
		return contractId;
	}
	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
	public String getContactEmailAddr() {
		return contactEmailAddr;
	}
	public void setContactEmailAddr(String contactEmailAddr) {
		this.contactEmailAddr = contactEmailAddr;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getStreetAddress() {
		return streetAddress;
	}
	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}
	
	
	
	
}
