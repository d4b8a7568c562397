/*
 * License message fixed to subtype "ACKNOWLEDGEMENT"; all its other request data and its
 * validation come from LicenseMessage.
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseAcknowledgementMessage extends LicenseMessage
{
    private static final Log sLog = LogFactory.getLog(LicenseAcknowledgementMessage.class);
    private static final String msgType = "ACKNOWLEDGEMENT";

    LicenseAcknowledgementMessage()
    {
        super(msgType);
    }
}
