/*
 * Runs the main method of SLCallHomeAgentTest against a local CallHomeServer and checks what it
 * prints. The first test uses the normal class path. The second loads the example through
 * TestSupport.isolated, whose GCH_config.properties names NoDestination as the collector. Its
 * fresh agent singleton therefore sees a TAC profile without an HTTP address, so the turn-on error
 * is printed and no message is sent.
 */
package com.dalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvalio.modules.config_request_manager.ProfileConfigInfo;
import com.dalvalio.plugins.platform_data_engine.SystemDependentConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CallHomeServer;

public class ExampleProgramTest {

	/** A platform whose TAC profile has no HTTP destination */
	public static class NoDestination extends SLSystemInfoCollector {
		@Override
		public SystemDependentConfigInfo collectSystemDependentConfigInfo() {
			SystemDependentConfigInfo info = new SystemDependentConfigInfo();
			// The profile has a name but no HTTP URL, which turnOnCallHomeService refuses.
			info.setTacProfilePdConfigInfo(new ProfileConfigInfo("CiscoTAC-1"));
			return info;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void examplePrintsTheServicesAnswerToItsAcknowledgement() throws Exception {
		final CallHomeServer server = new CallHomeServer(0, null, null);
		try {
			// The only argument is the service URL; printedBy captures the standard output of the
			// whole run.
			String printed = TestSupport.printedBy(() -> SLCallHomeAgentTest.main(new String[] { TestSupport.url(server) }));

			assertTrue(printed, printed.contains("Refused ACKNOWLEDGEMENT message M"));
			assertEquals(1, server.received.size());
			// The example's acknowledgement carries test as its payload, wrapped in CDATA.
			assertTrue(server.received.get(0).contains("<![CDATA[test]]>"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void turnOnFailureIsPrintedAndNothingIsSent() throws Exception {
		// A null hidden name hides no resource, so default_config.properties is still found.
		final ClassLoader loader = TestSupport.isolated(folder.getRoot(), NoDestination.class, null);
		final CallHomeServer server = new CallHomeServer(0, null, null);
		try {
			// main is looked up and invoked through the isolated loader, so it uses that loader's
			// own agent singleton and configuration, not the instance other tests initialized.
			String printed = TestSupport.printedBy(() -> loader.loadClass(SLCallHomeAgentTest.class.getName())
					.getMethod("main", String[].class).invoke(null, (Object) new String[] { TestSupport.url(server) }));

			// printedBy returned normally, so main printed the exception rather than throwing it.
			assertTrue(printed, printed.contains("CallHomeException: The action failed because smart license profile does not have http destination"));
			assertTrue(server.received.isEmpty());
		} finally {
			server.stop();
		}
	}
}
