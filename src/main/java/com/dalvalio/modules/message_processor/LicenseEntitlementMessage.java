/*
 * License message fixed to subtype "ENTITLEMENT"; all its other request data and its validation
 * come from LicenseMessage.
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseEntitlementMessage extends LicenseMessage
{
    private static final Log sLog = LogFactory.getLog(LicenseEntitlementMessage.class);
    private static final String msgType = "ENTITLEMENT";

    LicenseEntitlementMessage()
    {
        super(msgType);
    }
}
