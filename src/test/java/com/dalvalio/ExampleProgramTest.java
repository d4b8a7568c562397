package com.dalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.CallHomeServer;

public class ExampleProgramTest {

	@Test
	public void examplePrintsTheServicesAnswerToItsAcknowledgement() throws Exception {
		final CallHomeServer server = new CallHomeServer(0, null, null);
		try {
			String printed = TestSupport.printedBy(() -> SLCallHomeAgentTest.main(new String[] { TestSupport.url(server) }));

			assertTrue(printed, printed.contains("Refused ACKNOWLEDGEMENT message M"));
			assertEquals(1, server.received.size());
			assertTrue(server.received.get(0).contains("<![CDATA[test]]>"));
		} finally {
			server.stop();
		}
	}
}
