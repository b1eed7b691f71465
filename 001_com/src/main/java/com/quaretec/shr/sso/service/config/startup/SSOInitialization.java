/*
 * Reads the SSO server configuration file at startup and turns it into a populated
 * ComponentRegistry that other code can look up through JNDI. startup runs a fixed sequence: it
 * creates an empty registry, stores the properties, binds the registry under the epimem context,
 * and then parses the XML, which fills the registry in place. Parsing is event driven: this
 * handler forwards every SAX event to whichever IXMLProcessor is on top of a ProcessingStack. The
 * nested and anonymous processors each gather element text and pop themselves off the stack when
 * their own closing element arrives. Directory specifications found inside a composite directory
 * go into the static vDirSpec and vDirSearch tables and the static defaultSearchOrder, and the
 * composite processor builds its spec from them.
 */
package com.quaretec.shr.sso.service.config.startup;

import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.sso.service.ICustomDirectorySpec;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.sso.service.SSOClientProtocolImplementation;
import com.quaretec.shr.sso.service.config.HashProcessor;
import com.quaretec.shr.sso.service.config.IXMLProcessor;
import com.quaretec.shr.sso.service.config.NullProcessor;
import com.quaretec.shr.sso.service.config.ProcessingStack;
import com.quaretec.shr.sso.service.implementation.Composite.CompositeDirectorySpec;
import com.quaretec.shr.sso.service.implementation.Plugin.PluginDirectorySpec;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Initializes the SSO Server side provider by parsing through its configuration file and
 * registering the service with JNDI
 */

public class SSOInitialization extends DefaultHandler
    implements IEpiStartup
{
        
    /**
     * The logger object
     */
    public static ILoggerCategory _log = LoggerFactory.getInstance(SSOInitialization.class);

    // The Property name for the name of the SSO config XML document.     
    public static final String myXMLConfigURLName = "ConfigXMLURLName";
    /**
     * Fallback resource name passed with the configured URL when the configuration stream is
     * located, and the name reported when neither can be found.
     */
    public static final String mySSOConfigFileName = "sso_config.xml";
    /**
     * Created by createEmptyObject and bound into JNDI before parsing, so the same instance is
     * filled in by the processors while the parse runs.
     */
    protected ComponentRegistry _compRegistry;
        
    // JNDI Name Related
    public static final String myJNDIContext = "epimem://epiphany";
    public static final String myJNDIName = "SSOComponentRegistry";
    public static final String myJNDIFullName = myJNDIContext + "/" + myJNDIName;
    /**
     * JNDI joins this prefix with the URL scheme to find the URL context factory for epimem names;
     * the trailing colon ends an entry in the colon-separated prefix list.
     */
    public static final String myJNDIURLPkg = "com.quaretec.shr.sso.service:";

    // Directory specifications and search orders
    protected int _counterInt = 0;
    /**
     * Static, so entries stay for the life of the class and nothing in startup clears them; keys
     * are directory names, with a numeric suffix added on a clash.
     */
    public static Hashtable vDirSpec = new Hashtable();
    /**
     * Search order name mapped to the array of directory names produced by parseStringList, filled
     * by SearchOrderTemplateProcessor.
     */
    public static Hashtable vDirSearch = new Hashtable();
    /**
     * Set from the text of a default_order element and passed to CompositeDirectorySpec when the
     * composite directory closes.
     */
    public static String defaultSearchOrder = "";
    /**
     * Loaded by reflection in parseConfig, so the Xerces parser must be on the classpath or the
     * parse fails with EXP_UNKN.
     */
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    /**
     * Null until setProperties runs; parseConfig treats null as no configured URL.
     */
    private Properties _props;
    /**
     * Root processor pushed first in parseConfig; the top-level directory kinds and the session,
     * admin-role and application-identity handlers are registered on it.
     */
    private HashProcessor startProcessor;
    /**
     * Shared stack whose top receives every SAX event this handler gets.
     */
    private ProcessingStack proc_stack;
    /**
     * The parser's own resolver, saved before this object replaces it, so lookups this class does
     * not handle can be passed on.
     */
    private EntityResolver _resolverChainNext;    
    
    // Constructor
    /**
     * Default constructor for SSOInitialization
     */
    public SSOInitialization()
    {        
    }

    /**
     * Startup the service
     * @param aPropertyHashMap Map of configuration items: Allows the
     * job to define its own configuration items in some simplicity
     * @exception EpiException
     */
    public void startup( HashMap aPropertyHashMap )
        throws EpiException
    {
        // Must come first because registerWithJNDI binds whatever _compRegistry holds at that
        // moment.
        createEmptyObject();
        
        // Copies the map into Properties; every key and value must be a String or the cast throws
        // ClassCastException, and a null value is rejected by Properties, which is a Hashtable.
        Properties lProperties = new Properties();
        if( aPropertyHashMap != null )
        {
            Iterator lIter = aPropertyHashMap.keySet().iterator();
            while( lIter.hasNext() )
            {
                String lKey = (String)lIter.next();
                String lValue = (String)aPropertyHashMap.get( lKey );
                lProperties.setProperty( lKey, lValue );
            }
        }

        setProperties(lProperties);
        
        // The registry is bound before initialize parses the configuration, so a JNDI lookup made
        // during this window returns a registry that is not yet filled in.
        registerWithJNDI();
        _log.debug( "LOG_JNDI_REG_DONE", "SSOStartup: Done registering with JNDI", SuggestedCategory.SSO );
    
        // Parsing errors surface here as EpiException and stop the rest of startup, so
        // registerWithJMX and start do not run.
        initialize();
        _log.debug( "LOG_INIT_DONE", "SSOStartup: Done initializing", SuggestedCategory.SSO );

        registerWithJMX();
        _log.debug( "LOG_JMX_REG_DONE", "SSOStartup: Done registering with JMX", SuggestedCategory.SSO );

        start();
        _log.debug( "LOG_START_SRV", "SSOStartup: Started Service", SuggestedCategory.SSO );
    }
    
    /**
     * Replaces any earlier registry; calling it after registerWithJNDI leaves JNDI holding the old
     * instance.
     */
    public void createEmptyObject()
    {
        _compRegistry = new ComponentRegistry();
    }    
    
    /**
     * Keeps a reference to the caller's Properties rather than a copy; parseConfig reads
     * myXMLConfigURLName from it.
     */
    public void setProperties(Properties a_properties)
    {
        _props = a_properties;
        
        // Log all the properties with their values
        Enumeration e = a_properties.keys();
        // Only keys are enumerated, so getProperty returns the directly stored value for each one.
        while( e.hasMoreElements() )
        {
            String name = (String)e.nextElement();
            String value = a_properties.getProperty(name);
            _log.debug(      "LOG_PROP",
                        "SSOStartup: Property {0} has value {1}",
                        SuggestedCategory.SSO,
                        name,
                        value);
        }        
    }
    
    /**
     * Register this service with JNDI
     * @exception EpiException
     */
    public void registerWithJNDI()
        throws EpiException
    {
        // First Register ourselves with JNDI - Make a Namespace binding

        try
        {
            // Accessing epimem://epiphany/SSOComponentRegistry
            Hashtable env = new Hashtable();
            // Without this prefix the epimem scheme could not be resolved to a context factory by
            // InitialContext.
            env.put(Context.URL_PKG_PREFIXES, myJNDIURLPkg);
            // The root epimem context must already exist; the registry is bound beneath it under
            // myJNDIName.
            Context initCtx = (Context) new InitialContext(env).lookup(myJNDIContext);
            
            // Register ourselves into the root registry.  The name can be found 
            // by doing a JNDI lookup at - epimem://epiphany/SSOComponentRegistry
            initCtx.bind(myJNDIName, _compRegistry);
        }
        catch (NamingException Ex)
        {
            // Both naming failures are wrapped with the same code, so the log alone does not show
            // whether the bind or the follow-up lookup failed.
            EpiException ex = new EpiException("EXP_JNDI_REG_NAM", "Naming Exception", SuggestedCategory.SSO, Ex);
            _log.error(ex);
            throw ex;
        }

        // Test to make sure that we were able to bind ourselves correctly into the JNDI

        try
        {
            // Reads the binding back; a null result is only logged by testJNDI, so startup
            // continues.
            testJNDI();
        }
        catch (NamingException Ex)
        {
            EpiException ex = new EpiException("EXP_JNDI_REG_NAM", "Naming Exception", SuggestedCategory.SSO, Ex);
            _log.error(ex);
            throw ex;
        }
    }
    /**
     * initialize method called from startup
     * @exception EpiException
     */
    public void initialize()
        throws EpiException
    {
        /* Parse the SSO configuration file */
        try
        {
            parseConfig();
        }
        catch (EpiException Ex)
        {
            // Every EpiException from parseConfig, including EXP_NO_FILE, is wrapped again as
            // EXP_SAX_PARSE, so the specific cause is the nested exception.
            EpiException ex = new EpiException("EXP_SAX_PARSE", "XML Parsing Exception", SuggestedCategory.SSO, Ex);
            _log.error(ex);
            throw ex;
        }
    }
    /**
     * Registers this service with the JMX
     * @exception EpiException
     */
    public void registerWithJMX()
        throws EpiException
    {
        // This is a NOOP
    }
    /**
     * starts the service
     * @exception EpiException
     */
    public void start()
        throws EpiException
    {
        // Only logs; the service is usable once the registry is bound and parsed.
        _log.debug( "LOG_START_SRV", "SSOStartup: Started Service", SuggestedCategory.SSO );
    }
    
    /**
     * Verifies the configuration of this service
     * @exception EpiException
     */
    public void verify() 
        throws EpiException
    {
        // Used by the checks below and reported in the error message when the domain check fails.
        String cookieDomain = "";
        
        try
        {
            // A new protocol object is created only to read the cookie domain it reports.
            SSOClientProtocolImplementation scb = new SSOClientProtocolImplementation();
            cookieDomain = scb.getCookieDomain();
            // Passes when web.server is localhost in any case, or when it ends with the cookie
            // domain, e.g. app.crmsite.example ends with .crmsite.example; the suffix test is
            // case-sensitive and an unset web.server raises an exception that the outer handler
            // reports as misconfiguration.
            if ( System.getProperty("web.server").toLowerCase().equals("localhost") || System.getProperty("web.server").endsWith(cookieDomain) )
            {
                // we are ok, no need to do anything
            }
            else
            {
                // Thrown inside the outer try, so it reaches the caller wrapped as
                // EXP_SSO_MISCONFIGURATION with this exception as its cause.
                EpiException e = new EpiException("EXP_INVALID_COOKIE_DOMAIN", "Cookie Domain : {0} not a valid subset of {1}", SuggestedCategory.SSO, 
                    new Object[] {cookieDomain, System.getProperty("web.server")});
                _log.error(e);
                throw e;
            }

            // Make sure the roles can be retrieved from the role set implementation

            try
            {
                String[] roles = null;
                // Only checks that fetching all roles does not throw; when no role set
                // implementation is configured this check is skipped.
                if ( _compRegistry.getRoleSetImplementation() != null)
                   roles = _compRegistry.getRoleSetImplementation().getAllRoles(false);
            }
                
            catch (Exception e)
            {
                // There is a problem getting the list of roles possibly due to some kind of misconfiguration.

                _log.error("EXP_GET_ALL_ROLES_FAILED", "Exception while retrieving roles", SuggestedCategory.SSO);
                // Rethrown to the outer handler, which wraps it like every other verification
                // failure.
                throw e;
            }
                    
        }

        catch ( Exception e )
        {
            // All failures in verify, checked or unchecked, leave as this one code with the
            // original as cause.
            EpiException ex = new EpiException("EXP_SSO_MISCONFIGURATION", "Server side SSO not initialized correctly", e);
            _log.error(ex);
            throw ex;
        }
    }    

    /**
     * Called by the parser for external entities such as the schema named by the configuration
     * file.
     */
    public InputSource resolveEntity( String publicId, String systemId )
            throws SAXException
    {
        try
        {

            // Only this exact system id is served from the classpath, with sso_configuration.xsd
            // as the alternate name; if that lookup returns null, resolution falls through to the
            // saved resolver.
            if ( systemId.equals("com/quaretec/shr/sso/service/config/configuration.xsd") )
            {
                String alternameFileName = new String("sso_configuration.xsd");
                InputStreamReader is = ComponentRegistry.findResourceAsInputStreamReader( systemId, alternameFileName );
                if ( is != null )
                {
                    return ( new InputSource( is ) );
                }
            }
            // A null return tells the parser to open the system id itself.
            if (_resolverChainNext == null) {
                return null;
            }
            else {
                return _resolverChainNext.resolveEntity(publicId, systemId);
            }
        }
        catch ( IOException Ex )
        {
            // Resource I/O errors become SAXException, which parseConfig reports as EXP_SAX_PARSE.
            throw new SAXException( Ex );
        }
    }

    /**
     * Content events are forwarded to the processor currently on top of proc_stack, so they must
     * not arrive before parseConfig pushes startProcessor.
     */
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes atts) throws SAXException
    {
        ((IXMLProcessor)proc_stack.peek()).startElement( namespaceURI, localName, qName, atts );
    }    
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
        ((IXMLProcessor)proc_stack.peek()).endElement( namespaceURI, localName, qName );
    }    

    /**
     * Text may be delivered in several chunks per element, so each processor appends to a buffer
     * rather than replacing it.
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {

        ((IXMLProcessor)proc_stack.peek()).characters(ch,start,length);
    }      

    /**
     * Parses sso_config.xml
     * @exception Epi Exception
     */

    private void parseConfig() throws EpiException
    {
        try
        {
            // A fresh root processor and stack are made for each parse, but the static directory
            // tables are not reset.
            startProcessor = new HashProcessor();
            proc_stack = new ProcessingStack();
            initializeHashProcessors();
            // Pushed after all processors are registered so the first element is routed to a
            // complete table.
            proc_stack.push(startProcessor);
        }
        catch ( org.xml.sax.SAXException Ex )
        {
            throw new EpiException( "EXP_HASH_PROCESSORS_INITIALIZE", "Initializing HashProcessors", SuggestedCategory.SSO, Ex );
        }

    // Schema validation is turned on, but error() is inherited from DefaultHandler, which ignores
    // recoverable validation errors; only fatal errors stop the parse.
    boolean validate = true;
           
        String parserName = DEFAULT_PARSER_NAME;   
        boolean setNameSpaces = true;
        boolean setSchemaSupport = true;
        
        String configXMLURL = null;
        if(_props!=null)
        {
            configXMLURL = _props.getProperty( SSOInitialization.myXMLConfigURLName );
        }
 
        // The stream used for parsing; a null result is the only case reported as a missing file
        // before parsing begins.
        InputStreamReader configIs = ComponentRegistry.findResourceAsInputStreamReader( configXMLURL, mySSOConfigFileName );
        
        if ( configIs == null )
        {
            Object[] args = new Object[1];
            args [0] = mySSOConfigFileName;
            throw new EpiException( "EXP_NO_FILE", "Unable to find SSO configuration file {0}", SuggestedCategory.SSO, args);
        }
        
        try
        {
            // A second, separate stream to the same resource is given to the registry and closed
            // right after, leaving configIs untouched for the parser.
            InputStreamReader tempIs = ComponentRegistry.findResourceAsInputStreamReader(configXMLURL, mySSOConfigFileName);  
            _compRegistry.setConfigurationXMLLocation (tempIs);
            tempIs.close();
            // Created by reflection and given this object as content handler, error handler and
            // entity resolver.
            XMLReader parser = (XMLReader)Class.forName(parserName).newInstance();
            parser.setContentHandler(this);
            parser.setErrorHandler(this);
            // Must be read before setEntityResolver(this), otherwise the chain would point back at
            // this object.
            _resolverChainNext = parser.getEntityResolver();
            parser.setEntityResolver(this);
            // An unrecognized feature name throws a SAXException subclass, which is reported below
            // as EXP_SAX_PARSE.
            parser.setFeature("http://xml.org/sax/features/validation", validate);
            parser.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
            parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
            // Do not resolve external entities in the configuration file
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            long start = System.currentTimeMillis();
            // Runs all processors synchronously; when it returns, every directory spec and setting
            // has been written into the registry.
            parser.parse(new InputSource(configIs));
            long end = System.currentTimeMillis();
            // Called only after a successful parse, so the registry is never finished with partial
            // data.
            _compRegistry.finishInit();
            configIs.close();
            
            // print the finally loaded Directory Spec
            
            String dirspecclassname = "null";    
            // Non-composite directories each call setDirectory, so when several are configured the
            // last one processed is the one logged here.
            if ( _compRegistry.getDirectory() != null )
                dirspecclassname = _compRegistry.getDirectory().getClass().getName();
                
            _log.debug( "LOG_SSO_STARTUP_FINAL_DIRSPEC", "The directory spec is an instance of {0}", SuggestedCategory.SSO, dirspecclassname  );
        }
                
        catch (SAXParseException Ex)
        {
            // Caught before SAXException because it is a subclass; it keeps the parse location
            // details.
            throw new EpiException( "EXP_SAX_PARSE", "XML Parsing Exception", SuggestedCategory.SSO, Ex );
        }

        catch (SAXException se)
        {
            // Unwraps an exception embedded in the SAXException, such as an IOException from
            // resolveEntity, so the real cause becomes the nested exception.
            if (se.getException() != null)            
                throw new EpiException( "EXP_SAX_PARSE", "XML Parsing Exception", SuggestedCategory.SSO, se.getException() );
            else
                throw new EpiException( "EXP_SAX_PARSE", "XML Parsing Exception", SuggestedCategory.SSO, se);
        }

        catch (FileNotFoundException Ex)
        {   
            // Reached when a stream opened above reports the file missing.
            Object[] args = new Object[1];
            args [0] = mySSOConfigFileName;
            throw new EpiException( "EXP_NO_FILE", "Unable to find SSO configuration file {0}", SuggestedCategory.SSO, args);
        }
        catch( Exception e )
        {
            // Unchecked exceptions thrown by processors during the parse, e.g. a
            // NumberFormatException from session_details or an EpiRuntimeException from a plugin
            // processor, end up here.
            throw new EpiException( "EXP_UNKN", "Unknown Exception", SuggestedCategory.SSO, e );
        }
    }    
    
    /**
     * Signature each reflectively loaded directory processor must have: a flag for whether it sits
     * inside a composite directory, then this initializer.
     */
    private static Class[] COMPOSITE_PROCESSOR_CONSTRUCTOR_PARAM = {boolean.class,SSOInitialization.class};
    
    /**
     * Builds two instances of one processor class, one for the root table and one for the
     * composite table, both under the same id.
     */
    private void initializeDynHashProcessor( CompositeHashProcessor chp, String id, String className ) {
        Object[] basicArgs = {Boolean.FALSE,this};
        Object[] compositeArgs  = {Boolean.TRUE,this};
        
        try {
            // Any failure, such as a missing class or missing constructor, is caught below, so
            // startup continues without that id registered.
            Class processorClass = Class.forName(className);
            Constructor constructor = processorClass.getConstructor(COMPOSITE_PROCESSOR_CONSTRUCTOR_PARAM);
            // The false flag marks the top-level instance and the true flag the one used inside a
            // composite directory.
            IXMLProcessor basicProcessor = (IXMLProcessor) constructor.newInstance(basicArgs);
            IXMLProcessor compositeProcessor = (IXMLProcessor) constructor.newInstance(compositeArgs);
            
            // Both registrations happen only after both instances have been built, so a failure
            // never leaves just one table updated.
            startProcessor.addProcessor(id,basicProcessor);
            chp.addProcessor(id,compositeProcessor);
            
        }catch( Exception e ) {
            // Printed to standard error and logged, then swallowed; later elements with this id
            // will find no processor.
            e.printStackTrace();
            Object[] unformattedMessage = {chp._localName,id,className};
            _log.error("LOG_SSOInitializationInitError","Failed to initialize the composite hash processor {0} with id {1} and class name {2}",
                    SuggestedCategory.SSO, unformattedMessage,e);
        }
            
    }

    /**
     * Sets up the routing for the whole configuration: directory kinds are registered both at the
     * top level and inside the composite processor, while the other handlers exist only at the
     * top.
     */
    private void initializeHashProcessors() throws SAXException
    {

        // The composite processor holds its own table, so nested directories use their
        // composite-flagged instances.
        CompositeHashProcessor chp = new CompositeHashProcessor(this);

        // Ids are paired with processor class names; ADS_Directory_Specification reuses the LDAP
        // processor class.
        initializeDynHashProcessor(chp,"NTLM_Directory_Specification","com.quaretec.shr.sso.service.implementation.NTLM.NTLMHashProcessor");
        initializeDynHashProcessor(chp,"LDAP_Directory_Specification","com.quaretec.shr.sso.service.implementation.LDAP.LDAPHashProcessor");
        initializeDynHashProcessor(chp,"DB_Directory_Specification","com.quaretec.shr.sso.service.implementation.DB.DBHashProcessor");
        initializeDynHashProcessor(chp,"ADS_Directory_Specification","com.quaretec.shr.sso.service.implementation.LDAP.LDAPHashProcessor");

        // The no-flag constructor makes the top-level instance, which calls setDirectory directly.
        startProcessor.addProcessor("Plugin_Directory_Specification", new PluginHashProcessor(this));
        chp.addProcessor("Plugin_Directory_Specification", new PluginHashProcessor(this,true));

        // The composite instance stores its spec in vDirSpec instead of the registry.
        startProcessor.addProcessor("Custom_Directory_Specification",new CustomHashProcessor(this));
        chp.addProcessor("Custom_Directory_Specification",new CustomHashProcessor(this,true));

        // Search order templates are valid only inside a composite directory, so they are not
        // added to the root table.
        chp.addProcessor("Search_Order_Template",new SearchOrderTemplateProcessor(this));
        // Registered last, after its own table is complete.
        startProcessor.addProcessor("Composite_Directory_Specification",chp);

        /********************************
         ********************************
         * Session Details processor
         ********************************
         ********************************/
        
        startProcessor.addProcessor("session_details",
                                    new NullProcessor()
        {

            // Element names are matched only in this namespace, so the same local names in another
            // namespace are ignored.
            private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
            private String _localName = "session_details";
            private String _defaultSessionDurationName = "default_session_duration";
            private String _cookieDomainName = "cookie_domain";
            private String _cookiePathName = "cookie_path";
            private StringBuffer _characterdata = new StringBuffer ();
            private ProcessingStack _processingStack;

            // Defaults used when the matching child elements are absent; the duration is in the
            // configured unit and is multiplied by 60 before being stored.
            private long _defaultSessionDuration = 30;
            private String _cookieDomain = ".crmsite.example";
            private String _cookiePath = "/";
            
            public void setProcessingStack(ProcessingStack a_processingStack)
            {
                _processingStack = a_processingStack;
            }

            public void startElement(String namespaceURI, String localName, String qName,
                                     Attributes atts) throws SAXException
            {

                // Each of the three value elements starts with an empty buffer, so whitespace
                // between elements never leaks into a value.
                if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_defaultSessionDurationName))
                {
                    _characterdata = new StringBuffer();
                } else if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_cookieDomainName))
                {
                    _characterdata = new StringBuffer();
                } else if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_cookiePathName))
                {
                    _characterdata = new StringBuffer();
                }
                
            }

            public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException
            {

                if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_defaultSessionDurationName))
                {
                    String defaultSessionDurationStr = _characterdata.toString();
                    // Long.valueOf throws NumberFormatException on non-numeric or
                    // whitespace-padded text, which propagates out of the parse. When the element
                    // is absent, the default of 30 is kept and the registry gets 1800.
                    _defaultSessionDuration = Long.valueOf (defaultSessionDurationStr).longValue();
                    _characterdata = new StringBuffer();
                }
                else if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_cookieDomainName))
                {
                    // Stored verbatim, so whitespace inside the element becomes part of the domain
                    // that verify compares against web.server.
                    _cookieDomain = _characterdata.toString();
                    _characterdata = new StringBuffer();
                }                
                else if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_cookiePathName))
                {
                    _cookiePath = _characterdata.toString();
                    _characterdata = new StringBuffer();
                }
                else if(namespaceURI.equals(_nameSpaceURI) &&
                        localName.equals(_localName))
                {
                    // Returns control to the processor below before the registry is updated;
                    // values reach the registry only when session_details closes.
                    _processingStack.pop();

                    // Set into component registry

                    // The registry receives the configured duration multiplied by 60
                    _compRegistry.setDefaultSessionDuration (_defaultSessionDuration*60);
                    // Example: with duration 45 the registry gets 2700, together with the domain
                    // and path read or defaulted above.
                    _compRegistry.setCookieDomain (_cookieDomain);
                    _compRegistry.setCookiePath (_cookiePath);
                    _log.debug( "LOG_SESS_DONE", "Default Session Duration = {0}  CookieDomain = {1} CookiePath = {2}", 
                        SuggestedCategory.SSO, new Long (_defaultSessionDuration), _cookieDomain, _cookiePath );                    
                    return;
                }
            }

            public void characters(char[] ch, int start, int length) throws SAXException
            {
                _characterdata.append(ch,start,length);
            }
        
        }
                                  );


        /********************************
         ********************************
         * Administrator Role
         ********************************
         ********************************/
        
        startProcessor.addProcessor("administrator_role",
                                    new NullProcessor()
        {

            // Only the administrator_role element in this namespace is acted on.
            private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
            private String _localName = "administrator_role";
            private StringBuffer _characterdata = new StringBuffer ();
            private ProcessingStack _processingStack;

            public void setProcessingStack(ProcessingStack a_processingStack)
            {
                _processingStack = a_processingStack;
            }

            public void startElement(String namespaceURI, String localName, String qName,
                                     Attributes atts) throws SAXException
            {

                // Resets the buffer so only the text of the role element is kept.
                if(namespaceURI.equals(_nameSpaceURI) &&
                   localName.equals(_localName))
                {
                    _characterdata = new StringBuffer();
                }
                
            }

            public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException
            {

                if(namespaceURI.equals(_nameSpaceURI) &&
                   localName.equals(_localName))
                {
                    _processingStack.pop();

                    // Set into component registry

                    String administratorRole = _characterdata.toString();
                    // The whole collected text, including any surrounding whitespace, becomes the
                    // role name.
                    _compRegistry.setAdministratorRole (administratorRole);
                    _log.debug( "LOG_ADMIN_DONE", "Administrator role for this deployement is = {0}", SuggestedCategory.SSO, administratorRole );                    
                    return;
                }
            }

            public void characters(char[] ch, int start, int length) throws SAXException
            {
                _characterdata.append(ch,start,length);
            }
        
        }
                                  );
        
        /********************************
         ********************************
         * Application Identity
         ********************************
         ********************************/
        
        startProcessor.addProcessor("application_identity",
                                    new NullProcessor()
        {

            // The flag is read from an attribute, so element text is not used by this handler.
            private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
            private String _localName = "application_identity";
            // Stays false unless the attribute is present with a true value.
            private boolean _bypassHardcodedKeys = false;
            private StringBuffer _characterdata = new StringBuffer ();
            private ProcessingStack _processingStack;

            public void setProcessingStack(ProcessingStack a_processingStack)
            {
                _processingStack = a_processingStack;
            }

            public void startElement(String namespaceURI, String localName, String qName,
                                     Attributes atts) throws SAXException
            {

                if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
                {
                    // The attribute is looked up with a namespace, so an unqualified attribute of
                    // the same name is not found.
                    String bypassHardcodedKeys = atts.getValue(_nameSpaceURI,"bypass_application_hardcoded_keys");
                    // new Boolean(String) gives true only for "true" in any case; null, "yes" or
                    // "1" give false.
                    _bypassHardcodedKeys = new Boolean(bypassHardcodedKeys).booleanValue();
                }
                
            }

            public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException
            {

                if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
                {
                    // The flag is set into the registry once the element closes, after popping the
                    // stack.
                    _processingStack.pop();

                    // Set into component registry

                    _compRegistry.setBypassApplicationKeys (_bypassHardcodedKeys);
                    _log.debug( "LOG_APPIDENTITY_DONE",  "BypassAppKeys = {0}", SuggestedCategory.SSO, new Boolean(_bypassHardcodedKeys));
                    return;
                }
            }

            public void characters(char[] ch, int start, int length) throws SAXException
            {
                _characterdata.append(ch,start,length);
            }
        
        });
        return;
    }// end of initializeHashProcessors
      
    
    /**
     * tests JNDI
     */    
    private static void testJNDI()
        throws NamingException
    {
        // Now try to access the Application Registry through JNDI        

        Hashtable env = null;
        // Builds the same environment as registerWithJNDI so the lookup goes through the same
        // context factory.
        env = new Hashtable();
        env.put(Context.URL_PKG_PREFIXES, myJNDIURLPkg);
        // A NamingException here propagates to registerWithJNDI, which wraps it.
        Context initCtx = (Context) new InitialContext(env).lookup(myJNDIContext);
        ComponentRegistry reg = (ComponentRegistry) initCtx.lookup(myJNDIName);
        // A missing registry is only logged; the caller is not told.
        if ( reg != null )
            _log.debug( "LOG_JNDI_TEST", "Obtained Server Side Component Registry from JNDI", SuggestedCategory.SSO );                
        else
            _log.error( "LOG_JNDI_TEST_ERR", "Could not obtain JNDI Server side component registry from JNDI", SuggestedCategory.SSO );                
        
    }    
    
    /**
     * Splits on StringTokenizer's default whitespace set (space, tab, newline, carriage return,
     * form feed), e.g. "LDAP  DB" gives {"LDAP", "DB"}.
     */
    public String[]  parseStringList(String a_Str)
    {
        // Null and empty input both give a zero-length array, never null; all-whitespace input
        // does too, because it yields no tokens.
        if(a_Str == null ||
           a_Str.equals(""))
        {
            return (new String[0]);
        }
            
        Vector v = new Vector();
        
        StringTokenizer st = new StringTokenizer(a_Str);
            
        while(st.hasMoreTokens())
        {
            v.addElement(st.nextToken());
        }

        // Copies the collected tokens in order into an array of exactly the right size.
        String[] ret = new String[v.size()];
            
        for(int i = 0; i < ret.length; i++)
        {
            ret[i] = (String)v.elementAt(i);
        }
            
        return (ret);
    }

    /**
     * Routes a directory spec either into the shared composite table or straight into the
     * registry; a null spec is ignored.
     */
    public void registerDirSpec(boolean isPartOfCompositeDir, String directoryName, IDirectorySpec dirSpec)
    {
        if(dirSpec != null)
        {
            if(isPartOfCompositeDir)
            {
                // A clash gets the shared counter appended, e.g. a first "LDAP" is stored as LDAP,
                // a second as LDAP1, and a later duplicate "DB" as DB2, since one counter serves
                // all names.
                if  (vDirSpec.containsKey (directoryName))
                {
                    // The counter only grows, so suffixes stay unique for this instance even
                    // across different names.
                    _counterInt++;
                    vDirSpec.put (new StringBuffer().append(directoryName).append (Integer.toString(_counterInt)).toString(), dirSpec);
                }
                else
                {
                    vDirSpec.put (directoryName, dirSpec) ;
                }
            }
            else
            {
                // Outside a composite each call replaces the registry's directory, so the last
                // call wins.
                _compRegistry.setDirectory(dirSpec);
            }
        }
    }

    /**
     * Handles a search_order_template inside a composite directory, turning each
     * search_order_element into a named list in vDirSearch and recording the default order.
     */
    static class SearchOrderTemplateProcessor extends NullProcessor
    {
        private final SSOInitialization outer;
        private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
        private String _searchTemplateName = "search_order_template";
        private String _searchElementName = "search_order_element";
        private String _defaultOrderName = "default_order";
        private String _name  = "name";
        private String _sequence = "sequence";
        private StringBuffer _characterdata = new StringBuffer ();
        private ProcessingStack _processingStack;
        /**
         * Name and sequence of the element being read; both are cleared after each
         * search_order_element so values do not carry over.
         */
        private String searchOrderName="";
        private String searchOrderSequence="";
              
        public SearchOrderTemplateProcessor(SSOInitialization outer)
            {
                super();
                this.outer = outer;
            }
        public void setProcessingStack(ProcessingStack a_processingStack)
        {
            _processingStack = a_processingStack;
        }
    
        public void startElement(String namespaceURI, String localName, String qName,
                                 Attributes atts) throws SAXException
        {
                // Every opening tag clears the buffer, so each closing tag sees only the text of
                // its own leaf element.
                _characterdata = new StringBuffer();
        }
        
        public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
        {

            // Writes the static default straight away, so a later template overwrites an earlier
            // one.
            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_defaultOrderName))
            {
                defaultSearchOrder = _characterdata.toString();
                _characterdata = new StringBuffer();
            }

            // A standalone if, so it runs independently of the chain below; the name is stored and
            // the chain still goes on to test the other element names.
            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_name))
               {
                   searchOrderName = _characterdata.toString();
                   _characterdata = new StringBuffer();
               }
            // Only the sequence branch is exclusive with the element and template branches that
            // follow.
            if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_sequence))
               {
                   searchOrderSequence = _characterdata.toString();
                   _characterdata = new StringBuffer();
               }
            else if (namespaceURI.equals(_nameSpaceURI) && localName.equals(_searchElementName))
               {
                   _log.debug( "LOG_SEARCH_ORDER_SEQUENCE", "Search Sequence name = {0} Search Order = {1}", SuggestedCategory.SSO, 
                   searchOrderSequence, searchOrderName   );
                   // Example: name primary and sequence "LDAP DB" store primary mapped to {"LDAP",
                   // "DB"}.
                   String[] searchOrderSequenceArray = outer.parseStringList(searchOrderSequence);
                   // A repeated name replaces the earlier list, and Hashtable rejects a null key
                   // or value.
                   vDirSearch.put (searchOrderName, searchOrderSequenceArray);
                   searchOrderName = "";
                   searchOrderSequence = "";
               }
            
            else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_searchTemplateName))
            {
                // Closing the template returns control to the composite processor.
                _processingStack.pop();
                _log.debug( "LOG_SEARCH_TEMPLATE_PROCESSED", "Successfully processed search template", SuggestedCategory.SSO);
            }
        }
        
        public void characters(char[] ch, int start, int length) throws SAXException
        {
                _characterdata.append(ch,start,length);
        }
        
    }
    
    /**
     * Builds a custom directory spec from a class name and name/value parameters, registering it
     * at the top level or in the composite table depending on the flag.
     */
    static class CustomHashProcessor extends NullProcessor
    {
        private final SSOInitialization outer;
        private boolean _isPartOfCompositeDir = false;
        private String _localName = "directory";
        private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
        private String _dirName = "name";
        private String _className = "class";
        private String _property = "param";
        private String _propertyName = "name";
        private String _propertyValue = "value";
        /**
         * Used as the key in vDirSpec when no name element is given.
         */
        private String directoryName = "Custom";
        /**
         * Class instantiated when no class element is given.
         */
        private String className = "com.quaretec.shr.sso.service.implementation.DB.DBDirectorySpec";
        private String currentPropertyName = null;
        /**
         * Collects every param seen by this instance and hands them to an ICustomDirectorySpec.
         */
        private Hashtable params = new Hashtable();
        private StringBuffer _characterdata = new StringBuffer ();
        private ProcessingStack _processingStack;
            
        public CustomHashProcessor(SSOInitialization outer)
          {
            super();
            this.outer = outer;
           }

        public CustomHashProcessor(SSOInitialization outer, boolean isPartOfCompositeDir)
          {
            super();
            this.outer = outer;
            _isPartOfCompositeDir = isPartOfCompositeDir;
              
           }
        public void setProcessingStack(ProcessingStack a_processingStack)
        {
            _processingStack = a_processingStack;
        }
        
        public void startElement(String namespaceURI, String localName, String qName,
                                 Attributes atts) throws SAXException
        {
            
            // we have one or more parameters. Get all such parameters and add them to the hashtable
            // Get the parameter names and the values

            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_property))
            {
                // Both attributes are read with the namespace, so unqualified name or value
                // attributes come back null.
                String currentPropertyName = atts.getValue(_nameSpaceURI,_propertyName);
                String propValue = atts.getValue(_nameSpaceURI,_propertyValue);
                // A param without a name is skipped; one with a name but no value makes
                // Hashtable.put throw, which ends the parse.
                if ( currentPropertyName != null )
                {
                    params.put (currentPropertyName, propValue);
                    _log.debug( "LOG_CUSTOM_SSO_PARAM", "SSOStartup - Parameter for Custom SSO Provider Name {0} Value = {1}", SuggestedCategory.SSO, 
                    currentPropertyName, propValue);                        
                }
            }
            
            // Cleared on every opening tag so the name and class elements see only their own text.
            _characterdata = new StringBuffer();
        }
        
        public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
        {
            // Text is taken verbatim, so whitespace inside the element becomes part of the
            // directory name key.
            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_dirName))
            {
                directoryName = _characterdata.toString();
                _characterdata = new StringBuffer();
            }
            else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_className))
            {
                // Whitespace inside the element would make Class.forName fail later.
                className = _characterdata.toString();
                
                _log.debug( "LOG_CUSTOM_SSO_CLASSNAME", "SSOStartup - Custom SSO Provider with className {0}", SuggestedCategory.SSO, className);    
                            
                _characterdata = new StringBuffer();
            }
            else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
            {
                // Popped before instantiation, so a failure below still leaves the stack
                // consistent for the rest of the parse.
                _processingStack.pop();
                IDirectorySpec dirSpec = null;
                 
                // Instantiate the Custom SSO Provider here
                try
                {
                    _log.debug( "LOG_CUSTOM_CREATING_DIRSPEC", "SSOStartup - Creating Custom SSO Provider with className {0}", SuggestedCategory.SSO, className);                        
                    // Needs a public no-argument constructor; the result must implement
                    // IDirectorySpec.
                    dirSpec = (IDirectorySpec)Class.forName(className).newInstance();
                    
                    // Custom providers receive the configured parameters
                    if ( dirSpec instanceof ICustomDirectorySpec )
                    {
                        // Only ICustomDirectorySpec implementations receive the parameters; other
                        // specs are created without them.
                        _log.debug( "LOG_CUSTOM_PASSING_PARAMS", "SSOStartup - Calling Custom SSO Provider initialize with {0} params", SuggestedCategory.SSO, 
                        new Integer(params.size()));                        
                        ((ICustomDirectorySpec)dirSpec).initialize(params);
                    }
                }
                 
                catch (Exception Ex)
                {
                    // The error is logged and swallowed; if initialize threw, dirSpec is already
                    // set and is still registered below.
                    _log.fatal( "EXP_CUSTOM_CREATING_DIRSPEC", "SSOStartup - Exception creating Custom SSO Provider", Ex );                        
                }
                 
                // When instantiation failed, nothing is registered and the parse continues.
                if(dirSpec != null)
                {
                    if(_isPartOfCompositeDir)
                    {
                        // Same naming rule as registerDirSpec, using the initializer's shared
                        // counter so suffixes stay unique across all processor kinds.
                        if  (outer.vDirSpec.containsKey (directoryName))
                        {
                            outer._counterInt++;
                            outer.vDirSpec.put (new StringBuffer().append(directoryName).append (Integer.toString(outer._counterInt)).toString(), dirSpec);
                        }
                        else
                        {
                            outer.vDirSpec.put (directoryName, dirSpec) ;
                        }
                    }
                    else
                    {
                        // At the top level the spec becomes the registry's directory, replacing
                        // any earlier one.
                        outer._compRegistry.setDirectory(dirSpec);
                    }
                }
                _log.debug( "LOG_CUSTOM_DONE", "Successfully created a custom SSO provider", SuggestedCategory.SSO);                        
            }
        }
        
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            _characterdata.append(ch,start,length);
        }
    }
        
    /**
     * Collects plugin class names, their parameters and the authn and authz flags into seedMap,
     * then builds a PluginDirectorySpec from it when the directory element closes.
     */
    static class PluginHashProcessor extends NullProcessor
    {
        private final SSOInitialization outer;
        private boolean _isPartOfCompositeDir = false;
        private String _localName = "directory";
        private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
        private String _dirName = "name";
        /**
         * Key used in vDirSpec when no name element is given.
         */
        private String directoryName = "Plugin";
        private StringBuffer _characterdata = new StringBuffer ();
        private ProcessingStack _processingStack;
        
        private String _plugin_user_auth_impl_varname = "plugin_user_auth_impl";
        private String _plugin_role_set_impl_varname = "plugin_role_set_impl";
        private String _plugin_role_membership_impl_varname = "plugin_role_membership_impl";
        private String _plugin_user_set_impl_varname = "plugin_user_set_impl";
        private String _plugin_role_attributes_impl_varname = "plugin_role_attributes_impl";
        private String _plugin_user_attributes_impl_varname = "plugin_user_attributes_impl";
        private String _class_name_varname = "class_name";
        private String _parameter_name_varname = "parameter_name";
        private String _parameter_value_varname = "parameter_value";

        /**
         * The map handed to PluginDirectorySpec; keys are the impl element names, those names with
         * PARAM_PREFIX appended for their parameters, and authn/authz.
         */
        private Hashtable seedMap = new Hashtable();
        /**
         * Parameters for the implementation element currently being read; null until the first
         * complete name/value pair.
         */
        private Hashtable parameterMap = null;
        private String parameterName = null;
        private String parameterValue = null;
        private String className = null;
        /**
         * These defaults are not placed in seedMap; only explicit authn and authz elements add
         * those keys.
         */
        private boolean doAuthenticate = true;     //By default we do authentication.
        private boolean doAuthorize = true;        //By default we do authorization.
        
           
        public PluginHashProcessor(SSOInitialization outer)
        {
            super();
            this.outer = outer;
            _isPartOfCompositeDir = false;

           }

        public PluginHashProcessor(SSOInitialization outer, boolean isPartOfCompositeDir)
        {
            super();
            this.outer = outer;
            _isPartOfCompositeDir = isPartOfCompositeDir;
        }

        public void setProcessingStack(ProcessingStack a_processingStack)
        {
            _processingStack = a_processingStack;
        }
        
        public void startElement(String namespaceURI, String localName, String qName,
                                 Attributes atts) throws SAXException
        {
            _characterdata = new StringBuffer();
        }
        
        public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
        {

            // Only the plugin's name element matches; parameter names use the separate
            // parameter_name element.
            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_dirName))
            {
                directoryName = _characterdata.toString();
                _characterdata = new StringBuffer();
            }
            else if ((namespaceURI.equals(_nameSpaceURI) && localName.equals("authn")))
            {
                // Boolean.valueOf does no trimming, so "true" in any case gives true while " true
                // " or "yes" give false.
                String doAuthenticateAsString = _characterdata.toString();
                try {
                    this.doAuthenticate = Boolean.valueOf(doAuthenticateAsString).booleanValue();
                } catch (Exception e) {
                    Object[] args = {doAuthenticateAsString};
                    throw new EpiRuntimeException("EXP_PLUGIN_BOOLEAN_PARSE",
                                                  "Error ocurred while parsing a boolean value from the string {0}",
                                                  SuggestedCategory.SSO,e,args);
                }
                // Stored as a Boolean object under the literal key authn.
                this.seedMap.put("authn",new Boolean(this.doAuthenticate));
                _characterdata = new StringBuffer();
            }
            else if ((namespaceURI.equals(_nameSpaceURI) && localName.equals("authz")))
            {
                String doAuthorizeAsString = _characterdata.toString();
                try {
                    this.doAuthorize = Boolean.valueOf(doAuthorizeAsString).booleanValue();
                } catch (Exception e) {
                    Object[] args = {doAuthorizeAsString};
                    throw new EpiRuntimeException("EXP_PLUGIN_BOOLEAN_PARSE",
                                                  "Error ocurred while parsing a boolean value from the string {0}",
                                                  SuggestedCategory.SSO,e,args);
                }
                this.seedMap.put("authz",new Boolean(this.doAuthorize));
                 _characterdata = new StringBuffer();
            }
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameter_name_varname)))
            {
                // Name and value may come in either order; the pair is added when the second one
                // closes and both are then cleared.
                this.parameterName = _characterdata.toString();

                // if we have a parameterName and a parameterValue add the parameterName and parameterValue into the parameterMap (Hashtable)

                if (this.parameterName != null && this.parameterValue != null) {
                    if (this.parameterMap == null) 
                    {
                        this.parameterMap = new Hashtable();
                    }
                    this.parameterMap.put(this.parameterName,this.parameterValue);
                    this.parameterValue = null;
                    this.parameterName = null;
                }
            }

            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_parameter_value_varname)))
            {
                // Example: parameter_name host then parameter_value h1 gives parameterMap
                // {host=h1}.
                this.parameterValue = _characterdata.toString();

                // if we have a parameterName and a parameterValue add the parameterName and parameterValue into the parameterMap (Hashtable)

                if (this.parameterName != null && this.parameterValue != null) {
                    if (this.parameterMap == null) 
                    {
                        this.parameterMap = new Hashtable();
                    }
                    this.parameterMap.put(this.parameterName,this.parameterValue);
                    this.parameterValue = null;
                    this.parameterName = null;
                }
            }
            
            else if ((namespaceURI.equals(_nameSpaceURI) && localName.equals(_class_name_varname))) 
            {
                // Held until the next implementation element closes, which takes it and clears it.
                this.className = _characterdata.toString();
            }
            
            
            // Plugin User Authentication Implementation 
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_user_auth_impl_varname)))
            {
                // Pairs the most recent class_name with this implementation kind.
                this.seedMap.put(_plugin_user_auth_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    // The collected parameters are stored under the element name with PARAM_PREFIX
                    // appended and then cleared, so they belong to this implementation only.
                    this.seedMap.put(new StringBuffer().append(_plugin_user_auth_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }
            
            // Plugin Role Set Implementation
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_role_set_impl_varname)))
            {
                this.seedMap.put(_plugin_role_set_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    this.seedMap.put(new StringBuffer().append(_plugin_role_set_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }

            // Plugin Role Membership Implementation
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_role_membership_impl_varname)))
            {
                this.seedMap.put(_plugin_role_membership_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    this.seedMap.put(new StringBuffer().append(_plugin_role_membership_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }
            
            // Plugin User Set Implementation
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_user_set_impl_varname)))
            {
                this.seedMap.put(_plugin_user_set_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    this.seedMap.put(new StringBuffer().append(_plugin_user_set_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }

            // Plugin Role Attributes Implementation
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_role_attributes_impl_varname)))
            {
                this.seedMap.put(_plugin_role_attributes_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    this.seedMap.put(new StringBuffer().append(_plugin_role_attributes_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }

            // Plugin User Attributes Implementation
            
            else if((namespaceURI.equals(_nameSpaceURI) && localName.equals(_plugin_user_attributes_impl_varname)))
            {
                this.seedMap.put(_plugin_user_attributes_impl_varname,this.className);
                this.className = null;

                // if we have a parameter Map, we add it else we can be sure we dont have any parameter
                if (this.parameterMap != null)
                {
                    this.seedMap.put(new StringBuffer().append(_plugin_user_attributes_impl_varname).append(PluginDirectorySpec.PARAM_PREFIX).toString(),this.parameterMap);
                    this.parameterMap = null;
                }
            }

            // Final Processing : Directory Model
            
            else if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
            {
                _processingStack.pop();
                IDirectorySpec dirSpec = null;
                
                _log.debug( "LOG_PLUGIN_DM", "Plugin SSO IMPL ", SuggestedCategory.SSO);
                // Built from whatever keys seedMap collected; an implementation kind that was
                // never configured has no entry.
                dirSpec = new PluginDirectorySpec(this.seedMap);
                if(dirSpec != null)
                {
                    if(_isPartOfCompositeDir)
                    {
                        // Same naming rule as the other directory processors.
                        if  (outer.vDirSpec.containsKey (directoryName))
                        {
                            outer._counterInt++;
                            outer.vDirSpec.put (new StringBuffer().append(directoryName).append (Integer.toString(outer._counterInt)).toString(), dirSpec);
                        }
                        else
                        {
                            outer.vDirSpec.put (directoryName, dirSpec) ;
                        }
                    }
                    else
                    {
                        outer._compRegistry.setDirectory(dirSpec);
                    }
                }
                _log.debug( "LOG_PLUGIN_SSO_IMPL_DONE", "Successfully created a Plugin Directory object", SuggestedCategory.SSO);
            }
        }
            
            public void characters(char[] ch, int start, int length) throws SAXException
            {
                _characterdata.append(ch,start,length);
            }
            
    }
    
    

    /**
     * Handles a composite directory: it routes nested elements through its own processor table
     * and, when its own directory element closes, turns the shared tables into one
     * CompositeDirectorySpec.
     */
    static class CompositeHashProcessor extends HashProcessor   
    {
        private final SSOInitialization outer;
        private String _localName = "directory";
        private String _localSearchName = "search_order_template";
        private String _nameSpaceURI = "http://www.quaretec.com/shr/sso";
        private StringBuffer _characterdata = new StringBuffer ();
        
        
        CompositeHashProcessor(SSOInitialization outer)
        {
            super();
            this.outer = outer;
           }
        
        public void startElement(String namespaceURI, String localName, String qName,
                                 Attributes atts) throws SAXException
        {
            // The inherited routing runs first, then the buffer is cleared.
            super.startElement(namespaceURI, localName, qName, atts);
            _characterdata = new StringBuffer ();
        }
        
        public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException
        {
            // Inherited handling runs before the check below, and only events delivered to this
            // processor reach it.
            super.endElement(namespaceURI, localName, qName);

            if(namespaceURI.equals(_nameSpaceURI) && localName.equals(_localName))
                   {
                       // Built from the static tables filled by the nested processors, including
                       // any entries left from an earlier parse in the same class loader.
                       CompositeDirectorySpec dirSpec = new CompositeDirectorySpec(vDirSpec,vDirSearch,defaultSearchOrder);
                       // The composite spec replaces any directory set earlier by a top-level
                       // processor.
                       outer._compRegistry.setDirectory(dirSpec);

                       _log.debug( "LOG_COMPOSITE_DONE", "Successfully created Composite Directory", SuggestedCategory.SSO);
                       // Pops only after the registry is updated, so control returns to the root
                       // processor with the composite in place.
                       popProcessingStack();
                   }
            _characterdata = new StringBuffer();
        }
        
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            _characterdata.append(ch,start,length);
        }
    }

   }
