package javax.xml.messaging;

/**
 * Stand-in for the JAXM URLEndpoint, which no registry serves: an endpoint given by its URL.
 */
public class URLEndpoint extends Endpoint
{
    public URLEndpoint(String url)
    {
        super(url);
    }

    public String getURL()
    {
        return id;
    }
}
