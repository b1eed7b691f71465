/*
 * Command-line entry point that reads connection options, loads all metadata into a Meta instance,
 * closes the connection and opens a MetaViewer on the in-memory result.
 */
package com.quaretec.shr.metadata.tools;

import java.sql.Connection;
import java.sql.DriverManager;

public class MetaTool {


	public static void main(String[] args) throws Throwable {
		String url = null;
		String driver = null;
		boolean verbose = false;
		// Each of -url and -driver consumes the next argument, so if one is last, args[i] throws
		// ArrayIndexOutOfBoundsException; unknown arguments are ignored.
		for (int i=0; i<args.length; i++) {
			if (args[i].equalsIgnoreCase("-url")) {
				i++;
				url = args[i];
			} else if (args[i].equalsIgnoreCase("-driver")) {
				i++;
				driver = args[i];
			} else if (args[i].equalsIgnoreCase("-verbose")) {
				verbose = true;
			}
		}
		if (url == null)
			printHelpAndExit();
		if (driver == null) 
			driver = "net.sourceforge.jtds.jdbc.Driver";
		Class.forName(driver);
		Connection connection = DriverManager.getConnection(url);
		// With -verbose, studio modules are included rather than excluded.
		Meta meta = new Meta(!verbose);
		meta.loadMeta(connection);
		connection.close();
		new MetaViewer(meta);
	}

	public static void printHelpAndExit() {
		System.out.println("metaviewer -url <URL> -driver <DRIVER> (-driver is optional)");
		System.out.println("e.g.");
		System.out.println("metaviewer -driver 'driver_class=net.sourceforge.jtds.jdbc.Driver' -url 'jdbc:jtds:sqlserver://dbhost.example/meta;user=sa;password=<password>'");
		System.exit(1);
	}
}
