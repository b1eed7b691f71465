/*
 * Wraps a JDBC Connection obtained through DBFactory, either from a named data source or from a
 * driver type plus connection properties, and exposes it to the data provider layer as a
 * DPConnection. Any failure while acquiring the connection is rethrown as a DPException carrying
 * the data source name or the server type.
 */
package com.quaretec.shr.data.dp.sql;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.util.db.DBFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A wrapper for a database connection.
 */
public class SQLDPConnection implements DPConnection {

    protected String _serverName;

    protected int _serverPort;

    protected String _dbName;

    /**
     * Assigned once in a constructor; close checks it for null before use.
     */
    protected Connection _con = null;

    /**
     * This constructor obtains a connection from the named data source.
     * @param name name of the data source
     */

    public SQLDPConnection(String name) throws DPException {
        super();
        try {
            _con = DBFactory.getInstance().getConnectionFromDataSource(name);
        } catch (Exception ex) {
            // throw exception
            throw (new DPException("EXP_SQL_CONNECTION_DS",
                                   "Error creating the sql connection with dbSourceName: {0}",
                                   new String[] {name}, ex));
        }
    }

    public SQLDPConnection(DBFactory.DriverType type, Properties props) throws DPException {
        super();
        try {
            _con = DBFactory.getInstance().getConnection(type, props);
        } catch (Exception ex) {
            // throw exception
            throw (new DPException("EXP_SQL_CONNECTION_SERVERTYPE",
                                   "Error creating the sql connection for serverType  {0}",
                                   new String[] {type.getType()}, ex));
        }
    }

    /**
     * Calling close more than once is harmless, because a null or already closed connection is
     * skipped. A SQLException from isClosed or close is rethrown as a DPException.
     */
    public void close() throws DPException {
        try {
            if (_con != null && _con.isClosed() == false) {
                _con.close();
            }
        } catch (SQLException ex) {
            throw (new DPException("Error Closing connection", ex));
        }
    }

    public Connection getConnection() {
        return _con;
    }

    /**
     * No named properties are supported: getProperty returns null and containsProperty returns
     * false for every name.
     */
    public Object getProperty(String name) {
        return null;
    }

    public boolean containsProperty(String name) {
        return false;
    }

    public boolean oldAutoCommitStatus = false;

}
