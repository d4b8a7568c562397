package com.dalvalio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.utils.Constants;
import com.dalvalio.utils.Constants.EventSubType;
import com.dalvalio.utils.Constants.EventType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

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
		// The old stream is put back even when the action throws, so later output still reaches
		// the console.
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
		// There is one agent per JVM. These settings are put back before initialize because the
		// tests change them.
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

	/** Sends a licence acknowledgement and returns the answer's response */
	public static String sendAck(CallHomeAgent agent) throws Exception {
		return agent.sendClientMessage(EventType.license, EventSubType.ACK, "licence data");
	}

	/** Fails unless the action throws an exception whose message holds the text */
	public static void assertFails(String text, Action action) {
		try {
			action.run();
		} catch (Exception e) {
			// The message must not be null, or contains throws instead of the assertion failing.
			assertTrue(e.getMessage(), e.getMessage().contains(text));
			return;
		}
		fail("no exception, expected: " + text);
	}

	/**
	 * A class loader that loads the project's classes anew, so that their singleton and settings start
	 * afresh, with a GCH_config.properties that names the collector, and without the hidden resource.
	 */
	public static ClassLoader isolated(File folder, Class<?> collector, final String hidden) throws Exception {
		// The folder is the first URL, so this properties file is found before the project's own.
		Files.write(new File(folder, "GCH_config.properties").toPath(),
				("system_info_collector_impl_class=" + collector.getName()).getBytes("UTF-8"));
		URL[] urls = { folder.toURI().toURL(), CallHomeAgent.class.getProtectionDomain().getCodeSource().getLocation(),
				TestSupport.class.getProtectionDomain().getCodeSource().getLocation() };
		return new URLClassLoader(urls) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only project classes are loaded anew; JDK and JUnit classes still come from the
				// parent.
				if (!name.startsWith("com.dalvalio.")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					// Loading from the loader's own URLs, without asking the parent first, gives a
					// second copy of each class with its own statics.
					return loaded != null ? loaded : findClass(name);
				}
			}

			@Override
			public URL getResource(String name) {
				// The parent is skipped here too, and the hidden name is never found.
				// getResourceAsStream goes through this method.
				return name.equals(hidden) ? null : findResource(name);
			}
		};
	}
}
