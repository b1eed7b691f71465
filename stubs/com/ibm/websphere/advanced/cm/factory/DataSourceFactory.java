// Stand-in for the IBM WebSphere connection-manager API (com.ibm.websphere.advanced.cm.factory),
// which no registry serves: makes a data source from properties ("name", "URL", "user",
// "password") that opens its connections through the JDBC driver of the URL, and binds it in
// JNDI as "jdbc/<name>".
package com.ibm.websphere.advanced.cm.factory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceFactory
{
    public static DataSource getDataSource(Properties properties) throws SQLException
    {
        if (properties.getProperty("URL") == null)
        {
            throw new SQLException("a data source needs a URL");
        }
        return new UrlDataSource(properties);
    }

    public static void bindDataSource(DataSource dataSource) throws NamingException
    {
        String name = dataSource instanceof UrlDataSource ? ((UrlDataSource)dataSource).properties.getProperty("name") : null;
        if (name == null)
        {
            throw new NamingException("the data source has no name to bind");
        }
        new InitialContext().rebind("jdbc/" + name, dataSource);
    }

    static class UrlDataSource implements DataSource, java.io.Serializable
    {
        final Properties properties;
        private transient PrintWriter logWriter;
        private int loginTimeout;

        UrlDataSource(Properties properties)
        {
            this.properties = properties;
        }

        public Connection getConnection() throws SQLException
        {
            return getConnection(properties.getProperty("user"), properties.getProperty("password"));
        }

        public Connection getConnection(String user, String password) throws SQLException
        {
            return DriverManager.getConnection(properties.getProperty("URL"), user, password);
        }

        public PrintWriter getLogWriter()
        {
            return logWriter;
        }

        public void setLogWriter(PrintWriter out)
        {
            logWriter = out;
        }

        /**
         * The seconds are only stored here and getConnection never passes them on to
         * DriverManager, whereas a javax.sql.DataSource uses its login timeout to limit how long a
         * connection attempt may wait.
         */
        public void setLoginTimeout(int seconds)
        {
            loginTimeout = seconds;
        }

        public int getLoginTimeout()
        {
            return loginTimeout;
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException
        {
            throw new SQLFeatureNotSupportedException();
        }

        public Object unwrap(Class iface) throws SQLException
        {
            if (iface.isInstance(this))
            {
                return this;
            }
            throw new SQLException("not a wrapper of " + iface);
        }

        public boolean isWrapperFor(Class iface)
        {
            return iface.isInstance(this);
        }
    }
}
