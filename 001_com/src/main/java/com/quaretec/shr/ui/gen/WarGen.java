package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Java web archive file generator.
 * 
 */
public class WarGen
{
	private static String rootPath;
	private static ILoggerCategory _log = LoggerFactory.getInstance(WarGen.class);

	/**
	* Recursively walk the directories
	*/
	static void walk(File rootDirectory, JarOutputStream jo, boolean touchJSPFiles)
	{
		FileInputStream fin;
		BufferedInputStream bin;
		String[] names;
		names=rootDirectory.list();

		for (int i=0; i<names.length;++i)
		{
			File f=new File(rootDirectory, names[i]);

			if (f.isDirectory())
			{
				// Exclude the "help" directory
				if (f.getName().compareTo("help") != 0)
					walk(f, jo, touchJSPFiles);
			}
			else
			{
				fin = null;
				bin = null;

				try
				{
					String filePath = f.getPath();
					long lastModified = f.lastModified();

					// JSP files get a fixed timestamp; all other files keep their own.
					if (touchJSPFiles)
					{
						String fileName = f.getName();
						if (fileName.endsWith(".jsp"))
							lastModified = 630720000000L;
					}

					fin=new FileInputStream(filePath);
					bin = new BufferedInputStream(fin);
					String jarEntryName = filePath.substring(rootPath.length());
					jarEntryName = jarEntryName.replace('\\', '/');
					JarEntry je=new JarEntry(jarEntryName);
					je.setTime(lastModified);
					jo.putNextEntry(je);
					byte[] buf = new byte[1024];
					int anz;
					while ((anz = bin.read(buf)) != -1)
					{
						jo.write(buf, 0, anz);
					}
					jo.closeEntry();
				}
				catch (Throwable t)
				{
					EpiException ex = new EpiException("EXP_SYSTEM_WG_EXCEPTION", "There was an uncaught exception in WarGen", t);
					_log.error(ex);
				}
				finally
				{
					try
					{
						if (fin != null)
							fin.close();

						if (bin != null)
							bin.close();

					}
					catch (IOException ioe)
					{

					}
				}
			}
		}
	} // End of walk method. 

	/* Generate the .war using the jar tools */
	public static void generate(String loc, String appName, boolean touchJSPFiles)
	{
		try
		{
			_log.info("LOG_CREATING_FRONTEND_WAR", "Creating .war file in {0}", 0L, loc);
			rootPath = loc + File.separator + appName + File.separator;
			File fRoot = new File(loc + File.separator + appName);

			if (fRoot == null)
			{
				System.exit(-1); 
			}

			// build archive name
			String outPath = loc + File.separator + appName + ".war";
			File of=new File(outPath);

			BufferedOutputStream bo= new BufferedOutputStream(new FileOutputStream(outPath));
			JarOutputStream jo=new JarOutputStream(bo);
			walk(fRoot, jo, touchJSPFiles);
			jo.close();
			bo.close(); 
		}
		catch (Throwable t)
		{
			EpiException ex = new EpiException("EXP_SYSTEM_WG_EXCEPTION", "There was an uncaught exception in WarGen", t);
			_log.error(ex);
		}
		// Done making the war. 
	} // End of generate method. 

	// Main method to generate .war.
	/**
	 * Input arguments: arg 1 the location to generate the war file; further
	 * arguments: optional -touchJSPFiles to set a fixed JSP timestamp. The
	 * application name is taken from the webApp.name system property.
	 */
	public static void main(String[] args)
	{
		int argIndex=0;
		String currArg;
		boolean touchJSPFiles=false;
		String applicationName=System.getProperty("webApp.name");

		if (applicationName==null)
		{
			applicationName="app";
		}

		currArg=args[argIndex++];
		String loc=currArg;

		while(args.length>argIndex)
		{
			currArg=args[argIndex++];

			if (currArg.equalsIgnoreCase("-touchJSPFiles"))
			{
				touchJSPFiles=true;
			}
		}

		_log.info("LOG_CREATING_FRONTEND_WAR_ARGS", "Arguments for WarGen are: Location, ApplicationName and touchJSP flag {0}, {1} and {2}", 0L, loc, applicationName, new Boolean(touchJSPFiles));
		generate(loc, applicationName, touchJSPFiles);
	} // End
}
