/*
 * Produces pooled connections by loading a JDBC Driver by class name and opening a new physical
 * connection through it on each request. Bean-style setters hold the URL, user, password and
 * driver class. The first getPooledConnection call loads the driver and caches it for all later
 * calls. The no-argument variant uses the stored credentials, while the other takes them from its
 * arguments and fills in defaults for null. Both add the same two fixed driver properties before
 * wrapping the connection in a WLSQL4PooledConnection.
 */
package com.quaretec.shr.util.db.appserver.websphere;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 ** implementation of a <code>ConnectionPoolDataSource</code> which loads a JDBC
 ** driver by class name and wraps the physical connections it opens in
 ** <code>WLSQL4PooledConnection</code> objects.
 **
 ** <P><b>Note:</b> Some additional supportive methods are provided for getting and
 ** setting local properties.</P>
 **
 */
public class WLSQL4ConnectionPoolDataSource implements ConnectionPoolDataSource
{
	private Driver			driver;
	private String			description;
	private String			url		;
	private String			user	;
	private String			password;
	/**
	 * This is used when setDriverName is never called. It is read only by loadDriver, so a change
	 * after the first successful load has no effect.
	 */
	private String			driverName = "weblogic.jdbc.mssqlserver4.Driver";


	public PooledConnection getPooledConnection() throws SQLException
	{
		if (driver == null)
		{
			loadDriver();
		}
		
		String 			usr	  = null;
		String 			pw	  = null;
		String 			u	  = null;

		// These helpers return the stored fields unchanged, so no defaults are applied on this
		// path, unlike the two-argument overload.
		u   = createURL(); 
		usr = createUser();
		pw  = createPassword();
			
		Properties info = createInfoProperties(usr, pw);

		// setup OCI jar file logging properties

		info.put("ocifileprop", "jdbcKona/MSSQLServer4-Epiphany");
		info.put("ocilogprop",  "epiph.txt");
		
		
		// Every call opens a new physical connection, and nothing is shared between the pooled
		// connections returned.
		Connection conn = this.driver.connect(u, info);

		return new WLSQL4PooledConnection(conn);

	}


	public PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		if (driver == null)
		{
			loadDriver();
		}
		String usr = null;
		String pw  = null;
		String u   = null;

		// Only the URL comes from the setters here. The stored user and password are ignored in
		// favour of the arguments.
		u   = createURL();
		usr = user;
		pw  = password;

		if (usr == null)
		{
			// A null user falls back to this fixed name, so createInfoProperties always receives a
			// non-null user.
			usr = "sa";
		}

		// "_null_password" stands for an empty password
		if (pw == null || pw.equals("_null_password"))
		{
			pw = "";
		}

		Properties info = createInfoProperties(usr, pw);

		// setup OCI jar file logging properties

		info.put("ocifileprop", "jdbcKona/MSSQLServer4-Epiphany");
		info.put("ocilogprop",  "epiph.txt");
	
		Connection conn = this.driver.connect(u, info);

		return new WLSQL4PooledConnection(conn);

	}

	
	//--------------------------------------------------------------------
	// access methods to properties
	//
	public void setLogWriter(PrintWriter printwriter) throws SQLException
	{}

	
	public PrintWriter getLogWriter() throws SQLException
	{
		return null;
	}

	
	/**
	 * The timeout is discarded, getLoginTimeout always reports 0, and connect is called without
	 * any timeout from this class.
	 */
	public void setLoginTimeout(int i) throws SQLException
	{}

	
	public int getLoginTimeout() throws SQLException
	{
		return 0;
	}


	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	
	public void setDescription(String description)
	{
		this.description = description;
	}

	
	public String getDescription() 
	{
		return description;
	}

	
	public void setURL(String url)
	{
		this.url = url;
	}

	
	public String getURL() 
	{ 
		return this.url; 
	}

	
	public void setUser(String usr) 
	{
		this.user = usr;
	}

	
	public String getUser() 
	{
		return this.user;
	}

	
	public void setPassword(String password) 
	{
		this.password = password;
	}

	
	public String getPassword() 
	{
		return this.password; 
	}

	
	public void setDriverName(String driverName) 
	{
		this.driverName = driverName;
	}

	
	public String getDriverName() 
	{
		return this.driverName; 
	}

	
	//--------------------------------------------------------------------
	// Supporting methods
	//


	private void loadDriver() throws SQLException
	{
		// Returning early when a driver is cached lets callers invoke this without checking first.
		if (driver != null)
		{
			return;
		}
		else
		{
			Class sqlDriverClass = null;
			
			// The thread's context loader comes first so that driver classes visible only to the
			// application are found. The system loader is used when no context loader is set.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) cl = ClassLoader.getSystemClassLoader();
			
			try
			{
				sqlDriverClass =  cl.loadClass(this.driverName);
			}
			catch (Exception ex)
			{
				throw new SQLException("Could not load JDBC driver class: " + this.driverName);
			}
			
			
			try
			{
				// This needs a public no-argument constructor. A class that does not implement
				// Driver fails the cast, which is caught here too and reported as an SQLException.
				driver = (Driver) sqlDriverClass.newInstance();
			}
			catch (Exception ex)
			{
				throw new SQLException("Could not create JDBC driver: " + this.driverName);
			}
		}
	}


	private String createURL()
	{
		return this.url;
	}

	
	private String createUser()
	{
		return this.user;
	}


	private String createPassword()
	{
		return this.password;
	}


	private Properties createInfoProperties()
	{
		Properties prop = new Properties();
		return prop;
	}

	private Properties createInfoProperties(String user, String pword)
	{
		Properties prop = new Properties();
		
		// Properties rejects null values with a NullPointerException, so user and pword must both
		// be non-null when they get here.
		prop.setProperty("user",user);
		prop.setProperty("password",pword);
	
		return prop;
	}
}
