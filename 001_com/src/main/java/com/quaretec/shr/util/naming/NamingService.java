package com.quaretec.shr.util.naming;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class NamingService {
	private static final ILoggerCategory _logger = LoggerFactory.getInstance(NamingService.class);
    /**
     * One of jmsjndi or jndi1 must be set before this class loads. makeLegalName dereferences its
     * argument, so a null name fails class initialization.
     */
    private static String s_defaultLocalJMS_JNDISuffix=createLocalJMSSuffix();
    private static Object LOCK = new Object();
    private static final String DEFAULT_APPNAME = "/EJBServerProxy.class";

	public static String createLocalJMSSuffix() {
		if (System.getProperty("jmsjndi")!=null) {
			return createJMSSuffix(System.getProperty("jmsjndi"));
		} else {
			return createJMSSuffix(System.getProperty("jndi1"));
		}
	}
	
	/**
	 * Returns the JMS JNDI suffix derived from the given JNDI name.
	 * 
	 * @param jndiName JNDI name to derive the suffix from.
	 * @return String - the legal form of the given JNDI name.
	 */
	private static String createJMSSuffix(String jndiName) {
		return makeLegalName(jndiName);
	}
	
	/**
	 * This will return a valid JNDI name given a name string.  Only letters, digits and
	 * underscores are kept; every other character is dropped.
	 * 
	 * @param String name
	 * @return String legalName
	 */
	private static String makeLegalName(String name) {
		char[] array = name.toCharArray();
		char newArray[] = new char [name.length()];
		int newStringIndex = 0;
		// The output is never longer than the input, so newArray is sized to name's length.
		// Example: "my-queue.1" becomes "myqueue1", and an empty name gives an empty string. Only
		// ASCII letters pass, so accented letters are dropped.
		for (int i = 0; i < name.length();) {
			char c = array[i++];
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c=='_')
				newArray[newStringIndex++] = c;
		}
		String result = new String(newArray,0,newStringIndex);
		return result;
	}

	/**
	 * This will transform a JMS name based on the appserver being used, as well as the ecs url.
	 * 
	 * @param name Name to be transformed.
	 * @return Name to be used in JNDI to look up the JMS JNDI object.
	 */
	public static String transformJMSName(String name) {
		String inputName = name;
		
		if (("websphere".equals(System.getProperty("epny.appsvr"))) && ("5.0".equals(System.getProperty("epny.appsvr.version")))) {
			inputName = System.getProperty("ecs.url")+"_"+name;
		}
		
		String transformedName = makeLegalName(inputName);
		return transformedName;
	}
	
	/**
	 * This will transform a JMS name based on the appserver being used, as well as the ecs url.
	 * 
	 * @param name Name to be transformed.
	 * @param hostPort Host and port of server (not used).
	 * @return Name to be used in JNDI to look up the JMS JNDI object.
	 */
	public static String transformJMSName(String name,String hostPort) {
		return transformJMSName(name);
	}
	
	public static String transformName(boolean suffixLocalJNDI,String name)
	{
		String result="";
		// true applies the websphere 5.0 ecs.url prefix before legalizing; false only legalizes.
		if(suffixLocalJNDI) {
			result= transformJMSName(name);
		} else {
			result= makeLegalName(name);
		}
		return result;
	}
	
	private static void addSecuritySetting(Hashtable props, Object[] securityInfo) {
		// if we got security info, add the principal and credentials to the properties.
		if (securityInfo != null && securityInfo[0] != null) {
			props.put(Context.SECURITY_PRINCIPAL, securityInfo[0]);
			// the credentials are passed as a char array
			props.put(Context.SECURITY_CREDENTIALS, new String((char[])(securityInfo[1])));
		}
	}
        
    public static InitialDirContext getInitialDirContext(Properties props) {
        try {
            return new InitialDirContext(props);
        } catch(NamingException e) {
            e.printStackTrace();
        }
        // On failure the trace is printed and null is returned instead of throwing.
        return null;
    }
	
	public static InitialDirContext getInitialDirContext(Properties props, Object[] securityInfo) {
		try {
			if (props!=null) {
				// clone the properties so we dont alter the state of the original set
				Properties properties = (Properties)props.clone();
				
				addSecuritySetting(properties, securityInfo);
				
				return new InitialDirContext(properties);
			}
			else {
				// With no properties, the JNDI default environment is used and securityInfo is
				// ignored.
				return new InitialDirContext();
			}
		} catch(NamingException e) { 
			e.printStackTrace();
		}
		return null;
	}

	// builds the naming properties for the given app server type; an unknown or
	// missing server type yields empty properties
	private static Properties getInitContextProperties(String currServer) {
		Properties props = new Properties();
		String jndiServiceHost;

		jndiServiceHost= System.getProperty("app.server");
		if (jndiServiceHost==null || jndiServiceHost.equals("")) jndiServiceHost = "localhost";

		// websphere and weblogic are matched by prefix, jboss only by exact name. Example:
		// app.server "h1" and app.ejb.port "2809" give "corbaloc::h1:2809".
		if(currServer!=null && currServer.startsWith("websphere")) {
			String jndiBootstrapPort = System.getProperty("app.ejb.port");
			// websphere cannot connect without a bootstrap port, so this fails fast instead of
			// building a partial URL.
			if (jndiBootstrapPort==null || jndiBootstrapPort.equals("")) {
				throw new EpiRuntimeException("EXP_NAMING_MISSING_SYSTEM_PROP","Error in NamingService, missing system property app.ejb.port.");
			}
			String providerURL = "corbaloc::"+jndiServiceHost+":"+jndiBootstrapPort;
			props.put(Context.PROVIDER_URL, providerURL);
			props.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
			props.put(Context.REFERRAL, "throw");
		} else if(currServer!=null && currServer.startsWith("weblogic")) {
			props.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
			// weblogic ignores the localhost default above. getServerAccessName falls back to the
			// local host name when app.server is null.
			props.put(Context.PROVIDER_URL, "t3://"+getServerAccessName());
		} else if(currServer!=null && currServer.equals("jboss")) {
			String jndiServicePort = System.getProperty("app.ejb.port");
			props.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
			// a mobile server gets no provider url
			if (!ConfigService.getInstance().isMobileServer()) props.put(Context.PROVIDER_URL, "jnp://"+jndiServiceHost+":"+jndiServicePort);
			props.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
		}


		return props;
	}
    
	public static Context getInitialContext() {
		Context context = null;
		String currServer = System.getProperty("epny.appsvr");

		Properties props = getInitContextProperties(currServer);

		// An empty set means the server type was unknown or missing. The no-argument
		// InitialContext then takes its environment from system properties and resource files.
		if (props != null && props.size() > 0) {
			try {
				context = new InitialContext(props);
			} catch(NamingException ne) {
				ne.printStackTrace();
				// Only this branch prints the trace; both failure paths return null.
				return null;
			}
		} else {
			try {
				context = new InitialContext();
			} catch (NamingException ne) {
				return null;
			}
		}
			
		return context;
	}

	/**
	 * Returns an initial context for the configured app server, with the given
	 * security info added to its properties.
	 * @param securityInfo
	 * @return context, or null if it could not be created
	 */
	public static Context getInitialContext(Object[] securityInfo) {
		Context context = null;
		String currServer = System.getProperty("epny.appsvr");

		Properties props = getInitContextProperties(currServer);

		// getInitContextProperties builds a new Properties on every call, so the credentials added
		// here do not reach any other caller.
		addSecuritySetting(props, securityInfo);
		try {
			// Unlike the no-argument variant, this always passes props, even when they are empty
			// apart from any security entries.
			context = new InitialContext(props);
		} catch(NamingException ne) {
			return null;
		}
			
		return context;
	}
    
     public static Context getInitialContext(String hostNamePort, Object[] securityInfo) {
          Context context = null;
          String currServer = System.getProperty("epny.appsvr");
    
          Hashtable props = getInitContextProperties(currServer);
          addSecuritySetting(props, securityInfo);
    
          // The branches differ on failure: websphere prints the trace and returns null, while
          // jboss, weblogic and the default branch throw EpiRuntimeException.
          if(currServer!=null && currServer.startsWith("websphere")) {
               // The iiop URL replaces the corbaloc URL that getInitContextProperties put in for
               // websphere.
               String url = "iiop://"+hostNamePort;
               props.put(Context.PROVIDER_URL,url);
               try {
                    context = new InitialContext(props);
               } catch(Exception e) {
                    e.printStackTrace();
                    return null;
               }
          } else if(currServer!=null && currServer.startsWith("jboss")) {
               try {
                    props.put(Context.PROVIDER_URL,"jnp://"+hostNamePort);
                    context = new InitialContext(props);
               } catch (NamingException ne) {
                    throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
               }
          } else if(currServer!=null && currServer.startsWith("weblogic")) {
               try {
                    props.put(Context.PROVIDER_URL, "t3://"+hostNamePort);
                    context = new InitialContext(props);
               } catch (NamingException ne) {
                    throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
               }
          } else {
               // For an unknown server, hostNamePort and securityInfo are both ignored and the
               // default environment is used.
               try {
                    context = new InitialContext();
               } catch (NamingException ne) {
                    throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
               }
          }

          return context;
     }
    
    
     public static Context getInitialContext(String hostNamePort) {
          return getInitialContext(hostNamePort, null);
     }
    
     public static Context getInitialContext(Properties userSuppliedProperties,boolean prefixUserPropsToDefaultProps){
          try {
               if (prefixUserPropsToDefaultProps && userSuppliedProperties != null) {
                    //This means that we need to combine the passed
                    //in properties with the default naming host
                    //properties.
                    String currServer = System.getProperty("epny.appsvr");
                    Properties props = getInitContextProperties(currServer);
                    // putAll runs after the defaults are built, so user entries override defaults
                    // with the same key.
                    props.putAll(userSuppliedProperties);
                    // This goes through the Properties overload with prefixing off, which passes
                    // props straight to InitialContext.
                    return getInitialContext(props);
               }
               else if (userSuppliedProperties == null)
                    return (getInitialContext());
               else
                    return (new InitialContext(userSuppliedProperties));
          }catch (NamingException ne){
               throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
          }
     }
    
     public static Context getInitialContext(Properties userSuppliedProperties) {
          return getInitialContext(userSuppliedProperties,false);
     }
    
    public static Context getInitialContext(Properties userSuppliedProperties, Object[] securityInfo) {
    	Context context = null;
    	
    	// With no supplied properties, this falls back to the app-server defaults plus the
    	// security info.
    	if(userSuppliedProperties==null) return getInitialContext(securityInfo);
        
    	try {
    		// if we got security info, add the principal and credentials to the supplied properties.
    		addSecuritySetting(userSuppliedProperties, securityInfo);
            context = new InitialContext(userSuppliedProperties);
    	} catch (NamingException ne) {
    		throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);	
        }
    	return context;
    }

	public static Context getInitialContextForJMS() {
		Context context = null;
		String currServer = System.getProperty("epny.appsvr");

		Properties props = getInitContextProperties(currServer);
		
		boolean isWebsphere = false;
		
		if(currServer!=null && currServer.startsWith("websphere")) {
			isWebsphere = true;
		}

		if (props != null && props.size() > 0) {
			try {
				if (isWebsphere) {
				// Unlike getInitContextProperties, this reads app.server directly, so the
				// "localhost" default applies only when it is unset. The host is also upper-cased, e.g.
				// app.server "host1" and port "2809" give "corbaloc::HOST1:2809".
				String jmsServiceHost = System.getProperty("app.server");
				if (jmsServiceHost==null) jmsServiceHost = "localhost";
				String providerURL = "corbaloc::"+jmsServiceHost.toUpperCase()+":"+System.getProperty("app.ejb.port");
				props.put(Context.PROVIDER_URL, providerURL);
				props.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.ibm.websphere.naming.WsnInitialContextFactory");
				}
				context = new InitialContext(props);
			} catch (NamingException ne) {
				return null;
			}
		} else {
			try {
				context = new InitialContext();
			} catch (NamingException ne) {
				return null;
			}
		}

		return context;
	}

	public static Context getInitialContextForJMS(Object[] securityInfo) {
		Context context = null;
		String currServer = System.getProperty("epny.appsvr");

		Properties props = getInitContextProperties(currServer);
		addSecuritySetting(props, securityInfo);
		
		boolean isWebsphere = false;
		
		if(currServer!=null && currServer.startsWith("websphere")) {
			isWebsphere = true;
		}

		// When security info is given, the props are non-empty even for an unknown server. They
		// then go to InitialContext with only the credential entries rather than through the
		// no-argument default.
		if (props != null && props.size() > 0) {
			try {
				if (isWebsphere) {
				// This variant does not upper-case the host, so the URL can differ from the one
				// built without security info.
				String providerURL = "corbaloc::"+System.getProperty("app.server")+":"+System.getProperty("app.ejb.port");
				props.put(Context.PROVIDER_URL, providerURL);
				props.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.ibm.websphere.naming.WsnInitialContextFactory");
				}
				context = new InitialContext(props);
			} catch (NamingException ne) {
				return null;
			}
		} else {
			try {
				context = new InitialContext();
			} catch (NamingException ne) {
				return null;
			}
		}

		return context;
	}
	
	public static Object JMSlookup(String name) {
		return JMSlookupVerbose(name, false);
	}
    
    public static Object JMSlookup(String name, Object[] securityInfo) {
          return JMSlookupVerbose(name, false, securityInfo);
     }

	public static Object JMSlookupVerbose(String name, boolean printInfo) {
		Context context = null;
		Object retObj = null;

		context = getInitialContextForJMS();
		// The name is legalized, and under websphere 5.0 it is prefixed with ecs.url, before the
		// lookup.
		retObj = do_lookup(context, "", transformJMSName(name));
		if (retObj==null&&printInfo) {
			LoggerFactory.getInstance(NamingService.class).error("LOG_JMS_OBJECT_LOOK_FAILED",
					"JNDI lookup for JMS object failed: {0}", 0L, new Object[] {transformJMSName(name)});
		} else if (printInfo){
			LoggerFactory.getInstance(NamingService.class).info("LOG_JMS_OBJECT_LOOK_OK", 
					"Found JMS object in JNDI: {0}", 0L, new Object[] {transformJMSName(name)});
		}
		
		return retObj;
	}
    
    public static Object JMSlookupVerbose(String name, boolean printInfo, Object[] securityInfo) {
          Context context = null;
          Object retObj = null;
    
          context = getInitialContextForJMS(securityInfo);
          retObj = do_lookup(context, "", transformJMSName(name));
          if (retObj==null&&printInfo) {
               LoggerFactory.getInstance(NamingService.class).error("LOG_JMS_OBJECT_LOOK_FAILED",
                    "JNDI lookup for JMS object failed: {0}", 0L, new Object[] {transformJMSName(name)});
          } else if (printInfo){
               LoggerFactory.getInstance(NamingService.class).info("LOG_JMS_OBJECT_LOOK_OK", 
                    "Found JMS object in JNDI: {0}", 0L, new Object[] {transformJMSName(name)});
          }
          
          return retObj;
     }

	public static Object lookupDataSource(String name) {
		// This uses the JMS context and an empty prefix, so the websphere 5.0 cell path from
		// lookup is not applied.
		Context context = getInitialContextForJMS();
		String prefix = "";
		return do_lookupOnServer(context, prefix, name);
	}

	/**
	 * lookup an object from the naming server
	 * 
	 * The java:comp prefix should never be used in the name when using this method.
	 * The java:comp prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */	
	public static Object lookup(String name) {
		Context context = null;
		context = getInitialContext();
		return lookup(context, name);
	}

    public static Object lookup(String name,Object[] securityInfo) {
          Context context = getInitialContext(securityInfo);
          return lookup(context, name);
     }

	/**
	 *
	 * lookup an object from the context.
	 * 
	 * The java:comp prefix should never be used in the name when using this method.
	 * The java:comp prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */
	public static Object lookup(Context context, String name) {
		String currServer = System.getProperty("epny.appsvr");
		return lookup(currServer, context, name);
	}

	/**
	 *
	 * lookup an object from the context.
	 * 
	 * The java:comp prefix should never be used in the name when using this method.
	 * The java:comp prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */
    
	private static Object lookup(String server, Context context, String name) {
		boolean isServerProcess = true;
		String curServer = "";
		String curServerVersion = "";
     
		// a missing epny.serverprocess property leaves this treated as a server process
		try {
			curServer = System.getProperty("epny.appsvr");
			curServerVersion = System.getProperty("epny.appsvr.version");
			// The two properties above are read first, so a missing epny.serverprocess (the
			// exception swallowed below) still leaves curServer and curServerVersion filled in.
			isServerProcess = System.getProperty("epny.serverprocess").equals("true");
		} catch (Exception e) {}

		String prefix = "";
		if (curServer != null
            && curServerVersion != null
            && curServer.equals("websphere")
            && curServerVersion.equals("5.0")
            && !isServerProcess) {
			// outside the server process, websphere 5.0 names are looked up
			// under the node and server path
			prefix = "cell/nodes/"+System.getProperty("node.name")+"/servers/"+ System.getProperty("server.name")+"/";

		}
        return do_lookupOnServer(context, prefix, name);
	}
	
	/**
	 * lookup an JMS object from a remote server.  
	 * 
	 * This uses the same jndi suffixing algorithm as the JMSlookupVerbose, so the behavior of this method
	 * should be the same as the local server JMSlookupVerbose, with regards to the suffixing of the
	 * jms jndi names.
	 * 
	 * The java:compEnv prefix should never be used in the name when using this method.
	 * The java:compEnv prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */	
	public static Object JMSlookupOnServer(String hostNamePort,String appName,String name) {
		return JMSlookupOnServerVerbose(hostNamePort,appName,name,false);
	}
    
    public static Object JMSlookupOnServer(String hostNamePort,String appName,String name, Object[] securityInfo) {
          return JMSlookupOnServerVerbose(hostNamePort,appName,name,false, securityInfo);
     }

	public static Object JMSlookupOnServerVerbose(String hostNamePort,String appName,String name,boolean printInfo) {
		Context context = null;
		Object retObj = null;
		
		// transformJMSName ignores hostNamePort, so remote names are suffixed exactly as local
		// ones.
		retObj = lookupOnServer(hostNamePort,appName,transformJMSName(name,hostNamePort));
		if (retObj==null&&printInfo) {
			LoggerFactory.getInstance(NamingService.class).error("LOG_REMOTE_JMS_OBJECT_LOOK_FAILED", 
					"Remote JNDI lookup for JMS object {0} failed on server {1}", 0L, new Object[] {transformJMSName(name,hostNamePort),hostNamePort });
		} else if (printInfo){
			LoggerFactory.getInstance(NamingService.class).info("LOG_REMOTE_JMS_OBJECT_LOOK_OK", 
					"Found JMS object {0} in remote JNDI on server {1}", 0L, new Object[] {transformJMSName(name,hostNamePort),hostNamePort});
		}
		
		return retObj;
	}
    
    public static Object JMSlookupOnServerVerbose(String hostNamePort,String appName,String name,boolean printInfo, Object[] securityInfo) {
          Context context = null;
          Object retObj = null;
          
          String curServer = System.getProperty("epny.appsvr");
          String jms = System.getProperty("jms");
          
          retObj = lookupOnServer(hostNamePort,appName,transformJMSName(name,hostNamePort),securityInfo);
          if (retObj==null&&printInfo) {
               LoggerFactory.getInstance(NamingService.class).error("LOG_REMOTE_JMS_OBJECT_LOOK_FAILED", 
                    "Remote JNDI lookup for JMS object {0} failed on server {1}", 0L, new Object[] {transformJMSName(name,hostNamePort),hostNamePort });
          } else if (printInfo){
               LoggerFactory.getInstance(NamingService.class).info("LOG_REMOTE_JMS_OBJECT_LOOK_OK", 
                    "Found JMS object {0} in remote JNDI on server {1}", 0L, new Object[] {transformJMSName(name,hostNamePort),hostNamePort});
          }
          
          return retObj;
     }

	/**
	 * lookup an object from a remote server.  
	 * 
	 * The java:compEnv prefix should never be used in the name when using this method.
	 * The java:compEnv prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */	
	public static Object lookupOnServer(String hostNamePort,String appName,String name) {
		String currServer = System.getProperty("epny.appsvr");
		Context context = null;
		// For websphere, hostNamePort and appName are not used; the
		// lookup goes through the local JMS context.
		if ("websphere".equals(currServer)) {
			context = getInitialContextForJMS();
			// Passing null for the server has no effect, because the lookup reads epny.appsvr
			// itself.
			return lookup(null,context,name);
		} else {
			context = getInitialContext(hostNamePort);
			return lookup(null,context,name);
		}
	}
    
    public static Object lookupOnServer(String hostNamePort,String appName,String name, Object[] securityInfo) {
          String currServer = System.getProperty("epny.appsvr");
          Context context = null;
          // For websphere, securityInfo is not used either, since the JMS context is built without
          // it.
          if ("websphere".equals(currServer)) {
               context = getInitialContextForJMS();
               return lookup(null,context,name);
          } else {
               context = getInitialContext(hostNamePort, securityInfo);
               return lookup(null,context,name);
          }
     }
	/**
	 * lookup an object using the passed in context properties
	 * 
	 * The java:comp prefix should never be used in the name when using this method.
	 * The java:comp prefix is only used when looking up an object in the naming context
	 * associated with your servlet/ejb, ie only when looked up as a local resource from inside
	 * a servlet/ejb.  This does not pertain when looking up objects for use on a remote
	 * client, such as our Java client.
	 */	
	public static Object lookup(String name, Properties p) {
		Context context = null;
		String currServer = System.getProperty("epny.appsvr");

		// Only weblogic uses p. Other servers ignore it and use the default environment.
		if(currServer!=null && currServer.startsWith("weblogic")) 
			context = getInitialContext(p);
		else {
			try {
				context = new InitialContext();
			} catch (NamingException ne) {
				throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
			}
		}
		if (context != null) {
			return lookup(context, name);
		} else {
			return null;
		}
	}
    
	public static Object lookup(String name, Properties p, Object[] securityInfo) {
		Context context = null;

        // Without properties, this falls back to the app-server defaults plus the security info.
        if (p == null)
			return (lookup(name, securityInfo));
		context = getInitialContext(p, securityInfo);
		if (context != null) {
			return lookup(context, name);
		} else {
			return null;
		}
	}

	
	/**
	 * This will lookup an object from the java:comp/env context of the
	 * component this piece of code is running in.
	 * 
	 * @param name Environment variable name to lookup.
	 * @return value stored in JNDI.
	 */
	public static Object getEnvVar(String name) {
		try {
			InitialContext ctx = new InitialContext();
			// This resolves only inside a component that has a java:comp/env context. Any failure
			// is thrown as EpiRuntimeException.
			Context environment = (Context) ctx.lookup("java:comp/env");
			return environment.lookup(name);
		} catch (NamingException ne) {
			throw new EpiRuntimeException("EXP_NAMING_ERROR","Error on naming service.",ne);
		}
	}

	/**
	 * Returns a valid name that can be used to access the server on the network,
	 * as host or host:port.
	 * 
	 * @return String
	 */
	public static String getServerAccessName() {
		String systemNetAddress =  null;
		String port = System.getProperty("app.ejb.port");
		String hostname = System.getProperty("app.server"); // look for the app.server system prop

		// Only null falls back; an empty app.server is used as it stands, unlike the localhost
		// default in getInitContextProperties.
		if(hostname==null) {
			try {
				InetAddress inet = InetAddress.getLocalHost();
				hostname = inet.getHostName();
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
				System.out.println("Failed to get local host.");
				hostname = "localhost";
			}
		}

		// Example: app.server "h" and app.ejb.port "7001" give "h:7001"; with no port the result
		// is "h".
		if(port!=null) {
			systemNetAddress = hostname + ":" + port;
		} else {
			systemNetAddress = hostname;
		}
		return systemNetAddress;
	}

	/**
	 * Looks up the prefixed name in the given context.
	 * 
	 * @param context
	 * @param prefix
	 * @param name
	 * @return Object
	 */
	private static Object do_lookupOnServer(Context context, String prefix, String name) {
		Object result = null;
		result = do_lookup(context, prefix, name);
		return result;		
	}
	
	public static Object do_lookup(Context context, String prefix, String name) {
		Object ref = null;
		if (context == null) {
			return null;
		}
		try {
			// Any NamingException, including not-found, is swallowed and leaves ref null, so
			// callers see only null on failure.
			ref = context.lookup(prefix + name);
		} catch (NameNotFoundException nnfe) {
		} catch (NamingException ne) {
		}
		// a result equal to the requested name counts as not found
		if(name.equals(ref)) return null;

		return ref;
	}
    
}
