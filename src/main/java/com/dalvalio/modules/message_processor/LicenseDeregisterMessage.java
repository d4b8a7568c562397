/*
 * License message fixed to subtype "DEREGISTRATION"; all its other request data and its validation
 * come from LicenseMessage.
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseDeregisterMessage extends LicenseMessage
{
    private static final Log sLog = LogFactory.getLog(LicenseDeregisterMessage.class);
    private static final String msgType = "DEREGISTRATION";

    LicenseDeregisterMessage()
    {
        super(msgType);
    }
}
