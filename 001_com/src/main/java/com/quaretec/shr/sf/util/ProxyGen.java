package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;

/**
 * Generate the proxy/pool for services
 * <p/>
 */
public class ProxyGen extends BaseGen {

    /**
     * The sources are written under shared.root/src, as EJBGen writes its own.
     */
    protected static final String PROXY_DIR = System.getProperty("shared.root") + File.separator + "src";
    protected static final String PROXY_PKG = "com.calravio.cs";

    /**
     * Constructor
     *
     * @param interfaceName Name of the service interface converted to a proxy
     */
    public ProxyGen(String interfaceName) throws Exception {
      super(interfaceName);
    }

    /*
     * Protected Methods
     */

    /**
     * @see BaseGen#getVelocityProperties()
     */
    protected String getVelocityProperties() {
        // If shared.root is unset, the concatenation gives a path that starts with "null".
        return System.getProperty("shared.root") + "/etc/proxy/velocity.properties";
    }

    /**
     * @see BaseGen#initialize()
     */
    protected void initialize() throws EpiException {
      super.initialize();
    }

    /**
     * Generate the source files
     */
    public void generate() throws EpiException {

        // Initialize
        initialize();

        // Generate the files
        String pkg = PROXY_PKG + "." + _shortname.toLowerCase() + ".proxy";
        // For a short name "Order" the package is PROXY_PKG + ".order.proxy", and the path is
        // PROXY_DIR plus that package as folders, with a trailing separator.
        String path = PROXY_DIR + File.separator + pkg.replace('.', File.separatorChar) + File.separator;
        generateFile("Proxy.java.vm", path + _shortname + "Proxy.java");
        generateFile("ProxyFactory.java.vm", path + _shortname + "ProxyFactory.java");
        generateFile("ProxyObjectPool.java.vm", path + _shortname + "ProxyObjectPool.java");
    }

    /**
     * Invoked from the command line to start the tool
     */
    public static void main(String[] args) {
      // Must have the name of the service
      if (args.length < 1) {
	// A missing argument prints usage and returns normally.
	System.out.println("Usage: proxygen <interface>");
	return;
      }

      // Let's start
      try {
	ProxyGen gen = new ProxyGen(args[0]);
	gen.generate();
      } catch (Throwable t) {
	// Failures are printed and not rethrown, so main returns normally either way.
	t.printStackTrace();
      }
    }
}
