package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.PropertyMgr;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xalan.xsltc.trax.TransformerFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a SOAP request whose header holds a session and whose body holds a block with a CallHome
 * part, and reads the reply. Request fields live in reqData under flat string keys and are read
 * back by the element builders, so exact key spelling links callers to the XML.
 */
public abstract class BaseMessage
{
	// Logging
	private static final Log sLog=LogFactory.getLog(BaseMessage.class);

	// Name space definitions
	private static final String soapEnv_sd="http://www.w3.org/2003/05/soap-envelope";
	private static final String soapRole_sd="http://www.w3.org/2003/05/soap-envelope/role/next";
	private static final String amlSession_sd="http://www.cisco.com/2004/01/aml-session";
	private static final String amlBlock_sd="http://www.cisco.com/2004/01/aml-block";
	private static final String chInv_sd="http://www.cisco.com/2005/05/callhome";
	private static final String chVersion_sd="1.0";
	private static final String rme_sd="http://www.cisco.com/rme/4.0";
	private static final String version="2";
	private static final String true_sd="true";
	private static final String false_sd="false";
	private static final String sep_sd=":";

	// The following are part of message creation and not part of message content
	// Use makeMessageHumanReadable() and makeMessageNoXmlDeclaration() to set these
	private boolean human_readable=false;
	/**
	 * Both flags are read only when a tree is turned into text. Changing them between
	 * buildRequestMessage() and getRequestMessage() changes the formatting of the same document.
	 */
	private boolean no_xml_declaration=false;

	// Include the stack trace in exception messages
	protected boolean stackTraceOnException=false;

	// Built Message Information
	protected Document buildReq=null;
	/**
	 * buildReq is replaced on every buildRequestMessage() and owns every element built from it.
	 * makeElement fails while it is null.
	 */
	protected Map<String, String> reqData=null;

	// Response Message Information
	protected Document parseRsp=null;
	/**
	 * rspData keeps its entries across responses; each parse overwrites only "response" and
	 * "result".
	 */
	protected Map<String, String> rspData=null;

	// Constants used during message creation
	protected static final String amlBlockTypePrefix="http://www.cisco.com/2005/05/callhome";
	protected static final String amlEventSubTypeFull="full";

	// Name spaces
	protected static final String AML_BLK_NS="aml-block"+sep_sd;
	protected static final String AML_SESSION_NS="aml-session"+sep_sd;
	protected static final String CH_NS="ch"+sep_sd;
	protected static final String SOAP_ENV_NS="soap-env"+sep_sd;
	protected static final String XML_NS="xmlns"+sep_sd;
	protected static final String RME_NS="rme"+sep_sd;

	// Element names
	protected static final String soapEnvelope="Envelope";
	protected static final String soapHeader="Header";
	protected static final String soapBody="Body";

	protected static final String soapEnv_a="soap-env";
	protected static final String soapMustUnderstand_a="mustUnderstand";
	protected static final String soapRole_a="role";

	protected static final String amlBlock="Block";
	protected static final String amlHeader="Header";
	protected static final String amlContent="Content";
	protected static final String amlSession="Session";
	protected static final String amlTo="To";
	protected static final String amlPath="Path";
	protected static final String amlVia="Via";
	protected static final String amlFrom="From";
	protected static final String amlMessageId="MessageId";
	protected static final String amlData="Data";
	protected static final String amlAttachments="Attachments";
	protected static final String amlAttachment="Attachment";
	protected static final String amlName="Name";
	protected static final String amlVersion="Version";
	protected static final String amlType="Type";
	protected static final String amlCreationDate="CreationDate";
	protected static final String amlBuilder="Builder";
	protected static final String amlBlockGroup="BlockGroup";
	protected static final String amlGroupId="GroupId";
	protected static final String amlNumber="Number";
	protected static final String amlIsLast="IsLast";
	protected static final String amlIsPrimary="IsPrimary";
	protected static final String amlWaitForPrimary="WaitForPrimary";
	protected static final String amlSeverity="Severity";

	protected static final String amlType_a="type";
	protected static final String amlEncoding_a="encoding";
	protected static final String amlHRef_a="href";
	protected static final String amlSession_a="aml-session";
	protected static final String amlBlock_a="aml-block";


	protected static final String chCallHome="CallHome";
	protected static final String chEventTime="EventTime";
	protected static final String chMsgDesc="MessageDescription";
	protected static final String chEvent="Event";
	protected static final String chType="Type";
	protected static final String chSubType="SubType";
	protected static final String chBrand="Brand";
	protected static final String chSeries="Series";
	protected static final String chCustData="CustomerData";
	protected static final String chUserData="UserData";
	protected static final String chEmail="Email";
	protected static final String chContractData="ContractData";
	protected static final String chCustId="CustomerId";
	protected static final String chSiteId="SiteId";
	protected static final String chContractId="ContractId";
	protected static final String chDevId="DeviceId";
	protected static final String chSysInfo="SystemInfo";
	protected static final String chCCOID="CCOID";
	protected static final String chIdToken="IdToken";
	protected static final String chName="Name";
	protected static final String chContact="Contact";
	protected static final String chContactEmail="ContactEmail";
	protected static final String chContactPhone="ContactPhoneNumber";
	protected static final String chContactAddress="StreetAddress";
	protected static final String chDevice="Device";

	protected static final String ch_a="ch";
	protected static final String chVersion_a="version";

	protected static final String rmeChassis="Chassis";
	protected static final String rmeModel="Model";
	protected static final String rmeHWVer="HardwareVersion";
	protected static final String rmeSerNum="SerialNumber";
	protected static final String rmeCard="Card";
	protected static final String rmeLocInCont="LocationWithContainer";
	protected static final String rmePartNum="PartNumber";
	protected static final String rmeSWId="SoftwareIdentity";
	protected static final String rmeVerStr="VersionString";

	protected static final String rme_a="rme";

	// Attachment attribute values
	protected static final String attachInline_sd="inline";
	protected static final String attachExtern_sd="external";

	/**
	 * Initialize internal message data
	 */
	private void initData()
	{
		// Defaults go through setInternalReqData, so they get the same normalization as caller
		// data. Contact starts as "" so it passes validation, which rejects only null.
		sLog.debug("Initializing internal message data");

		// Set up known defaults

		reqData=new HashMap<String, String>();

		setInternalReqData("Session_To","http://tools.cisco.com/neddce/services/DDCEService");
		setInternalReqData("Session_Path_Via","http://www.cisco.com/appliance/uri");
		setInternalReqData("Session_From","http://www.cisco.com/appliance/uri");
		setInternalReqData("Block_Header_Builder_Name","");
		setInternalReqData("Block_Header_Builder_Version","");
		setInternalReqData("Block_Header_Severity","0");
		setInternalReqData("Block_Header_BlockGroup_Number","0");
		setInternalReqData("Block_Header_BlockGroup_IsLast",true_sd);
		setInternalReqData("Block_Header_BlockGroup_IsPrimary",true_sd);
		setInternalReqData("Block_Header_BlockGroup_WaitForPrimary",false_sd);

		setInternalReqData("CallHome_Event_Brand","Cisco Systems");
		setInternalReqData("CallHome_MessageDescription","A Call Home Message");
		setInternalReqData("CallHome_CustomerData_SystemInfo_Contact","");

		rspData=new HashMap<String, String>();
	}

	/**
	 * Default constructor
	 */
	protected BaseMessage()
	{
		// Defaults are in place before any subclass constructor runs, so setting the same keys
		// later overrides them.
		initData();
	}

	/**
	 * Get the current time for message creation to be included in the Event Time element
	 * @return current time string
	 */
	protected String getCurrentTime()
	{
		// Builds local time with a colon-separated offset. The "Z" pattern yields a five-character
		// offset such as "-0800", which becomes "GMT-08:00" after the "yyyy-MM-dd HH:mm:ss" part.
		// Each call reads the clock anew, so CreationDate and EventTime in one message may differ
		// slightly.
		Date date=new Date();
		SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat fmt2=new SimpleDateFormat("Z", Locale.ENGLISH);
		char[] gmtOffset=fmt2.format(date).toCharArray();

		// Indexes 0 to 4 rely on the fixed sign-plus-four-digit form of the "Z" pattern.
		return(fmt.format(date)+" GMT"+gmtOffset[0]+gmtOffset[1]+gmtOffset[2]+":"+gmtOffset[3]+gmtOffset[4]);
	}

	/**
	 * Make a unique ID string
	 * @param prefix - use prefix for first element of the ID. Added at the start of the ID
	 * @return unique ID string or NULL if error
	 */
	protected String generateID(String prefix)
	{
		// The ID has three hex parts joined by ":". The first is the prefix plus a random number.
		// The second is the chassis serial, or a random hex long when no serial is set. The third
		// is the current epoch time in milliseconds. Example: prefix "M", random 255 and serial
		// "ABC1" give "MFF:ABC1:" followed by the hex millisecond count. Returns null only if
		// something inside throws.
		String id=null;

		try
		{
			// A null or empty prefix becomes "ID".
			if((prefix==null)||prefix.isEmpty())
			{
				prefix="ID";
			}

			long msecs=Calendar.getInstance().getTimeInMillis();	// Get number of milliseconds to be included in Unique ID

			String third=Long.toString(msecs,16).toUpperCase();	// Time (third part of Unique ID)

			Random randu=new Random();							// Get a Unique number (first part of the Unique ID)

			// The range is 0 to 999998, so at most five hex digits ("F423E").
			int uniqueId_d=randu.nextInt(999999);

			String first=prefix+Integer.toString(uniqueId_d,16).toUpperCase();

			// Reads the chassis serial directly, not the DeviceId serial key with its fallbacks.
			String second=getInternalReqData("CallHome_Device_Chassis_SerialNumber");	// Serial number (second part of Unique ID)

			if((second==null)||second.isEmpty())
			{
				sLog.debug("No serial number so creating a random number");

				long uid=randu.nextLong();

				second=Long.toString(Math.abs(uid),16).toUpperCase();
			}

			id=first+":"+second+":"+third;

			sLog.debug("ID: "+id);
		}
		catch(Exception e)
		{
			sLog.warn("Unable to create a unique ID.");
		}

		return(id);
	}

	/**
	 * Make the device ID for the CallHome element DeviceId
	 * ID contains type, sid (system id) and the serial number
	 * @return ID string
	 */
	protected String getDeviceId()
	{
		// The result has the shape type@sid@serial and is never null. Type falls back to the
		// chassis model and serial to the chassis serial inside getInternalReqData. With nothing
		// set the result is "@C@"; with model "X1" and serial "S9" it is "X1@C@S9". An empty SID
		// is kept as empty; only a missing one becomes "C".
		String type=getInternalReqData("CallHome_CustomerData_ContractData_DeviceId_Type");
		String sid=getInternalReqData("CallHome_CustomerData_ContractData_DeviceId_SID");
		String serial=getInternalReqData("CallHome_CustomerData_ContractData_DeviceId_Serial");
		String id=null;

		if(type==null)
		{
			type="";				// Is not null but will not be included in ID
		}
		if(sid==null)
		{
			sid="C";				// Is not null and will be included in ID
		}
		if(serial==null)
		{
			serial="";				// Is not null but will not be included in ID
		}

		id=type+"@"+sid+"@"+serial;	// Make ID
		sLog.debug("Device ID: "+id);

		return(id);
	}

	/**
	 * Set internal request message data
	 * @param name - message identifier
	 * @param value - message data
	 * @return none
	 */
	protected void setInternalReqData(String name, String value)
	{
		// Number must be a non-negative integer and severity an integer from 0-9

		if("Block_Header_BlockGroup_Number".equalsIgnoreCase(name))
		{
			// A null or non-numeric value makes parseInt throw, so both end as "0". A value of
			// "-4" also becomes "0".
			try
			{
				int i=Integer.parseInt(value);

				if(i<0)
				{
					value="0";	// Negative numbers become 0
				}
			}
			catch(Exception e)
			{
				value="0";		// Number will be set to 0 if not a number
			}
		}

		// "12" becomes "9", "-1" becomes "0", and null or "x" becomes "0". A value already in
		// range keeps its original text, so "07" stays "07".
		if("Block_Header_Severity".equalsIgnoreCase(name))
		{
			try
			{
				int i=Integer.parseInt(value);

				if(i<0)
				{
					value="0";	// Severity can be 0-9 and lesser values will become 0
				}
				if(i>9)
				{
					value="9";	// and greater values will be set to 9
				}
			}
			catch(Exception e)
			{
				value="0";		// Severity will be set to 0 if not a number
			}
		}

		// These can be NULL

		if(("Block_Header_Builder_Name".equalsIgnoreCase(name)&&(value==null))||
				("Block_Header_Builder_Version".equalsIgnoreCase(name)&&(value==null))||
				(name.startsWith("Card_Model")&&(value==null)))
		{
			// startsWith also matches indexed keys, so a null "Card_Model:2" is stored as "". The
			// same applies to the card fields below.
			value="";
		}

		if(name.startsWith("Card_SerialNumber")&&(value==null))
		{
			value="";
		}

		if(name.startsWith("Card_LocationWithinContainer")&&(value==null))
		{
			value="";
		}

		if(name.startsWith("Card_PartNumber")&&(value==null))
		{
			value="";
		}

		if(name.startsWith("Card_HardwareVersion")&&(value==null))
		{
			value="";
		}

		if(name.startsWith("Card_SoftwareIdentity_VersionString")&&(value==null))
		{
			value="";
		}

		// These values will be set to something that's not NULL

		if(name.startsWith("Attachment_Name")&&(value==null))
		{
			// Indexed attachment keys such as "Attachment_Name:1" get the same defaults as the
			// unindexed ones.
			value="No name";
		}

		if(name.startsWith("Attachment@Attribute")&&(value==null))
		{
			value=attachInline_sd;
		}

		if(name.startsWith("Attachment_Data@Encoding")&&(value==null))
		{
			value="plain";
		}

		sLog.debug("Set request data: "+name+" = "+value);

		// The key is stored exactly as given, even when the Number or Severity checks above
		// matched it ignoring case; readers use the exact spelling. A null name never reaches this
		// line, because the startsWith checks above throw first.
		reqData.put(name,value);
	}

	/**
	 * Get the internal request message data
	 * NOTE: Some of the device identification data is sent in different elements
	 * @param name - message identifier
	 * @return message data associated with identifier or NULL
	 */
	protected String getInternalReqData(String name)
	{
		String value=null;

		try
		{
			// HashMap.get does not throw for a missing key, so a missing key and a null value both
			// return null.
			value=reqData.get(name);
			// Three keys fall back to another field when unset or empty. Validation, element
			// building and getRequestData(name) all see the fallback value.
			if(("CallHome_CustomerData_ContractData_DeviceId_Type".equals(name))&&
					((value==null)||value.isEmpty()))
			{
				value=reqData.get("CallHome_Device_Chassis_Model");
			}
			if(("CallHome_CustomerData_ContractData_DeviceId_Serial".equals(name))&&
					((value==null)||value.isEmpty()))
			{
				value=reqData.get("CallHome_Device_Chassis_SerialNumber");
			}
			if(("CallHome_CustomerData_UserData_Email".equals(name))&&
					((value==null)||value.isEmpty()))
			{
				value=reqData.get("CallHome_CustomerData_SystemInfo_ContactEmail");
			}
		}
		catch(Exception e)
		{
			sLog.debug("Key, "+name+", is not found");
		}

		return(value);
	}

	/**
	 * Get the internal request message data from one of two possible locations and default if not found
	 * @param name1 - message identifier
	 * @param name2 - message identifier
	 * @param defaultValue - default value if data is not found
	 * @return message data associated with identifier or NULL
	 */
	protected String getInternalReqDataWithDefault(String name1, String name2, String defaultValue) throws CallHomeException
	{
		// Tries name1, then name2, then defaultValue. When name1 is empty, the name2 result
		// replaces it even if that result is null. So with both unset or empty and no default, the
		// result is null rather than "". A null name2 simply finds nothing.
		sLog.debug("Get internal data for "+name1);

		String value=null;

		try
		{
			value=getInternalReqData(name1);
			if((value==null)||value.isEmpty())
			{
				sLog.debug("No data found. Trying "+name2);
				value=getInternalReqData(name2);
				if((value==null)||value.isEmpty())
				{
					if(defaultValue!=null)
					{
						sLog.debug("No data found. Using "+" "+defaultValue);
						value=defaultValue;
					}
				}
			}
		}
		catch(Exception e)
		{
			sLog.debug("Internal data not found");
		}

		return(value);
	}

	/**
	 * Get the stack trace from the exception
	 * @param e - Exception with the stack trace
	 * @return string with stack trace
	 */
	protected String stackTraceToString(Exception e)
	{
		StringWriter sWriter=new StringWriter();
		PrintWriter pWriter=new PrintWriter(sWriter);

		e.printStackTrace(pWriter);

		return(sWriter.toString());
	}

	/**
	 * Create a CallHome Exception with details from a caught Exception and throw it
	 * @param e - Already caught exception
	 * @param msg - Description of where the exception was caught or what was being worked on
	 * @return none
	 */
	protected void throwCallHomeExceptionFromException(Exception e, String msg) throws CallHomeException
	{
		// Always throws. stackTraceOnException decides whether the message carries the full trace
		// or only e.toString(). Either way it is logged at warn level first.
		if(!stackTraceOnException)
		{
			sLog.warn(msg+": "+e.toString());
			throw new CallHomeException(msg+": "+e.toString(),CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
		}
		else
		{
			sLog.warn(msg+": "+stackTraceToString(e));
			throw new CallHomeException(msg+": "+stackTraceToString(e),CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
		}
	}

	/**
	 * Make an element
	 * NOTE: Not all elements have text content
	 * @param name - element name w/namespace prefix (if necessary)
	 * @return - element with given name
	 */
	protected Element makeElement(String name) throws CallHomeException
	{
		// createElement is not namespace-aware. The prefix is part of the literal name, and the
		// matching xmlns attribute is set by hand on an ancestor.
		Element element=null;

		try
		{
			element=buildReq.createElement(name);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: "+name);
		}

		return(element);
	}

	/**
	 * Make an element with text content
	 * @param name - element name w/namespace prefix (if necessary)
	 * @param data - element content
	 * @return - element with given name with text content
	 * NOTE: NULL data is an error as it's a required element
	 */
	protected Element makeElement(String name, String data) throws CallHomeException
	{
		// Null data is an error, but "" gives an empty element. Fields defaulted to "" therefore
		// still produce their required element.
		Element element=null;

		if(data==null)
		{
			throw new CallHomeException("No data for required element: "+name+".",CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
		}

		try
		{
			element=buildReq.createElement(name);

			element.setTextContent(data);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: "+name);
		}

		return(element);
	}

	/**
	 * Validate request message data to make sure required data is present
	 * @param - none
	 * @return - none
	 * NOTE: Field length validation is not done now; assumption it will be done when the data is set
	 */
	protected void validateReqData() throws CallHomeException
	{
		// Checks run in a fixed order and only the first missing field is reported. Fields marked
		// CannotBeEmpty also reject ""; the rest reject only null. Values are read through the
		// getInternalReqData fallbacks.
		String value=null;

		sLog.debug("Validating base message data");

		value=getInternalReqData("Session_To");

		if((value!=null)&&!value.isEmpty())				// Required:  CannotBeEmpty
		{
			value=getInternalReqData("Session_From");	// Required:  CannotBeEmpty
			if((value!=null)&&!value.isEmpty())
			{
				value=getInternalReqData("CallHome_CustomerData_SystemInfo_Name");	// Required: CannotBeEmpty
				if((value!=null)&&!value.isEmpty())
				{
					// Contact defaults to "" in initData, so this check passes unless a caller
					// sets it to null.
					value=getInternalReqData("CallHome_CustomerData_SystemInfo_Contact");	// Required
					if(value!=null)
					{
						value=getInternalReqData("CallHome_CustomerData_SystemInfo_ContactEmail");	// Required:  CannotBeEmpty
						if((value!=null)&&!value.isEmpty())
						{
							value=getInternalReqData("CallHome_Event_Type");		// Required
							if(value!=null)
							{
								value=getInternalReqData("CallHome_Event_Brand");	// Required
								if(value!=null)
								{
									value=getInternalReqData("CallHome_Event_Series");	// Required
									if(value!=null)
									{
										value=getInternalReqData("CallHome_Device_Chassis_Model");	// Required
										if(value!=null)
										{
											value=getInternalReqData("CallHome_Device_Chassis_HardwareVersion");	// Required
											if(value!=null)
											{
												value=getInternalReqData("CallHome_Device_Chassis_SerialNumber");	// Required
												if(value!=null)
												{
													value=getInternalReqData("CallHome_MessageDescription");		// Required
													if(value!=null)
													{
														value=getDeviceId();					// Required
														if(value!=null)
														{
															value=getInternalReqData("Block_Header_Type");		// Required

															if(value!=null)
															{
																// Read through the fallback to
																// SystemInfo_ContactEmail when unset or empty.
																value=getInternalReqData("CallHome_CustomerData_UserData_Email");	// Required: CannotBeEmpty
																if((value==null)||value.isEmpty())
																{
																	throw new CallHomeException("No Contact User Email Address. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
																}
															}
															else
															{
																throw new CallHomeException("No Block Type. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
															}
														}
														else
														{
															throw new CallHomeException("No Device ID. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
														}
													}
													else
													{
														throw new CallHomeException("No Message Description. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
													}
												}
												else
												{
													throw new CallHomeException("No Chassis Serial Number. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
												}
											}
											else
											{
												throw new CallHomeException("No Chassis Hardware Version. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
											}
										}
										else
										{
											throw new CallHomeException("No Chassis Model. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
										}
									}
									else
									{
										throw new CallHomeException("No Event Series. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
									}
								}
								else
								{
									throw new CallHomeException("No Event Brand. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
								}
							}
							else
							{
								throw new CallHomeException("No Event Type. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
							}
						}
						else
						{
							throw new CallHomeException("No System Info Contact Email. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
						}
					}
					else
					{
						throw new CallHomeException("No System Info Contact. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
					}
				}
				else
				{
					throw new CallHomeException("No System Info Name. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
				}
			}
			else
			{
				throw new CallHomeException("No Session From. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
			}
		}
		else
		{
			throw new CallHomeException("No Session To. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);
		}
	}

	/**
	 * Turn the request message data into an element tree
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeRequestMessage() throws CallHomeException
	{
		sLog.debug("Make request message");

		// Validation runs before any element is made, so missing data fails without leaving a
		// partial tree.
		validateReqData();

		Element root=null;

		try
		{
			root=makeElement(SOAP_ENV_NS+soapEnvelope);
			// Drops the trailing ":" from the prefix constant, so "xmlns:" + "soap-env" declares
			// the soap-env prefix. The other namespace roots use the same pattern.
			root.setAttribute(XML_NS+SOAP_ENV_NS.substring(0,SOAP_ENV_NS.length()-1),soapEnv_sd);

			Element hdr=makeElement(SOAP_ENV_NS+soapHeader);

			Element session=makeAmlSession();

			Element body=makeElement(SOAP_ENV_NS+soapBody);

			Element block=makeAmlBlock();

			hdr.appendChild(session);		// Message structure is Envelope --> Header --> Session
			body.appendChild(block);		//                              --> Body   --> Block

			root.appendChild(hdr);			// Put structure together
			root.appendChild(body);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make messaage");
		}

		return(root);
	}

	/**
	 * Make the Session element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlSession() throws CallHomeException
	{
		sLog.debug("Make AML Session");

		Element root=null;

		try
		{
			root=makeElement(AML_SESSION_NS+amlSession);
			// Session declares its own aml-session prefix and carries the SOAP header attributes
			// mustUnderstand and role.
			root.setAttribute(XML_NS+AML_SESSION_NS.substring(0,AML_SESSION_NS.length()-1),amlSession_sd);
			root.setAttribute(SOAP_ENV_NS+soapMustUnderstand_a,true_sd);
			root.setAttribute(SOAP_ENV_NS+soapRole_a,soapRole_sd);

			Element to=makeElement(AML_SESSION_NS+amlTo,getInternalReqData("Session_To"));
			Element from=makeElement(AML_SESSION_NS+amlFrom,getInternalReqData("Session_From"));
			Element msgId=makeAmlSessionMessageId();

			// An unset or empty Via falls back to Session_From.
			String via_s=getInternalReqData("Session_Path_Via");

			if((via_s==null)||via_s.isEmpty())
			{
				via_s=getInternalReqData("Session_From");
			}

			Element via=makeElement(AML_SESSION_NS+amlVia,via_s);
			Element path=makeElement(AML_SESSION_NS+amlPath);

			// Children are appended in the order To, Path/Via, From, MessageId, which differs from
			// the order they were created.
			root.appendChild(to);			// Build up the Session
			path.appendChild(via);
			root.appendChild(path);
			root.appendChild(from);
			root.appendChild(msgId);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Session");
		}

		return(root);
	}

	/**
	 * Make the MessageId element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlSessionMessageId() throws CallHomeException
	{
		sLog.debug("Make AML Session message ID");

		Element root=null;

		try
		{
			// A new ID is made on every build, so rebuilding gives a different MessageId.
			String msgId=generateID("M");

			// A null from generateID becomes its own error before it reaches makeElement.
			if(msgId==null)
			{
				throw new CallHomeException("No unique ID. Required!",CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
			}

			root=makeElement(AML_SESSION_NS+amlMessageId,msgId);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: MessageId");
		}

		return(root);
	}

	/**
	 * Make the Block element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlock() throws CallHomeException
	{
		sLog.debug("Make AML Block");

		Element root=null;

		try
		{
			root=makeElement(AML_BLK_NS+amlBlock);

			root.setAttribute(XML_NS+AML_BLK_NS.substring(0,AML_BLK_NS.length()-1),amlBlock_sd);

			Element hdr=makeAmlBlockHeader();
			Element content=makeAmlBlockContent();

			root.appendChild(hdr);					// Build up the Block
			root.appendChild(content);

			// Attachments follow Header and Content, and are added only when
			// makeAmlBlockAttachments() returns an element.
			Element attachments=makeAmlBlockAttachments();

			if(attachments!=null)
			{
				root.appendChild(attachments);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Block");
		}

		return(root);
	}

	/**
	 * Make the Builder element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlockBuilder() throws CallHomeException
	{
		sLog.debug("Make AML Block Builder");

		Element root=null;

		try
		{
			root=makeElement(AML_BLK_NS+amlBuilder);

			// Builder name and version default to "", and setInternalReqData turns null into "",
			// so these elements are normally present.
			Element name=makeElement(AML_BLK_NS+amlName,getInternalReqData("Block_Header_Builder_Name"));
			Element version=makeElement(AML_BLK_NS+amlVersion,getInternalReqData("Block_Header_Builder_Version"));

			root.appendChild(name);					// Build up the builder
			root.appendChild(version);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Builder");
		}

		return(root);
	}

	/**
	 * Make the BlockGroup element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlockGroup() throws CallHomeException
	{
		sLog.debug("Make AML Block Group");

		Element root=null;

		try
		{
			root=makeElement(AML_BLK_NS+amlBlockGroup);

			// Each build gets a fresh GroupId with prefix "G".
			Element id=makeElement(AML_BLK_NS+amlGroupId,generateID("G"));
			// setInternalReqData has already replaced any value parseInt rejects, or that is below
			// 0, with "0".
			Element num=makeElement(AML_BLK_NS+amlNumber,getInternalReqData("Block_Header_BlockGroup_Number"));
			Element last=makeElement(AML_BLK_NS+amlIsLast,getInternalReqData("Block_Header_BlockGroup_IsLast"));
			Element prim=makeElement(AML_BLK_NS+amlIsPrimary,getInternalReqData("Block_Header_BlockGroup_IsPrimary"));
			Element wfp=makeElement(AML_BLK_NS+amlWaitForPrimary,getInternalReqData("Block_Header_BlockGroup_WaitForPrimary"));

			root.appendChild(id);					// Build up the group
			root.appendChild(num);
			root.appendChild(last);
			root.appendChild(prim);
			root.appendChild(wfp);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: BlockGroup");
		}

		return(root);
	}

	/**
	 * Make the Header element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlockHeader() throws CallHomeException
	{
		sLog.debug("Make AML Block Header");

		Element root=null;

		try
		{
			root=makeElement(AML_BLK_NS+amlHeader);

			Element type=makeElement(AML_BLK_NS+amlType,getInternalReqData("Block_Header_Type"));
			Element date=makeElement(AML_BLK_NS+amlCreationDate,getCurrentTime());
			Element bldr=makeAmlBlockBuilder();
			Element group=makeAmlBlockGroup();
			Element severity=makeElement(AML_BLK_NS+amlSeverity,getInternalReqData("Block_Header_Severity"));

			root.appendChild(type);					// Build up the header
			root.appendChild(date);
			root.appendChild(bldr);
			root.appendChild(group);
			root.appendChild(severity);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Session");
		}

		return(root);
	}

	/**
	 * Make the Content element of the message
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlockContent() throws CallHomeException
	{
		sLog.debug("Make AML Block Content");

		Element root=null;

		try
		{
			root=makeElement(AML_BLK_NS+amlContent);

			Element ch=makeAmlCallHome();

			root.appendChild(ch);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Content");
		}

		return(root);
	}

	/**
	 * Make the CallHome element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlCallHome() throws CallHomeException
	{
		sLog.debug("Make CallHome");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chCallHome);
			root.setAttribute(XML_NS+CH_NS.substring(0,CH_NS.length()-1),chInv_sd);
			// The version attribute is unprefixed, unlike the element names.
			root.setAttribute(chVersion_a,chVersion_sd);

			Element time=makeElement(CH_NS+chEventTime,getCurrentTime());
			Element desc=makeElement(CH_NS+chMsgDesc,getInternalReqData("CallHome_MessageDescription"));
			Element event=makeCallHomeEvent();
			Element cust=makeCallHomeCustomerData();
			Element dev=makeCallHomeDevice();

			root.appendChild(time);
			root.appendChild(desc);
			root.appendChild(event);
			root.appendChild(cust);
			root.appendChild(dev);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: CallHome");
		}

		return(root);
	}

	/**
	 * Make the Event element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeCallHomeEvent() throws CallHomeException
	{
		sLog.debug("Make CallHome Event");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chEvent);

			Element type=makeElement(CH_NS+chType,getInternalReqData("CallHome_Event_Type"));
			Element brand=makeElement(CH_NS+chBrand,getInternalReqData("CallHome_Event_Brand"));
			Element series=makeElement(CH_NS+chSeries,getInternalReqData("CallHome_Event_Series"));

			root.appendChild(type);
			root.appendChild(brand);
			root.appendChild(series);

			String value=null;

			// SubType is skipped only when null. An empty string gives an empty SubType element,
			// unlike the optional fields elsewhere that also skip "".
			if((value=getInternalReqData("CallHome_Event_SubType"))!=null)
			{
				Element subtype=makeElement(CH_NS+chSubType,value);

				root.appendChild(subtype);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Event");
		}

		return(root);
	}

	/**
	 * Make the CustomerData element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeCallHomeCustomerData() throws CallHomeException
	{
		sLog.debug("Make CallHome Customer Data");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chCustData);

			Element userdata=makeElement(CH_NS+chUserData);
			Element email=makeElement(CH_NS+chEmail,getInternalReqData("CallHome_CustomerData_UserData_Email"));
			Element contractdata=makeCallHomeContractData();
			Element sysinfo=makeCallHomeSystemInfo();

			userdata.appendChild(email);	// User Data
			root.appendChild(userdata);

			root.appendChild(contractdata);	// Contract Data
			root.appendChild(sysinfo);		// System Info

			// CCOID is always emitted, empty when unset.
			String value=getInternalReqData("CallHome_CustomerData_CCOID");

			if(value==null)
			{
				value="";
			}

			Element ccoid=makeElement(CH_NS+chCCOID,value);	// CCO ID. Empty if not set

			root.appendChild(ccoid);

			// The key spells "idToken" with lowercase "id", and lookups are case-sensitive.
			value=getInternalReqData("CallHome_CustomerData_idToken");

			if((value!=null)&&!value.isEmpty())
			{
				Element idtoken=makeElement(CH_NS+chIdToken,value);

				root.appendChild(idtoken);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: CustomerData");
		}

		return(root);
	}

	/**
	 * Make the ContractData element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeCallHomeContractData() throws CallHomeException
	{
		sLog.debug("Make CallHome Contract Data");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chContractData);

			// getDeviceId never returns null, so DeviceId is always present.
			Element devid=makeElement(CH_NS+chDevId,getDeviceId());
			String value=null;

			root.appendChild(devid);		// DeviceId

			value=getInternalReqData("CallHome_CustomerData_ContractData_CustomerID");

			if((value!=null)&&!value.isEmpty())	// Not Required and CanBeEmpty
			{
				Element custid=makeElement(CH_NS+chCustId,value);

				root.appendChild(custid);
			}

			value=getInternalReqData("CallHome_CustomerData_ContractData_SiteID");

			if((value!=null)&&!value.isEmpty())	// Not Required and CanBeEmpty
			{
				Element siteid=makeElement(CH_NS+chSiteId,value);

				root.appendChild(siteid);
			}

			value=getInternalReqData("CallHome_CustomerData_ContractData_ContractID");

			if((value!=null)&&!value.isEmpty())	// Not Required and CanBeEmpty
			{
				Element contid=makeElement(CH_NS+chContractId,value);

				root.appendChild(contid);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: ContractData");
		}

		return(root);
	}

	/**
	 * Make the SystemInfo element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeCallHomeSystemInfo() throws CallHomeException
	{
		sLog.debug("Make CallHome System Info");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chSysInfo);

			Element name=makeElement(CH_NS+chName,getInternalReqData("CallHome_CustomerData_SystemInfo_Name"));
			Element contact=makeElement(CH_NS+chContact,getInternalReqData("CallHome_CustomerData_SystemInfo_Contact"));
			Element email=makeElement(CH_NS+chContactEmail,getInternalReqData("CallHome_CustomerData_SystemInfo_ContactEmail"));
			String value=null;

			root.appendChild(name);			// Name, Contact and Contact Email
			root.appendChild(contact);		// (Required Fields)
			root.appendChild(email);

			value=getInternalReqData("CallHome_CustomerData_SystemInfo_ContactPhoneNumber");

			if((value!=null)&&!value.isEmpty())	// Optional
			{
				Element phone=makeElement(CH_NS+chContactPhone,value);

				root.appendChild(phone);
			}

			value=getInternalReqData("CallHome_CustomerData_SystemInfo_StreetAddress");

			if((value!=null)&&!value.isEmpty())	// Optional
			{
				Element addr=makeElement(CH_NS+chContactAddress,value);

				root.appendChild(addr);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: CustomerData");
		}

		return(root);
	}

	/**
	 * Make the Device element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeCallHomeDevice() throws CallHomeException
	{
		sLog.debug("Make CallHome Device");

		Element root=null;

		try
		{
			root=makeElement(CH_NS+chDevice);

			Element chassis=makeDeviceChassis();

			root.appendChild(chassis);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Device");
		}

		return(root);
	}

	/**
	 * Make the Chassis element
	 * @param - none
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeDeviceChassis() throws CallHomeException
	{
		sLog.debug("Make Device Chassis");

		Element root=null;

		try
		{
			root=makeElement(RME_NS+rmeChassis);
			root.setAttribute(XML_NS+RME_NS.substring(0,RME_NS.length()-1),rme_sd);

			Element model=makeElement(RME_NS+rmeModel,getInternalReqData("CallHome_Device_Chassis_Model"));
			Element ver=makeElement(RME_NS+rmeHWVer,getInternalReqData("CallHome_Device_Chassis_HardwareVersion"));
			Element s_num=makeElement(RME_NS+rmeSerNum,getInternalReqData("CallHome_Device_Chassis_SerialNumber"));

			root.appendChild(model);		// Model, Hardware Version and Serial Number
			root.appendChild(ver);			// Required Fields
			root.appendChild(s_num);

			// With "cardNum" set, cards ":1" to ":N" are tried and any index whose keys are
			// incomplete is skipped. Without it, one unindexed card is tried. A "cardNum" of "0"
			// or a negative number adds no cards.
			String num_c=getInternalReqData("cardNum");

			if((num_c!=null)&&!num_c.isEmpty())	// Use indexed Card data
			{
				// A value that isn't an integer makes parseInt throw, which is reported as "Unable
				// to make: Chassis".
				int num=Integer.parseInt(num_c);

				for(int i=1; i<=num; i++)
				{
					Element card=makeChassisCard(":"+i);

					if(card!=null)
					{
						sLog.debug("Added card: :"+i);

						root.appendChild(card);
					}
				}
			}
			else								// Use nonindexed Card data
			{
				Element card=makeChassisCard("");

				if(card!=null)
				{
					sLog.debug("Add card");

					root.appendChild(card);
				}
				else
				{
					sLog.debug("No cards");
				}
			}

			// This is the subclass hook; its element, when present, goes last in Chassis.
			Element add_info=makeDeviceAdditionalInformation();

			if(add_info!=null)
			{
				root.appendChild(add_info);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Chassis");
		}

		return(root);
	}

	/**
	 * Make the Card element
	 * NOTE: This is making an AML element. The Chassis is an RME element
	 * @param name_ext - card id; name extension for card request data
	 * @return element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeChassisCard(String name_ext) throws CallHomeException
	{
		// Returns null when prepareCardRequestData finds a required key missing, and that is what
		// ends the recursion. Each card looks for children under its own suffix. Card ":2" reads
		// "cardNum:2"; if that is "3" it builds ":2:1" to ":2:3", and otherwise it tries only
		// ":2:1". Recursion depth follows the longest chain of complete key sets.
		sLog.debug("Make Chassis Card");

		Element root=null;

		try
		{
			if(prepareCardRequestData(name_ext))	// Look for required data
			{
				// The Card element takes the aml-block prefix while its children use rme. Neither
				// prefix is declared here: Block declares aml-block and Chassis declares rme, and
				// both are ancestors.
				root=makeElement(AML_BLK_NS+rmeCard);

				Element model=makeElement(RME_NS+rmeModel,getInternalReqData("Card_Model"+name_ext));
				Element s_num=makeElement(RME_NS+rmeSerNum,getInternalReqData("Card_SerialNumber"+name_ext));
				Element loc=makeElement(RME_NS+rmeLocInCont,getInternalReqData("Card_LocationWithinContainer"+name_ext));
				Element part=makeElement(RME_NS+rmePartNum,getInternalReqData("Card_PartNumber"+name_ext));
				Element ver=makeElement(RME_NS+rmeHWVer,getInternalReqData("Card_HardwareVersion"+name_ext));
				Element swid=makeElement(RME_NS+rmeSWId);
				Element swv=makeElement(RME_NS+rmeVerStr,getInternalReqData("Card_SoftwareIdentity_VersionString"+name_ext));

				swid.appendChild(swv);

				root.appendChild(model);	// Card message fields
				root.appendChild(s_num);	// All are required
				root.appendChild(loc);
				root.appendChild(part);
				root.appendChild(ver);
				root.appendChild(swid);

				// As a result, the unindexed card and card ":1" share the same child keys, for
				// example "cardNum:1" and ":1:1".
				if(name_ext.isEmpty())		// Cannot have a card index of zero or no index ("cardNum:1" or "cardNum")
				{
					name_ext=":1";			// Handle both the same
				}

				String num_c=getInternalReqData("cardNum"+name_ext);

				if((num_c!=null)&&!num_c.isEmpty())	// Use nested indexed Card data
				{
					int num=Integer.parseInt(num_c);

					for(int i=1; i<=num; i++)
					{
						Element card=makeChassisCard(name_ext+":"+i);	// Add index

						if(card!=null)
						{
							sLog.debug("Add card: "+name_ext+":"+i);

							root.appendChild(card);
						}
					}
				}
				else
				{
					Element card=makeChassisCard(name_ext+":"+"1");	// Only add max of one

					if(card!=null)
					{
						sLog.debug("Add card: "+name_ext+":"+"1");

						root.appendChild(card);
					}
				}
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Card");
		}

		return(root);
	}

	/**
	 * Prepare Card request data. Make sure all required fields are present
	 * NOTE: Fields must be present but may hold NULL; NULL values are replaced with empty strings
	 * @param name_ext - card id; name extension for card request data
	 * @return true if success; false if required data is missing
	 * @throws CallHomeException if there is an internal processing error
	 */
	protected boolean prepareCardRequestData(String name_ext) throws CallHomeException
	{
		// Presence is tested with containsKey, so a key stored with a null value counts as
		// present. Such nulls are then replaced by "" so makeElement accepts them. All six keys
		// must exist for the card to be built.
		sLog.debug("Prepare Card Request Data ("+name_ext+")");

		try
		{
			if(reqData.containsKey("Card_Model"+name_ext)&&						// Required Fields
					reqData.containsKey("Card_SerialNumber"+name_ext)&&
					reqData.containsKey("Card_LocationWithinContainer"+name_ext)&&
					reqData.containsKey("Card_PartNumber"+name_ext)&&
					reqData.containsKey("Card_HardwareVersion"+name_ext)&&
					reqData.containsKey("Card_SoftwareIdentity_VersionString"+name_ext))
			{
				if(getInternalReqData("Card_Model"+name_ext)==null)									// Optional and could be NULL
				{
					setInternalReqData("Card_Model"+name_ext, "");
				}

				if(getInternalReqData("Card_SerialNumber"+name_ext)==null)							// Optional and could be NULL
				{
					setInternalReqData("Card_SerialNumber"+name_ext, "");
				}

				if(getInternalReqData("Card_LocationWithinContainer"+name_ext)==null)				// Optional and could be NULL
				{
					setInternalReqData("Card_LocationWithinContainer"+name_ext, "");
				}

				if(getInternalReqData("Card_PartNumber"+name_ext)==null)							// Optional and could be NULL
				{
					setInternalReqData("Card_PartNumber"+name_ext, "");
				}

				if(getInternalReqData("Card_HardwareVersion"+name_ext)==null)						// Optional and could be NULL
				{
					setInternalReqData("Card_HardwareVersion"+name_ext, "");
				}

				if(getInternalReqData("Card_SoftwareIdentity_VersionString"+name_ext)==null)		// Optional and could be NULL
				{
					setInternalReqData("Card_SoftwareIdentity_VersionString"+name_ext, "");
				}
			}
			else
			{
				return(false);	// Required fields are not present
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to prepare card data");
		}

		return(true);
	}

	/**
	 * Device Additional Information
	 * NOTE: Stub; subclasses may override to add elements
	 * @param - none
	 * @return null - no elements
	 * @throws CallHomeException if there is an internal processing error
	 */
	protected Element makeDeviceAdditionalInformation() throws CallHomeException
	{
		sLog.debug("No device additional information elements");

		return(null);
	}

	/**
	 * Make the Attachments elements
	 * @param - none
	 * @return attachments element tree
	 * @throws CallHomeException if there is an internal processing error
	 */
	protected Element makeAmlBlockAttachments() throws CallHomeException
	{
		sLog.debug("Make AML Block Attachments");

		Element root=null;

		try
		{
			// With "attachNum" set, the Attachments element is created before any attachment is
			// known. It is therefore returned even when none of ":1" to ":N" has data. Without
			// "attachNum", the element exists only when the unindexed attachment does.
			String num_a=getInternalReqData("attachNum");

			if((num_a!=null)&&!num_a.isEmpty())	// Use indexed Attachment data, as for cards
			{
				root=makeElement(AML_BLK_NS+amlAttachments);

				// A non-integer attachNum throws here and is reported as "Unable to make:
				// Attachments".
				int num=Integer.parseInt(num_a);

				for(int i=1; i<=num; i++)
				{
					Element attachment=makeAmlBlockAttachment(":"+i);

					if(attachment!=null)
					{
						sLog.debug("Add attachment: :"+i);

						root.appendChild(attachment);
					}
				}
			}
			else								// Use nonindexed Attachment data
			{
				Element attachment=makeAmlBlockAttachment("");

				if(attachment!=null)
				{
					root=makeElement(AML_BLK_NS+amlAttachments);

					sLog.debug("Add attachment");

					root.appendChild(attachment);
				}
				else
				{
					sLog.debug("No attachments");
				}
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Attachments");
		}

		return(root);
	}

	/**
	 * Make Attachment element
	 * @param name_ext - attachment id; name extension for attachment request data
	 * @return attachment element tree
	 * @throws CallHomeException if required data isn't available or there is an internal processing error
	 */
	protected Element makeAmlBlockAttachment(String name_ext) throws CallHomeException
	{
		sLog.debug("Make AML Block Attachment");

		Element root=null;

		try
		{
			// Data has no fallback or default. When it is unset or empty the result is null and no
			// Attachment is made.
			String data=getInternalReqDataWithDefault("Attachment_Data"+name_ext,null,null);

			if(data!=null)
			{
				// Name, type and encoding each try the indexed key, then the unindexed key, then a
				// default. For example: "Attachment_Name:2", then "Attachment_Name", then "No
				// name".
				String name=getInternalReqDataWithDefault("Attachment_Name"+name_ext,"Attachment_Name","No name");
				String type=getInternalReqDataWithDefault("Attachment@Attribute"+name_ext,"Attachment@Attribute",attachInline_sd);
				String encode=getInternalReqDataWithDefault("Attachment_Data@Encoding"+name_ext,"Attachment_Data@Encoding","plain");

				root=makeElement(AML_BLK_NS+amlAttachment);

				Element e_name=makeElement(AML_BLK_NS+amlName,name);
				Element e_data=makeElement(AML_BLK_NS+amlData);

				e_data.setAttribute(amlEncoding_a,encode);

				// The comparison is exact and case-sensitive. A type other than "inline" or
				// "external" leaves Attachment without a type attribute, and Data with only its
				// encoding.
				if(attachInline_sd.equals(type))						// Inline
				{
					root.setAttribute(amlType_a,attachInline_sd);
					// Inline data goes into a CDATA section, so markup characters in it are not
					// escaped.
					e_data.appendChild(buildReq.createCDATASection(data));
				}
				else if(attachExtern_sd.equals(type))					// External
				{
					root.setAttribute(amlType_a,attachExtern_sd);
					// External data becomes the href of Data, and Data gets no content.
					e_data.setAttribute(amlHRef_a,data);
				}

				root.appendChild(e_name);
				root.appendChild(e_data);
			}
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to make: Attachment");
		}

		return(root);
	}

	/**
	 * Set internal response data
	 * @param name - data tag
	 * @param value - data value
	 * @return none
	 */
	protected void setInternalRspData(String name, String value)
	{
		sLog.debug("Set response data: "+name+" = "+value);

		rspData.put(name,value);
	}

	/**
	 * Get internal response data
	 * @param name - data tag
	 * @return value - data value
	 */
	protected String getInternalRspData(String name)
	{
		String value=null;

		try
		{
			value=rspData.get(name);
		}
		catch(Exception e)
		{
			sLog.debug("Key, "+name+", is not found");
		}

		return(value);
	}

	/**
	 * Parse the response message and set internal response data
	 * @param - none
	 * @return - none
	 */
	protected void parseResponseMessage() throws CallHomeException
	{
		sLog.debug("Parse response message");

		XPathFactory factory=XPathFactory.newInstance();
		XPath xp=factory.newXPath();

		try
		{
			parseRspData(xp);
			parseRspResult(xp);
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to parse response");
		}
	}

	/**
	 * Parse the response message for the response data and set internal response data
	 * @param xp - XPath
	 * @return - none
	 */
	protected void parseRspData(XPath xp) throws CallHomeException
	{
		sLog.debug("Get response data");

		String data="";

		try
		{
			String xpath="//"+soapEnvelope+"/"+soapBody+"/"+"response";

			sLog.debug("Find XPath, "+xpath+", in response message");

			// With STRING, a missing node gives "", and several matches give the text of the first
			// one in document order.
			data=(String)xp.evaluate(xpath,parseRsp,XPathConstants.STRING);

			setInternalRspData("response",(data!=null)?data:"");
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to get response data");
		}
	}

	/**
	 * Parse the response message for the result and set internal response data
	 * @param xp - XPath
	 * @return - none
	 */
	protected void parseRspResult(XPath xp) throws CallHomeException
	{
		sLog.debug("Get response result");

		String result="";

		try
		{
			String xpath="//"+soapEnvelope+"/"+soapBody+"/"+"result";

			sLog.debug("Find XPath, "+xpath+", in response message");

			result=(String)xp.evaluate(xpath,parseRsp,XPathConstants.STRING);

			setInternalRspData("result",(result!=null)?result:"");
		}
		catch(Exception e)
		{
			throwCallHomeExceptionFromException(e,"Unable to get response result");
		}
	}

	/**
	 * Convert an element to it's string form
	 * NOTE: As well as this method makeMessageHumanReadable() & makeMessageNoXmlDeclaration() set the
	 * message format up
	 *
	 * @param section - element (root) to turn into a string
	 * @return string for the element tree (root)
	 * @throws CallHomeException for any errors
	 */
	protected String elementSectionToString(Element section) throws CallHomeException
	{
		// Readable output indents by 4 spaces. Otherwise indent-number 0 with indent "no" keeps
		// the whole message on one line. Xalan's factory is created directly because indent-number
		// is set as a factory attribute.
		String s_msg="";
		int ident_n=4;
		String ident_s="yes";

		if(!human_readable)
		{
			ident_n=0;
			ident_s="no";
		}
		try
		{
			// Make the Source from the element tree starting at the root element

			Source src=new DOMSource(section);

			// Make the destination in string form

			StreamResult dest=new StreamResult(new StringWriter());

			// Use Xalan for pretty printing and indenting

			TransformerFactory xformerFactory=new TransformerFactoryImpl();

			xformerFactory.setAttribute("indent-number",ident_n);	// Set the indentation value. Doesn't happen if indent != yes

			// Do the work

			Transformer xformer=xformerFactory.newTransformer();

			xformer.setOutputProperty(OutputKeys.INDENT,ident_s);	// Pretty print yes or no

			// A new Transformer is made on each call, so the declaration comes back as soon as the
			// flag is false again.
			if(no_xml_declaration)
			{
				xformer.setOutputProperty("omit-xml-declaration","yes");
			}
			xformer.transform(src,dest);

			// Cast the result to a string and return it

			s_msg=dest.getWriter().toString();
		}
		catch(Exception e)
		{
			sLog.error("Caught Exception: "+stackTraceToString(e));

			throw new CallHomeException("Unable to convert element tree to a string ("+
					e.getMessage()+")",CallHomeException.ErrorType.CH_ERR_MSG_CONVERT);
		}

		return(s_msg);
	}

	/**
	 * Optional. Set message field properties from a property manager. This can be used to set any Session, Block and
	 * Content fields
	 *
	 * @param config - property manager holding the message data
	 * @return - none
	 */
	public void setConfig(PropertyMgr config)
	{
		Properties props=null;

		if(config!=null)
		{
			props=config.getPropertyMap();

			if(props!=null)
			{
				// Every property passes through setInternalReqData, so normalization and defaults
				// apply. stringPropertyNames also includes keys from the Properties defaults
				// chain. Keys the builders never read are stored anyway.
				for(String key:props.stringPropertyNames())
				{
					setInternalReqData(key,props.getProperty(key));
				}
			}
		}
	}

	/**
	 * Optional. Set message field properties using Map<>. This can be used to set any Session, Block and
	 * Content fields
	 *
	 * @param data - collection of message data
	 * @return - none
	 */
	public void setRequestData(Map<String, String> data)
	{
		// Entries are applied in the map's iteration order. Null values are normalized as for
		// single fields, and a null key makes setInternalReqData throw.
		if((data!=null)&&(data.size()>0))
		{
			for(Map.Entry<String, String> entry:data.entrySet())
			{
				setInternalReqData(entry.getKey(),entry.getValue());
			}
		}
	}

	/**
	 * Get message data. Returns a hashmap of the message data
	 *
	 * @param - none
	 * @return Map<> - message data
	 */
	public Map<String, String> getRequestData()
	{
		// Returns a copy, so changing it does not change the message data. Values appear as stored
		// after normalization, without the getInternalReqData fallbacks.
		Map<String, String> data=new HashMap<String, String>();

		data.putAll(reqData);

		return(data);
	}

	/**
	 * Optional. Set a message field by name and value. This can be used to set one of Session, Block and
	 * Content fields
	 *
	 * NOTE: Already set fields are overwritten.
	 *
	 * Field names:
	 *
	 * SOAP Header
	 * Session_To
	 * Session_From
	 * Session_Path_Via
	 *
	 * Block Header
	 * Block_Header_Builder_Name
	 * Block_Header_Builder_Version
	 * Block_Header_Severity (0-9)
	 * Block_Header_BlockGroup_Number
	 * Block_Header_BlockGroup_IsLast
	 * Block_Header_BlockGroup_IsPrimary
	 * Block_Header_BlockGroup_WaitForPrimary
	 * Block_Header_Type
	 *
	 * CallHome
	 * CallHome_MessageDescription
	 * CallHome_CustomerData_UserData_Email
	 * CallHome_CustomerData_SystemInfo_Name
	 * CallHome_CustomerData_SystemInfo_Contact
	 * CallHome_CustomerData_SystemInfo_ContactEmail
	 * CallHome_CustomerData_SystemInfo_ContactPhoneNumber
	 * CallHome_CustomerData_SystemInfo_StreetAddress
	 * CallHome_CustomerData_CCOID
	 * CallHome_CustomerData_ContractData_DeviceId_Type
	 * CallHome_CustomerData_ContractData_DeviceId_Serial
	 * CallHome_CustomerData_ContractData_DeviceId_SID (defaults to "C")
	 * CallHome_CustomerData_ContractData_CustomerID
	 * CallHome_CustomerData_ContractData_SiteID
	 * CallHome_CustomerData_ContractData_ContractID
	 * CallHome_CustomerData_idToken
	 * CallHome_Event_Type
	 * CallHome_Event_SubType
	 * CallHome_Event_Brand
	 * CallHome_Event_Series
	 * CallHome_Device_Chassis_Model
	 * CallHome_Device_Chassis_HardwareVersion
	 * CallHome_Device_Chassis_SerialNumber
	 *
	 * Card Information
	 * Card_Model
	 * Card_SerialNumber
	 * Card_LocationWithinContainer
	 * Card_PartNumber
	 * Card_HardwareVersion
	 * Card_SoftwareIdentity_VersionString
	 *
	 * @param name - field name to overwrite
	 * @param value - value of the field
	 * @return - none
	 */
	public void setRequestData(String name, String value)
	{
		// A null name is ignored. A null value is stored unless a default replaces it.
		if(name!=null)
		{
			setInternalReqData(name,value);
		}
	}

	/**
	 * Get message data for only the given field. Returns null if there is no field with the given name.
	 *
	 * @param name - data tag
	 * @return value - data value
	 */
	public String getRequestData(String name)
	{
		// Reads through the fallbacks, so DeviceId_Type can return the chassis model.
		if(name!=null)
		{
			return(getInternalReqData(name));
		}

		return(null);
	}

	/**
	 * Get response message data. Returns null if there is no data with the given name.
	 *
	 * @param name - data tag
	 * @return value - data value
	 */
	public String getResponseData(String name)
	{
		if(name!=null)
		{
			return(getInternalRspData(name));
		}

		return(null);
	}

	/**
	 * Set message to XML with or without indenting.
	 * @param value
	 * <ul>
	 * <li>true - indent message with spaces (pretty print)</li>
	 * <li>false - [default] do not indent, keep message as one long XML command line</li>
	 * </ul>
	 */
	public void makeMessageHumanReadable(boolean value)
	{
		human_readable=value;
	}

	/**
	 * If true, no XML Declaration is included
	 */
	public void makeMessageNoXmlDeclaration(boolean value)
	{
		no_xml_declaration=value;
	}

	/**
	 * Build a request message
	 * NOTE: Can check for unset data ahead of time by looking at the requirements for each message
	 *
	 * @return - XML string for the finished message
	 *
	 * @throws CallHomeException for any errors
	 */
	public String buildRequestMessage() throws CallHomeException
	{
		sLog.info("Build request message");

		// The previous document is dropped first, so after a failed build getRequestMessage no
		// longer returns the earlier message.
		buildReq=null;

		try
		{
			DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=domFactory.newDocumentBuilder();
			buildReq=builder.newDocument();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(buildReq==null)
		{
			throw new CallHomeException("Unable to make message document",CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
		}

		// IDs, GroupId and timestamps are generated during this call, so each build gives a
		// different message even with unchanged data.
		Element root=makeRequestMessage();

		if(root!=null)
		{
			// Attaching the root lets getRequestMessage find it through getDocumentElement.
			buildReq.appendChild(root);
		}

		String msg_s=elementSectionToString(root);

		if(msg_s==null)
		{
			throw new CallHomeException("Unable to make message string",CallHomeException.ErrorType.CH_ERR_MSG_CONVERT);
		}

		sLog.debug("Message: "+msg_s);

		return(msg_s);
	}

	/**
	 * Get request message if already built request message exists. Can be built using method buildRequestMessage().
	 * Does the same thing as the last call to buildRequestMessage()
	 *
	 * @return - XML string for the finished message
	 *
	 * @throws CallHomeException for any errors
	 */
	public String getRequestMessage() throws CallHomeException
	{
		sLog.info("Get already built request message");

		if(buildReq==null)
		{
			throw new CallHomeException("No message available",CallHomeException.ErrorType.CH_ERR_NO_DATA);
		}

		// Serializes the stored tree again without regenerating IDs or times; only the formatting
		// flags may differ.
		Element root=buildReq.getDocumentElement();

		String msg_s=elementSectionToString(root);

		if(msg_s==null)
		{
			throw new CallHomeException("Unable to make message string",CallHomeException.ErrorType.CH_ERR_MSG_CONVERT);
		}

		sLog.debug("Message: "+msg_s);

		return(msg_s);
	}

	/**
	 * Process a response message
	 *
	 * @param message - The message to process
	 * @return - None
	 *
	 * @throws CallHomeException for any errors
	 */
	public void processResponseMessage(String message) throws CallHomeException
	{
		sLog.debug("Process response message");

		if((message!=null)&&!message.isEmpty())
		{
			sLog.debug("message: "+message);

			// Cleared first so a failed parse cannot leave the previous response document in
			// place.
			parseRsp=null;

			try
			{
				ByteArrayInputStream is=new ByteArrayInputStream(message.getBytes());

				DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();

				// Reject DTDs so no external entities are resolved
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);

				DocumentBuilder builder=domFactory.newDocumentBuilder();

				// Parse errors are printed, not rethrown. The null check below turns them into
				// CH_ERR_MSG_PARSE.
				parseRsp=builder.parse(is);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if(parseRsp==null)
			{
				throw new CallHomeException("Unable to parse message",CallHomeException.ErrorType.CH_ERR_MSG_PARSE);
			}

			// rspData values from an earlier response stay in place until this call overwrites
			// "response" and "result".
			parseResponseMessage();
		}
		else
		{
			throw new CallHomeException("No response to process",CallHomeException.ErrorType.CH_ERR_BAD_ARG);
		}
	}

	/**
	 * After a response message is processed with the processResponseMessage() method
	 * the status of the response message can be checked with this method
	 *
	 * @return - Boolean
	 */
	public boolean isResponseMessageSuccess()
	{
		// An exact, case-sensitive match on the whole text of result, including any surrounding
		// whitespace. Returns false before any response is processed.
		if("succeeded".equals(getInternalRspData("result")))
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
}
