/*
 * Loads every column of a table over JDBC into LoadResults, optionally filtered by equality on the
 * given fields.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ExactMetaLoader implements MetaLoader {

  Connection c;

  /**
   * Character buffer passed to LoadResults.setResults and replaced by whatever that call returns,
   * so this loader reuses it across load calls.
   */
  char[] ch = new char[5 * 1024];


  public ExactMetaLoader(final Connection c) throws SQLException, EpiException {
    this.c = c;
  }


  public LoadResults load(String table, String[] criteriaFields, Object[] exactValues) throws SQLException {
    System.currentTimeMillis();
    LoadResults results = new LoadResults(table);

    StringBuffer sql = new StringBuffer("select * from ");
    sql.append(table);

    // Fields {A, B} on table T give "select * from T WHERE A=? AND B=?"; with null or empty fields
    // the whole table is selected.
    if (criteriaFields != null && criteriaFields.length > 0) {
      sql.append(" WHERE ");
      for (int i = 0; i < criteriaFields.length; i++) {
        if (i != 0) {
          sql.append(" AND ");
        }
        sql.append(criteriaFields[i]);
        sql.append("=?");
      }
    }

    PreparedStatement s = c.prepareStatement(sql.toString());

    if (criteriaFields != null && criteriaFields.length > 0) {
      for (int i = 0; i < criteriaFields.length; i++) {
        // Values bind by position, so exactValues needs at least as many entries as
        // criteriaFields.
        s.setObject(i + 1, exactValues[i]);
      }
    }
    ResultSet rs = s.executeQuery();
    ch = results.setResults(rs, ch);

    if (criteriaFields != null && criteriaFields.length > 0) {
      // Only filtered loads set indexableKeys, and only to the single list of criteria fields.
      results.indexableKeys = new String[][] { criteriaFields };
    }

    rs.close();
    s.close();

    return results;
  }
}
