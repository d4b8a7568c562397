/*
 * Message that carries ready-made XML instead of building it. Both buildRequestMessage and
 * getRequestMessage return the internal "Attachment_Data" value as it is, and a null or empty
 * value makes either one throw CallHomeException with CH_ERR_NO_DATA. The constructor sets no
 * request data of its own.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PreparedXmlMessage extends BaseMessage {
	
    private static final Log sLog = LogFactory.getLog(PreparedXmlMessage.class);

    
    PreparedXmlMessage()
    {
    }
    
    
    /* (non-Javadoc)
     * @see com.dalvalio.modules.message_processor.BaseMessage#buildRequestMessage()
     */
    @Override
    public String buildRequestMessage() throws CallHomeException {
    	sLog.info("Get prepared XML message");
    	
    	String msg_s = getInternalReqData("Attachment_Data");
	    
    	// The null check comes before isEmpty, so a missing value raises CallHomeException instead
    	// of a NullPointerException.
    	if(null != msg_s && !msg_s.isEmpty())
    	{
    		// Logs the whole payload at debug level.
    		sLog.debug("Prepared XML Message: "+msg_s);
    		return msg_s;
    	}
    	else
    	{
    	    throw new CallHomeException("No message available",CallHomeException.ErrorType.CH_ERR_NO_DATA);    		
    	}
   }


	/* (non-Javadoc)
	 * @see com.dalvalio.modules.message_processor.BaseMessage#getRequestMessage()
	 */
	@Override
	public String getRequestMessage() throws CallHomeException {
		sLog.info("Get prepared XML message");
		
		// Same lookup and rule as buildRequestMessage, so both entry points return identical text
		// or throw the same error.
		String msg_s = getInternalReqData("Attachment_Data");
		
		if(null != msg_s && !msg_s.isEmpty())
		{
			sLog.debug("Prepared XML Message: "+msg_s);
			return msg_s;
		}
		else
		{
		    throw new CallHomeException("No message available",CallHomeException.ErrorType.CH_ERR_NO_DATA);    		
		}
	}
}
