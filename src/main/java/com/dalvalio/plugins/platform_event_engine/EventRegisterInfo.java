/*
 * Mutable holder for an event to register: short type and subtype codes, a severity from
 * Constants.EventSeverityType, a pattern string and an XML buffer string.
 * IEventRegister.registerNewEvent takes it as input. The accessors store and return values without
 * checks, so unset fields stay 0 or null.
 */
package com.dalvalio.plugins.platform_event_engine;

import com.dalvalio.utils.Constants;

public class EventRegisterInfo {

    /**
     * As shorts, the type and subtype codes must fit in -32768 to 32767.
     */
    private short eventType;
    private short eventSubtype;
    private Constants.EventSeverityType severity;
    private String eventPattern;

    private String eventXMLBuffer;

    public short getEventType() {
        return eventType;
    }

    public void setEventType(short eventType) {
        this.eventType = eventType;
    }

    public short getEventSubtype() {
        return eventSubtype;
    }

    public void setEventSubtype(short eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public String getEventPattern() {
        return eventPattern;
    }

    public void setEventPattern(String eventPattern) {
        this.eventPattern = eventPattern;
    }

    public String getEventXMLBuffer() {
        return eventXMLBuffer;
    }

    public void setEventXMLBuffer(String eventXMLBuffer) {
        this.eventXMLBuffer = eventXMLBuffer;
    }

    public Constants.EventSeverityType getSeverity() {
        return severity;
    }

    public void setSeverity(Constants.EventSeverityType severity) {
        this.severity = severity;
    }
}
