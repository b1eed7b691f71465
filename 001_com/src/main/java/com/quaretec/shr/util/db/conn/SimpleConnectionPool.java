package com.quaretec.shr.util.db.conn;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.sql.DataSource;

/**
 * Fixed-size pool of connections from the DataSource, at most maxConnections in total. Every field
 * below is read and written only while holding the monitor of connections.
 */
public class SimpleConnectionPool {
    DataSource connectionFactory;
    private ArrayList connections = new ArrayList();

    /**
     * Daemon thread, so it never keeps the JVM alive. It checks the pool every sleepTime
     * milliseconds; an interrupt only cuts one sleep short.
     */
    static class ConnectionCheckThread extends Thread {
        private final SimpleConnectionPool pool;
        
        public ConnectionCheckThread(SimpleConnectionPool pool) {
            this.pool = pool;
            setDaemon(true);
        }

        public void run() {
            // Close bad connections every minute
            for (;;) {
                try {
                    Thread.sleep(pool.sleepTime);
                } catch (InterruptedException ie) {   
                }
                pool.checkConnections();
            }
        }
    }
    
    int sleepTime = 60000;
    int maxConnections = 10; //max number of connections to create
    /**
     * These connections are being opened outside the lock, and they count against maxConnections
     * just like those in allConnections.
     */
    int numConnectionsGetting = 0; // total number of connections I am currently getting from database.
    HashSet allConnections = new HashSet();

    public SimpleConnectionPool(DataSource connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
    
    public Connection getConnection() throws SQLException {
        Connection newCon;
        
        // An idle connection is reused first, oldest first. A new one is opened only while created
        // plus in-progress connections stay below maxConnections. Otherwise the caller waits for a
        // return, a failed open or a discarded connection.
        synchronized(connections) {
            while (true) {
                if (!connections.isEmpty()) {
                    return (Connection) connections.remove(0);
                } else if (allConnections.size() + numConnectionsGetting < maxConnections) {
                    break;
                } else {
                    try { connections.wait(); } catch (InterruptedException ie) { }
                }
            }
                    
            // The slot is reserved before the lock is released. Without this, other callers could
            // pass the limit check while this thread is still opening its connection.
            numConnectionsGetting++;
            newCon = null;
        }

        // At this point, we have an incremented numConnectionsGetting field
        // We are now allowed to create a connection and return it.
        try {
            newCon = newConnection();
            //Woot, we now have a connection
        } catch (SQLException e) {
            synchronized(connections) {
                numConnectionsGetting--;
                // The reserved slot is free again, so one waiter can try to open a connection.
                connections.notify(); //Let somebody else on the wait queue go, they may succeed just like I did
            }
            throw e; //Throw, so the caller knows
        }

        // we have created a connection, add it to our allconnections added object.
        synchronized(connections) {
            allConnections.add(newCon);
            numConnectionsGetting--; //Reset our counter.
        }
        return newCon;
    }
    
    public void returnConnection(Connection c) {
        if (c == null) {
            return;
        }

        synchronized(connections) {
            connections.add(c);
            connections.notify();
        }
    }
    
    private Connection newConnection() throws SQLException {
        Connection con = connectionFactory.getConnection();
        // Pooled connections never auto-commit, so callers must commit or roll back themselves.
        con.setAutoCommit(false);
        return con;
    }
    
    /**
     * Closes all connections in the pool
     */
    public void close() {
        // Closes every connection ever created, lent out or idle. A failure on one connection does
        // not stop the others from being closed.
        synchronized(connections) {
            Iterator it = allConnections.iterator();
            while (it.hasNext()) {
                try {
                    Connection c = (Connection) it.next();
                    c.close();
                } catch (Throwable t) {
                }
            }
        }
    }
    
    public void checkConnections() {
        ArrayList toTest; 
        
        // freeze the state and test all connections
        synchronized(connections) {
            // The idle list is emptied so that nothing under test can be handed out. Meanwhile
            // callers either create new connections within the limit or wait.
            toTest = (ArrayList) connections.clone();
            connections.clear();
        }
        
        for (int i = 0; i < toTest.size(); i++) {
            Connection c = (Connection) toTest.get(i);
            boolean ok = checkConnection(c);

            // Take the lock once per connection, so others can get at the
            // connections monitor in between
            synchronized(connections) {
                if (ok) {
                    connections.add(c);
                } else {
                    try {
                        c.close();
                    } catch (Throwable t) {
                    }
                    // Dropping a bad connection frees a slot under maxConnections, so the waiter
                    // woken below may open a replacement.
                    allConnections.remove(c);
                }
                connections.notify();
            }
        }
    }
    
    /**
     * Any Throwable from testConnection marks the connection as bad, including runtime errors.
     */
    private boolean checkConnection(Connection c) {
        try {
            testConnection(c);

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Can be overriden for fancier testing.  By default we do nothing
     */
    public void testConnection(Connection c) throws SQLException {

    }

}
