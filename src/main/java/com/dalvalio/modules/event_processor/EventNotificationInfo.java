/*
 * Mutable holder for one event notification: its type and subtype, the index of the registration
 * it relates to, a name, a description, a severity, a publication time and the published XML
 * payload as text. Every field has a plain getter and setter with no validation, so a field that
 * was never set reads as null, or as 0 for the index.
 */
package com.dalvalio.modules.event_processor;

import com.dalvalio.utils.Constants;

import java.util.Date;

public class EventNotificationInfo 
{
	private String eventType;
	private String eventSubtype;
	/**
	 * Defaults to 0 when never set, so an explicit 0 cannot be told apart from an unset index.
	 */
	private int registeredEventIndex;
	
	private String eventName;
	/**
	 * Holds the published event as raw XML text, not as a parsed document.
	 */
	private String eventPublishXmlBuffer;
	private String eventDescription;
	private Constants.EventSeverityType eventSeverity;
	/**
	 * The setter stores the caller's Date reference and the getter hands the same reference back,
	 * so later changes to that Date also show up here.
	 */
	private Date eventPubTime;
	
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getEventSubtype() {
		return eventSubtype;
	}
	public void setEventSubtype(String eventSubtype) {
		this.eventSubtype = eventSubtype;
	}
	public int getRegisteredEventIndex() {
		return registeredEventIndex;
	}
	public void setRegisteredEventIndex(int registeredEventIndex) {
		this.registeredEventIndex = registeredEventIndex;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventPublishXmlBuffer() {
		return eventPublishXmlBuffer;
	}
	public void setEventPublishXmlBuffer(String eventPublishXmlBuffer) {
		this.eventPublishXmlBuffer = eventPublishXmlBuffer;
	}
	public String getEventDescription() {
		return eventDescription;
	}
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
	public Constants.EventSeverityType getEventSeverity() {
		return eventSeverity;
	}
	public void setEventSeverity(Constants.EventSeverityType eventSeverity) {
		this.eventSeverity = eventSeverity;
	}
	public Date getEventPubTime() {
		return eventPubTime;
	}
	public void setEventPubTime(Date eventPubTime) {
		this.eventPubTime = eventPubTime;
	}
	
}
