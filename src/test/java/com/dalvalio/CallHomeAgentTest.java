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
		server = new CallHomeServer(0, null, null);
		tac = agent.getDefaultTacProfileName();
		agent.replaceHttpAddr(tac, TestSupport.url(server));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSupport.freshAgent();
	}

	private String sendAck() throws Exception {
		return agent.sendClientMessage(EventType.license, EventSubType.ACK, "licence data");
	}

	@Test
	public void turnOnFailuresSayWhatIsMissing() throws Exception {
		agent.setProfileEnableFlg(tac, false);
		agent.removeAllProfileHttpAddr(tac);
		assertFails("does not have http destination configured", () -> agent.turnOnCallHomeService());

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
		sendAck();
		assertFalse(server.received.get(0).contains("ContractId"));

		agent.setContactEmailAddr("ops@example.com");
		agent.setContractId("C-42");
		agent.setPhoneNumber("+1 555 0100");
		agent.setStreetAddress("1 Main Street");
		sendAck();

		String message = server.received.get(1);
		assertTrue(message.contains("<ch:ContactEmail>ops@example.com</ch:ContactEmail>"));
		assertTrue(message.contains("<ch:ContractId>C-42</ch:ContractId>"));
		assertTrue(message.contains("<ch:ContactPhoneNumber>+1 555 0100</ch:ContactPhoneNumber>"));
		assertTrue(message.contains("<ch:StreetAddress>1 Main Street</ch:StreetAddress>"));
	}
}
