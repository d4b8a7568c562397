/*
 * Builds and reads call-home SOAP messages through MessageFactory and BaseMessage, without any
 * network. registration gives a LIC_REGISTER message whose PropertyMgr config holds six required
 * fields. The tests add request data, build the request XML, parse answers, and check the errors
 * for missing fields and unparsable answers. PREPARED_XML is checked separately, as a type that
 * sends its attachment data as given.
 */
package com.dalvalio.modules.message_processor;

import static com.dalvalio.TestSupport.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvalio.utils.CallHomeConst.MessageType;
import com.dalvalio.utils.PropertyMgr;

import java.util.Properties;

import org.junit.Test;

public class MessageLibraryTest {

	/**
	 * Request data keys for a card are one of these fields, a colon and the card's index, counting
	 * from 1.
	 */
	private static final String[] CARD_FIELDS = { "Card_Model", "Card_SerialNumber", "Card_LocationWithinContainer",
			"Card_PartNumber", "Card_HardwareVersion", "Card_SoftwareIdentity_VersionString" };

	/** A registration message with the fields a license message requires */
	private static BaseMessage registration() throws Exception {
		Properties props = new Properties();
		props.put("CallHome_CustomerData_SystemInfo_Name", "switch-1");
		props.put("CallHome_CustomerData_SystemInfo_ContactEmail", "ops@example.com");
		props.put("CallHome_Event_Series", "Series 1");
		props.put("CallHome_Device_Chassis_Model", "Model 1");
		props.put("CallHome_Device_Chassis_HardwareVersion", "1.0");
		props.put("CallHome_Device_Chassis_SerialNumber", "SN-1");
		// Request data set later can override these config values, as the empty contact email in
		// refusesMissingFieldsAndUnreadableAnswers shows.
		BaseMessage message = MessageFactory.create(MessageType.LIC_REGISTER);
		message.setConfig(new PropertyMgr(props));
		return message;
	}

	@Test
	public void buildsTheCallHomeMessageWithCardsAndAttachments() throws Exception {
		BaseMessage message = registration();
		message.setRequestData("cardNum", "2");
		for (String field : CARD_FIELDS) {
			message.setRequestData(field + ":1", null);
			message.setRequestData(field + ":2", null);
		}
		message.setRequestData("Card_Model:2", "Line card");
		message.setRequestData("attachNum", "2");
		message.setRequestData("Attachment_Data:1", "licence data");
		message.setRequestData("Attachment_Data:2", "http://files.example.com/licence");
		// The attribute external makes attachment 2 an href to the URL, while attachment 1 goes
		// into CDATA.
		message.setRequestData("Attachment@Attribute:2", "external");
		message.makeMessageHumanReadable(true);
		// Human-readable output is indented, as the four-space header below shows; without the
		// declaration, the text starts at the Envelope element.
		message.makeMessageNoXmlDeclaration(true);

		String xml = message.buildRequestMessage();

		assertTrue(xml, xml.startsWith("<soap-env:Envelope"));
		assertTrue(xml.contains("\n    <soap-env:Header>"));
		assertTrue(xml.contains("<ch:SubType>REGISTRATION</ch:SubType>"));
		// DeviceId joins the chassis model and serial number with @C@.
		assertTrue(xml.contains("<ch:DeviceId>Model 1@C@SN-1</ch:DeviceId>"));
		// Splitting on the card tag gives one piece more than there are cards: 3 pieces, so 2
		// cards.
		assertEquals(3, xml.split("<aml-block:Card>").length);
		assertTrue(xml.contains("<rme:Model>Line card</rme:Model>"));
		assertTrue(xml.contains("<![CDATA[licence data]]>"));
		assertTrue(xml.contains("href=\"http://files.example.com/licence\""));
		assertEquals(xml, message.getRequestMessage());
	}

	@Test
	public void readsTheResponseAndResultOfAnAnswer() throws Exception {
		BaseMessage message = registration();
		message.processResponseMessage("<Envelope><Body><response>registered</response><result>succeeded</result></Body></Envelope>");
		assertEquals("registered", message.getResponseData("response"));
		// The response text is read from the response element; a result of succeeded counts as
		// success, and failed does not.
		assertTrue(message.isResponseMessageSuccess());

		message.processResponseMessage("<Envelope><Body><response>refused</response><result>failed</result></Body></Envelope>");
		assertFalse(message.isResponseMessageSuccess());
	}

	@Test
	public void preparedMessageIsSentAsGiven() throws Exception {
		final BaseMessage prepared = MessageFactory.create(MessageType.PREPARED_XML);
		// Without Attachment_Data there is nothing to send.
		assertFails("No message available", () -> prepared.buildRequestMessage());

		prepared.setRequestData("Attachment_Data", "<Envelope/>");
		assertEquals("<Envelope/>", prepared.buildRequestMessage());
	}

	@Test
	public void refusesMissingFieldsAndUnreadableAnswers() throws Exception {
		final BaseMessage message = registration();
		// Nothing has been built yet.
		assertFails("No message available", () -> message.getRequestMessage());
		message.setRequestData("CallHome_CustomerData_SystemInfo_ContactEmail", "");
		assertFails("No System Info Contact Email. Required!", () -> message.buildRequestMessage());
		message.setRequestData("CallHome_Event_SubType", null);
		// Here both the sub type and the email are missing, yet the sub type is reported, so its
		// check runs first.
		assertFails("No License Type. Required!", () -> message.buildRequestMessage());

		assertFails("No response to process", () -> message.processResponseMessage(""));
		// An answer carrying a DOCTYPE is refused as unparsable.
		assertFails("Unable to parse message",
				() -> message.processResponseMessage("<!DOCTYPE Envelope><Envelope><Body><response/></Body></Envelope>"));
	}
}
