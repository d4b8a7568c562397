/*
 * Runs the call-home agent by hand. It initializes the singleton and turns the service on,
 * printing the stack trace and stopping on a CallHomeException. It then passes the default TAC
 * profile name and the URL (first argument or built-in) to replaceHttpAddr, sends a license ACK
 * message and prints the reply.
 */
package com.dalvalio;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.utils.Constants;
import com.dalvalio.utils.Util;

public class SLCallHomeAgentTest {

	public static void main(String[] args) throws Exception {
		String stage_url = args.length > 0 ? args[0] : "https://tools-dev.callhome.example/YT0130/services/DDCEService";
		System.out.println("URL: " + stage_url);

		String msg = "test";

		CallHomeAgent callHomeAgent = CallHomeAgent.getInstance();
		try {

			callHomeAgent.initialize();

			callHomeAgent.turnOnCallHomeService();

		} catch (CallHomeException e) {

			System.out.println(Util.getStackTrace(e));
			return;
		}
		String defaultTACProfileName = callHomeAgent.getDefaultTacProfileName();
		callHomeAgent.replaceHttpAddr(defaultTACProfileName, stage_url);
		String rlt = callHomeAgent.sendClientMessage(Constants.EventType.license,
				Constants.EventSubType.ACK, msg);

		System.out.println(rlt);

	}

}
