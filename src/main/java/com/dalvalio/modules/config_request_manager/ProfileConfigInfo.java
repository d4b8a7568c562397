/*
 * Describes one call-home profile: its name, enable flag, message format, subscribed events, and
 * email and HTTP destination lists, each list with its own transport flag. The add methods skip
 * duplicates, storing email addresses in lower case and matching URLs exactly. Getters hand out
 * the live lists, and setters install a caller's list as is.
 */
package com.dalvalio.modules.config_request_manager;

import com.dalvalio.modules.ds_manager.EnumCallhomeMsgFormat;
import com.dalvalio.plugins.platform_data_engine.EventDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *	This class represents the Callhome Profile Information
 */
public class ProfileConfigInfo {
	
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Profile Name:").append(profileName).append("\r\n");
		strBuilder.append("enable status:").append(enableFlg).append("\r\n");
		strBuilder.append("msg format is :").append(msgFormat).append("\r\n");
		strBuilder.append("email Transport Flg :").append(emailTransportFlg).append("\r\n");
		strBuilder.append("http Transport Flg:").append(httpTransportFlg).append("\r\n");
		strBuilder.append("emailAddrList :").append(emailAddrList).append("\r\n");
		strBuilder.append("httpURLList :").append(httpURLList).append("\r\n");
		return strBuilder.toString();
	}



	private String profileName;
	
	private boolean enableFlg = false;
	
	private EnumCallhomeMsgFormat msgFormat;
	
	/**
	 * The subscribed events
	 */
	private List<EventDetailInfo> subscribeEventList;
	
	private boolean emailTransportFlg = false;
	
	private boolean httpTransportFlg = false;
	
	private List<String> emailAddrList;
	
	private List<String> httpURLList;
	
	/**
	 * All three lists start empty here, so the add and remove methods can rely on them being
	 * non-null until a setter stores null.
	 */
	public ProfileConfigInfo(String profileNameParam) {
		this.profileName = profileNameParam;
		subscribeEventList = new ArrayList<EventDetailInfo>();
		emailAddrList = new ArrayList<String>();
		httpURLList = new ArrayList<String>();
	}
	
	/**
	 * Lowercases before both the search and the insert, so adding ABC and then abc leaves one
	 * entry, abc. A null argument throws NullPointerException.
	 */
	public void addEmailAddr(String emailAddr) {
		if (emailAddrList.indexOf(emailAddr.toLowerCase()) < 0) {
			emailAddrList.add(emailAddr.toLowerCase());
		}
	}
	
	/**
	 * Compares with equals, so URLs that differ only in case are kept as separate entries.
	 */
	public void addHttpAddr(String httpAddr) {
		if (httpURLList.indexOf(httpAddr) < 0) {
			httpURLList.add(httpAddr);
		}
	}
	
	/**
	 * Lowercases the argument to match how addEmailAddr stored it. Removing an address that is not
	 * present does nothing.
	 */
	public void removeEmailAddr(String emailAddr) {
		int index = emailAddrList.indexOf(emailAddr.toLowerCase());
		if (index < 0) {
			return;
		} else {
			emailAddrList.remove(index);
		}
	}
	
	public void removeHttpAddr(String httpAddr)  {
		int index = httpURLList.indexOf(httpAddr);
		if (index < 0) {
			return;
		} else {
			httpURLList.remove(index);
		}
	}
	
	/**
	 * Swaps in a new empty list instead of clearing, so a list obtained earlier from
	 * getEmailAddrList keeps its old entries.
	 */
	public void removeAllEmailAddr() {
		emailAddrList = new ArrayList<String>();
	}
	
	public void removeAllHttpAddr() {
		httpURLList = new ArrayList<String>();
	}
	

	public String getProfileName() {
		return profileName;
	}

	public boolean isEnableFlg() {
		return enableFlg;
	}

	public void setEnableFlg(boolean enableFlg) {
		this.enableFlg = enableFlg;
	}

	public EnumCallhomeMsgFormat getMsgFormat() {
		return msgFormat;
	}

	public void setMsgFormat(EnumCallhomeMsgFormat msgFormat) {
		this.msgFormat = msgFormat;
	}

	public List<EventDetailInfo> getSubscribeEventList() {
		return subscribeEventList;
	}

	public void setSubscribeEventList(List<EventDetailInfo> subscribeEventList) {
		this.subscribeEventList = subscribeEventList;
	}

	public boolean isEmailTransportFlg() {
		return emailTransportFlg;
	}

	public void setEmailTransportFlg(boolean emailTransportFlg) {
		this.emailTransportFlg = emailTransportFlg;
	}

	public boolean isHttpTransportFlg() {
		return httpTransportFlg;
	}

	public void setHttpTransportFlg(boolean httpTransportFlg) {
		this.httpTransportFlg = httpTransportFlg;
	}

	public List<String> getEmailAddrList() {
		return emailAddrList;
	}

	/**
	 * Stores the given list itself. Its entries are not lowercased or deduplicated, so later adds
	 * and removes compare against them as they are.
	 */
	public void setEmailAddrList(List<String> emailAddrList) {
		this.emailAddrList = emailAddrList;
	}

	public List<String> getHttpURLList() {
		return httpURLList;
	}

	public void setHttpURLList(List<String> httpURLList) {
		this.httpURLList = httpURLList;
	}
	
	
	
	
	
	
	
}
