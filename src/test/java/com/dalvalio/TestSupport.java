package com.dalvalio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubs.CallHomeServer;

/**
 * Helpers the tests share.
 */
public class TestSupport {

	public interface Action {
		void run() throws Exception;
	}

	/** The URL of the stand-in's call-home service */
	public static String url(CallHomeServer server) {
		return "http://127.0.0.1:" + server.getPort() + "/its/service/oddce/services/DDCEService";
	}

	/** What the action prints to standard output */
	public static String printedBy(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	/** The agent initialized and turned on again, with what the tests change put back */
	public static CallHomeAgent freshAgent() throws Exception {
		CallHomeAgent agent = CallHomeAgent.getInstance();
		agent.turnOffHttpProxy();
		agent.turnOffHttpsProxy();
		Constants.autoAddTrustCertFlg = false;
		Constants.addSelfSignedCertFlg = false;
		Constants.checkCertValidityFlg = true;
		Constants.trustStoreFileLastModifiedTime = 0;
		agent.setCallHomeGloballyEnableFlg(false);
		agent.setContactEmailAddr(null);
		agent.setContractId(null);
		agent.setPhoneNumber(null);
		agent.setStreetAddress(null);
		agent.initialize();
		agent.turnOnCallHomeService();
		return agent;
	}

	/** Fails unless the action throws an exception whose message holds the text */
	public static void assertFails(String text, Action action) {
		try {
			action.run();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
			return;
		}
		fail("no exception, expected: " + text);
	}
}
