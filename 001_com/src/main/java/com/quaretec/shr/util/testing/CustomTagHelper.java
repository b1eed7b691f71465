package com.quaretec.shr.util.testing;

import com.quaretec.shr.eai.admin.tools.ImportDeployment;
import com.quaretec.shr.eai.admin.tools.SaveDeployment;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.metadata.MetadataReloaderClient;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.ui.gen.StreamRedirector;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Library of general purpose helpers for handling all of the
 * custom tags found in a TestSuite xml.
 */
public class CustomTagHelper
{
    private static ILoggerCategory _log = LoggerFactory
                    .getInstance(CustomTagHelper.class);

    /** prefix to substitute */
    public static final String SHARED_ROOT_PLACEHOLDER = "[$shared_root]";
    /**
     * Placeholders count only at the start of a path and are matched exactly, case included. See
     * substitutionHelper.
     */
    public static final String INSTALL_ROOT_PLACEHOLDER = "[$install_root]";

    /** Path separator used in Unix file names */
    public static final String UNIX_FILE_SEPARATOR = "/";

    /**
     * The shared path of the configuration. This value is set up as a
     * system property.
     */
    public static final String SHARED_ROOT = System
                    .getProperty("shared.root");

    /**
     * The installation path. This value is set up as a system property.
     */
    public static final String INSTALL_ROOT = System
                    .getProperty("install.root");

    /**
     * Indicates if we are running this test up against the server or
     * standalone.
     */
    public static final boolean IS_SERVER_RUNNING = new Boolean(System
                    .getProperty("epny.serverprocess"))
                    .booleanValue();

    /**
     * This is the helper method used for loading modules
     * 
     * @param modulesElement
     *            , can have multiple file child elements
     * @param isClientSide -
     *            indicates if this is a client-side test running against
     *            a server.
     */
    public static void loadModules(String modulesElement, boolean isClientSide)
                    throws TestingFrameworkException
    {

        //get the application name
        String appName = System.getProperty("application.name");

        //instantiate the moduleload
        ModuleLoad ml = new ModuleLoad(appName);

        //get the document for the modules element
        Document moduleElementDocument = null;
        
        // Any parse failure, malformed XML included, becomes
        // EXP_FAILED_TO_CREATE_MODULE_ELEMENT_DOCUMENT with the parser error kept as cause.
        try
        {
            moduleElementDocument = XMLUtil.createDocumentFromString(modulesElement, "UTF-8");
        }
        catch (Exception e)
        {
            throw new TestingFrameworkException(
                "EXP_FAILED_TO_CREATE_MODULE_ELEMENT_DOCUMENT",
                "Failed to create module Document", e);
        }

        if(moduleElementDocument != null)
        {
            //we have the document
            
            //get the root element 
            Element rootElement = moduleElementDocument.getDocumentElement();
        
            //get list of file element under root
            NodeList fileNodeList = rootElement.getElementsByTagName("file");
        
            //for each file element
            if(fileNodeList != null && fileNodeList.getLength()>0)
            {
                // getElementsByTagName matches file elements at any depth, in document order, so
                // modules load in the order they appear in the XML.
                for(int i=0; i < fileNodeList.getLength(); i++)
                {
                    //get the module file name
                    Element fileElement = (Element)fileNodeList.item(i);
        
                    if(fileElement != null)
                    {
                        Attr filePathAttr = fileElement.getAttributeNode("name");
            
                        if (filePathAttr != null)
                        {
                            String filePath =  filePathAttr.getValue();
                            // An empty name is skipped without error. A name made only of spaces
                            // is not skipped and is passed on as a path.
                            if (filePath != null && !filePath.equalsIgnoreCase(""))
                            {
                                //substitute common patterns in paths.
                                filePath = substitutionHelper(filePath);
                    
                                //load the module
                                try
                                {
                                    // The first failing module stops the loop and keeps its error
                                    // name and message. Modules loaded before it stay loaded, and
                                    // no metadata reload follows.
                                    ml.loadModule(filePath);
                                }
                                catch(EpiException ee)
                                {
                                	throw new TestingFrameworkException(ee.getErrorName(),
                                										ee.getErrorMessage(),
													                    ee);
                                }                    
                            }
                        }
                    }
                }

                // One reload after the loop covers every loaded module. It runs whenever at least
                // one file element exists, even if every one was skipped, and never for
                // client-side tests.
                try
                {
                    //force a metadata reload
                    if(!isClientSide)
                    {
                        MetadataReloaderClient.main(null);
                    }
                }
                catch(Exception e)
                {
                    throw new TestingFrameworkException(
                        "EXP_FAILED_TO_RELOAD_METADATA",
                        "Failed to relaod metadata", e);
                }
            }
        }
    }

    /**
     * This helper method will handles loading meta sql scrips
     * 
     * @param metaSQLElement
     */
    public static void loadMetaSQLs(String metaSQLElement)
        throws TestingFrameworkException
    {
        //get the document for metaSQLElement
        Document metaSQLElementDocument = null;

        //get the application name
        String appName = System.getProperty("application.name");

        //database initializer for the application
        DatabaseInit dbInit = new DatabaseInit(appName);

        try
        {
            metaSQLElementDocument = XMLUtil.createDocumentFromString(metaSQLElement, "UTF-8");
        }
        catch (Exception e)
        {
            throw new TestingFrameworkException(
                "EXP_FAILED_TO_CREATE_META_SQL_ELEMENT_DOCUMENT",
                "Failed to create meta sql Document", e);
        }

        if(metaSQLElementDocument != null)
        {   
            //we have the document
            
            //get the root element 
            Element rootElement = metaSQLElementDocument.getDocumentElement();
        
            //get list of file element under root
            NodeList fileNodeList = rootElement.getElementsByTagName("file");
        
            //for each file element
            if(fileNodeList != null && fileNodeList.getLength()>0)
            {
                
                // Scripts run one at a time in document order, one per file element at any depth.
                for(int i=0; i < fileNodeList.getLength(); i++)
                {
                    //get the script file name
                    Element fileElement = (Element)fileNodeList.item(i);
        
                    if(fileElement != null)
                    {
                        Attr filePathAttr = fileElement.getAttributeNode("name");
            
                        if (filePathAttr != null)
                        {
                            String filePath =  filePathAttr.getValue();
                            // A blank name is skipped here. A missing name attribute was already
                            // skipped by the check above.
                            if (filePath != null && !filePath.equalsIgnoreCase(""))
                            {
                                //substitute common patterns in paths.
                                filePath = substitutionHelper(filePath);
                    
                                try
                                {
                                    // Meta scripts go to the ServicesSQL data source, while
                                    // operational ones go to SQL. The first failing script stops
                                    // the rest, and scripts already run are not undone here.
                                    dbInit.executeScriptAgainstDataSource(appName,
						                                                  "ServicesSQL", 
						                                                  new DBScripts.ScriptDescriptor(
						                                                      filePath,
						                                                      0));
                                }
                                catch(EpiException ee)
                                {
                                	throw new TestingFrameworkException(ee.getErrorName(),
					                                                    ee.getErrorMessage(),
					                                                    ee);
                                }       
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * This helper method will handles loading operational sql scrips
     * 
     * @param operationSQLElement
     */
    public static void loadOperationalSQLs(String operationSQLElement)
        throws TestingFrameworkException
    {

        //get the document for operationSQLElement
        Document operationalSQLElementDocument = null;

        //get the application name
        String appName = System.getProperty("application.name");

        //database initializer for the application
        DatabaseInit dbInit = new DatabaseInit(appName);

        try
        {
            operationalSQLElementDocument = XMLUtil.createDocumentFromString(operationSQLElement, "UTF-8");
        }
        catch (Exception e)
        {
            throw new TestingFrameworkException(
                "EXP_FAILED_TO_CREATE_OPERATIONAL_SQL_ELEMENT_DOCUMENT",
                "Failed to create operationa sql  Document", e);
        }

        if(operationalSQLElementDocument != null)
        {   
            //we have the document
            
                //get the root element 
                Element rootElement = operationalSQLElementDocument.getDocumentElement();
            
                //get list of file element under root
                NodeList fileNodeList = rootElement.getElementsByTagName("file");
            
                //for each file element
                if(fileNodeList != null && fileNodeList.getLength()>0)
                {
                    
                    // Scripts run one at a time in document order, one per file element at any
                    // depth.
                    for(int i=0; i < fileNodeList.getLength(); i++)
                    {
                        //get the script file name
                        Element fileElement = (Element)fileNodeList.item(i);
            
                        if(fileElement != null)
                        {
                            Attr filePathAttr = fileElement.getAttributeNode("name");
                
                            if (filePathAttr != null)
                            {
                                String filePath =  filePathAttr.getValue();
                                if (filePath != null && !filePath.equalsIgnoreCase(""))
                                {
                                    //substitute common patterns in paths.
                                    filePath = substitutionHelper(filePath);
                        
                                    try
                                    {
                                        // Same flow as loadMetaSQLs, but against the SQL data
                                        // source. The first failing script stops the rest, and
                                        // earlier ones stay applied.
                                        dbInit.executeScriptAgainstDataSource(appName, "SQL", new DBScripts.ScriptDescriptor(filePath,0));
                                    }
                                    catch(EpiException ee)
                                    {
                                    	throw new TestingFrameworkException(ee.getErrorName(),
					                                                        ee.getErrorMessage(),
					                                                        ee);
                                    }       
                                }
                            }
                        }
                    }
                }
            }
    }
    
    /**
     * This helper method runs the ant targets listed under each build file
     * element, using the ant launcher found relative to the system property
     * "shared.root". Build file paths may use the shared root and install
     * root placeholders.
     * 
     * @param antElement
     */
    public static void executeAnt(String antElement)
        throws TestingFrameworkException
    {
        //get the document for antElement
        Document antElementDocument = null;

        try
        {
            antElementDocument = XMLUtil.createDocumentFromString(antElement, "UTF-8");
        }
        catch (Exception e)
        {
            throw new TestingFrameworkException(
                "EXP_FAILED_TO_CREATE_ANT_ELEMENT_DOCUMENT",
                "Failed to create ant Document", e);
        }

         // Any exception from the loop below is caught at the end and wrapped again as
         // EXP_FAILED_TO_EXECUTE_THE_ANT_TARGET, with the earlier error as cause.
         try
        {
            if(antElementDocument != null)
            {   
                //we have the document
                
                    //get the root element 
                    Element rootElement = antElementDocument.getDocumentElement();
                
                    //get list of file element under root
                    NodeList fileNodeList = rootElement.getElementsByTagName("file");
                
                    //for each file element
                    if(fileNodeList != null && fileNodeList.getLength()>0)
                    {
                        
                        // Every descendant file element is visited in document order, so a file
                        // nested deeper than one level also has its targets run.
                        for(int i=0; i < fileNodeList.getLength(); i++)
                        {
                            //get the build file name
                            Element fileElement = (Element)fileNodeList.item(i);
                
                            if(fileElement != null)
                            {
                                Attr buildFilePathAttr = fileElement.getAttributeNode("name");
                    
                                if (buildFilePathAttr != null)
                                {
                                    String buildFilePath =  buildFilePathAttr.getValue();
                                    if (buildFilePath != null)
                                    {
                                        //substitute common patterns in path.
                                        buildFilePath = substitutionHelper(buildFilePath);
                        
                                        //get the targets associated with this buildfile
                                        NodeList targetsToBeExecutedList = fileElement.getElementsByTagName("target");
                                        
                                        //for each target to be executed
                                        if(targetsToBeExecutedList != null && targetsToBeExecutedList.getLength()>0)
                                        {
                                            // Only target elements under this file element are
                                            // read. They run in document order, each starting
                                            // after the previous process has exited.
                                            for(int j=0; j < targetsToBeExecutedList.getLength(); j++)
                                            {
                                                //get the target
                                                Element targetsToBeExecuted = (Element)targetsToBeExecutedList.item(j);
                                                
                                                if(targetsToBeExecuted != null)
                                                {
                                                    Attr targetNameAttr = targetsToBeExecuted.getAttributeNode("name");
                                                    
                                                    if (targetNameAttr != null)
                                                    {
                                                        //get the target name
                                                        String targetName =  targetNameAttr.getValue();
                                                        // A target with an empty name is skipped without
                                                        // starting a process.
                                                        if (targetName != null && !targetName.equalsIgnoreCase(""))
                                                        {
                                                            //build the path to the ant launcher
                                                            String antPath = new StringBuffer()
                                                                .append(System.getProperty("shared.root"))
                                                                .append(File.separator)
                                                                .append("..")
                                                                .append(File.separator)
                                                                .append("build")
                                                                .append(File.separator)
                                                                .append("ant")
                                                                .append(File.separator)
                                                                .append("bin")
                                                                .toString();
                                                                
                                                            // The path comes from the shared.root property read
                                                            // at call time, not from SHARED_ROOT. With
                                                            // shared.root "/srv/cfg" on Unix it gives
                                                            // "/srv/cfg/../build/ant/bin/ant.bat". If the
                                                            // property is unset, the path begins with the text
                                                            // "null".
                                                            String antLocation = new StringBuffer()
                                                                    .append(antPath)
                                                                    .append(File.separator)
                                                                    .append("ant.bat")
                                                                    .toString();
                                                        
                                                             
                                                            // Passing an array keeps each path as a single
                                                            // argument, so spaces in the build file path are not
                                                            // split. One ant process is started per target: two
                                                            // targets under one file mean two runs against that
                                                            // build file.
                                                            String[] execArgs = { antLocation,
                                                                                "-buildfile",
                                                                                buildFilePath,
                                                                                targetName };
                                                        
                                                            // run the buildfile
                                                            Process compileProcess = null;
                                                            try
                                                            {
                                                                compileProcess = Runtime.getRuntime()
                                                                                 .exec(execArgs);
                                                            
                                                                 // read output streams, otherwise
                                                                 // ant will block
                                                                 StreamRedirector stdout = new StreamRedirector(
                                                                                 compileProcess.getInputStream(),
                                                                                 "stdout",
                                                                                 System.out);
                                                         
                                                                StreamRedirector stderr = new StreamRedirector(
                                                                                 compileProcess.getErrorStream(),
                                                                                 "stderr",
                                                                                 System.err);
                                                                                 
                                                                // Both redirector threads start before waitFor. If
                                                                // ant filled an undrained stdout or stderr pipe it
                                                                // would stall, and waitFor would never return.
                                                                stdout.start();
                                                                stderr.start();
                                                            
                                                                // The exit value from waitFor is not read, so a
                                                                // target that fails inside ant still lets the next
                                                                // target run. Only an interrupt or an I/O error
                                                                // stops the loop. The redirector threads are not
                                                                // joined, so their output may still be printing when
                                                                // the next target starts.
                                                                try
                                                                {
                                                                    // wait for the ant process to finish
                                                                    compileProcess.waitFor();
                                                                }
                                                                catch (InterruptedException e)
                                                                {
                                                                     // The InterruptedException is not attached as cause.
                                                                     // The target name fills the {0} slot of the message.
                                                                     throw new TestingFrameworkException(
                                                                                    "EXP_INTERRUPTED_EXCEPTION",
                                                                                    "Interrupted exception while waiting for script {0} to finish",
                                                                                    new Object[]{targetName});
                                                                }
                                                            }
                                                            catch (IOException e)
                                                            {
                                                                // Raised when exec cannot start the launcher, e.g.
                                                                // when no ant.bat exists under the computed path.
                                                                // The IOException is not kept as cause.
                                                                throw new TestingFrameworkException(
                                                                                    "EXP_IO_EXCEPTION",
                                                                                    "I/O exception while executing script {0}",
                                                                                    new Object[]{targetName});
 
                                                            }  
                                                        }
                                                    }
                                                }
                                            } 
                                        }   
                                    }
                                }
                            }
                        }
                    }
            }
        }
        catch(Exception ee)
        {
       		throw new TestingFrameworkException("EXP_FAILED_TO_EXECUTE_THE_ANT_TARGET",
		   										"Failed to execute the ant target",
				                				ee);
	    }    
    }

    /**
     * This helper method will load deployments
     * 
     * @param deploymentElement, can have multiple file child elements
     *
     * @throws TestingFrameworkException
     */
    public static void loadDeployments(String deploymentElement)
        throws TestingFrameworkException
    {
        //check whether the server can be reached
        boolean serverStopped = !(ServerPingingUtility.checkIfServerRunning());
        
        //get the document for the deployment element
        Document deploymentElementDocument = null;

        // The server was checked once, before parsing. That result holds for every file, even if
        // the server starts or stops partway through.
        try
        {
            deploymentElementDocument = XMLUtil.createDocumentFromString(deploymentElement, "UTF-8");
        }
        catch (Exception e)
        {
            throw new TestingFrameworkException(
                "EXP_CREATING_DEPLOYMENT_ELEMENT_DOCUMENT_FAILED",
                "Failed creating deployment element document", e);
        }

        if(deploymentElementDocument != null)
        {
            //we have the document
            
            //get the root element 
            Element rootElement = deploymentElementDocument.getDocumentElement();
            
            //get the url 
            Attr urlAttr = rootElement.getAttributeNode("url");

            // Stays null when the root element has no url attribute, and is then passed on as
            // null.
            String url = null;
        
            if(urlAttr != null)
            {
                //need to get the url 
                url = urlAttr.getValue();
            }

            //now get the file elements
            
            //get list of file element under root
            NodeList fileNodeList = rootElement.getElementsByTagName("file");
        
            //for each file element
            try
            {
                if(fileNodeList != null && fileNodeList.getLength()>0)
                {
                    for(int i=0; i < fileNodeList.getLength(); i++)
                    {
                        Element fileElement = (Element)fileNodeList.item(i);
                        
                        if(fileElement != null)
                        {
                            Attr filePathAttr = fileElement.getAttributeNode("name");
                                
                            if (filePathAttr != null)
                            {
                                String filePath =  filePathAttr.getValue();
                                if (filePath != null && !filePath.equalsIgnoreCase(""))
                                {
                                    //substitute common patterns in paths.
                                    filePath = substitutionHelper(filePath);
                            
                                    // The same account is used for every file.
                                    String userName = "admin";
                                    String password = "<admin-password>";
                            
                                    // When the server could not be reached, the file at filePath
                                    // is not saved. Only applyDeployment runs, with a null URL and
                                    // null credentials.
                                    if(serverStopped)
                                    {
                                        ImportDeployment.applyDeployment(null,
                                                                          null,
                                                                          null);
                                    }
                                    else
                                    {
                                        // Each file is saved and then applied before the next file
                                        // is read, so every listed file triggers its own apply.
                                        SaveDeployment.saveDeployment(url, userName, password, filePath, true);
                                        ImportDeployment.applyDeployment(url,
                                                                          userName,
                                                                          password);
                                    }
                                }
                            }
                        }
                    }    
                } 
                
            } //try
            catch(Exception e)
            {
                // Any failure stops the remaining files. Files handled before it stay saved and
                // applied.
                throw new TestingFrameworkException("EXP_DEPLOYMENT_UNIT_FAILED",
                                    "Deployment unit failed", e);
            }

        }

    }

    /**
     * This is the helper method used for deleting modules
     * 
     * @param modulesElement, can have multiple file child elements
     *
     * @throws TestingFrameworkException
     */
    public static void deleteModules(String modulesElement)
        throws TestingFrameworkException
    {
        // get the application name
        String appName = System.getProperty("application.name");

        // instantiate the moduleload
        ModuleLoad ml = new ModuleLoad(appName);

        // get the document for the modules element
        Document moduleElementDocument = null;

        //get the database connection for the application
        Connection conn = null;
        
        try
        {
            // One connection is opened up front and shared by every delete below.
            conn = DBFactory.getInstance().getConnectionForApplication(appName);
        }
        catch(Exception sqle)
        {
            throw new TestingFrameworkException("EXP_FAILED_GETTING_DATABASE_CONNECTION",
                        "Failed getting database connection", sqle);
        }
        
        try
        {
            moduleElementDocument = XMLUtil.createDocumentFromString(modulesElement, "UTF-8");
        }
        catch (Exception e)
        {
            // the parse failure below is the one reported, not a close failure
            SQLFactory.safeClose(conn);
            throw new TestingFrameworkException(
                "EXP_CREATING_DELETE_MODULE_ELEMENT_DOCUMENT_FAILED",
                "Failed creating delete module element document", e);
        }
       
        if (moduleElementDocument != null)
        {
            // we have the document
            
            // get the root element 
            Element rootElement = moduleElementDocument.getDocumentElement();
            
            // get list of file element under root
            NodeList fileNodeList = rootElement.getElementsByTagName("file");
            
            // for each file element
            if (fileNodeList != null && fileNodeList.getLength()>0)
            {
                // The finally closes the connection after the loop, whether the deletes succeed or
                // fail.
                try
                {
                    for (int i=0; i < fileNodeList.getLength(); i++)
                    {
                        // get the module file name
                        Element fileElement = (Element)fileNodeList.item(i);
                        
                        if (fileElement != null)
                        {
                            Attr filePathAttr = fileElement.getAttributeNode("name");
                                
                            if (filePathAttr != null)
                            {
                                String filePath =  filePathAttr.getValue();                                
                                if (filePath != null && !filePath.equalsIgnoreCase(""))
                                {
                                    // substitute common patterns in paths.
                                    filePath = substitutionHelper(filePath);
                                    
                                    // delete the module
                                    try
                                    {
                                        // The first failed delete stops the loop. Deletes already
                                        // done are not restored, and the connection is still
                                        // closed below.
                                        ml.deleteExisting(filePath, conn, 0);
                                    }
                                    catch(EpiException ee)
                                    {
                                         throw new TestingFrameworkException(ee.getErrorName(),
                                                                             ee.getErrorMessage(),
                                                                             ee);
                                    }
                                }
                            }
                        }
                    }
                }
                finally 
                {
                    // the connection is shared by all files, close it once
                    try
                    {
                        conn.close();
                    }
                    catch(SQLException sqle)
                    {
                         // A close failure thrown from this finally replaces any delete error
                         // already in flight, so the caller sees only the close failure.
                         throw new TestingFrameworkException("EXP_FAILED_CLOSING_CONECTION",
                        "Failed closing the connection", sqle);
                    }
                }
                
                // Unlike loadModules, this reload depends on the epny.serverprocess property. It
                // counts only when it reads "true" in any letter case; an absent or other value
                // means no reload.
                try
                {
                    // force a metadata reload
                    // if the server is running
                    if(IS_SERVER_RUNNING)
                    {
                        MetadataReloaderClient.main(null);
                    }
                }
                catch(Exception e)
                {
                    throw new TestingFrameworkException(
                        "EXP_FAILED_TO_RELOAD_METADATA",
                        "Failed to relaod metadata", e);
                }
            }
            else
            {
                try
                {
                    conn.close();
                }
                catch(SQLException sqle)
                {
                    throw new TestingFrameworkException("EXP_FAILED_CLOSING_CONECTION",
                        "Failed closing the connection", sqle);
                }
            }
        }
    }

    /**
     * This helper method replaces a leading root placeholder in the path
     * with the matching root directory.
     * 
     * @param fileRelativePath 
     *
     * @return fileAbsolutePath
     */
    public static String substitutionHelper(String fileRelativePath)
    {
        //initialize the fileAbsolutePath to be null
        String fileAbsolutePath =  null;
        
        // Only a leading placeholder is replaced, and the shared root is tried first. With
        // shared.root "/srv/cfg", "[$shared_root]/mods/a.xml" becomes "/srv/cfg/mods/a.xml",
        // because the slash after the placeholder is kept as written. A placeholder later in the
        // path is left alone, and a null path throws NullPointerException.
        if(fileRelativePath.startsWith(SHARED_ROOT_PLACEHOLDER))
        {
            //the file to be executed starts with the place holder string    
            //need to calculate 
            //eventual returned string
            String substring = fileRelativePath.substring(SHARED_ROOT_PLACEHOLDER.length());
            
            //modify the string
            fileAbsolutePath = new StringBuffer()
                .append(CustomTagHelper.SHARED_ROOT)
                .append(substring)
                .toString();
    
        }
        else if(fileRelativePath.startsWith(INSTALL_ROOT_PLACEHOLDER))
        {
            //the file to be executed starts with the place holder string    
            //need to calculate 
            //eventual returned string
            String substring = fileRelativePath.substring(INSTALL_ROOT_PLACEHOLDER.length());
            
            //modify the string
            fileAbsolutePath = new StringBuffer()
                .append(CustomTagHelper.INSTALL_ROOT)
                .append(substring)
                .toString();
        }
        else
        {
            //no changes needed in the string
            return fileRelativePath;    
        }
        
        // If the matching root property was unset when the class loaded, the result begins with
        // the text "null".
        return fileAbsolutePath;
    }
    
    /**
     * This helper method will load bytes from Stream 
     * 
     * @param inStream 
     *
     * @return the bytes read from the stream
     */
    private static byte[] getBytesFromStream(InputStream inStream)
        throws IOException
    {
        // The caller keeps ownership of inStream: it is read to the end but not closed here.
        byte[] containedBytes = null;

        ByteArrayOutputStream manualBuffer = new ByteArrayOutputStream();

        // Reads in 4096-byte chunks until read returns -1. A zero-length read just loops again.
        byte[] transferBuffer = new byte[4096];

        int read;
        /*
         * Read bytes from inStream using just the transferBuffer while there
         * are still bytes to read.
         */
        while (/* bytes remaining */(read = inStream
                        .read(transferBuffer /* max amount to read */)) != -1)
        {
            // write bytes to manualBuffer.
            manualBuffer.write(transferBuffer /* buffer to write */, 0
                            /* start index to write from */, read
                            /* number to write */);
        }

        // all bytes read and written.

        // get the bytes and free the output stream.
        containedBytes = manualBuffer.toByteArray();
        manualBuffer.close();

        return containedBytes;
    } //getBytesFromStream

}
