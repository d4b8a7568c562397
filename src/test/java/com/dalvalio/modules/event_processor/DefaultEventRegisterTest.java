/*
 * Checks that DefaultEventRegister.createEvent returns true for a new, empty EventRegisterInfo
 * with a null second argument.
 */
package com.dalvalio.modules.event_processor;

import static org.junit.Assert.assertTrue;

import com.dalvalio.plugins.platform_event_engine.EventRegisterInfo;

import org.junit.Test;

public class DefaultEventRegisterTest {

	@Test
	public void aNewRegisterCreatesAnEvent() {
		assertTrue(new DefaultEventRegister().createEvent(new EventRegisterInfo(), null));
	}
}
