/*
 * Holds the outcome of one call-home exchange as a success flag and a message. Only code in this
 * package can build or change it, and a new instance starts as failed with an empty message.
 */
package com.dalvalio.modules.network_util;

public class CallHomeResponse
{
    private boolean isSuccess;
    private String mMsg;

    public boolean isSuccess()
    {
        return this.isSuccess;
    }

    public String getMessage()
    {
        return this.mMsg;
    }

    /**
     * The message is added only on failure, so a successful response dumps just the flag.
     */
    public String toString()
    {
        StringBuilder buf = new StringBuilder("\nDump of the Response Object:\n\n");
        buf.append("isSuccessful: " + this.isSuccess + "\n");
        if (!this.isSuccess) {
            buf.append("\n Failure Reason: ");
            buf.append(this.mMsg);
        }
        return buf.toString();
    }

    CallHomeResponse()
    {
        this.isSuccess = false;
        this.mMsg = "";
    }

    void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    void setMessage(String description)
    {
        this.mMsg = description;
    }
}
