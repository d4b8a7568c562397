/*
 * Base for license messages. It sets severity "1", event type "license", a "/license" block header
 * type and an attachment name, and its validation checks that a subtype exists before deferring to
 * the base rules. Subclasses supply their subtype through the msgType constructor, which runs the
 * shared setup first and then overwrites the empty subtype.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseMessage extends BaseMessage
{
    private static final Log sLog = LogFactory.getLog(LicenseMessage.class);

    private static final String eventType = "license";
    private static final String blockType = "/license";

    @Override
    protected void validateReqData() throws CallHomeException {
    	sLog.debug("Validating license message data");
    	
        String value = getRequestData("CallHome_Event_SubType");
        if(null==value)
        {
            throw new CallHomeException("No License Type. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);            
        }
        // Runs only after the subtype check passes, so a missing subtype fails here before any
        // base rule is applied.
        super.validateReqData();
    }
    
    LicenseMessage()
    {
        super();
        // Severity "1" here, where the other presets in this package use "2".
        setRequestData("Block_Header_Severity", "1");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType","");
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
        setRequestData("Attachment_Name", "smart_licensing_data");
    }
    
    LicenseMessage(final String msgType)
    {
        // Chaining to this() keeps the shared defaults in one place; the next line then replaces
        // the empty subtype it wrote.
        this();
        setRequestData("CallHome_Event_SubType",msgType);
    }
}
