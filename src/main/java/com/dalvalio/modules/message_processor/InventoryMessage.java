/*
 * Preset message for inventory events: the constructor sets severity "2", event type "inventory",
 * subtype "full" and a block header type made from a fixed namespace URI followed by "/inventory".
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InventoryMessage extends BaseMessage {
    private static final Log sLog = LogFactory.getLog(InventoryMessage.class);

    private static final String eventType = "inventory";
    private static final String blockType = "/inventory";

    InventoryMessage()
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType","full");
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
}
