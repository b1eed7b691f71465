// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.exception), which no registry serves:
// a request the interaction layer could not carry out.
package com.genesyslab.ail.exception;

public class RequestFailedException extends Exception
{
    public RequestFailedException(String message)
    {
        super(message);
    }
}
