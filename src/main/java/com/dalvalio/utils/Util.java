/*
 * Helpers that turn a throwable into its printed stack trace text and map call home return codes
 * to user-facing messages.
 */
package com.dalvalio.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * common util for callhome process.
 *       
 */
public class Util {
	/**
	 * Prints the full trace, including causes, into an in-memory writer and returns the text; this
	 * overload is picked when the argument's static type is Exception.
	 */
	public static String getStackTrace(Exception e) {
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		e.printStackTrace(pWriter);
		return sWriter.toString();
	}
	
	/**
	 * Accepts any Throwable, so errors as well as exceptions yield the same printed form as the
	 * overload above.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		t.printStackTrace(pWriter);
		return sWriter.toString();
	}
	
	//Returns the description message of a call home client return type
	public static String getCallHomeClientErrorString(Constants.call_home_return_type typeValue) {		
		// Several general and client codes share one message, for example
		// CALL_HOME_SERVICE_DISABLED and CALL_HOME_CLIENT_CALL_HOME_DISABLED. A null argument
		// throws NullPointerException at the switch.
		switch(typeValue) {
		// Only CALL_HOME_CLIENT_OK maps to an empty string; every other handled code returns a
		// sentence describing the failure.
		case CALL_HOME_CLIENT_OK:
			return "";
		case CALL_HOME_CLIENT_MALLOC_ERROR:
			return "Call Home insufficient memory.";
		case CALL_HOME_CLIENT_INPUT_INVALID:
			return "Call Home get invalid input parameter.";
		case CALL_HOME_SERVICE_DISABLED:
		case CALL_HOME_CLIENT_CALL_HOME_DISABLED:
			return "The action failed because call home feature is disabled. Please retry after manually enabling call-home feature with \"service call-home\" under config mode.";
		case CALL_HOME_NO_CONTACT_EMAIL_ADDRESS:
		case CALL_HOME_CLIENT_CONTACT_EMAIL_NOT_SET:
			return "The action failed because call home contact email address is not set. Please retry after manually set contact email address using \"contact-email-addr <email address>\".";
		case CALL_HOME_NO_DESTINATION_EXIST:
		case CALL_HOME_CLIENT_PROFILE_NO_HTTP_DESTINATION:
			return "The action failed because smart license profile does not have http destination configured. Please retry after manually configuring http destination address in smart licensing profile with \"destination address http <http address>\" under the smart licensing profile mode.";
		case CALL_HOME_ACTIVE_USER_PROFILE_FOUND:
		case CALL_HOME_CLIENT_ACTIVE_USER_PROFILE_EXISTS:
			// The long messages embed configuration commands in quotes so the text can be shown to
			// the user as is.
			return "The command failed to enable smart call home due to existing active user profile. If you are using a user profile other than \"CiscoTAC-1\" profile to send data to SCH server in ExampleCorp, please enter \"reporting smart-licensing-data\" under profile mode to configure that profile for smart licensing. For more details about SCH, please check http://www.vendor.example/go/smartcallhome.";
		case CALL_HOME_CLIENT_MSG_DISABLED:
			return "The action failed because smart license transport is disabled in call-home. Please retry after manually enabling smart license transport with command \"reporting smart-licensing-data\" under the profile you want to send out Smart Licensing data, and also make sure the profile is active.";
		case CALL_HOME_CLIENT_GET_HTTP_DEST_FAIL:
			return "Fail to get smart license profile http destination.";
		case CALL_HOME_CLIENT_MSG_BUILD_FAIL:
			return "Fail to build Call Home HTTP message.";
		case CALL_HOME_CLIENT_MSG_SEND_FAIL:
			return "Fail to send out Call Home HTTP message.";
		case CALL_HOME_CLIENT_RESPONSE_FAIL:
			return "Fail to parse response data from SCH server.";
		case CALL_HOME_CLIENT_SCH_PROCESS_FAIL:
			return "Smart Call Home failed to process the request."; 
		// CALL_HOME_OK and CALL_HOME_TAC_PROFILE_NOT_FOUND have no case and reach this branch, as
		// would any constant added to the enum later.
		default:
			return "Unknown return type.";
		}	
	}
}
