/*
 * Maps a CallHomeConst.MessageType to a new message object. The four license types and
 * PREPARED_XML each get their own class. Nine listed types are logged as errors and rejected with
 * CH_ERR_MSG_CREATE, and so is any value not listed.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.CallHomeConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageFactory {
    private static final Log sLog = LogFactory.getLog(MessageFactory.class);
        
    /**
     * A null msgType makes the enum switch throw NullPointerException before any case runs.
     */
    public static BaseMessage create(CallHomeConst.MessageType msgType) throws CallHomeException {
    	BaseMessage msg = null;
    	switch(msgType)
    	{
    	case LIC_REGISTER:
    	    msg = new LicenseRegisterMessage();
    	    break;

    	case LIC_DEREGISTER:
    	    msg = new LicenseDeregisterMessage();
    	    break;

    	case LIC_ENTITLE:
    	    msg = new LicenseEntitlementMessage();
    	    break;
    	    
    	case LIC_ACK:
    	    msg = new LicenseAcknowledgementMessage();
    	    break;
    	
    	// These cases fall through to one shared branch, so each type is logged by name and then
    	// thrown as CH_ERR_MSG_CREATE.
    	case LIC_METER:
    	case LIC_RENEW:
    	case CONFIG:
    	case CRASH:
    	case DIAG:
    	case ENVIRON:
    	case INVENTORY:
    	case PERFORM:
    	case TELEMETRY:
    		sLog.error("Message Type, "+msgType+", not implemented");
    		throw new CallHomeException("Message Type, "+msgType+", not implemented",CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
    		
    	case PREPARED_XML:
    		msg = new PreparedXmlMessage();
    		break;

    	// Reached only by enum constants that none of the cases above name.
    	default:
    		sLog.error("Unknown Message Type: "+msgType);
    		throw new CallHomeException("Unknown Message Type: "+msgType,CallHomeException.ErrorType.CH_ERR_MSG_CREATE);
    	}
    
    	// Every path that reaches here has assigned msg, so the result is never null.
    	return msg;
    }
}
