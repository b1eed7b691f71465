/*
 * Holds a table name plus an existing and a new primary-key value, each starting as an empty
 * string until its setter is called.
 */
package com.quaretec.shr.qa.metadata.initialization;

public class AKUpsertItem {

  private String table = "";
  private String existingPKValue = "";
  private String newPKValue = "";

  public String get_table() {
    return table;
  }

  public void set_table(String _table) {
    table = _table;
  }

  public String getExistingPKValue() {
    return existingPKValue;
  }

  public void setExistingPKValue(String _existingPKValue) {
    existingPKValue = _existingPKValue;
  }

  public String getNewPKValue() {
    return newPKValue;
  }

  public void setNewPKValue(String _newPKValue) {
    newPKValue = _newPKValue;
  }
}
