/*
 * Preset crash message. Both constructors set severity "2", event type "crash" and a block header
 * type ending in "/crash"; they differ only in the subtype.
 */
package com.dalvalio.modules.message_processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CrashMessage extends BaseMessage
{
    private static final Log sLog = LogFactory.getLog(CrashMessage.class);

    private static final String eventType = "crash";
    private static final String blockType = "/crash";

    /**
     * Sets the subtype to an empty string rather than leaving it null.
     */
    CrashMessage()
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType","");
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
    
    /**
     * Passes msgType through as the subtype without checking it.
     */
    CrashMessage(final String msgType)
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType",msgType);
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
}
