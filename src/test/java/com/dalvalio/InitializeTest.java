/*
 * Checks what initialize loads and the errors it stops with. The first test reads the shared agent
 * after TestSupport.freshAgent has reset it. The failure cases run initialize through a class
 * loader from TestSupport.isolated, so a new agent singleton uses the collector named in that
 * loader's own GCH_config.properties and, where asked, cannot see default_config.properties.
 * NoConfig and NoProfile are those collectors: one gives no configuration, the other a
 * configuration without a TAC profile.
 */
package com.dalvalio;

import static org.junit.Assert.assertEquals;

import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.plugins.platform_data_engine.SystemDependentConfigInfo;
import com.dalvalio.utils.Constants;

import java.lang.reflect.InvocationTargetException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitializeTest {

	/** A platform that gives no configuration */
	public static class NoConfig extends SLSystemInfoCollector {
		@Override
		public SystemDependentConfigInfo collectSystemDependentConfigInfo() {
			// For a null result, initialize stops with the message asking to override
			// collectSystemDependentConfigInfo.
			return null;
		}
	}

	/** A platform that gives no TAC profile */
	public static class NoProfile extends SLSystemInfoCollector {
		@Override
		public SystemDependentConfigInfo collectSystemDependentConfigInfo() {
			return new SystemDependentConfigInfo();
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void initializeLoadsTheDefaultsThenTheOverrideAndRegistersTheTacProfile() throws Exception {
		CallHomeAgent agent = TestSupport.freshAgent();

		// The property keeps seconds as written while the constant holds milliseconds, so 15
		// becomes 15000; the retry wait is not scaled, so 1 stays 1.
		assertEquals("15", agent.getConfigProp("connect_read_time_out"));
		assertEquals(15000, Constants.connectReadTimeOut);
		assertEquals("1", agent.getConfigProp("connect_refused_retry_wait_time"));
		assertEquals(1, Constants.connectRefusedRetryWaitTime);
		assertEquals("CiscoTAC-1", agent.getDefaultTacProfileName());
		// The registered profile's URL list must equal the one a fresh collector gives.
		assertEquals(new SLSystemInfoCollector().collectSystemDependentConfigInfo().getTacProfilePdConfigInfo().getHttpURLList(),
				agent.getProfile("CiscoTAC-1").getHttpURLList());
	}

	@Test
	public void initializeStopsWithoutDefaultsOrWhatTheCollectorMustGive() throws Exception {
		// The missing defaults file is reported even though NoConfig would also fail, so that
		// check runs first.
		assertEquals("default_config.properties cannot found!", initializeFailure(NoConfig.class, "default_config.properties"));
		assertEquals("Please provide the necessary info by override the collectSystemDependentConfigInfo method! ",
				initializeFailure(NoConfig.class, null));
		// An empty configuration passes the null check but has no TAC profile.
		assertEquals("Please provide the defaut profile info!", initializeFailure(NoProfile.class, null));
	}

	private String initializeFailure(Class<?> collector, String hidden) throws Exception {
		// Each call gets a new folder, so each isolated loader reads its own
		// GCH_config.properties.
		Class<?> agentClass = TestSupport.isolated(folder.newFolder(), collector, hidden).loadClass(CallHomeAgent.class.getName());
		Object agent = agentClass.getMethod("getInstance").invoke(null);
		try {
			agentClass.getMethod("initialize").invoke(agent);
		} catch (InvocationTargetException e) {
			// Reflection wraps whatever initialize throws, so the message comes from the cause;
			// null means initialize succeeded.
			return e.getCause().getMessage();
		}
		return null;
	}
}
