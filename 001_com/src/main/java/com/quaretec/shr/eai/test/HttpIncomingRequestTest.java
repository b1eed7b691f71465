/*
 * Integration tests that post one Java-serialized object to an EAI servlet and check the object it
 * sends back. Each test builds a query string from the base URI, either credentials or an SSO
 * token, a REQUEST_RESP flag, a PAYLOAD_TYPE and an APP_NAME, then opens an HttpURLConnection,
 * writes the object and reads one reply object. The synchronous tests compare the reply with
 * EAIBeansTestConsumer._retValue. testXMLStringPostSSO first runs getSSOToken as a separate
 * request, and testAsyncRequest only times the reply.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;
import com.quaretec.shr.eai.bean.test.EAIBeansTestConsumer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.testing.EpnyTestCase;
import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.X509TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import junit.framework.Test;
import junit.framework.TestSuite;

public class HttpIncomingRequestTest extends EpnyTestCase
{
    // EAIFramework runs on web.server
    private String URI = "http://" + System.getProperty("web.server") + ":"
            + System.getProperty("web.port") + "/" + System.getProperty("app.url") + "/ecs/EAI";
    /**
     * Each parameter key starts with "&", so it can only follow an earlier parameter;
     * QUERY_STRING_PREFIX has no leading "&" and is placed straight after "?".
     */
    private static String REQ_RESP = "&REQUEST_RESP=";
    private static String PAYLOAD_TYPE = "&PAYLOAD_TYPE=";
    private static String APP_NAME = "&APP_NAME=";
    private static String CONSUMER_NAME = "&CONSUMER_NAME=";

    /**
     * Evaluates to "USER_NAME=<user>&PASSWORD=<password>", using the test credentials from
     * EAITestUtils; the SSO test sends SSO_TOKEN instead and leaves this out.
     */
    private String QUERY_STRING_PREFIX = "USER_NAME=" + EAITestUtils.getTestUserName() + "&"
        + "PASSWORD" + "=" + EAITestUtils.getTestUserPassword();
	
    /**
     * Sent as the payload by testAsyncRequest.
     */
    public static final String ASYNC_TEST_STRING = "This is async test";
        
    /**
     * Registers the com.sun.net.ssl protocol handler package and provider once when the class
     * loads, so that https URLs give a com.sun.net.ssl HttpsURLConnection that
     * disableHostVerification can recognise.
     */
    static
    {
    	System.setProperty( "java.protocol.handler.pkgs",
        	"com.sun.net.ssl.internal.www.protocol" );
		Security.addProvider( new Provider());
    }

	public HttpIncomingRequestTest(String theName)
	{
		super(theName);
                
        // The comparison is an exact match. On AIX the URI from the web.server, web.port and
        // app.url properties is replaced by a fixed localhost URI.
        if ( System.getProperty( "os.name" ).compareTo( "AIX" ) == 0 )
        {
            URI = "http://localhost:2002/ecs/EAI";
        }        
	}
    
	public void setUp() throws Exception
	{
		super.setUp();

		// Repeats the static block's setup for each test. Security.addProvider returns -1 and
		// changes nothing when a provider with the same name is already installed, so the repeated
		// call is harmless.
		System.setProperty( "java.protocol.handler.pkgs",
			"com.sun.net.ssl.internal.www.protocol" );
		Security.addProvider( new Provider());
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * Runs the five tests in this fixed order. JUnit maps each name passed to the constructor to
	 * the test method of that name.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();

		testSuite.addTest( new HttpIncomingRequestTest("testXMLStringPost") );
		testSuite.addTest( new HttpIncomingRequestTest("testXMLJDOMPost") );
		testSuite.addTest( new HttpIncomingRequestTest("testGenericObjectPost") );
		testSuite.addTest( new HttpIncomingRequestTest("testXMLStringPostSSO") );
		testSuite.addTest( new HttpIncomingRequestTest("testAsyncRequest") );


		return testSuite;
	}

    /**
     * Only HTTPS connections are changed; for a plain http URI the instanceof check fails and the
     * connection is left as it is.
     */
    private void disableHostVerification(HttpURLConnection httpConn) {
        if (httpConn instanceof HttpsURLConnection) {
            ((HttpsURLConnection)httpConn).setHostnameVerifier(new NullHostnameVerifier());
        }
    }
	public void testXMLStringPost()
	{
		HttpURLConnection httpConn = null;
				
		try
		{        
			// For example this yields
			// URI?USER_NAME=u&PASSWORD=p&REQUEST_RESP=true&PAYLOAD_TYPE=STRING_XML_PAYLOAD&APP_NAME=
			// followed by the suite's application name.
			String serviceURL  = URI          
									+ "?"
									+ QUERY_STRING_PREFIX
									+ REQ_RESP
									+ "true"
					+ PAYLOAD_TYPE
					+ "STRING_XML_PAYLOAD"
           			+ APP_NAME + EAIFrameworkTestSuite.APP_NAME;

			// Null key and trust managers make init use the defaults. The factory becomes the
			// JVM-wide default for HttpsURLConnections created later, including those of tests run
			// after this one. Any exception is swallowed, so the previous factory stays in place.
			try {
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {}

			URL url= new URL( serviceURL );        	
	          
			// openConnection does not connect yet. Asking for output turns the request into a
			// POST, and caching is off so every run reaches the server.
			httpConn = (HttpURLConnection)url.openConnection();
			httpConn.setDoOutput( true );
			httpConn.setUseCaches( false );
			
			httpConn.setRequestProperty("Content-Type",
				"application/x-java-serialized-object" );
			httpConn.setDoInput( true );
    		// Has to happen before getOutputStream, because that call opens the connection.
    		disableHostVerification(httpConn);
			OutputStream os = httpConn.getOutputStream();                                   
			// The server reads exactly one object back with ObjectInputStream, which matches the
			// serialized-object content type set above.
			ObjectOutputStream osw = new ObjectOutputStream(os);
    		osw.writeObject( EAITestUtils.readPayLoadAsString());
			osw.flush();
			// Closing the stream ends the request body before the response is requested.
			osw.close();
                                                                
			// getInputStream sends the request and waits for the reply. An error status throws an
			// IOException, which the catch turns into a test failure.
			InputStream is = httpConn.getInputStream();
			ObjectInputStream oi = new ObjectInputStream(is);
	        Object retVal = oi.readObject();
	        // A null reply throws NullPointerException and ends in the catch. An assertion failure
	        // is an Error, so it passes through the catch unchanged while the finally still runs.
	        assertTrue( "testXMLStringPost", retVal.equals( EAIBeansTestConsumer._retValue));
		} 
		catch ( Exception e )
		{
            e.printStackTrace();
            fail( "testXMLStringPost: " + e.toString());
	    }
		finally
		{
			// Runs on success, on exception and on assertion failure, so the connection is
			// released each time.
			if ( httpConn != null )
				httpConn.disconnect();
		}
 	}
		 	

    /**
     * Same exchange as testXMLStringPost, but PAYLOAD_TYPE is JDOM_XML_PAYLOAD and the body is the
     * parsed JDOM document from readPayLoadAsObject.
     */
    public void testXMLJDOMPost()
    {
        HttpURLConnection httpConn = null;
                
        try
        {        
            String serviceURL  = URI          
                                    + "?"
                                    + QUERY_STRING_PREFIX
                                    + REQ_RESP
                                    + "true"
                    + PAYLOAD_TYPE
                    + "JDOM_XML_PAYLOAD"
                    + APP_NAME + EAIFrameworkTestSuite.APP_NAME;
                                        
            URL url= new URL( serviceURL );        	
                  
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setDoOutput( true );
            httpConn.setUseCaches( false );
            
            httpConn.setRequestProperty("Content-Type",
                "application/x-java-serialized-object" );
            httpConn.setDoInput( true );
    		disableHostVerification(httpConn);
            OutputStream os = httpConn.getOutputStream();                                   
            ObjectOutputStream osw = new ObjectOutputStream(os);
    		osw.writeObject( readPayLoadAsObject());
            osw.flush();
            osw.close();
                                                                
            InputStream is = httpConn.getInputStream();
            ObjectInputStream oi = new ObjectInputStream(is);
            Object retVal = oi.readObject();
            assertTrue( "testXMLStringPost", retVal.equals( EAIBeansTestConsumer._retValue));
        } 
        catch ( Exception e )
        {
            e.printStackTrace();
            fail( "testXMLStringPost: " + e.toString());
        }
        finally
        {
            if ( httpConn != null )
                httpConn.disconnect();
        }
    }
    
    /**
     * Adds CONSUMER_NAME so that the generic object payload is routed to the EAI beans test
     * consumer.
     */
    public void testGenericObjectPost()
    {
        HttpURLConnection httpConn = null;
                
        try
        {        
            String serviceURL  = URI          
                                    + "?"
                                    +QUERY_STRING_PREFIX
                                    + REQ_RESP
                                    + "true"
                    + PAYLOAD_TYPE
                    + "GENERIC_OBJECT_PAYLOAD"
                    + APP_NAME + EAIFrameworkTestSuite.APP_NAME
                    + CONSUMER_NAME + EAIBeansTestCase.EAI_BEANS_TEST_CONSUMER;
                                        
            URL url= new URL( serviceURL );        	
                  
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setDoOutput( true );
            httpConn.setUseCaches( false );
            
            httpConn.setRequestProperty("Content-Type",
                "application/x-java-serialized-object" );
            httpConn.setDoInput( true );
    		disableHostVerification(httpConn);
            OutputStream os = httpConn.getOutputStream();                                   
            ObjectOutputStream osw = new ObjectOutputStream(os);
    		osw.writeObject( readPayLoadAsObject());
            osw.flush();
            osw.close();
                                                                
            InputStream is = httpConn.getInputStream();
            ObjectInputStream oi = new ObjectInputStream(is);
            Object retVal = oi.readObject();
            assertTrue( "testXMLStringPost", retVal.equals( EAIBeansTestConsumer._retValue));
        } 
        catch ( Exception e )
        {
            e.printStackTrace();
            fail( "testXMLStringPost: " + e.toString());
        }
        finally
        {
            if ( httpConn != null )
                httpConn.disconnect();
        }
    }

    /**
     * Reads the same payload text as the string tests and parses it into a JDOM document while the
     * thread-local application name is "EAIFrameworkTest".
     */
    private static Object readPayLoadAsObject() throws Exception {
    	String inXMLDoc = EAITestUtils.readPayLoadAsString();
        String oldApplicationName = null;
        try {
            oldApplicationName = EAIUtils.setApplicationNameInThreadLocal("EAIFrameworkTest");
            // getBytes uses the platform's default charset.
            ByteArrayInputStream inpStrm = new ByteArrayInputStream(inXMLDoc.getBytes());
            return JDOMUtils.getJdomDoc(inpStrm);
        }
        finally {
            // Puts back whatever value the setter returned, which may be null. This leaves the
            // thread's application name unchanged even when parsing throws.
            EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        }
    }
    /**
     * Sends the generic object request to the SSO token consumer and returns that consumer's reply
     * as the token.
     */
    private String getSSOToken() throws Exception {
            String serviceURL  = URI
                + "?"
                +QUERY_STRING_PREFIX
                + REQ_RESP
                + "true"
                + PAYLOAD_TYPE
                + "GENERIC_OBJECT_PAYLOAD"
                        + APP_NAME + EAIFrameworkTestSuite.APP_NAME
                + CONSUMER_NAME + EAISSOTokenConsumer.CONSUMER_NAME;

            URL url= new URL( serviceURL );

            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();

            
            httpConn.setDoOutput( true );
            httpConn.setUseCaches( false );
            
            httpConn.setRequestProperty("Content-Type",
                "application/x-java-serialized-object" );
            httpConn.setDoInput( true );
    		disableHostVerification(httpConn);
                        
            OutputStream os = httpConn.getOutputStream();                                   
            ObjectOutputStream osw = new ObjectOutputStream(os);
    		osw.writeObject( readPayLoadAsObject());
            osw.flush();
            osw.close();
            
            InputStream is = httpConn.getInputStream();
            ObjectInputStream oi = new ObjectInputStream(is);
            // The reply must be a String, or the cast throws ClassCastException and the calling
            // test fails.
            String ssoToken = (String)oi.readObject();

            httpConn.disconnect();
            return ssoToken;
                
    }

    public void testXMLStringPostSSO()
    {
        HttpURLConnection httpConn = null;
                
        try
        {        
            // Encoding escapes characters such as "+", "/" and "=" in the token, so the servlet
            // receives them unchanged in the query string. The one-argument form uses the
            // platform's default encoding.
            String ssoToken = URLEncoder.encode(getSSOToken());
            // Credentials are left out here, so the servlet has to authenticate through SSO_TOKEN
            // alone.
            String serviceURL  = URI 
                            + "?"
                            + "SSO_TOKEN" + "=" +ssoToken
                            + REQ_RESP
                            + "true"
                            + PAYLOAD_TYPE
                            + "STRING_XML_PAYLOAD"
                            + APP_NAME
                            + EAIFrameworkTestSuite.APP_NAME;
    
            URL url= new URL( serviceURL );
    
            httpConn = (HttpURLConnection)url.openConnection();

            httpConn.setDoOutput( true );
            httpConn.setUseCaches( false );
            
            httpConn.setRequestProperty("Content-Type",
                "application/x-java-serialized-object" );
            httpConn.setDoInput( true );
    		disableHostVerification(httpConn);
            OutputStream os = httpConn.getOutputStream();                                   
            ObjectOutputStream osw = new ObjectOutputStream(os);
            osw.writeObject( EAITestUtils.readPayLoadAsString());
            osw.flush();
            osw.close();
                                                                
            InputStream is = httpConn.getInputStream();
            ObjectInputStream oi = new ObjectInputStream(is);
            Object retVal = oi.readObject();
            assertTrue( "testXMLStringPostSSO", retVal.equals( EAIBeansTestConsumer._retValue));
        } 
        catch ( Exception e )
        {
            e.printStackTrace();
            fail( "testXMLStringPost: " + e.toString());
        }
        finally
        {
            if ( httpConn != null )
                httpConn.disconnect();
        }
     }
 /**
  * REQUEST_RESP=false asks the servlet to reply without waiting for the consumer. The test posts
  * ASYNC_TEST_STRING to the SSO token consumer and does not compare a return value.
  */
 public void testAsyncRequest()
    {
        try
        {        
            String serviceURL  = URI          
                                    + "?"
                                    +QUERY_STRING_PREFIX
                                    + REQ_RESP
                                    + "false"
                    + PAYLOAD_TYPE
                    + "GENERIC_OBJECT_PAYLOAD"
                    + APP_NAME + EAIFrameworkTestSuite.APP_NAME
                    + CONSUMER_NAME + EAISSOTokenConsumer.CONSUMER_NAME;
                                        
            URL url= new URL( serviceURL );        	
                  
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setDoOutput( true );
            httpConn.setUseCaches( false );
            
            httpConn.setRequestProperty("Content-Type",
                "application/x-java-serialized-object" );
            httpConn.setDoInput( true );
    		disableHostVerification(httpConn);
            OutputStream os = httpConn.getOutputStream();                                   
            ObjectOutputStream osw = new ObjectOutputStream(os);
    		osw.writeObject( ASYNC_TEST_STRING );
            osw.flush();
            osw.close();
            // The clock starts after the body is written, so only the wait for the response is
            // timed.
            long curTime = System.currentTimeMillis();
            // Only the status and headers are awaited; the response body is never read. This test
            // has no finally, so disconnect is skipped if an exception is thrown earlier.
            httpConn.getInputStream();
            httpConn.disconnect();
            // an asynchronous request must return without waiting for the consumer
            assertTrue("testAsyncRequest", (System.currentTimeMillis() - curTime) < 5000);
        } 
        catch ( Exception e )
        {
            e.printStackTrace();
            fail( "testAsyncRequest: " + e.toString());
        }
    }

    /**
     * Delegates to the JVM's default verifier. It returns true only when a default verifier is set
     * and that verifier accepts the hostname pair, and false in every other case.
     */
    static class NullHostnameVerifier implements HostnameVerifier {
        public boolean verify(String urlHostname, String certHostname) {
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier != null && defaultVerifier.verify(urlHostname, certHostname);
        }
    }
}
