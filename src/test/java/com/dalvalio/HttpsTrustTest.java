/*
 * Checks how the agent decides whether to trust HTTPS connections, using a local CallHomeServer
 * that serves HTTPS with key stores keytool generates once per class, one valid and one expired.
 * JUnit makes a new instance for each test, so server stays null unless serveHttps ran. serveHttps
 * points the TAC profile at localhost on the server's port. tearDown stops any server and resets
 * the agent, including the static trust flags freshAgent clears. The tests cover adding an unknown
 * self-signed certificate to a configured trust store, the expiry check, and the order in which
 * the trust flags must be turned on.
 */
package com.dalvalio;

import static com.dalvalio.TestSupport.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvalio.modules.network_util.ReloadableX509TrustManager;
import com.dalvalio.services.CallHomeAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CallHomeServer;

public class HttpsTrustTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static File valid;
	private static File expired;

	private CallHomeAgent agent;
	private CallHomeServer server;

	/** A PKCS12 key store holding a self-signed certificate for localhost and 127.0.0.1, made with keytool */
	private static File keyStore(String... validity) throws Exception {
		// Each store gets a new folder of its own, so both can share the same file name.
		File file = new File(folder.newFolder(), "server.p12");
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1"));
		command.addAll(Arrays.asList(validity));
		// Any exit code other than 0 fails the class setup, since every test needs both stores.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return file;
	}

	@BeforeClass
	public static void makeKeyStores() throws Exception {
		valid = keyStore("-validity", "30");
		// Starting 60 days back with a validity of 30 days, this certificate expired 30 days ago,
		// while the valid one covers the next 30 days.
		expired = keyStore("-startdate", "-60d", "-validity", "30");
	}

	/** Starts the stand-in over HTTPS with that key store and points the TAC profile at it */
	private void serveHttps(File keyStore) throws Exception {
		server = new CallHomeServer(0, keyStore.getPath(), "changeit");
		// The host is localhost, so it matches the certificate's CN and SAN.
		agent.replaceHttpAddr(agent.getDefaultTacProfileName(),
				"https://localhost:" + server.getPort() + "/its/service/oddce/services/DDCEService");
	}

	@Before
	public void setUp() throws Exception {
		agent = TestSupport.freshAgent();
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		TestSupport.freshAgent();
	}

	@Test
	public void unknownCertificateIsAddedToTheTrustStoreWhenAllowed() throws Exception {
		serveHttps(valid);
		// With no trust store path set, the server's certificate is not trusted and the handshake
		// fails.
		assertFails("Cannot find the valid trusted certifcate from [[]]", () -> TestSupport.sendAck(agent));

		// a JKS trust store that holds another certificate, not the server's
		KeyStore other = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(expired);
		other.load(in, "changeit".toCharArray());
		in.close();
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		// Borrowing the expired store's certificate yields a trust store that exists but lacks the
		// certificate the valid server presents.
		trust.setCertificateEntry("other", other.getCertificate("server"));
		File trustStore = new File(folder.newFolder(), "truststore.jks");
		FileOutputStream out = new FileOutputStream(trustStore);
		trust.store(out, "callhome".toCharArray());
		out.close();

		agent.setConfigProp("ssl_cert_path", trustStore.getPath());
		agent.turnOnAutoAddTrustCertFlg(true);
		// Auto-add alone is not enough, because the server's certificate is self-signed.
		assertFails("is self signed and cannot be verified by the CA Certs", () -> TestSupport.sendAck(agent));

		agent.turnOnAddSelfSignedCertFlg(true);
		// With both flags on, the certificate is added and the handshake completes, so the message
		// reaches the server and its refusal comes back.
		assertTrue(TestSupport.sendAck(agent).startsWith("Refused ACKNOWLEDGEMENT"));

		in = new FileInputStream(trustStore);
		// A null password loads the JKS entries without checking the store's integrity, so the
		// test need not know which password the agent writes the store with.
		trust.load(in, null);
		in.close();
		assertTrue(trust.containsAlias("localhost"));
		String[] files = trustStore.getParentFile().list();
		Arrays.sort(files);
		// The folder holds the updated store and one copy of the old one, named truststore.jks
		// plus a suffix of the form _dddd_dd_dd_; sorting puts the copy second.
		assertEquals(2, files.length);
		assertTrue(files[1].matches("truststore\\.jks_\\d{4}_\\d\\d_\\d\\d_.*"));
	}

	@Test
	public void expiredCertificateIsRefusedWhileTheValidityCheckIsOn() throws Exception {
		serveHttps(expired);
		// With the validity check on by default, the expired certificate is rejected before trust
		// is looked at.
		assertFails("expired on", () -> TestSupport.sendAck(agent));

		agent.setCertValidityCheck(false);
		// Turning the check off does not make the certificate trusted; with no trust store it is
		// still unknown.
		assertFails("Cannot find the valid trusted certifcate", () -> TestSupport.sendAck(agent));
	}

	@Test
	public void trustFlagsNeedATrustStoreAndComeInOrder() throws Exception {
		// Neither flag can be turned on until ssl_cert_path is set.
		assertFails("Please set the ssl cert file path firstly!", () -> agent.turnOnAutoAddTrustCertFlg(true));
		assertFails("Please set the ssl cert file path firstly!", () -> agent.turnOnAddSelfSignedCertFlg(true));

		// The JDK's default certificate file exists, so the setter accepts it.
		agent.setConfigProp("ssl_cert_path", ReloadableX509TrustManager.getJdkDefaultCertPath());
		assertFails("Please set the auto add Trusted Certificate flag to true firstly!", () -> agent.turnOnAddSelfSignedCertFlg(true));

		agent.turnOnAutoAddTrustCertFlg(true);
		agent.turnOnAddSelfSignedCertFlg(true);
		// Turning auto-add off also clears the self-signed flag, so that flag is never left on
		// without auto-add.
		agent.turnOnAutoAddTrustCertFlg(false);
		assertFalse(agent.getAddSelfSignedCertFlg());
	}
}
