/*
 * License message fixed to subtype "REGISTRATION", whose validation also rejects any other
 * non-null subtype.
 */
package com.dalvalio.modules.message_processor;

import com.dalvalio.Exception.CallHomeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseRegisterMessage extends LicenseMessage
{
    private static final Log sLog = LogFactory.getLog(LicenseRegisterMessage.class);
    private static final String msgType = "REGISTRATION";
    
    @Override
    protected void validateReqData() throws CallHomeException {
        // The parent checks run first, so a null subtype fails there. The check below then throws
        // for any other value; for example, a subtype changed to "ENTITLEMENT" is rejected with
        // CH_ERR_NO_DATA.
        super.validateReqData();
    	sLog.debug("Validating license request message data");
    	
        String value = getRequestData("CallHome_Event_SubType");
        if(null!=value && !msgType.equals(value))
        {
            throw new CallHomeException("Registration message not set. Required!",CallHomeException.ErrorType.CH_ERR_NO_DATA);            
        }
    }

    LicenseRegisterMessage()
    {
        super(msgType);
    }
}
