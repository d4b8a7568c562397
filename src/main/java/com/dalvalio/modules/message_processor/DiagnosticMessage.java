/*
 * Diagnostic message preset with severity "2", event type "diagnostic" and a "/diagnostic" block
 * header type, plus a check that a subtype is present. The no-argument constructor sets an empty
 * subtype, and the msgType constructor passes the given value through.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiagnosticMessage extends BaseMessage
{
    private static final Log sLog = LogFactory.getLog(DiagnosticMessage.class);

    private static final String eventType = "diagnostic";
    private static final String blockType = "/diagnostic";

    /**
     * Throws CallHomeException with CH_ERR_NO_DATA when the subtype read back is null. It rejects
     * only null, so an empty subtype gets past this check. Unlike LicenseMessage, it does not call
     * the base validateReqData.
     */
    @Override
    protected void validateReqData() throws CallHomeException {
    	String value = getRequestData("CallHome_Event_SubType");
    	if(null==value)
    	{
    		throw new CallHomeException("No Diagnostic Type. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);    		
    	}
    }
    
    DiagnosticMessage()
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType","");
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
    
    /**
     * msgType becomes the subtype unchecked; a null here is exactly what validateReqData rejects.
     */
    DiagnosticMessage(final String msgType)
    {
        super();
        setRequestData("Block_Header_Severity", "2");
        setRequestData("CallHome_Event_Type",eventType);
        setRequestData("CallHome_Event_SubType",msgType);
        setRequestData("Block_Header_Type", "http://www.cisco.com/2005/05/callhome" + blockType);
    }
}
