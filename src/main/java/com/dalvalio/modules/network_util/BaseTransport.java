/*
 * Defines the contract for message transports: a subclass sends a string and returns the reply as
 * a string, releases its resources in shutdown, and sets its own type, which starts as UNDEFINED.
 */
package com.dalvalio.modules.network_util;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.CallHomeConst;

public abstract class BaseTransport
{

    protected CallHomeConst.TransportType type;

    public abstract String send(String message)
        throws CallHomeException;

    public abstract void shutdown();

    public BaseTransport()
    {
        this.type = CallHomeConst.TransportType.UNDEFINED;
    }

    public CallHomeConst.TransportType getType()
    {
        return this.type;
    }
}
