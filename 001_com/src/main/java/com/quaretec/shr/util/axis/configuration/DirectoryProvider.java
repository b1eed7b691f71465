/*
 * Supplies an Axis engine configuration built from one main WSDD file plus extra WSDD files. Which
 * constructor was used decides whether they are read from the file system under a base directory
 * or as servlet context resources. configureEngine parses the main file into the deployment field.
 * It then gathers candidate paths from the configured directory and from a plain-text list file in
 * that directory, and deploys every collected path ending in .wsdd into the engine's current
 * deployment. The other interface methods delegate to the deployment field, so configureEngine has
 * to run before any of them.
 */
package com.quaretec.shr.util.axis.configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.ConfigurationException;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.WSDDEngineConfiguration;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.deployment.wsdd.WSDDDeployment;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.utils.XMLUtils;
import org.apache.commons.logging.Log;

/**
 * A configuration file implementation that loads *.wsdd files from a directory.
 * 
 * 
 */
public class DirectoryProvider implements WSDDEngineConfiguration {
    /**
     * Null until configureEngine runs. It is set first from the main file and then replaced by the
     * engine's own deployment for each extra file.
     */
    private WSDDDeployment deployment;
    private String dirName;
    private String configFileName;
    private ServletContext ctx;
    /**
     * When non-null, every read resolves relative paths against this directory. When null, reads
     * go through ctx instead.
     */
    private String baseDirName;
    /**
     * Name of the optional list file, looked up inside dirName. Each line names one more file in
     * that directory to deploy.
     */
    public static final String DEPLOY_FILELIST_FILENAME = "deploy_file_list.txt";

    /**
     * Create the config provider reading files relative to a base directory.
     */
    public DirectoryProvider(
        String baseDir,
        String dirName,
        String serverConfigFile) {
        this.dirName = dirName;
        this.configFileName = serverConfigFile;
        baseDirName = baseDir;
    }

    /**
     * Resource mode: dirName and serverConfigFile are servlet context paths, and baseDirName stays
     * null.
     */
    public DirectoryProvider(
        ServletContext ctx,
        String dirName,
        String serverConfigFile) {
        this.dirName = dirName;
        this.configFileName = serverConfigFile;
        this.ctx = ctx;
    }

    /**
     * Get the underlying WSDDDeployment.
     */
    public WSDDDeployment getDeployment() {
        return deployment;
    }

    /**
     * In file mode a missing file throws FileNotFoundException. In resource mode the servlet API
     * returns null for a missing resource, so callers must cope with both outcomes.
     */
    public InputStream getInputStream(String fileName) throws IOException {
        if (baseDirName != null) {
            return new FileInputStream(new File(baseDirName, fileName));
        } else {
            return ctx.getResourceAsStream(fileName);
        }
    }

    /**
     * Configure a AxisEngine according to the config file and file directory.
     * First the server config file is read. Secondly, every file with suffix ".wsdd" found in the
     * directory or listed in the deploy file list is read. All these files are deployed by WSDDDeployment
     * 
     * @param easyEngine an AxisEngine
     */
    public void configureEngine(AxisEngine easyEngine)
        throws ConfigurationException {
        try {
            WSDDDocument doc =
                new WSDDDocument(
                    XMLUtils.newDocument(getInputStream(configFileName)));
            deployment = doc.getDeployment();
            // The main file is applied first, so its handlers, services and global options are in
            // place before any extra file is deployed.
            deployment.configureEngine(easyEngine);
            easyEngine.refreshGlobalOptions();
            log.info("Deployed server-config.wsdd file");

            // A set, so a file that is both in the directory and named in the list file is
            // collected once. HashSet keeps no order, so the extra files deploy in no defined
            // order.
            Set deploymentFiles = new HashSet();
            if (baseDirName != null) {
                log.debug(
                    "Axis configureEngine baseDirName=" + baseDirName);

                File f = new File(baseDirName, dirName);
                // list() returns null when the directory does not exist or cannot be read, which
                // leaves the set empty rather than failing.
                String[] files = f.list();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deploymentFiles.add(
                            dirName + File.separator + files[i]);
                    }
                }
            } else {
                log.debug(
                    "Axis configureEngine getResourcePath dirName=" + dirName);
                // getResourcePaths returns the full context paths of the directory's entries, or
                // null when there are none, so these paths go straight to getInputStream.
                Set resourceDeploymentFiles =
                    ctx.getResourcePaths(dirName + "/");
                if (resourceDeploymentFiles != null) {
                    deploymentFiles.addAll(resourceDeploymentFiles);
                }
            }
            
            InputStream deployFileListIs = null;
            try {
				// The list file is looked up in both modes. A missing list file yields null in
				// resource mode or an exception in file mode, and either way no names are added
				// from it.
				deployFileListIs = getInputStream( dirName + "/" + DEPLOY_FILELIST_FILENAME );
    	        if ( null != deployFileListIs ) {
    	        	// Using a standard JDK buffered reader sent in the input stream to read a list of files to be deployed
    		        BufferedReader bufReader  = new BufferedReader (new InputStreamReader(deployFileListIs));
					String fileName;
					while ( null != ( fileName = bufReader.readLine() ) ) {
				        // Each line is trimmed and taken relative to dirName. A blank line becomes
				        // dirName plus a slash, which does not end in .wsdd and so is never
				        // deployed.
				        String resPath = dirName + "/" + fileName.trim();
						log.debug(
		                        "Axis configureEngine got file from file "+DEPLOY_FILELIST_FILENAME+" = " + resPath);
				        deploymentFiles.add(resPath);
					}
    	        }
            } 
			catch ( Exception ignore ) {
			}finally {
				// Any failure while reading the list file is swallowed above, so the directory
				// entries are still deployed. An exception from close itself falls to the outer
				// handler and aborts configuration.
				if ( null != deployFileListIs ) {
					deployFileListIs.close();
				}
			}
			
			
            for (Iterator iter = deploymentFiles.iterator(); iter.hasNext();) {
                String deploymentFile = (String) iter.next();

                // deploys wsdd files
                if ( deploymentFile.endsWith( ".wsdd" ) ) {
                    // Only paths ending in .wsdd reach here, so other entries, including
                    // subdirectory paths ending in a slash, are ignored. The deployment is fetched
                    // from the engine for each file, and the file is skipped silently unless the
                    // engine's configuration is WSDD-based.
                    EngineConfiguration config = easyEngine.getConfig();
                    if (config instanceof WSDDEngineConfiguration) {
                        try {
                            deployment =
                                ((WSDDEngineConfiguration) config)
                                    .getDeployment();
                            // Deploys into that existing deployment, adding this file's
                            // definitions to the ones already registered.
                            doc =new WSDDDocument(XMLUtils.newDocument(getInputStream(deploymentFile)));
                            doc.deploy(deployment);
                            easyEngine.refreshGlobalOptions();
                            log.info(
                                "Deployed wsdd file "
                                    + deploymentFile);
                        } catch (Exception ex) {
                            // A failure in one extra file is logged and skipped, so the remaining
                            // files are still deployed. Only failures outside this block become a
                            // ConfigurationException.
                            log.info(
                                "Error deploying wsdd file "
                                    + deploymentFile);
                            ex.printStackTrace();
                        }

                    }
                }
            } // for
        } catch (Exception ex) {
            throw new ConfigurationException(ex);
        }
    } // configureEngine

    public Iterator getDeployedServices() throws ConfigurationException {
        return deployment.getDeployedServices();
    }

    public void writeEngineConfig(AxisEngine engine)
        throws ConfigurationException {
    }

    /**
     * Returns a new empty list on every call.
     */
    public List getRoles() {
        return new ArrayList();
    }

    public Hashtable getGlobalOptions() throws ConfigurationException {
        return deployment.getGlobalOptions();
    }

    public Handler getGlobalRequest() throws ConfigurationException {
        return deployment.getGlobalRequest();
    }

    public Handler getGlobalResponse() throws ConfigurationException {
        return deployment.getGlobalResponse();
    }

    public Handler getHandler(QName qName) throws ConfigurationException {
        return deployment.getHandler(qName);
    }

    public SOAPService getService(QName qName) throws ConfigurationException {
        return deployment.getService(qName);
    }

    public SOAPService getServiceByNamespaceURI(String namespaceURI)
        throws ConfigurationException {
        return deployment.getServiceByNamespaceURI(namespaceURI);
    }

    public Handler getTransport(QName qName) throws ConfigurationException {
        return deployment.getTransport(qName);
    }

    public TypeMappingRegistry getTypeMappingRegistry()
        throws ConfigurationException {
        return deployment.getTypeMappingRegistry();
    }

    /**
     * Caches the class looked up for the logger name, so the logger is named after Axis's
     * EngineConfigurationFactoryServlet rather than this class.
     */
    static Class engineConfigurationFactoryServletClass;
    // Logging support
    protected static Log log =
        LogFactory.getLog(
            (engineConfigurationFactoryServletClass == null
                ? (engineConfigurationFactoryServletClass =
                    classForName(
                        "org.apache.axis.configuration.EngineConfigurationFactoryServlet"))
                : engineConfigurationFactoryServletClass)
                .getName());

    /**
     * Turns a missing class into NoClassDefFoundError, so this class fails to initialise when the
     * Axis class is absent.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
