/*
 * Connects to the naming service on the local host at the port from the app.port system property,
 * looks up the context named by the first argument, and unbinds the direct child binding whose
 * name equals the second argument. Provider settings are built once in static fields and used by
 * getStartingContext, while main walks the bindings and stops after the first successful unbind.
 */
package com.quaretec.shr.util.websphere;

import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;

/**
 * Command line tool that unbinds a name from a parent context in the
 * WebSphere JNDI namespace.
 * 
 */
public class ClearName {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ClearName.class);

	/**
	 * Static fields initialise in textual order, so host and port must stay above providerUrl,
	 * which is computed from them when the class loads and printed at that moment.
	 */
	private static String initContextFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";
	private static String host = "localhost";
	private static String port = System.getProperty("app.port"); 
	private static String providerUrl = getProviderUrl(host, port);
	private static String jndiStr = "jndi";
	private static String legacydomainrootStr = "legacydomainroot";
	private static String legacyStr = "legacy";

	public static void main(String[] args) throws Exception {
		
	
		if( args.length < 2 ) {
			System.out.println("Usage: wsclearname ParentContext Name");
			return;
		}
	
		String parentContext = args[0];
		String nameToClear = args[1];
		
		Context context = getStartingContext(parentContext);
		// Listing with an empty name enumerates the direct bindings of the looked-up context
		// itself.
		NamingEnumeration namingenumeration = context.listBindings("");
		while (namingenumeration.hasMore()) {
		    String bindingName = null;
		    try {
    			Binding binding = (Binding) namingenumeration.next();
    			bindingName = binding.getName();	
    			if( !bindingName.equals( nameToClear)) {
    				continue;
    			}
    			context.unbind(bindingName);
				EpnyCriticalMessage.log("LOG_UNBOUND_JNDI_NAME", "Unbound JNDI name : {0}", bindingName );
    			return;
		    } catch( Exception e ) {
				EpnyCriticalMessage.log("LOG_CANNOT_UNBIND_JNDI_NAME", "Failed to unbind JNDI name : {0}", bindingName );
		    }
		}
		
	   	EpnyCriticalMessage.log("LOG_CANNOT_FIND_JNDI_NAME", "Could not find JNDI name : {0} in Parent Context {1} ", new Object[] { nameToClear, parentContext});
	}

	private static String getProviderUrl(String host, String port) {
		System.out.println("Provider URL is : iiop://" + host + ":" + port);
		return "iiop://" + host + ":" + port;
	}

	/**
	 * Any failure, including a lookup result that is not a Context and so fails the cast, ends the
	 * process with status 1, so main never receives null.
	 */
	private static Context getStartingContext(String parentContext ) {
		Hashtable hashtable = new Hashtable();
		hashtable.put("java.naming.provider.url", providerUrl);
		hashtable.put("java.naming.factory.initial", initContextFactory);
		hashtable.put("com.ibm.websphere.naming.name.syntax", jndiStr);
		hashtable.put("com.ibm.websphere.naming.namespaceroot", legacydomainrootStr);		
		Context context = null;
		try {
			InitialContext initialcontext = new InitialContext(hashtable);
			Object obj = initialcontext.lookup(parentContext);
			context = (Context) obj;
		} catch (Throwable e) {
			EpnyCriticalMessage.error("EXP_ERROR_GETTING_INITIAL_CONTEXT",
					"Error getting Initial Context", e);
			System.exit(1);
		}
		return context;
	}

}
