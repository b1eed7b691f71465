package javax.xml.messaging;

/**
 * Stand-in for the JAXM (Java API for XML Messaging) Endpoint, which no registry serves: the
 * destination of a SOAP message, identified by a string.
 */
public class Endpoint
{
    protected String id;

    public Endpoint(String uri)
    {
        id = uri;
    }

    /** The endpoint's identifier, e.g. its URL. */
    public String toString()
    {
        return id;
    }
}
