package com.dalvalio;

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
}
