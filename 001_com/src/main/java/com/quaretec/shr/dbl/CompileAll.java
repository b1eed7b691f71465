/*
 * Finds each row in dbl_statement that has no matching dbl_statement_xml row, gets its XML from
 * DBLXMLCache.getStatement, and stores that XML back with DBLXMLCache.cacheStatement on the same
 * connection. The name and elapsed time of each one go to standard error. The query results are
 * first read into two parallel lists, and the result set is closed before any caching starts.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;

class CompileAll extends ServerSideEpnyTestCase {
    public CompileAll(String name) {
        super(name);
    }

    public void testDoit() throws Exception {
        PrintStream reporter = System.err;
        ResultSet rs;
        LinkedList id, name;
        Connection conn = null;
        long t;
        try {
            conn = DBFactory.getInstance().getConnectionForApplication(System.getProperty("application.name"));
            PreparedStatement pstmt = conn.prepareStatement(
                    "SELECT dbl_statement_id, dbl_statement_name FROM dbl_statement s "+
                    "WHERE NOT EXISTS (SELECT 1 FROM dbl_statement_xml x "+
                                      "WHERE s.dbl_statement_id=x.dbl_statement_id)"
            );
            rs = pstmt.executeQuery();
            id = new LinkedList();
            name = new LinkedList();
            while (rs.next()) {
                id.add(rs.getString(1));
                name.add(rs.getString(2));
            }
            rs.close();
            reporter.println("Found "+id.size()+" uncached statement xmls");
            while (!id.isEmpty()) {
                // t starts negated and the end time is added later, so it ends as elapsed
                // milliseconds: a start of 1000 and an end of 1250 give -1000 + 1250 = 250.
                t = -System.currentTimeMillis();
                String stmtId = (String)id.removeFirst();
                String strName = (String)name.removeFirst();
                reporter.print("Compiled "+strName);
                String xml = DBLXMLCache.getStatement(stmtId);
                if (xml==null) {
                    reporter.println(" no xml returned");
                    // A null XML ends the whole run and leaves later statements uncached, but the
                    // finally block still closes the connection.
                    throw new RuntimeException("Error compiling statements");
                }
                // The byte count, not the character count, is passed as the stream length, so the
                // two stay consistent.
                byte[] arr = xml.getBytes();
                DBLXMLCache.cacheStatement(conn, stmtId, new ByteArrayInputStream(arr), arr.length);
                t += System.currentTimeMillis();
                reporter.println(" in "+t+"ms");
            }
        }
        finally {
            if (conn!=null) {
                conn.close();
            }
            reporter.println("Finished");
        }
    }
}
