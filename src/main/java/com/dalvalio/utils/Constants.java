package com.dalvalio.utils;

/**
 * 
 * This class is used for define all the constants which will be used in the
 * call home process.
 *       
 */
public class Constants {
	public static final String default_tac_profile_name = "CiscoTAC-1";	
	
	public static final String common_log = "common_log";	
	public static final String config_properties_name = "GCH_config.properties";
	public static final String default_config_properties_name = "default_config.properties";
	public static final String system_info_collector_impl_class = "system_info_collector_impl_class";
	public static final String new_line = "\r\n";	
	
	public static final String ssl_cert_path = "ssl_cert_path";
	
    // Retries
    public static final String connect_refused_retry_count = "connect_refused_retry_count";
	public static final String connect_refused_retry_wait_time = "connect_refused_retry_wait_time";
	/**
	 * These are mutable statics, not constants, so one assignment changes the value for every user
	 * of the class. Each default sits next to the property key string that names it.
	 */
	public static int connectRefusedRetryCount = 3;
	public static int connectRefusedRetryWaitTime = 5;
	public static final String connect_time_out = "connect_time_out";
	public static int connectTimeOut = 300; 
	// Read Time out
    public static final String connect_read_time_out = "connect_read_time_out";
    public static int connectReadTimeOut = 15; 
    
    
	//HTTP Proxy support
	public static boolean httpProxyFlg = false;
	/**
	 * Host and port are both strings; empty means unset.
	 */
	public static String http_proxyHost = "";
	public static String http_proxyPort = "";
	
	//HTTPS Proxy support
	public static boolean  httpsProxyFlg = false;
	public static String https_proxyHost = "";
	public static String https_proxyPort = "";		
	
	//Auto add trusted certificate support
	public static boolean autoAddTrustCertFlg = false;
	
	//Auto add self signed certificate support
	public static boolean addSelfSignedCertFlg = false;
	
	public static boolean checkCertValidityFlg = true;
	public static final String cert_validity_error = "cert validity error:";
	/**
	 * Starts at 0 until a trust store time is recorded.
	 */
	public static long trustStoreFileLastModifiedTime = 0;
	
	//smart license CallHome settings 
	public static final String CALL_HOME_SMART_LICENSE_CONTACT_EMAIL_ADDR = "smart-licensing@support.example";

	/**
	 * This is a separate enum from CallHomeConst.TransportType and has no numeric ids.
	 */
	public enum TransportMethod {
		EMAIL,
		HTTP,
		HTTPS
	}
	
	/**
	 * Listed from UNKNOWN up to CATASTROPHIC. Inserting a value shifts the ordinal of every value
	 * after it.
	 */
	public enum EventSeverityType {
		UNKNOWN,
		DEBUG,
		NORMAL,
		NOTIFICATION,
		WARNING,
		MINOR,
		MAJOR,
		CRITICAL,
		FATAL,
		DISASTER,
		CATASTROPHIC
	}

	// command type
	public enum SysRunningInfoActionType{
		EVENT_RUN_INFO_READ_FILE, 
		EVENT_RUN_INFO_CMD
	}
	
	public static final String fail_install_self_signed_cert = "Cannot auto install self-signed Certificate";
	public static String ssl_file_path_value = "";
	
	//call home return type
	public static enum call_home_return_type {
	    /**
	     * No explicit codes are given, so the "0" noted for CALL_HOME_OK is its ordinal. Inserting
	     * a constant renumbers all later ones. Util.getCallHomeClientErrorString returns "Unknown
	     * return type." for any constant it does not list.
	     */
	    CALL_HOME_OK,                       /*0 common success */
	    CALL_HOME_SERVICE_DISABLED,        /* CH service is not enabled yet */
	    CALL_HOME_NO_CONTACT_EMAIL_ADDRESS, /*contact email address is not configured */
	    CALL_HOME_NO_DESTINATION_EXIST,     /* no destination exist in configured profile*/
	    CALL_HOME_TAC_PROFILE_NOT_FOUND,   /*TAC profile doesn't exist */
	    CALL_HOME_ACTIVE_USER_PROFILE_FOUND, /* active user profile without smart licensing specified. */
	    
	    //HTTP client Messages
	    CALL_HOME_CLIENT_GET_HTTP_DEST_FAIL,      //Get HTTP dest fail.
	    CALL_HOME_CLIENT_OK,                      //HTTP client OK 
	    CALL_HOME_CLIENT_MALLOC_ERROR,            //memory malloc error.
	    CALL_HOME_CLIENT_INPUT_INVALID,           //input parameter invalid.
	    CALL_HOME_CLIENT_CALL_HOME_DISABLED,      //call-home disabled
	    CALL_HOME_CLIENT_CONTACT_EMAIL_NOT_SET,   //contact email address not set
	    CALL_HOME_CLIENT_PROFILE_NO_HTTP_DESTINATION, //profile's http address not set.
	    CALL_HOME_CLIENT_ACTIVE_USER_PROFILE_EXISTS,  //user active profile exist, we could not enable SCH on this device.
	    CALL_HOME_CLIENT_MSG_DISABLED,            //smart license transport disabled.
	    CALL_HOME_CLIENT_MSG_BUILD_FAIL,            //Call Home message build fail.
	    CALL_HOME_CLIENT_MSG_SEND_FAIL,             //Call Home message send fail.
	    CALL_HOME_CLIENT_RESPONSE_FAIL, //Fail to parse response
	    CALL_HOME_CLIENT_SCH_PROCESS_FAIL,  //Smart Call Home Process failed.
	}	
	

	//event type supported
	public enum EventType {
		/**
		 * The constant names are lowercase and spelled as shown, so name() and valueOf(String) use
		 * exactly these spellings. Renaming one changes both.
		 */
		syslog,
		enviromental, 
		inventory,
		diagnostic,
		crash,
		license
	}
	
	//event subtype supported
	public enum EventSubType {
		//license
		REGISTER,
		DEREGISTER,
		ENTITLE,
		ACK,
		METER,
		RENEW,
		//syslog
		syslog,
		//env
		fan_failture,
		temprature_failture,
		//inv
		hardware_intertion,
		hardware_removal,    
		//diag
		diagnostic_failture,
		//crash
		system_crash,
		module_crash, 
		traceback      
	}
	
	
}
