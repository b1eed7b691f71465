package com.quaretec.shr.qa.metadata.merge;

/**
 * Class used to store the old and new values for a column
 * that has been updated.  A Hashtable of UpdatedColumn
 * objects, mapped by the column name (UPPER case), are
 * created by DiffChecks.
 */
public class UpdatedColumn
{
  /** New value for updated column, default is null PUBLIC */
  public Object  _newValue = null;
  /** Old value for updated column, default is null PUBLIC */
  public Object  _oldValue = null;
  /**
   * Name of the column that has been updated, default
   * is null PUBLIC
   */
  public String  _columnName = null;
  /**
   * Boolean determining whether this column can be inserted 
   * directly into the LDV database.  This value would be false
   * for columns like STUD, SUPP, FROMID, FROMDT, TODT, dt_insert,
   * txt_insert, txt_update, cmt_type_id and cmt_txt.  Should
   * not be necessary to include dt_update, since the field on
   * LDV is automatically set.  It's also not set for property
   * values, since they're set from property and property
   * parameter.  All the rest are ignored.  Default is TRUE.
   * PUBLIC
   */
  public boolean _canInsertInDb = true;

  /**
   * If this is not null, then it is because it didn't come 
   * from the new/old synonym, but instead composite_update,
   * so the update was not verified. 
   */
  public String _updatedBy = null;

  /**
   * Method to be called to see if new values are the same
   * in this and the input UpdatedColumn object.
   *
   * @param  pUpdatedCol  UpdatedColumn with values to be compared
   * @return boolean  True if the new values are equal, and
   *                  false if they are not
   */
  public boolean newValueEquals(UpdatedColumn pUpdatedCol)
  {
    // pUpdatedCol must not be null. Two null new values count as equal.
    return valuesEqual(_newValue, pUpdatedCol._newValue);
  }

  /**
   * Method to be called to see if old values are the same
   * in this and the input UpdatedColumn object.
   *
   * @param  pUpdatedCol  UpdatedColumn with values to be compared
   * @return boolean  True if the old values are equal, and
   *                  false if they are not
   */
  public boolean oldValueEquals(UpdatedColumn pUpdatedCol)
  {
    return valuesEqual(_oldValue, pUpdatedCol._oldValue);
  }

  /**
   * Utility method to be called to see if the input values
   * are the same
   *
   * @param  pValue1  First value to be compared
   * @param  pValue2  Second value to be compared
   * @return boolean  True if the values are equal, and
   *                  false if they are not
   */
  public static boolean valuesEqual(Object pValue1, Object pValue2)
  {
    //Values are compared by their string forms, so objects of
    //different types with the same text are considered equal
    if (pValue1 == null)
    {
      return pValue2 == null;
    }
    else if (pValue2 == null)
    {
      return false;
    }
    // For example Integer 5 and String "5" are equal, but BigDecimal 1.0 and 1 are not, since
    // their strings differ.
    return pValue1.toString().equals(pValue2.toString());
  }

  /**
   * Constructor.
   *
   * @param pColName        Name of the column which has been updated
   * @param pOldValue       Old value for the column being updated
   * @param pNewValue       New value for the column being updated
   * @param pCanInsertInDb  Whether the column can be inserted directly
   */
  public UpdatedColumn(String pColName, Object pOldValue, Object pNewValue,
                        boolean pCanInsertInDb)
  {
    _columnName = pColName;
    _oldValue = pOldValue;
    _newValue = pNewValue;
    _canInsertInDb = pCanInsertInDb;
  }

	/**
	 * _canInsertInDb stays true. A non-null pUpdatedBy marks the values as coming from
	 * composite_update, so they were not verified.
	 */
	public UpdatedColumn(String pColName, Object pOldValue, Object pNewValue,
							String pUpdatedBy)
	{
		_columnName = pColName;
		_oldValue = pOldValue;
		_newValue = pNewValue;
		_updatedBy = pUpdatedBy;
	}

  /**
   * All fields keep their defaults: null name and values, insertable true, no updater.
   */
  public UpdatedColumn()
  {
  }

}
