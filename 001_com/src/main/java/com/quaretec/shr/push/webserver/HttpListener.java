package com.quaretec.shr.push.webserver;

/**
 * A listener that accepts the push channel connections and hands each to its HttpServer
 * through an HttpConnection.
 */
public interface HttpListener
{
    public void setHttpServer(HttpServer server);

    public HttpServer getHttpServer();

    public void start() throws Exception;

    public void stop() throws InterruptedException;

    public String getDefaultScheme();

    public String getHost();

    public int getPort();

    /** Lets the listener add what it knows of the connection to a request before it is served. */
    public void customizeRequest(HttpConnection connection, HttpRequest request);

    /** Prepares the connection to stay open after its request (a push channel). */
    public void persistConnection(HttpConnection connection);

    public boolean isIntegral(HttpConnection connection);

    public boolean isConfidential(HttpConnection connection);

    public String getIntegralScheme();

    public int getIntegralPort();

    public String getConfidentialScheme();

    public int getConfidentialPort();
}
