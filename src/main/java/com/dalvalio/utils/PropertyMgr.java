/*
 * Wraps a caller's Properties over a shared set of defaults and offers typed reads. Each
 * constructor call reloads the defaults into a static field, first from a classpath resource and
 * then from a disk file whose entries override the resource ones. The getters turn the raw string
 * into an int, boolean or trimmed list, each with its own rule for missing or malformed text.
 */
package com.dalvalio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyMgr {
	
	static final String PROP_DEFAULTS_URI = "/com/cisco/callhome/util/CallHomeDefaults.properties";
	static final String PROP_DEFAULTS_FILE = "/opt/cisco/callhome/conf/CallHomeDefaults.properties";
	static final String TRUE_STR = "true";
	static final String FALSE_STR = "false";	
	
	private static Log log = LogFactory.getLog(PropertyMgr.class);
	private static Properties sDefaults = null;
	private Properties mProps = null;
	
	public PropertyMgr(Properties props) {
		initializeDefaults();
		// Giving the defaults to the constructor makes getProperty fall back to them for absent
		// keys; putAll then copies the caller's entries on top, so caller values win.
		mProps = new Properties(sDefaults);
		mProps.putAll(props);
	}
	
	public String getValue(String aName) {
		return mProps.getProperty(aName);
	}
	
	/**
	 * Returns -1 both when the key is missing and when the text is not a decimal int, for example
	 * "12a".
	 */
	public int getIntValue(String aName) {
		String strVal = getValue(aName);
		int value = -1;
		if (strVal != null) {
			try {
				value = Integer.parseInt(strVal);
			}
			catch (NumberFormatException ex) {
			}
		}
		return value;
	}
	
	/**
	 * Only "true" or "false", in any letter case, change the result; "yes" or an empty string
	 * leave aDefaultValue.
	 */
	public boolean getBoolValue(String aName, boolean aDefaultValue) {
		boolean result = aDefaultValue;
		String strVal = getValue(aName);
		if (strVal != null) {
			if (strVal.equalsIgnoreCase(TRUE_STR))
				result = true;
			else if (strVal.equalsIgnoreCase(FALSE_STR))
				result = false;
		}
		
		return result;
	}
	
	/**
	 * Splits on commas and trims each item; split drops trailing empty items but keeps inner ones,
	 * so "a, ,b," gives [a, , b].
	 */
	public List<String> getListOfValues(String aName) {
		List<String> result = new ArrayList<String>();
		String value = getValue(aName);
		if (value != null) {
			String[] items = value.split(",");
			for (int i = 0; i < items.length; i++) {
				String val = items[i].trim();
				result.add(val);
			}
		}
		return result;		
	}
	
	public Properties getPropertyMap() {
		return mProps;
	}
	
	private void initializeDefaults() {
		sDefaults = new Properties();
		InputStream propStream = null;
		try {
			// First load the defaults from the built-in location
			try {
				// If the resource is absent, getResourceAsStream returns null and load throws,
				// which the inner catch logs so the file step still runs.
				propStream = getClass().getResourceAsStream(PROP_DEFAULTS_URI);
				sDefaults.load(propStream);
				log.info("Loaded defaults (URI): " + PROP_DEFAULTS_URI + " - version: " + sDefaults.getProperty("defaultPropVersion"));					
			}
			catch (Exception ex) {
				log.warn("Exception reading defaults (URI): " + PROP_DEFAULTS_URI + " :: " + Util.getStackTrace(ex));				
			}
			// Now look for defaults file (if defined) - will override/replace values checked above
			File file = new File(PROP_DEFAULTS_FILE);
			if (file.exists()) {
				if (propStream != null)
					propStream.close();
				propStream = new FileInputStream(file);
				sDefaults.load(propStream);
				log.info("Loaded defaults (file): " + PROP_DEFAULTS_FILE + " - version: " + sDefaults.getProperty("defaultPropVersion"));					
			}
		}
		catch (Exception ex) {
			log.warn("Exception reading defaults (file): " + PROP_DEFAULTS_FILE + " :: " + Util.getStackTrace(ex));				
		}
		finally {
			try {
				if (propStream != null)
					propStream.close();
			}
			catch (Exception ex1) {;}
		}
	} // initializeDefaults

} // PropertyMgr
