/*
 * Preset message for configuration events: the constructor fills the base request data with
 * severity "2", event type "configuration", subtype "full" and a block header type made from a
 * fixed namespace URI followed by "/configuration".
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigurationMessage extends BaseMessage {
    private static final Log sLog = LogFactory.getLog(ConfigurationMessage.class);

    private static final String eventType = "configuration";
    private static final String blockType = "/configuration";

    /**
     * Package-private, so only code in this package can create one.
     */
    ConfigurationMessage()
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType","full");
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
}
