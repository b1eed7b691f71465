package com.quaretec.shr.ui.gen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class is to aid the process of the apply phase of SHR apps being developed by the UI Dev Kit.
 * This class READs the META-INF\application_modules and the META-INF\application.xml and appends the app module info to application.xml.
 *
 */
public class DeployAppsUtil {

    public DeployAppsUtil(String installationDir, String appServerType)
	{
        _shrInstallationDir = installationDir;
        _epnyInstallationDir = _shrInstallationDir;
        // Both "/" and "\" are searched; "/opt/x/shared" gives "/opt/x".
        int pos = Math.max(_epnyInstallationDir.lastIndexOf("/"), _epnyInstallationDir.lastIndexOf("\\"));
        if (pos != -1)
            _epnyInstallationDir = _epnyInstallationDir.substring(0, pos);
        _appServerType = appServerType;
        // META-INF is resolved from the parent of the installation directory:
        // dir/../deploy/META-INF.
        _metaInfDir = _shrInstallationDir + File.separator + ".." + File.separator + "deploy" + File.separator + "META-INF";
        _appModulesDir = _metaInfDir + File.separator + "application_modules";
	}

	public static void main(String[] args) 
	{
		if (args.length < 2)
		{
			usage();
			// Exits with status 0 even though arguments are missing.
			System.exit(0);
		}
		
		DeployAppsUtil deploy = new DeployAppsUtil(args[0], args[1]);
		deploy.run();
	}
	
	public static void usage()
	{
		String usage = "Usage: DeployAppsUtil epiphanyInstallationDir appServerType \n\n" +
		"       Example: DeployAppsUtil \"c:\\Program Files\\ExampleVendor\\shared\" weblogic10.0 \n" +
		"       Example: DeployAppsUtil \"c:\\Program Files\\ExampleVendor\\shared\" websphere \n" +
		"       Example: DeployAppsUtil \"c:\\Program Files\\ExampleVendor\\shared\" jboss \n" +
		"       \n";
	    
		System.out.println(usage);
	}
	
	public void run()
	{
        boolean bFoundAppFiles = false;
        boolean bFoundConfigFiles = false;
        String suffix = "_config.xml";

		try
		{
			File fileDirectory = new File(_appModulesDir);
			File filesInDirectory[] = fileDirectory.listFiles();  // gives the contents of the directory or null if it doesn't exist
			if (filesInDirectory==null)
			{
				System.out.println("INFO - The " + _appModulesDir + " directory doesn't exist.");
				return;
			}

			for ( int i = 0; i < filesInDirectory.length; i++ )
			{
				if (filesInDirectory[i].getName().endsWith("_app.xml"))
				{
					bFoundAppFiles = true;
			        mergeApplicationFile(filesInDirectory[i].getAbsolutePath());
				}
				// Config merging happens only for this exact, case-sensitive server type string.
				if (_appServerType.equals("weblogic10.0"))
				{
	                if (filesInDirectory[i].getName().endsWith(suffix))
	                {
	                    bFoundConfigFiles = true;
	                    mergeWeblogicConfigFile(filesInDirectory[i].getAbsolutePath());
	                }
				}

			}
            // The config message is reached only when at least one app file was found.
            if (filesInDirectory.length == 0 || !bFoundAppFiles)
                System.out.println("No application modules found under " + _appModulesDir);
            else if (filesInDirectory.length != 0 && bFoundConfigFiles == false)
            {
                System.out.println("No config modules found under " + _appModulesDir);
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

    /**
     * This method manages the merging of application modules
     * @param appModulefilePath
     */
    public void mergeApplicationFile(String appModulefilePath)
	{
		String sInstanceName = "";
		StringBuffer moduleBuff = new StringBuffer("");
		
		try
		{
			moduleBuff = readAppFile(appModulefilePath);
			// The module text goes above every line containing "</application>", so running again
			// adds the module a second time.
			fileInsertBeforeLine(_metaInfDir + File.separator + "application.xml", "</application>", moduleBuff.toString());
            System.out.println("Merged contents of " + appModulefilePath);
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}		
		
	}

	/**
	 * Helper method to read the contents of application module
	 * Appends the prefix of instance name to the context path
	 * This method is invoked during the apply phase
	 * @param filePath
	 * @return file buffer
	 * @throws Exception
	 */
	private StringBuffer readAppFile(String filePath) throws Exception
	{
		String buffer = "";
		String sInstanceName = "";

		// userchoices.txt is read again for every module file.
		sInstanceName = findInstanceName();
		try 
		{
			BufferedReader in = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = in.readLine()) != null) 
			{
				// An empty instance name copies lines unchanged. Otherwise "/name/" follows the
				// tag: "<context-root>app</context-root>" with "i1" gives
				// "<context-root>/i1/app</context-root>".
				if (!sInstanceName.isEmpty())
					buffer = buffer + addStringAfterKeyword(line, "<context-root>", "/" + sInstanceName + "/") + "\n";
				else
					buffer = buffer + line + "\n";
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return new StringBuffer(buffer);
		
	}

	
	/**
	 * This method appends the given string value immediately after the found key word in the line read from a file
	 * @param line
	 * @param searchString
	 * @param newString
	 * @return
	 * @throws Exception
	 */
	private StringBuffer addStringAfterKeyword(String line, String searchString, String newString) throws Exception
	{
		String sValue = line;
		int pos = line.indexOf(searchString);
		if (pos != -1)
		{
			// Only the first occurrence in the line is extended; without a match the line is
			// returned as is.
			sValue = line.substring(0, pos + searchString.length());
			sValue = sValue + newString;
			sValue = sValue + line.substring(pos + searchString.length());
		}
		
		return new StringBuffer(sValue);
	}
	
    /**
     * This method manages the merging of config modules of Weblogic server
     * @param configModuleFilePath
     */
    public void mergeWeblogicConfigFile(String configModuleFilePath)
	{
		String domainDir;

		// An empty domain directory makes the path "/config/config.xml" relative to the root.
		domainDir = findWeblogicDomainDir();
		
		try
		{
			StringBuffer moduleBuff = readConfigFile(configModuleFilePath);
			// If no line holds the mdb_ejb anchor, config.xml is rewritten with its content
			// unchanged.
			fileInsertBeforeLine(domainDir + File.separator + "config" + File.separator + "config.xml",
			                "<EJBComponent Name=\"mdb_ejb\"", moduleBuff.toString());
            System.out.println("Merged contents of " + configModuleFilePath);            
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}			
		
	}

	/**
	 * Helper method to read the contents of config module and to insert the target name entries
	 * This method is invoked during the apply phase
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	private StringBuffer readConfigFile(String filePath) throws Exception
	{
		String buffer = "";
		String sTarget = "";

		sTarget = findWeblogicServerName();
		try 
		{
			BufferedReader in = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = in.readLine()) != null) 
			{
				// insert the target name and installation path
				line = addStringAfterKeyword(line, "Targets=\"", sTarget).toString();
				line = addStringAfterKeyword(line, "Path=\"", _epnyInstallationDir).toString();
				buffer = buffer + line + "\n";
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return new StringBuffer(buffer);
		
	}

	/**
	 * Helper method to do a vector insertion of a contents which is passed over the string buffer
	 * @param filePath
	 * @param searchString
	 * @param addLines
	 * @throws Exception
	 */
	private void fileInsertBeforeLine(String filePath, String searchString, String addLines) throws Exception
	{
		Vector output = new Vector();
		
		BufferedReader in = new BufferedReader(new FileReader(filePath));
		String line = null;
		while ((line = in.readLine()) != null) 
		{
			// Insertion happens before each matching line, not just the first.
			boolean foundSearchString = (line.indexOf(searchString) != -1);
			if (foundSearchString)
				output.add(addLines);
			output.add(line);
		}
		in.close();

		// The file is truncated only after reading has finished; a read failure leaves it
		// untouched.
		PrintWriter out = new PrintWriter(new FileWriter(new File(filePath)));
		for (int i = 0; i < output.size(); i++) {
			out.println((String)output.get(i));
		}
		out.close();

	}
	
	public String findInstanceName()
	{
		String filePath = _shrInstallationDir + File.separator + ".." + File.separator + "userchoices.txt";
		String searchString = "PROPERTY_NAME_ENTER_WEB_SERVER_INSTANCE_NAME=";
		
		return findStringValue(filePath, searchString);
	}
	
	public String findWeblogicServerName()
	{
		String filePath = _shrInstallationDir + File.separator + ".." + File.separator + "userchoices.txt";
		String searchString = "PROPERTY_NAME_WEBLOGIC_TARGET_SERVER=";
		
		return findStringValue(filePath, searchString);
	}
	
	public String findWeblogicDomainDir()
	{
        String filePath = _shrInstallationDir + File.separator + ".." + File.separator + "userchoices.txt";
        String searchString = "PROPERTY_NAME_ENTER_WEBLOGIC_INSTALL_DIRECTORY=";

		return findStringValue(filePath, searchString);
	}

    public String findProdDevFlag()
    {
        String filePath = _shrInstallationDir + File.separator + ".." + File.separator + "userchoices.txt";
        String searchString = "PROPERTY_NAME_CHOOSE_INSTALLATION_MODE=";

		return findStringValue(filePath, searchString);
	}

	private String findStringValue(String filePath, String searchString)
	{
		String sValue = "";
		BufferedReader in = null;
		try 
		{
			in = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = in.readLine()) != null) 
			{
				int pos = line.indexOf(searchString);
				if (pos != -1)
				{
					// The value runs from after the key to the end of the line, taken from the
					// first matching line.
					sValue = line.substring(pos + searchString.length());	
					break;
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Empty means the file was missing or unreadable, or the key was absent or had no value.
		if (sValue.isEmpty())
			System.out.println("WARNING - The following string " + searchString + " couldn't be found in " + filePath);
		else
			System.out.println("INFO - " + searchString + sValue);
		
		return sValue;
	}
	
    private String _shrInstallationDir;
	private String _epnyInstallationDir;
	private String _appServerType;
	private String _metaInfDir;
	private String _appModulesDir;
}
