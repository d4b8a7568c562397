/*
 * Process-wide call-home agent. initialize() merges default_config.properties with optional
 * GCH_config.properties overrides, copies timeout and retry settings into static Constants fields,
 * points the JVM trust store at the configured certificate path, loads the configured
 * ISystemInfoCollector by class name and registers its default profile with ProfileManager. Other
 * methods then adjust profiles, global contact data, proxies and certificate flags, or turn on and
 * check the TAC profile before sending license messages over HTTP. Most settings live in static
 * Constants fields and JVM system properties, so they affect the whole process. initialize must
 * run first, because sending reads the collector and system info it sets.
 */
package com.dalvalio.services;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.modules.config_request_manager.GlobalConfigHandler;
import com.dalvalio.modules.config_request_manager.GlobalConfigInfo;
import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.modules.config_request_manager.ProfileManager;
import com.dalvalio.modules.message_processor.BaseMessage;
import com.dalvalio.modules.message_processor.MessageFactory;
import com.dalvalio.modules.network_util.BaseTransport;
import com.dalvalio.modules.network_util.HttpTransport;
import com.dalvalio.modules.network_util.TransportFactory;
import com.dalvalio.plugins.platform_data_engine.CallHomeFRUInfo;
import com.dalvalio.plugins.platform_data_engine.ISystemInfoCollector;
import com.dalvalio.plugins.platform_data_engine.SysRunningInfoOnEventParam;
import com.dalvalio.plugins.platform_data_engine.SystemDependentConfigInfo;
import com.dalvalio.utils.CallHomeConst;
import com.dalvalio.utils.CallHomeConst.MessageType;
import com.dalvalio.utils.Constants;
import com.dalvalio.utils.Constants.EventSubType;
import com.dalvalio.utils.Constants.EventType;
import com.dalvalio.utils.Constants.call_home_return_type;
import com.dalvalio.utils.PropertyMgr;
import com.dalvalio.utils.Util;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CallHomeAgent {
    
    private static final Logger commonLogger = Logger.getLogger("common_log");
    /**
     * Created lazily by getInstance with double-checked locking; volatile ensures a thread that
     * sees it non-null also sees the writes made by the constructor.
     */
    private static volatile CallHomeAgent instance = null;
    private static Object lock = new Object();

    private GlobalConfigHandler globalConfigHandler;
    private ProfileManager profileManager;
    /**
     * systemInfoCollector and systemInfo are assigned only in initialize, so they stay null until
     * it has run.
     */
    private ISystemInfoCollector systemInfoCollector;
    private CallHomeFRUInfo  systemInfo;

    /**
     * Holds the merged configuration: defaults first, then overrides from GCH_config.properties;
     * setConfigProp writes accepted changes back here.
     */
    private Properties configProps = null;

    /**
     * Checked first by profileClientSendMsgConditionCheck; set to true by clientTacServiceTurnOn
     * or through the public setter.
     */
    private boolean callHomeGloballyEnableFlg = false;

    private CallHomeAgent(){

        globalConfigHandler = new GlobalConfigHandler();
        profileManager = new ProfileManager();
        configProps = new Properties();
    }

    /**
     * Logs and then always throws, so statements after a call to it are never reached.
     */
    private void throwError(String  errorString)throws CallHomeException{
        commonLogger.error(errorString);
        throw new CallHomeException(errorString);
    }

    /**
     * Copies the four connection settings from configProps into static Constants fields. Timeouts
     * are given in seconds and stored in milliseconds, e.g. connect_time_out=30 becomes 30000. A
     * missing or non-numeric value makes Integer.parseInt throw NumberFormatException rather than
     * CallHomeException, and no minimum is enforced here as it is in setConfigProp.
     */
    public void checkPropertiesValue(Properties configProps)throws CallHomeException{

        String connect_refused_retry_count  = configProps.getProperty("connect_refused_retry_count");

        String connect_refused_retry_wait_time = configProps.getProperty("connect_refused_retry_wait_time");

        Constants.connectRefusedRetryCount = Integer.parseInt(connect_refused_retry_count);
        Constants.connectRefusedRetryWaitTime = Integer.parseInt(connect_refused_retry_wait_time);

        //set connect timeout, only use default from properties file
        String connect_time_out = configProps.getProperty("connect_time_out");
        String connect_read_time_out = configProps.getProperty("connect_read_time_out");

        Constants.connectTimeOut = Integer.parseInt(connect_time_out) * 1000;
        Constants.connectReadTimeOut = Integer.parseInt(connect_read_time_out) * 1000;

        commonLogger.info("connectReadTimeOut is :" + Constants.connectReadTimeOut);

    }
    /**
     * Steps run in a fixed order: both property files are loaded before checkPropertiesValue
     * parses them, and the trust store path is set before the collector is created. A failure
     * part-way leaves the earlier steps in effect.
     */
    public void initialize() throws Exception{


        // default_config.properties is required on the classpath; without it initialization stops
        // here.
        InputStream tmpStream = this.getClass().getClassLoader().getResourceAsStream("default_config.properties");
        if (tmpStream == null) {
            throwError("default_config.properties cannot found!");
        }
        try {
            // The finally block closes the stream whether or not load succeeds.
            configProps.load(tmpStream);
        } finally {
            tmpStream.close();
        }

        // The optional override file loads into the same Properties, so any key it defines
        // replaces the default value.
        tmpStream = this.getClass().getClassLoader().getResourceAsStream("GCH_config.properties");

        if(!(tmpStream == null)){
            try {
                configProps.load(tmpStream);
            } finally {
                tmpStream.close();
            }
        }

        // Parsed only after both loads, so override values are the ones that take effect.
        checkPropertiesValue(configProps);

		// A missing ssl_cert_path becomes an empty string instead of null.
		String ssl_file_path = StringUtils.defaultString(configProps.getProperty("ssl_cert_path"),"");

		if(!StringUtils.isEmpty(ssl_file_path)){
			configProps.put("ssl_cert_path", ssl_file_path.trim());
		}

        commonLogger.info("ssl_cert_path is:" + ssl_file_path);

        //set trust store file path
        System.setProperty("javax.net.ssl.trustStore", ssl_file_path);
        Constants.ssl_file_path_value = ssl_file_path;
        HttpTransport.resetHttpsStatus();

        String system_info_collector_impl_class  = configProps.getProperty("system_info_collector_impl_class");

        // The class named in configuration is loaded and built through its no-argument
        // constructor; a class that does not implement ISystemInfoCollector fails with
        // ClassCastException at this cast.
        systemInfoCollector = (ISystemInfoCollector)this.getClass().getClassLoader()
                            .loadClass(system_info_collector_impl_class).newInstance();


        SystemDependentConfigInfo systemDependentConfigInfo = systemInfoCollector.collectSystemDependentConfigInfo();

        // The collected device info is cached here and reused for the chassis fields of every
        // license message.
        this.systemInfo = systemInfoCollector.collectSystemInfo(-1, -1, -1);


        // The collector must supply its dependent config info; null aborts initialization.
        if(systemDependentConfigInfo == null){

            String errMsg = "Please provide the necessary info by override the collectSystemDependentConfigInfo method! ";

            commonLogger.error(errMsg);

            throw new CallHomeException(errMsg);
        }

        ProfileConfigInfo defaultProfile = systemDependentConfigInfo.getTacProfilePdConfigInfo();

        // Without a default profile from the collector, nothing is registered and initialization
        // fails.
        if(defaultProfile == null){
            throw new CallHomeException("Please provide the defaut profile info!");
        }

        profileManager.addDefaultProfile(defaultProfile);

    }

    /**
     * Returns an empty string for an empty path, otherwise the absolute form of an existing file,
     * e.g. a relative name resolved against the working directory. A missing file, or any other
     * failure while checking it, ends in a CallHomeException carrying the path.
     */
    private String getSSLFilePath(String ssl_file_path)throws CallHomeException{

        try{

            if (StringUtils.isEmpty(ssl_file_path)){
                return "";
            }

            File ssl_file = new File(ssl_file_path);

            if (!ssl_file.exists()){

                throwError("Please check the ssl file. Can not find the file:" + ssl_file_path);
            }

            ssl_file_path = ssl_file.getAbsolutePath();
        }
        catch (Exception e){

            throwError("Please check the ssl file. Can not find the file:" + ssl_file_path);
        }

        return ssl_file_path;
    }

    /**
     * Reads the trust store path from the JVM property; File.lastModified gives 0 for a missing
     * file, and an unset property makes new File(null) throw, which is caught and also yields 0.
     */
    public static long getTrustStoreFileLastModifiedTime(){

        String filePath = System.getProperty("javax.net.ssl.trustStore");

        try{
            return new File(filePath).lastModified();
        }
        catch(Exception e){
            return 0;
        }
    }


    /**
     * Turns any non-OK result of the turn-on checks into a CallHomeException with the matching
     * error text from Util.
     */
    public void turnOnCallHomeService()throws CallHomeException{

    	call_home_return_type rlt = turnOnCallhomeClientSchMgrService();
		if (rlt != call_home_return_type.CALL_HOME_OK) {			
			throw new CallHomeException(Util.getCallHomeClientErrorString(rlt));
		}    	

    }
    
    /**
     * If getSlEnabledProfileName names a profile, only that profile's send conditions are checked
     * and nothing is turned on. Otherwise the TAC profile must exist, must not already be enabled,
     * must have no active user-defined profile alongside it, and must hold at least one HTTP URL;
     * the first failed check returns its code, and only when all pass is the TAC profile turned
     * on.
     */
    private call_home_return_type turnOnCallhomeClientSchMgrService() throws CallHomeException {
		String slEnabledProfileName = profileManager.getSlEnabledProfileName();
		if (!StringUtils.isEmpty(slEnabledProfileName)) {
			// User already enable at least profile
			return profileClientSendMsgConditionCheck(slEnabledProfileName);
		} else {
			// Check TAC profile

			String tacProfileName = profileManager.getTacProfileName();
			ProfileConfigInfo tacProfileInfo = profileManager.getProfile(tacProfileName);

			if (tacProfileInfo == null) {
				commonLogger.error("Fatal error, tac profile not found!");
				return call_home_return_type.CALL_HOME_TAC_PROFILE_NOT_FOUND;
			}

			if (tacProfileInfo.isEnableFlg()) {
				commonLogger.error("TAC profile active, but disable SL data.");
				return call_home_return_type.CALL_HOME_TAC_PROFILE_NOT_FOUND;
			}

			// Check user defined active profile
			if (profileManager.checkActiveUserDefinedProfile()) {
				commonLogger.error(
						"There is active user profile, it may point to transport gateway, won't enable tac service.");
				return call_home_return_type.CALL_HOME_ACTIVE_USER_PROFILE_FOUND;
			}

			// Check http address
			if (tacProfileInfo.getHttpURLList().size() == 0) {
				commonLogger.error("Stop turn on TAC service, no http dest.");
				return call_home_return_type.CALL_HOME_NO_DESTINATION_EXIST;
			}

			// All conditions are ready, enable tac profile
			clientTacServiceTurnOn(tacProfileInfo);
		}

		return call_home_return_type.CALL_HOME_OK;
	}
    
	/**
	 * Sets the global flag, enables the profile through ProfileManager, fills a contact email only
	 * when none is set, and switches the profile to HTTP transport. The email fill means a later
	 * profileClientSendMsgConditionCheck will not fail on a missing contact email.
	 */
	private void clientTacServiceTurnOn(ProfileConfigInfo profile) {
		// Enable call-home globally
		if (!callHomeGloballyEnableFlg) {
			setCallHomeGloballyEnableFlg(true);
		}
		// Enable the profile
		profileManager.callHomeSetProfileEnable(profile);

		// Fill in contact email
		GlobalConfigInfo globalConfigInfo = globalConfigHandler.getGlobalConfigInfo();
		// Keeps any contact email already configured; only an empty or null one is replaced with a
		// fixed placeholder.
		if (StringUtils.isEmpty(globalConfigInfo.getContactEmailAddr())) {
			globalConfigInfo.setContactEmailAddr("contact@vendor.example");

		}

		profile.setHttpTransportFlg(true);
	}

    /**
     * The unsynchronized test avoids locking once the instance exists, and the second test inside
     * the lock stops two threads from both constructing it.
     */
    public static CallHomeAgent getInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                    instance = new CallHomeAgent();
            }

        }
        return instance;
    }


    /**
     * Throws for an absent key instead of returning null, so callers can tell a missing key from
     * an empty value.
     */
    public String getConfigProp(String key)throws CallHomeException{

        if(configProps.containsKey(key)){
            return configProps.getProperty(key);
        }
        else{
            throw new CallHomeException("Cannot find the value for the key:" + key);
        }
    }

    /**
     * Only five keys are accepted; each is validated and applied to the JVM or static Constants
     * before being stored, so a rejected value leaves configProps unchanged. For ssl_cert_path,
     * configProps keeps the value as passed while the system property and Constants get the
     * absolute path.
     */
    public void setConfigProp(String key, String value)throws CallHomeException{

        if ("ssl_cert_path".equals(key)){

            String ssl_file_path = getSSLFilePath(value);
            System.setProperty("javax.net.ssl.trustStore", ssl_file_path);
            Constants.ssl_file_path_value = ssl_file_path;

            try{
                // A failure to reset HTTPS state is only printed; the new path stays in place.
                HttpTransport.resetHttpsStatus();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        else if("connect_read_time_out".equals(key)){

            // Seconds to milliseconds with a minimum of 0, e.g. "15" becomes 15000, while "-1" or
            // "abc" is rejected with CallHomeException.
            int intValue = checkIntForString("connect_read_time_out", value, 0);
            Constants.connectReadTimeOut = intValue * 1000;

        }
        else if("connect_time_out".equals(key)){

            int intValue = checkIntForString("connect_time_out", value, 0);
            Constants.connectTimeOut = intValue * 1000;

        }
        else if("connect_refused_retry_count".equals(key)){

            // Retry count and wait time must be at least 1 and are stored unscaled.
            int intValue = checkIntForString("connect_refused_retry_count", value, 1);
            Constants.connectRefusedRetryCount = intValue;

        }
        else if ("connect_refused_retry_wait_time".equals(key)){

            int intValue = checkIntForString("connect_refused_retry_wait_time", value, 1);
            Constants.connectRefusedRetryWaitTime = intValue;

        }
        else{

            throw new CallHomeException("Cannot support set the value :"+ key);
        }

        // Reached only when one of the branches above accepted the value.
        configProps.put(key, value);
    }


    /**
     * Uses reflection to null the static defaultTrustManagers field of the JDK's internal default
     * SSL context class, then installs a new default SSLContext and sets the HTTPS default socket
     * factory from it. It depends on that internal class and field being present in the running
     * JDK.
     */
    public static void resetHttpsStatus_old() throws Exception {

        Class clazz = Class.forName("sun.security.ssl.SSLContextImpl$DefaultSSLContext");
        Field field = clazz.getDeclaredField( "defaultTrustManagers" );
        field.setAccessible(true);
        field.set(null, null);//将字段的值设置为null
        field.setAccessible(false );


        SSLContext.setDefault(SSLContext.getInstance("Default"));//重新设置SSLSocketFacotry
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    /**
     * Proxy settings go both into static Constants and into the JVM-wide http.proxyHost and
     * http.proxyPort properties, so every HTTP connection in the process is affected.
     */
    public void turnOnHttpProxy(String httpProxyHost, String httpProxyPort){

        Constants.httpProxyFlg = true;
        Constants.http_proxyHost = httpProxyHost;
        Constants.http_proxyPort = httpProxyPort;

        setHttpProxy();
    }

    /**
     * Turning off writes empty strings to the properties rather than removing them.
     */
    public void turnOffHttpProxy(){

        Constants.httpProxyFlg = false;
        Constants.http_proxyHost = "";
        Constants.http_proxyPort = "";

        setHttpProxy();
    }

    /**
     * Host and port must be non-null, since System.setProperty throws NullPointerException for a
     * null value.
     */
    private void setHttpProxy(){

        System.setProperty("http.proxyHost", Constants.http_proxyHost);
        System.setProperty("http.proxyPort", Constants.http_proxyPort);
    }

    public boolean isHttpProxyTurnOn(){
        return Constants.httpProxyFlg;
    }

    public String getHttpProxyHost(){
        return  Constants.http_proxyHost;
    }

    public String getHttpProxyPort(){
        return  Constants.http_proxyPort;
    }


    /**
     * Same scheme as the HTTP proxy, using https.proxyHost and https.proxyPort.
     */
    public void turnOnHttpsProxy(String httpsProxyHost, String httpsProxyPort){

        Constants.httpsProxyFlg = true;
        Constants.https_proxyHost = httpsProxyHost;
        Constants.https_proxyPort = httpsProxyPort;

        setHttpsProxy();
    }

    public void turnOffHttpsProxy(){

        Constants.httpsProxyFlg = false;
        Constants.https_proxyHost = "";
        Constants.https_proxyPort = "";

        setHttpsProxy();
    }

    private void setHttpsProxy(){
        System.setProperty("https.proxyHost", Constants.https_proxyHost);
        System.setProperty("https.proxyPort", Constants.https_proxyPort);
    }

    public boolean isHttpsProxyTurnOn(){
        return Constants.httpsProxyFlg;
    }

    public String getHttpsProxyHost(){
        return  Constants.https_proxyHost;
    }

    public String getHttpsProxyPort(){
        return  Constants.https_proxyPort;
    }


    /**
     * Parses strValue and enforces a lower bound, e.g. checkIntForString(k, "0", 1) throws "should
     * at least 1"; a non-integer or null string becomes a CallHomeException instead of a
     * NumberFormatException.
     */
    private int checkIntForString(String keyName, String strValue, int minValue)throws CallHomeException{

        try{
            int intValue = Integer.parseInt(strValue);

            if (intValue < minValue){
                // This CallHomeException is not a NumberFormatException, so it passes the catch
                // below unchanged.
                throw new CallHomeException("the value of " + keyName + " should at least " + minValue);
            }

            return intValue;
        }
        catch (NumberFormatException e){

            throw new CallHomeException("the value of " + keyName +" is not valid integer value");
        }

    }


    /**
     * The contact and contract setters only delegate to GlobalConfigHandler; they change neither
     * the global enable flag nor any profile.
     */
    public void setContractId(String contractId)throws CallHomeException {
        globalConfigHandler.setContractId(contractId);
    }

    public void setContactEmailAddr(String contactEmailAddr)throws CallHomeException {
        globalConfigHandler.setContactEmailAddr(contactEmailAddr);
    }

    public void setPhoneNumber(String phoneNumber) {
        globalConfigHandler.setPhoneNumber(phoneNumber);
    }

    public void setStreetAddress(String streetAddress) {
        globalConfigHandler.setStreetAddress(streetAddress);
    }

    public ProfileConfigInfo getProfile(String profileName)throws CallHomeException {
        return profileManager.getProfile(profileName);
    }

    public void setProfileEnableFlg(String profileName, boolean enableFlg)throws CallHomeException {
        profileManager.getProfile(profileName).setEnableFlg(enableFlg);
    }

    public void setProfileEmailTransportFlg(String profileName, boolean emailTransportFlg) throws CallHomeException {
        profileManager.getProfile(profileName).setEmailTransportFlg(emailTransportFlg);
    }

    public void setProfileHttpTransportFlg(String profileName, boolean httpTransportFlg) throws CallHomeException {
        profileManager.getProfile(profileName).setHttpTransportFlg(httpTransportFlg);
    }

    public void addProfileEmailAddr(String profileName, String emailAddr)throws CallHomeException {
        profileManager.getProfile(profileName).addEmailAddr(emailAddr);
    }

    public void addProfileHttpAddr(String profileName, String httpAddr)throws CallHomeException {
        profileManager.getProfile(profileName).addHttpAddr(httpAddr);
    }

    public void removeProfileEmailAddr(String profileName, String emailAddr)throws CallHomeException {
        profileManager.getProfile(profileName).removeEmailAddr(emailAddr);
    }

    public void removeProfileHttpAddr(String profileName, String httpAddr)throws CallHomeException {

        profileManager.getProfile(profileName).removeHttpAddr(httpAddr);
    }

    public void removeAllProfileEmailAddr(String profileName)throws CallHomeException {
        profileManager.getProfile(profileName).removeAllEmailAddr();
    }

    public void removeAllProfileHttpAddr(String profileName)throws CallHomeException {

        profileManager.getProfile(profileName).removeAllHttpAddr();
    }

    /**
     * Clears all HTTP addresses first; an empty or null replacement skips the add, so only the
     * removal happens.
     */
    public void replaceHttpAddr(String profileName, String newHttpAddr)throws CallHomeException {

        removeAllProfileHttpAddr(profileName);

        if (!StringUtils.isEmpty(newHttpAddr)){
            addProfileHttpAddr(profileName, newHttpAddr);
        }

    }

    /**
     * Same clear-then-add pattern for email addresses.
     */
    public void resetEmailAddr(String profileName, String newEmailAddr)throws CallHomeException {

        removeAllProfileEmailAddr(profileName);

        if(!StringUtils.isEmpty(newEmailAddr)){

            addProfileEmailAddr(profileName, newEmailAddr);
        }
    }


    public String getDefaultTacProfileName(){

        return this.profileManager.getTacProfileName();

    }


    /**
     * Only license events are sent; any other event type returns an empty string without sending.
     * The subtype picks the license message type; an unmapped subtype leaves msgType null, and
     * sendLicenseMessage then throws NullPointerException when it logs the type.
     */
    public String sendClientMessage(EventType eventType, EventSubType eventSubType, String msg)throws CallHomeException {
		String result = "";

		switch (eventType) {
		case license:
			MessageType msgType = null;
			switch (eventSubType) {
			case ACK:
				msgType = MessageType.LIC_ACK;
				break;
			case DEREGISTER:
				msgType = MessageType.LIC_DEREGISTER;
				break;
			case ENTITLE:
				msgType = MessageType.LIC_ENTITLE;
				break;
			case METER:
				msgType = MessageType.LIC_METER;
				break;
			case REGISTER:
				msgType = MessageType.LIC_REGISTER;
				break;
			case RENEW:
				msgType = MessageType.LIC_RENEW;
				break;
			default:
				break;
			}
			result = sendLicenseMessage(msgType, msg);
			break;
		default:
			break;
		}

		return result;

	}

    /**
     * Builds a Properties set for the default TAC profile: destination URL, host name from the
     * collector, contact and contract data from global config, and chassis details cached by
     * initialize. One PropertyMgr over these feeds both the HTTP transport and the message, which
     * is built, sent, given the response, and asked for its "response" data.
     */
    private String sendLicenseMessage(MessageType msgType, String msg) throws CallHomeException {

        //only default profile supported
        ProfileConfigInfo profileInfo = this.profileManager.getDefaultTacProfile();
        GlobalConfigInfo globalConfigInfo = globalConfigHandler.getGlobalConfigInfo();

		Properties props = new Properties();
		// Only the first HTTP URL is used; an empty list throws IndexOutOfBoundsException.
		props.put("urlStr", profileInfo.getHttpURLList().get(0));

		// The host name entry comes from passing the literal command text through the collector's
		// event-based running-info call.
		SysRunningInfoOnEventParam param = new SysRunningInfoOnEventParam();
		param.setActionType(Constants.SysRunningInfoActionType.EVENT_RUN_INFO_CMD);
		param.setParameter("show host name");

		props.put("CallHome_CustomerData_SystemInfo_Name",
				this.systemInfoCollector.collectEventBasedSystemRunningInfo(param));
		props.put("CallHome_CustomerData_SystemInfo_ContactEmail", globalConfigInfo.getContactEmailAddr());
		// The contact email fills both the contact email field and the plain contact field.
		props.put("CallHome_CustomerData_SystemInfo_Contact", globalConfigInfo.getContactEmailAddr());
		// Properties is a Hashtable and rejects null values, so optional fields go through
		// defaultString; the unwrapped values above and below must be non-null.
		props.put("CallHome_CustomerData_ContractData_ContractID", StringUtils.defaultString(globalConfigInfo.getContractId()));
		props.put("CallHome_CustomerData_SystemInfo_ContactPhoneNumber", StringUtils.defaultString(globalConfigInfo.getPhoneNumber()));
		props.put("CallHome_CustomerData_SystemInfo_StreetAddress", StringUtils.defaultString(globalConfigInfo.getStreetAddress()));

		props.put("CallHome_Event_Series", this.systemInfo.getProductSeries());
		props.put("CallHome_Device_Chassis_Model", this.systemInfo.getProductName());
		props.put("CallHome_Device_Chassis_HardwareVersion", this.systemInfo.getHwVersion());
		props.put("CallHome_Device_Chassis_SerialNumber", this.systemInfo.getProductSerialNumber());

		props.put("CallHome_MessageDescription", "Smart Licensing");

		PropertyMgr propMgr = new PropertyMgr(props);
		BaseTransport baseTransport = TransportFactory.create(CallHomeConst.TransportType.HTTP, propMgr);

        commonLogger.info("MessageType = " + msgType.toString());
		BaseMessage baseMsg = MessageFactory.create(msgType);
		baseMsg.setConfig(propMgr);
		baseMsg.setRequestData("Attachment_Data", msg);

		// The request is built from the config and attachment, sent, and the response processed
		// before any response data is read.
		String requestMsg = baseMsg.buildRequestMessage();
		commonLogger.info(requestMsg);
		String responseMsg = baseTransport.send(requestMsg);
		baseMsg.processResponseMessage(responseMsg);
		return baseMsg.getResponseData("response");
	}



    /**
     * Checks in order the global enable flag, a non-empty contact email, then at least one HTTP
     * URL on the named profile; the first failure returns its code, e.g. flag on and email set but
     * no URLs gives CALL_HOME_NO_DESTINATION_EXIST.
     */
    public call_home_return_type profileClientSendMsgConditionCheck(String profileName)throws CallHomeException{

        if (!this.callHomeGloballyEnableFlg){
            commonLogger.error("call-home disabled.");
            return  call_home_return_type.CALL_HOME_SERVICE_DISABLED;
        }

        GlobalConfigInfo globalConfigInfo = globalConfigHandler.getGlobalConfigInfo();

        if (StringUtils.isEmpty(globalConfigInfo.getContactEmailAddr())){
            commonLogger.error(String.format("Smart license profile \"%s\" in full reporting mode, but no contact email set.", profileName));
            return  call_home_return_type.CALL_HOME_NO_CONTACT_EMAIL_ADDRESS;
        }

        ProfileConfigInfo profileConfigInfo = profileManager.getProfile(profileName);
        List<String> httpURLList = profileConfigInfo.getHttpURLList();

        if (httpURLList == null || httpURLList.size() == 0){

            commonLogger.error(String.format("NO http destination address configured for profile \"%s\"", profileName));
            return  call_home_return_type.CALL_HOME_NO_DESTINATION_EXIST;
        }

       return call_home_return_type.CALL_HOME_OK;
    }

    public boolean isCallHomeGloballyEnableFlg() {
        return callHomeGloballyEnableFlg;
    }

    public void setCallHomeGloballyEnableFlg(boolean callHomeGloballyEnableFlg) {
        this.callHomeGloballyEnableFlg = callHomeGloballyEnableFlg;
    }


    public boolean  getAutoAddTrustCertFlg(){

        return Constants.autoAddTrustCertFlg;
    }

    /**
     * Requires a non-empty ssl_cert_path in configProps. Turning auto-add off also turns
     * self-signed adding off, keeping the rule that self-signed adding is on only while auto-add
     * is on.
     */
    public void turnOnAutoAddTrustCertFlg(boolean autoAddTrustCertFlg)throws CallHomeException{

        if(StringUtils.isEmpty((String)configProps.get("ssl_cert_path"))){

            throw new CallHomeException("Please set the ssl cert file path firstly!");
        }

        Constants.autoAddTrustCertFlg = autoAddTrustCertFlg;

        if(!autoAddTrustCertFlg){
            turnOnAddSelfSignedCertFlg(false);
        }

    }

    public boolean getAddSelfSignedCertFlg(){

        return Constants.addSelfSignedCertFlg;
    }

    public void turnOnAddSelfSignedCertFlg(boolean addSelfSignedCertFlg)throws CallHomeException{

        if(StringUtils.isEmpty((String)configProps.get("ssl_cert_path"))){

            throw new CallHomeException("Please set the ssl cert file path firstly!");
        }

        // Enforces the same rule from the other side: self-signed adding cannot be turned on while
        // auto-add is off, though it can always be turned off.
        if (addSelfSignedCertFlg && !Constants.autoAddTrustCertFlg){

            throw new CallHomeException("Please set the auto add Trusted Certificate flag to true firstly!");
        }

        Constants.addSelfSignedCertFlg = addSelfSignedCertFlg;

    }

    /**
     * Sets the static validity-check flag with no ssl_cert_path precondition, unlike the two
     * certificate flags above.
     */
    public void setCertValidityCheck(boolean flg) {

        Constants.checkCertValidityFlg = flg;
    }

    public boolean isCertValidityCheckTurnOn(){

        return Constants.checkCertValidityFlg;
    }

}
