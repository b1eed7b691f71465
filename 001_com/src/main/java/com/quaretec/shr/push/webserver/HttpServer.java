/*
 * Runs a small HTTP server for push channel requests. startHttpServer or main builds an HttpServer
 * and starts a plain or SSL listener on a port. Each request passed to service is handled by a
 * RequestHandler on the calling thread. A request without parameters gets a fixed HTML page. Any
 * other request loads agents.xml and model.xml, builds a controller state for the ssc class, and
 * creates a PushSubscription between initializePushRequest and finalizePushRequest.
 */
package com.quaretec.shr.push.webserver;

import com.quaretec.shr.push.PushSubscription;
import com.quaretec.shr.push.webserver.util.InetAddrPort;
import com.quaretec.shr.push.webserver.util.KeyStoreFactory;
import com.quaretec.shr.ui.controller.mapping.UIBeanMapping;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyStateFactory;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.util.device.DeviceFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Servlet-like HTTP server service for push channel requests.
 */
public class HttpServer
{
    private static final String TESTING_HELLO_WORLD = "<html><body>This is the E.piphany Platform Push service.</body></html>";
    public static final String SERVLET_REQUEST_URI_VAR          = "sru";
    /**
     * ssc, static and dynamic are the query parameters read in run(): ssc picks the state class,
     * and the other two are passed through as request attributes.
     */
    public static final String STATE_SERVER_CLASS_VAR           = "ssc";
	public static final String STATIC_CONTENT_URL_VAR           = "static";
	public static final String DYNAMIC_CONTENT_URL_VAR          = "dynamic";
    private static final ILoggerCategory _logger = LoggerFactory.getInstance(HttpServer.class); 
    private HttpEncoding _httpEncoding=null;



    /** Start Push Server on the given port, optionally over SSL. */
    public static void startHttpServer(String httpPort, boolean useSSL, KeyStoreFactory ksf) throws EpiException {
    		// Any exception from building the address or starting the listener is rethrown as
    		// EpiException, with the port and SSL flag as message parameters.
    		try {
    			HttpServer server = new HttpServer();
    			InetAddrPort address = null;
    			address = new InetAddrPort(httpPort);
    			// Create a port listener
    			server.start(address, useSSL, ksf);
    		} catch (Exception e) {
                throw new EpiException("EXP_START_HTTP_SERVER",
                						"Could not start HTTP Server on port {0}. The SSL flag was {1}",
    									e, 
    									new String[] { httpPort, String.valueOf(useSSL) });
    		}
    }
	/**
	 * Takes one argument (the plain port) or five (plain port, SSL port, key file, certificate
	 * file, key password); no arguments means port 8080, and any other count prints usage and
	 * exits with -1.
	 */
	public static void main(String args[])
	{
		String sslPort   = null;
		String keyFileName = null;
		String cerFileName = null;
		String keypassword = null;
	    if(args.length == 0){
	      args = new String[]{
	   		  "8080"
	      };
	    }
	    if(args.length == 5) {
 	        sslPort   = args[1];
    	    keyFileName = args[2];
    	    cerFileName = args[3];
    	    keypassword = args[4];
	    }
	    else if (args.length != 1)
	    {
	      System.out.println("Usage: ");
	      System.out.println("java com.quaretec.shr.push.webserver.HttpServer <port>  {sslPort} {keyFile} {cerFile} {keypassword}");
	      System.exit(-1);
	    }
	    try {
	    		// The plain listener starts first, and a failure here is only printed, so with
	    		// five arguments the SSL listener is still tried.
	    		startHttpServer(args[0], false, null);
	    	System.out.println("Started web server on port " + args[0]);
	    }
	    catch ( Exception ex ) {
	    	System.out.println("### Server not started on port " + args[0] + " ###");
	    	ex.printStackTrace();
	    }
	    if(args.length == 5) {
	    	KeyStoreFactory ksf = KeyStoreFactory.getInstance(keyFileName, cerFileName, keypassword);
	    	try {
	    		startHttpServer(sslPort, true, ksf);
	    	    System.out.println("Started web server on secure port " + sslPort);
		    }
		    catch ( Exception exc ) {
		    	System.out.println("### Server not started on secure port " + sslPort + " ###");
		    	exc.printStackTrace();
		    }
	    }
	}

    public boolean isChunkingForced()
    {
        return true;
    }

    /**
     * The flag picks the listener: an SSL one that gets the key store factory before start, or a
     * plain SocketListener, in which case ksf is ignored.
     */
    public synchronized void start(InetAddrPort address, boolean useSSL, KeyStoreFactory ksf) throws Exception {
        HttpListener listener = null;
		if( useSSL == true ){
			listener = new PushJsseListener(address);
			((PushJsseListener) listener).setKeyStoreFactory(ksf);
		}
		else{
       		listener = new SocketListener(address);
		}
       	listener.setHttpServer(this);
        listener.start();
    }

    public HttpEncoding getHttpEncoding()
    {
        if(_httpEncoding==null)
            _httpEncoding=new HttpEncoding();
        return _httpEncoding;
    }


    /**
     * The handler runs directly on the caller's thread, so this returns only after the push
     * request is processed, with the handler's status flag as the result.
     */
    public boolean service(HttpRequest request, HttpResponse response) throws IOException, HttpException {
        RequestHandler rh = new RequestHandler(request,response);
		rh.run();
		return rh.status;
    }

	class RequestHandler implements Runnable
    {

		HttpServletRequest request = null;
		HttpServletResponse response = null;
		/**
		 * Set true in the constructor and cleared when agents.xml fails to load, when the user is
		 * not logged in, or when the subscription cannot be created.
		 */
		public boolean status = false;
		
		public RequestHandler(HttpRequest request, HttpResponse response)
    	{
			this.status = true;
    		// Wrapping the push request and response in servlet interfaces lets the device, state
    		// and cookie code below use the servlet API.
    		this.request = new PushServletRequestWrapper(request);
    		this.response = new PushServletResponseWrapper(response);
    	}
 	
		public void run()
		{
			try {
				// A request with no parameters, for example a bare GET of the root path, is a test
				// ping; if writing the page throws, the request falls through to normal processing
				// with all three parameters null.
				if ( isTestRequest(request) ) {
					try {
						Writer w = response.getWriter();
						w.write(TESTING_HELLO_WORLD);
						w.close();
						_logger.info("LOG_PUSH_TEST", "Push test request received.  Hello response sent.", SuggestedCategory.PUSH);
						return;
					}
					catch ( Exception e ) {
						_logger.error("EXP_PUSH_TEST_ERROR", "Unexpected error responding to Push test request.", e);
					}
				}
        		String stateServerClass = request.getParameter(STATE_SERVER_CLASS_VAR);
        		String staticContentUrl = request.getParameter(STATIC_CONTENT_URL_VAR);
        		String dynamicContentUrl = request.getParameter(DYNAMIC_CONTENT_URL_VAR);

			    _logger.debug("LOG_PUSHHTTPSERVER", "Got a push channel request."+
			    		"Thread Id -", SuggestedCategory.PUSH, 
			    		new Object[] {Thread.currentThread().toString()});
 
			    // With shared.root=/opt/app on Unix this is /opt/app/etc/agents.xml; if the
			    // property is unset, the path starts with the text null.
			    String agentsFile = System.getProperty("shared.root") + System.getProperty("file.separator") + "etc" + System.getProperty("file.separator") + "agents.xml"; 
				try {
				    DeviceFactory.getInstance().init(agentsFile);
				}
				catch ( EpiException efe ) {
					status = false;
					_logger.error("LOG_AGENTS_INITIALIZATION_ERROR", 
								"Error during initializing agents.xml", 
								efe);
				}

				String modelLocation = System.getProperty("shared.root") + System.getProperty("file.separator") + "etc" + System.getProperty("file.separator") + "model.xml";
			    
				try {
					UIBeanMapping.getInstance(modelLocation);
				}
				catch ( EpiException efe ) {
					_logger.error("LOG_MODEL_INITIALIZATION_ERROR",
							      "Error during initializing model.xml", 
							      efe);
					return;
				}
				EpnyControllerState state = createState(stateServerClass);
				processPush(state, modelLocation, staticContentUrl, dynamicContentUrl);
			}
			catch ( Exception e ) {
			    _logger.error("EXP_PUSH_SERVER_CONNECTION", 
			    		      "Error while establishing connection to Push server", 
			    		      e);
				try {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				    		           "Error while establishing connection to Push server");
				}
				catch ( Exception e1 ) {
			    	_logger.error("EXP_PUSH_ERROR_MSG", 
			    			      "Error while sending error message to the browser", 
			    			      e1);
				}
			}
		}
		
		/**
		 * If device lookup returns null, the state is still returned, but with no device set and
		 * without prepareResponse being called.
		 */
		private EpnyControllerState createState(String stateServerClass)
		{
			Device clientDevice = DeviceFactory.getInstance().getDevice(request, response);
			EpnyControllerState epnyState = EpnyStateFactory.getEpnyControllerState(stateServerClass);

			epnyState.setIncrementalChangesEnabled(true);
			epnyState.setIFrameEnabled("true");
			
			if(clientDevice != null){
				epnyState.setDevice(clientDevice);
				epnyState.prepareResponse();
			}
			return epnyState;
		}

		protected void processPush(EpnyControllerState state, 
								   String modelLocation, 
								   String staticContentUrl, 
								   String dynamicContentUrl)
			throws EpiException
		{
	        request.setAttribute("modelFile",          modelLocation);
	        request.setAttribute("com.quaretec.shr.ui.state.EpnyViewState", state);
	        request.setAttribute("com.quaretec.shr.ui.controller.StaticContentUrl",  staticContentUrl);
	        request.setAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl",  dynamicContentUrl);
	        try {
			    state.initializePushRequest("homeInteractionId", false);
			    // A state that is still not logged in after initialisation aborts the request, and
			    // the exception message carries the cookie list from getCookiesString.
			    if(!state.isLoggedIn()){
			    	status = false;
			        throw new EpiException("EXP_PUSH_CONNECTION_NOT_LOGGED_IN", 
			        		               "User could not be logged in to the Push server.  The SSO cookie may not have been available.  Check that the domain name of the application URL in the browser is consistent with the Push URL:\n{0}",
			        		               SuggestedCategory.PUSH,
			        		               new String[]{ getCookiesString() });
			    }
			    PushSubscription ps = null;
			    try {
			    	ps = new PushSubscription(state);
			    }
			    catch ( Exception exc ) {
			    	status = false;
			        throw new EpiException("EXP_CREATE_PUSH_SUB",
			        		               "Error in creating push subscription for user: {0}",
			        		               SuggestedCategory.PUSH,
			        		               exc,
			        		               new String[]{ state.getUser().getName() });
				}
			}
	        finally {
	        	// Runs whether the login check and subscription pass or throw, so each
	        	// initializePushRequest is paired with a finalize.
	        	state.finalizePushRequest(false);
	        }
		}
	
		// Lists the cookie names only; values may hold session tokens.
		private String getCookiesString() {
			StringBuffer sb = new StringBuffer();
			Cookie[] cookies = request.getCookies();
			// A request with no cookies gives null here; it is treated as an empty array, which
			// yields 0 cookies found.
			if ( cookies == null ) {
				cookies = new Cookie[0];
			}
			sb.append(cookies.length + " cookies found:\n");
			for ( int i = 0; i < cookies.length; i++ ) {
				Cookie c = cookies[i];
				sb.append("    cookie <" + c.getName() + ">\n");
			}
			return sb.toString();
		}

    	private boolean isTestRequest(HttpServletRequest request)
		{
    		// True only when the parameter enumeration is empty; a single parameter of any name
    		// makes it a real push request.
    		Enumeration e = request.getParameterNames();
    		return !e.hasMoreElements();
		}

    }
}
