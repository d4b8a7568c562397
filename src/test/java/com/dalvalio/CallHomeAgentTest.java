/*
 * Exercises the call-home agent singleton end to end against a local CallHomeServer on a free
 * port. The server records every posted message and answers each one with a failed result. Each
 * test starts from TestSupport.freshAgent, which resets shared static settings, initializes the
 * agent again and turns the service on, and then points the TAC profile at the server. tearDown
 * stops the server and resets the agent again, so no proxy, trust or contact state leaks into the
 * next test. Assertions check both what the agent returns and what the server's received list
 * holds.
 */
package com.dalvalio;

import static com.dalvalio.TestSupport.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.utils.Constants;
import com.dalvalio.utils.Constants.EventSubType;
import com.dalvalio.utils.Constants.EventType;
import com.dalvalio.utils.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.CallHomeServer;

public class CallHomeAgentTest {

	private CallHomeAgent agent;
	private CallHomeServer server;
	private String tac;

	@Before
	public void setUp() throws Exception {
		agent = TestSupport.freshAgent();
		// Port 0 lets the system pick a free port, which getPort reads back; a null key store
		// makes the server plain HTTP.
		server = new CallHomeServer(0, null, null);
		tac = agent.getDefaultTacProfileName();
		agent.replaceHttpAddr(tac, TestSupport.url(server));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// The agent is a singleton and Constants holds static fields, so without this reset a
		// test's changes would carry into later test classes in the same JVM.
		TestSupport.freshAgent();
	}

	@Test
	public void turnOnEnablesTheServiceAndTheTacProfileAndFillsTheContactEmail() throws Exception {
		assertTrue(agent.isCallHomeGloballyEnableFlg());
		assertTrue(agent.getProfile(tac).isEnableFlg());
		assertEquals(Constants.call_home_return_type.CALL_HOME_OK, agent.profileClientSendMsgConditionCheck(tac));
		TestSupport.sendAck(agent);
		// freshAgent set the contact email to null before turning the service on, so this address
		// is the one that turning it on filled in.
		assertTrue(server.received.get(0).contains("<ch:ContactEmail>contact@vendor.example</ch:ContactEmail>"));
	}

	@Test
	public void turnOnFailuresSayWhatIsMissing() throws Exception {
		// An empty expected text accepts any message, so this only checks that a second turn-on
		// throws while the TAC profile is already active.
		assertFails("", () -> agent.turnOnCallHomeService()); // the TAC profile is active already
		agent.setProfileEnableFlg(tac, false);
		agent.removeAllProfileHttpAddr(tac);
		assertFails("does not have http destination configured", () -> agent.turnOnCallHomeService());

		// Each following step adds a failure on top of the last, so the messages show precedence:
		// a missing contact email is reported before a missing destination, and the global disable
		// before both.
		assertEquals(Constants.call_home_return_type.CALL_HOME_NO_DESTINATION_EXIST, agent.profileClientSendMsgConditionCheck(tac));
		agent.setContactEmailAddr("");
		assertTrue(Util.getCallHomeClientErrorString(agent.profileClientSendMsgConditionCheck(tac))
				.contains("contact email address is not set"));
		agent.setCallHomeGloballyEnableFlg(false);
		assertTrue(Util.getCallHomeClientErrorString(agent.profileClientSendMsgConditionCheck(tac))
				.contains("call home feature is disabled"));
	}

	@Test
	public void timeoutsSetAgainToTheirOwnValueStayTheSame() throws Exception {
		// The property is kept in seconds and the constant in milliseconds (15 gives 15000, as
		// InitializeTest checks), so writing back the value just read must leave both constants
		// unchanged.
		int readTimeOut = Constants.connectReadTimeOut;
		int connectTimeOut = Constants.connectTimeOut;
		agent.setConfigProp("connect_read_time_out", agent.getConfigProp("connect_read_time_out"));
		agent.setConfigProp("connect_time_out", agent.getConfigProp("connect_time_out"));

		assertEquals(15000, readTimeOut);
		assertEquals(readTimeOut, Constants.connectReadTimeOut);
		assertEquals(connectTimeOut, Constants.connectTimeOut);
	}

	@Test
	public void contactDetailsReachTheLicenceMessage() throws Exception {
		TestSupport.sendAck(agent);
		// Before these setters run, the licence message has no ContractId element at all.
		assertFalse(server.received.get(0).contains("ContractId"));

		agent.setContactEmailAddr("ops@example.com");
		agent.setContractId("C-42");
		agent.setPhoneNumber("+1 555 0100");
		agent.setStreetAddress("1 Main Street");
		TestSupport.sendAck(agent);

		// Index 1 is the second acknowledgement, the one sent after the four setters.
		String message = server.received.get(1);
		assertTrue(message.contains("<ch:ContactEmail>ops@example.com</ch:ContactEmail>"));
		assertTrue(message.contains("<ch:ContractId>C-42</ch:ContractId>"));
		assertTrue(message.contains("<ch:ContactPhoneNumber>+1 555 0100</ch:ContactPhoneNumber>"));
		assertTrue(message.contains("<ch:StreetAddress>1 Main Street</ch:StreetAddress>"));
	}

	@Test
	public void settingsRefuseWhatTheyCannotTake() {
		assertFails("Cannot find the value for the key:proxy", () -> agent.getConfigProp("proxy"));
		assertFails("Cannot support set the value :proxy", () -> agent.setConfigProp("proxy", "1"));
		assertFails("connect_time_out is not valid integer value", () -> agent.setConfigProp("connect_time_out", "ten"));
		assertFails("connect_refused_retry_count should at least 1", () -> agent.setConfigProp("connect_refused_retry_count", "0"));
		assertFails("Can not find the file:/no/such/truststore", () -> agent.setConfigProp("ssl_cert_path", "/no/such/truststore"));
	}

	@Test
	public void messagesGoThroughTheProxiesWhileTheyAreOn() throws Exception {
		String port = String.valueOf(server.getPort());
		// The .invalid top-level domain never resolves, so a message can only reach the server
		// through the proxy pointed at it.
		agent.replaceHttpAddr(tac, "http://callhome.invalid/its/service/oddce/services/DDCEService");
		agent.turnOnHttpProxy("127.0.0.1", port);
		assertTrue(TestSupport.sendAck(agent).startsWith("Refused ACKNOWLEDGEMENT"));
		agent.turnOffHttpProxy();
		// With the proxy off, the direct attempt fails on the unresolvable host, whose name
		// appears in the exception message.
		assertFails("callhome.invalid", () -> TestSupport.sendAck(agent));

		agent.replaceHttpAddr(tac, "https://callhome.invalid/its/service/oddce/services/DDCEService");
		agent.turnOnHttpsProxy("127.0.0.1", port);
		assertFails("Unexpected end of file from server", () -> TestSupport.sendAck(agent)); // the stand-in opens no tunnel
		agent.turnOffHttpsProxy();
		assertFails("callhome.invalid", () -> TestSupport.sendAck(agent));
		// Only the run through the plain HTTP proxy adds to received; the HTTPS and direct
		// attempts add nothing.
		assertEquals(1, server.received.size());
	}

	@Test
	public void theFirstHttpAddressOfTheProfileIsWhereMessagesGo() throws Exception {
		CallHomeServer other = new CallHomeServer(0, null, null);
		try {
			// The second address is appended after the server's, so the first acknowledgement
			// still goes to server; once server's address is removed, other comes first and gets
			// the next one.
			agent.addProfileHttpAddr(tac, TestSupport.url(other));
			TestSupport.sendAck(agent);
			agent.removeProfileHttpAddr(tac, TestSupport.url(server));
			TestSupport.sendAck(agent);
			assertEquals(1, server.received.size());
			assertEquals(1, other.received.size());
		} finally {
			other.stop();
		}
		// The profile ends up with just this one address, lowercased.
		agent.resetEmailAddr(tac, "Ops@Example.com");
		assertEquals(Arrays.asList("ops@example.com"), agent.getProfile(tac).getEmailAddrList());
		assertFails("Cannot find the correpond profile info with the Profile Name : nosuch", () -> agent.getProfile("nosuch"));
	}

	@Test
	public void eachLicenceMessageIsSentAndTheAnswersResponseReturned() throws Exception {
		// The server's reply names the SubType it refused and a MessageId starting with M, so each
		// prefix checks a subtype mapping: REGISTER to REGISTRATION, DEREGISTER to DEREGISTRATION,
		// ENTITLE to ENTITLEMENT, ACK to ACKNOWLEDGEMENT.
		assertTrue(agent.sendClientMessage(EventType.license, EventSubType.REGISTER, "data").startsWith("Refused REGISTRATION message M"));
		assertTrue(agent.sendClientMessage(EventType.license, EventSubType.DEREGISTER, "data").startsWith("Refused DEREGISTRATION message M"));
		assertTrue(agent.sendClientMessage(EventType.license, EventSubType.ENTITLE, "data").startsWith("Refused ENTITLEMENT message M"));
		assertTrue(TestSupport.sendAck(agent).startsWith("Refused ACKNOWLEDGEMENT message M"));
		assertEquals(4, server.received.size());
		// The payload passed in travels inside a CDATA section.
		assertTrue(server.received.get(0).contains("<![CDATA[data]]>"));
	}

	@Test
	public void unimplementedAndOtherEventsSendNothing() throws Exception {
		// METER throws, and a syslog event returns an empty string; neither reaches the server.
		assertFails("LIC_METER, not implemented", () -> agent.sendClientMessage(EventType.license, EventSubType.METER, "data"));
		assertEquals("", agent.sendClientMessage(EventType.syslog, EventSubType.syslog, "data"));
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void refusedConnectionIsRetriedThenReported() throws Exception {
		// Once the server is stopped, its port refuses connections.
		server.stop();
		long start = System.currentTimeMillis();
		assertFails("Connect refused for :" + TestSupport.url(server), () -> TestSupport.sendAck(agent));
		long elapsed = System.currentTimeMillis() - start;
		// The window allows a single retry after the one-second wait plus overhead, while ruling
		// out both an immediate failure and several retries.
		assertTrue("one retry, a second later as GCH_config.properties sets: " + elapsed, elapsed >= 1000 && elapsed < 4000);
	}

	@Test(timeout = 10000)
	public void aRefusalWordedAsOnJava8IsRetriedThenReportedToo() throws Exception {
		// A JVM accepts a URL stream handler factory only once, so this test can set it only once
		// per run; returning null for any other protocol leaves the built-in http and https
		// handlers in use.
		URL.setURLStreamHandlerFactory(protocol -> !"java8".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new HttpURLConnection(url) {
					@Override
					public void connect() throws IOException {
						// Every connection fails with this refusal wording, which the agent must
						// still treat as a refused connection, retry and report.
						throw new ConnectException("Connection refused (Connection refused)");
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
		agent.replaceHttpAddr(tac, "java8://127.0.0.1/");
		assertFails("Connect refused for :java8://127.0.0.1/", () -> TestSupport.sendAck(agent));
	}
}
