/*
 * Holds an alternate-key name, starting as an empty string, and the column names added to it, kept
 * in the order they were added.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.util.ArrayList;

public class AKItem {

  private String _akName = "";
  private ArrayList _akColumns;

  public AKItem () {
    this._akColumns = new ArrayList();
  }

  public void addAKColumn (String colName) {
    this._akColumns.add(colName);
  }

  public String getAKName () {
    return _akName;
  }

  public void setAKName (String name) {
    _akName = name;
  }

  public ArrayList getAKColumns () {
    return _akColumns;
  }

}
