/*
 * Keeps the call-home profiles in a map keyed by lower-cased profile name, so lookups and creation
 * ignore case, and remembers which profile is the default TAC one. addDefaultProfile must run
 * before getDefaultTacProfile, which otherwise throws because no TAC name is set.
 */
package com.dalvalio.modules.config_request_manager;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.Constants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *	This class represents the Callhome Profile information
 */
public class ProfileManager {

	
	private Map<String, ProfileConfigInfo> profileInfoMap = new HashMap<String,ProfileConfigInfo>();
	
	/**
	 * the profilename of the license extension profile
	 */
	private String slEnabledProfileName;
	
	/**
	 * the profilename of the default TAC profile
	 */
	private String tacProfileName;
	
	/**
	 * Stores the profile under the lower-cased key but records the TAC name in its original case.
	 * checkActiveUserDefinedProfile later compares that name ignoring case.
	 */
	public void addDefaultProfile(ProfileConfigInfo defaultProfile) {
		profileInfoMap.put(defaultProfile.getProfileName().toLowerCase(), defaultProfile);
		this.tacProfileName = defaultProfile.getProfileName();
	}
	
	/**
	 * A null or empty name skips the lookup and throws the same CallHomeException as an unknown
	 * name, carrying the default CH_ERR_INTERNAL type.
	 */
	public ProfileConfigInfo getProfile(String profileName) throws CallHomeException {
		ProfileConfigInfo rlt = null;
		if (!StringUtils.isEmpty(profileName)) {
			 rlt = profileInfoMap.get(profileName.toLowerCase());
		}
		
		if (rlt == null) {
			throw new CallHomeException("Cannot find the correpond profile info with the Profile Name : " + profileName);
		}
		
		return rlt;
	}
	
	public ProfileConfigInfo getDefaultTacProfile() throws CallHomeException {
		return getProfile(getTacProfileName());
	}
	
	/**
	 * An existing profile, matched ignoring case, is left untouched. Creating Alpha after alpha
	 * keeps the first object and its lower-case name.
	 */
	public void createProfile(String profileName) {
		boolean isExisted = false;
		if (profileInfoMap.containsKey(profileName.toLowerCase())) isExisted = true;
		
		if (isExisted) return;
		ProfileConfigInfo newProfile = new ProfileConfigInfo(profileName);
		profileInfoMap.put(profileName.toLowerCase(), newProfile);
	}
	
	public void setProfileConfig(String key, String value) {
		
	}
	
	public String getProfileConfig(String key) {
		return "";
	}

	public Map<String, ProfileConfigInfo> getProfileInfoMap() {
		return profileInfoMap;
	}

	/**
	 * Replaces the whole map. Its keys must already be lower case, because getProfile lowercases
	 * the name before looking it up.
	 */
	public void setProfileInfoMap(Map<String, ProfileConfigInfo> profileInfoMap) {
		this.profileInfoMap = profileInfoMap;
	}

	public String getSlEnabledProfileName() {
		return slEnabledProfileName;
	}

	public void setSlEnabledProfileName(String slEnabledProfileName) {
		this.slEnabledProfileName = slEnabledProfileName;
	}

	public String getTacProfileName() {
		return tacProfileName;
	}

	public void setTacProfileName(String tacProfileName) {
		this.tacProfileName = tacProfileName;
	}

	/**
	 * 	@return true if an enabled profile other than the TAC profile exists
	 */
	public boolean checkActiveUserDefinedProfile() {
		if (profileInfoMap.isEmpty()) return false;
		Collection<ProfileConfigInfo> profileList = profileInfoMap.values();
		Iterator<ProfileConfigInfo> iterator = profileList.iterator();
		ProfileConfigInfo tmpProfileInfo = null;
		while (iterator.hasNext()) {
			tmpProfileInfo = iterator.next();
			// If no TAC name is set, equalsIgnoreCase(null) is false, so any enabled profile
			// counts.
			if (tmpProfileInfo.isEnableFlg() && !tmpProfileInfo.getProfileName().equalsIgnoreCase(getTacProfileName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Enables one profile
	 * @param profileInfo    profile to set
	 */
	public Constants.call_home_return_type callHomeSetProfileEnable(ProfileConfigInfo profileInfo) {
		// Only sets the enable flag; no other check runs before CALL_HOME_OK is returned.
		profileInfo.setEnableFlg(true);
		return Constants.call_home_return_type.CALL_HOME_OK;
	}

}
