/*
 * Holds string keys that name call home settings and message fields, plus enums for transport,
 * message and URL types. The setting keys come in triples, one per UrlType value, so a caller can
 * pick the URL, certificate store, store password and certificate alias for production, stage or
 * dev. TransportType and MessageType carry a short numeric id and a valueOf(short) lookup that
 * maps unknown ids to UNDEFINED instead of throwing.
 */
package com.dalvalio.utils;

/**
 * @brief It is used to define the variable that the callhome interface need use.
 * 
 */
public class CallHomeConst {

	//The url string, the mandatory item
	public static final String URL_STR = "urlStr"; 
	
	//Connect time out in seconds
	public static final String CONNECT_TIMEOUT_SECS = "conTimeoutSecs"; 
	
	//The url type 
	public static final String TARGET_URL_TYPE = "targetUrlType";
	
	/**
	 * Key names for the endpoint URL of each environment; the strings are property names to look
	 * up, not URLs.
	 */
	public static final String PRODUCTION_URL = "productionUrl";
	public static final String STAGE_URL = "stageUrl";
	public static final String DEV_URL = "devUrl";	
	
	/**
	 * Key names for the certificate store of each environment, paired by prefix with the password
	 * and alias keys below.
	 */
	public static final String PROD_CERT_STORE = "prodCertStore";
	public static final String STAGE_CERT_STORE = "stageCertStore";
	public static final String DEV_CERT_STORE = "devCertStore";	
	
	/**
	 * These hold only the names of the password properties; the passwords come from whatever map
	 * is read with these keys.
	 */
	public static final String PROD_CERT_STORE_PWD = "prodCertStorePswd";
	public static final String STAGE_CERT_STORE_PWD = "stageCertStorePswd";
	public static final String DEV_CERT_STORE_PWD = "devCertStorePswd";
	
	public static final String PROD_CERT_ALIAS = "prodCertAlias";
	public static final String STAGE_CERT_ALIAS = "stageCertAlias";
	public static final String DEV_CERT_ALIAS = "devCertAlias";
	
	//Call Home message type tranport method define
	public static enum TransportType {
		/**
		 * Ids are declared as int and narrowed to short in the constructor, so they must stay
		 * within the short range to round-trip through valueOf(short).
		 */
		UNDEFINED(0),
		HTTP(1),
		SMTP(2); 
		
		private short id;
		
		private TransportType(int val) {
			this.id = (short)val;
		}
		
		public short getId() {
			return id;
		}
		
		/**
		 * Linear scan over values(): id 2 yields SMTP and id 5 yields UNDEFINED. This overload
		 * takes a short, so it sits beside the generated valueOf(String), which still throws for
		 * an unknown name.
		 */
		public static TransportType valueOf(short id) {
			for ( TransportType type : TransportType.values()) {
				if (type.getId() == id) {
					return type;
				}
			}
			return UNDEFINED;
		}
	}
	
	//Call Home message type define
	public static enum MessageType {
		
		/**
		 * Ids are grouped: license messages use 1 to 6, other kinds start at 11 and step by ten,
		 * and 100 marks a prepared XML payload. Ids must stay unique, because valueOf(short)
		 * returns the first match.
		 */
		UNDEFINED(0),
		LIC_REGISTER(1),
		LIC_DEREGISTER(2),
		LIC_ENTITLE(3),
		LIC_ACK(4),
		LIC_METER(5),
		LIC_RENEW(6),
		CONFIG(11),
		CRASH(21),
		DIAG(31),
		ENVIRON(41),
		INVENTORY(51),
		PERFORM(61),
		TELEMETRY(71),
		PREPARED_XML(100);     //User defined XML message
		
		private short id;
		
		private MessageType(int id) {
			this.id = (short)id;
		}
		
		public short getId() {
			return this.id;
		}
		
		/**
		 * Same lookup as TransportType.valueOf(short): id 11 yields CONFIG, while an unlisted id
		 * such as 7 yields UNDEFINED.
		 */
		public static MessageType valueOf(short id) {
			for ( MessageType type : values()) {
				if (type.getId() == id) {
					return type;
				}
			}
			return UNDEFINED;
		}		
	}
	
	//enum UrlType
	public static enum UrlType {
		/**
		 * Declaration order matches the production, stage and dev key triples above; ordinal()
		 * changes if the values are reordered.
		 */
		PRODUCTION,
		STAGE,
		DEV;
	}
	
	//Constant used to build the message
	public static class MessageConst {
		/**
		 * Literal values for boolean flags and the full message type, kept apart from the key
		 * names that follow.
		 */
		public static final String CH_VALUE_TRUE = "true";
		public static final String CH_VALUE_FALSE = "false";
		public static final String CH_MSGTYPE_VALUE_FULL = "full";	
				
		/**
		 * Key names for session and block header fields; the shared prefixes group keys that
		 * belong to the same part of a message.
		 */
		public static final String AML_SESSION_TO = "Session_To";
		public static final String AML_SESSION_VIA = "Session_Path_Via";
		public static final String AML_SESSION_FROM = "Session_From";
		public static final String AML_BLOCK_TYPE = "Block_Header_Type";
		public static final String AML_BUILDER_NAME = "Block_Header_Builder_Name";
		public static final String AML_BUILDER_VERSION = "Block_Header_Builder_Version";	
		public static final String AML_BLOCK_SEVERITY = "Block_Header_Severity";
		public static final String AML_BLOCK_GROUP_NUM = "Block_Header_BlockGroup_Number";
		public static final String AML_LAST_MSG = "Block_Header_BlockGroup_IsLast";
		public static final String AML_PRIMARY_MSG = "Block_Header_BlockGroup_IsPrimary"; 
		public static final String AML_WAIT_FOR_PRIMARY = "Block_Header_BlockGroup_WaitForPrimary";   
		
		public static final String CH_MSG_DESCRIPTION = "CallHome_MessageDescription";
		public static final String CH_EVENT_TYPE = "CallHome_Event_Type";
		public static final String CH_EVENT_BRAND = "CallHome_Event_Brand";
		public static final String CH_EVENT_SERIES = "CallHome_Event_Series";
		public static final String CH_USER_EMAIL_ADDR = "CallHome_CustomerData_UserData_Email";
		public static final String CH_DEV_ID_PRODUCT_MODEL = "CallHome_CustomerData_ContractData_DeviceId_Type";
		public static final String CH_DEV_ID_SERIAL_ID = "CallHome_CustomerData_ContractData_DeviceId_SID";
		public static final String CH_DEV_ID_SERIAL_NUM = "CallHome_CustomerData_ContractData_DeviceId_Serial";
		public static final String CH_SYSINFO_NAME = "CallHome_CustomerData_SystemInfo_Name";
		public static final String CH_SYSINFO_CONTACT = "CallHome_CustomerData_SystemInfo_Contact";
		public static final String CH_SYSINFO_CONTACT_EMAIL = "CallHome_CustomerData_SystemInfo_ContactEmail";        
		public static final String CH_DEVICE_MODEL = "CallHome_Device_Chassis_Model";
		public static final String CH_DEVICE_HW_VER = "CallHome_Device_Chassis_HardwareVersion";
		public static final String CH_DEVICE_SERIAL_NUM = "CallHome_Device_Chassis_SerialNumber";	
		
		public static final String CH_EVENT_SUBTYPE = "CallHome_Event_SubType";  
		public static final String CH_CUSTOMER_ID = "CallHome_CustomerData_ContractData_CustomerID";
		public static final String CH_SITE_ID = "CallHome_CustomerData_ContractData_SiteID";
		public static final String CH_CONTRACT_ID = "CallHome_CustomerData_ContractData_ContractID";
		
		public static final String CH_SYSINFO_CONTACT_PHONE = "CallHome_CustomerData_SystemInfo_ContactPhoneNumber";
		public static final String CH_SYSINFO_CONTACT_ADDR = "CallHome_CustomerData_SystemInfo_StreetAddress";
		
		public static final String CH_CCO_ID = "CallHome_CustomerData_CCOID";  
		public static final String CH_ID_TOKEN = "CallHome_CustomerData_idToken";  
		
		/**
		 * Each attachment key is followed by the values it may take in this class, such as inline
		 * or external for the type and plain or base64 for the encoding.
		 */
		public static final String ATTACH_NAME = "Attachment_Name";
		public static final String ATTACH_NAME_VALUE_DEFAULT = "No name";
		public static final String ATTACH_NAME_VALUE_SMART_LICENSE = "smart_licensing_data";
		
		public static final String ATTACH_TYPE = "Attachment@Attribute";
		public static final String ATTACH_TYPE_VALUE_INLINE = "inline";
		public static final String ATTACH_TYPE_VALUE_EXTERN = "external";	
		
		public static final String ATTACH_ENCODING = "Attachment_Data@Encoding";
		public static final String ATTACH_ENCODING_VALUE_PLAIN = "plain";
		public static final String ATTACH_ENCODING_VALUE_BASE64 = "base64";	
		
		public static final String ATTACH_DATA = "Attachment_Data";
		public static final String ATTACH_NUM = "attachNum";   
		
		public static final String CARD_MODEL = "Card_Model";
		public static final String CARD_SERIAL_NUM = "Card_SerialNumber";
		public static final String CARD_SLOT_NUM = "Card_LocationWithinContainer";
		public static final String CARD_PART_NUM = "Card_PartNumber";
		public static final String CARD_HW_VERSION = "Card_HardwareVersion"; 	
		public static final String CARD_SW_VERSION = "Card_SoftwareIdentity_VersionString"; 
		public static final String CARD_NUM = "cardNum";   
		
		/**
		 * Keys for response data and its result, with the two result strings that this class
		 * defines for success and failure.
		 */
		public static final String RESPONSE_DATA = "response";      
		public static final String RESPONSE_RESULT = "result";      
		public static final String RESPONSE_RESULT_VALUE_SUCCESS = "succeeded";      
		public static final String RESPONSE_RESULT_VALUE_FAILURE = "failed"; 
	}	
}
