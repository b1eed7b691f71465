package com.quaretec.shr.qa.metadata.merge;

import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Class to load object type, instance and sometimes parent
 * information for diff errors.
 * <P>
 * Note: Be aware that objects can have multiple parents, so some
 * instances will contain a list of parents instead of just a single
 * parent.
 */
public class ObjectInfo
{
	/**
	 * _displayable holds the display bit; it may be raised to 1 after construction for an app
	 * module parent in getParentObjectInfos.
	 */
	String		_objectTypeId			= null;
	String		_objectTypeName			= null;
	String		_objectInstanceName		= null;
	String		_defaultLabelColName	= null;
	String		_primaryKeyName			= null;
	String		_primaryKeyValue		= null;
	int			_displayable			= 0;
	String 		_mergeDetailId			= null;

	//Static Map maintaining statistics about the number of object
	//that were not able to be mapped to their parent, key is the
	//object type name, value is a count of the number of objects of
	//that type that could not were not mapped to their parent
	static Map  _missingParents = new HashMap();

	/**
	 * Logger to be used by this class
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ObjectInfo.class);
	
	/**
	 * Constructor which takes the object's type id, type name and primary key
	 * name from the given table info, along with the key value and instance name.
	 *
	 * @param pTableInfo
	 * @param pKeyColumnValue
	 * @param pObjectInstanceName
	 */
	public ObjectInfo(TableInfo pTableInfo, 
					  String pKeyColumnValue,
					  String pObjectInstanceName)
	{
		// The display flag stays 0 and the table's default label column is not copied; only the
		// other constructor sets _displayable.
		_objectTypeId 		= pTableInfo._objectTypeId;
		_objectTypeName		= pTableInfo._objectTypeName;
		_primaryKeyName		= pTableInfo._primaryKeyName;
		_primaryKeyValue	= pKeyColumnValue;
		_objectInstanceName	= pObjectInstanceName;
	}
	
	/**
	 * Used for parent and app module entries. pDisplayable is the display bit from the dependency
	 * row, or 1 for app modules built by getAppModule.
	 */
	public ObjectInfo(String pObjectTypeId, String pObjectTypeName, String pObjectInstanceName, String pPrimaryKeyName, String pPrimaryKeyValue, int pDisplayable)
	{
		_objectTypeId 		= pObjectTypeId;
		_objectTypeName		= pObjectTypeName;
		_objectInstanceName	= pObjectInstanceName;
		_primaryKeyName		= pPrimaryKeyName;
		_primaryKeyValue	= pPrimaryKeyValue;
		_displayable		= pDisplayable;
	}

	/**
	 * Get an arraay of ObjectInfo objects containing the parent object type information 
	 * for this object.  An object with multiple (valid) parents will table ObjectInfo 
	 * objects in the array, objects without any parents will return null, an object 
	 * with just one will return an array containing one ObjectInfo object.  (An 
	 * invalid polymorhic value would not be considered a parent.)
	 * 
	 * @param suffix
	 * @param stmt
	 * @param stmt2
	 * @param isDelete
	 * @param pPropertyParameters
	 * @param pObjectTypeDependentTable
	 * @param pObjectTypeTable
	 * @param pDbType
	 * @return
	 * @throws SQLException
	 */
	public ObjectInfo[] getParentObjectInfos(String suffix, Statement stmt, Statement stmt2,
											boolean isDelete,
											Hashtable pPropertyParameters,
											String pObjectTypeDependentTable,
											String pObjectTypeTable,
											int pDbType) throws SQLException
	{
		// Stays null unless at least one parent (or, for inserts, an app module) is found, so
		// callers get null rather than an empty array.
		ObjectInfo[]  parentObjectInfos = null;
		ArrayList parentObjectInfoList = new ArrayList();
		
		//get both the migrated attribute name and the possible polymorphic child object 
		//type of the parent object(s)
		String sql = "SELECT otd.object_type_id, ";
		String maskedAttrCol = "otd.masked_attrs";
		// Result columns: 1 is the parent type id, 2 is bit 1 (polymorphic), 3 is bit 2 (display),
		// 4 is the migrated attribute, and 5 to 7 are the parent type name, key and label column.
		// The loop reads them by these positions.
		sql += DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 1) + ", ";
		sql += DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 2) + ", ";
		sql += "otd.migrated_attr_name,\n" +
				" ot.object_type_name, ot.primary_key_name, ot.default_label_col_name\n";
		sql += " FROM " + pObjectTypeDependentTable + " otd, "
			+ pObjectTypeTable + " ot\n";
		sql += " WHERE otd.child_object_type_id = ?";
		// Deletes take every dependency with bit 0 set, inserts only those with bit 2 set. So on
		// inserts every row seen has a positive display bit.
		if (isDelete)
		{
			sql += " AND " + DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 0)
				+ " > 0";
		}
		else
		{
			//during an insert make sure to get an object with a parent that we're actually testing
			sql += " AND " + DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 2)
				+ " > 0";
		}
		sql += " AND otd.object_type_id = ot.object_type_id";

		ResultSet rs = executeQuery(stmt, sql, new String[] {_objectTypeId});
		ResultSet rs2 = null;
        try
        {
    		//Look up the object_type of the parent(s) so their instance
    		//names can be found in the appropriate (EPNY or user synonym)
    		boolean hasNoDisplayableParent = true;
    		// Index of the last app_module parent added, or -1 when there is none. If several
    		// app_module parents exist, the last one wins.
    		int appModuleItemIndex = -1;
    		while (rs.next())
    		{
    			//evaluate the bit values to determine the properties of the parent object type
    			int polymorphicBit = rs.getInt(2);
    			int displayBit = rs.getInt(3);

    			//polymorphic values are true if the bit value is positive
    			boolean isPolymorphic = polymorphicBit > 0;
    			String migratedAttrName = rs.getString(4);
    			String parentObjectId = null;
    			String defaultLabelColName = null;
    			String parentObjectTypeName = null;
    			String parentObjectTypeId = null;
    			String parentPKName = null;
    			if (isPolymorphic)
    			{
    				if (_objectTypeName.equalsIgnoreCase("property_value"))
    				{
    					//get the parent entity id, the parent's object type id, property
    					//and property parameter
    					sql = "SELECT o.object_type_id, o."
    						+ migratedAttrName
    						+ ", ot.primary_key_name, ot.object_type_name, "
							+ "ot.default_label_col_name, "
    						+ " p.parameter_name FROM " + 
    						DiffChecks.addSuffix("parameter", suffix) + " p, " +
    						DiffChecks.addSuffix(_objectTypeName, suffix) + " o, "
    						+ pObjectTypeTable + " ot WHERE "
    						+ "p.parameter_id = o.parameter_id AND "
    						+ _primaryKeyName + " = ?"
							+ " AND o.object_type_id = ot.object_type_id";
    				}
    				else
    				{
    					//get the parent entity id, the parent's object type id, property
    					sql = "SELECT o.object_type_id, "
    						+ migratedAttrName
    						+ ", ot.primary_key_name, ot.object_type_name, "
							+ "ot.default_label_col_name FROM "
    						+ DiffChecks.addSuffix(_objectTypeName, suffix)
							+ " o, "
							+ pObjectTypeTable + " ot WHERE "
    						+ _primaryKeyName + " = ?"
							+ " AND o.object_type_id = ot.object_type_id";
    				}
    				// Each executeQuery call prepares a new statement, so the previous result set
    				// and its statement are closed before rs2 is reassigned. Otherwise one
    				// statement would stay open per row of the outer loop.
    				closeQuery(rs2);
    				rs2 = executeQuery(stmt2, sql, new String[] {_primaryKeyValue});
    				if (rs2.next())
    				{
    					parentObjectTypeId = rs2.getString(1);
    					parentObjectId = rs2.getString(2);
    					parentPKName = rs2.getString(3);
    					parentObjectTypeName = rs2.getString(4);
						defaultLabelColName = rs2.getString(5);
    					if (_objectTypeName.equalsIgnoreCase("property_value"))
    					{
    						// Side effect on the caller's map: this property_value's primary key
    						// value is mapped to its parameter name.
    						pPropertyParameters.put(_primaryKeyValue,
									rs2.getString(6));
    					}
    				}
    				else
    				{
    					//try and track objects that are not mapping to parents
    					Integer countObj = (Integer) _missingParents.get(_objectTypeName);
    					// No matching child row. The count is kept per type name in the static
    					// map, which accumulates across all instances and calls.
    					int count = 0;
    					if (countObj != null)
    					{
    						count = countObj.intValue();
    					}
    					++count;
    					countObj = new Integer(count);
    					_missingParents.put(_objectTypeName, countObj);
    				}
    			}
    			else //it's a direct parent relationship
    			{
					// For a direct parent the type details come from the dependency row itself
					// (columns 1 and 5 to 7); only the parent id is read from the child table.
					parentObjectTypeId = rs.getString(1);
					parentObjectTypeName = rs.getString(5);
    				parentPKName = rs.getString(6);
					defaultLabelColName = rs.getString(7);
    				sql = "SELECT " + migratedAttrName
    					+ " FROM " + DiffChecks.addSuffix(_objectTypeName, suffix)
						+ " WHERE " + _primaryKeyName + " = ?";
    				closeQuery(rs2);
    				rs2 = executeQuery(stmt2, sql, new String[] {_primaryKeyValue});
    				if (rs2.next())
    				{
    					parentObjectId = rs2.getString(1);
    				}
    			}
    			//If the parentObjectId is null then the parent is not
    			//in the (new) synonym for an insert, like a parent that was
    			//deleted, or the parent entity guid mapped to an epininfo_problem,
    			//in which case the issue was already picked up by getParentEntityInfo.
    			if (parentObjectId != null)
    			{
						//the ObjectInfo constructor doesn't handle namespaces like entity,
						//so getParentObjectInfos does it instead
						String parentObjectInstanceName = parentObjectId;
						// The parent is added only if its row exists in the suffixed table; its
						// instance name is then the label column value.
						if (defaultLabelColName != null)
						{
							sql = "SELECT " + defaultLabelColName + " FROM "
								+ DiffChecks.addSuffix(parentObjectTypeName, suffix)
								+ " WHERE " + parentPKName + " = ?";
							closeQuery(rs2);
							rs2 = executeQuery(stmt2, sql, new String[] {parentObjectId});
							if (rs2.next())
							{
								parentObjectInstanceName = rs2.getString(1);
    							parentObjectInfoList.add(
    								new ObjectInfo(parentObjectTypeId, parentObjectTypeName,
													parentObjectInstanceName, parentPKName, 
													parentObjectId, displayBit));
								//Keep track of the app_module index if the parent is an
								//app module.  The guid for the app_module must be added
								//initally b/c you can't go any further up (and there's a
								//self-reference).
								if (parentObjectTypeName.equals("app_module"))
								{
									appModuleItemIndex = parentObjectInfoList.size()-1;
								}											
							}
						}
						else //backup for tables without a defaultLabelColName, like user
						{
							// Without a label column the instance name stays the parent id, and
							// the query only checks that the row exists.
							sql = "SELECT * FROM " 
								+ DiffChecks.addSuffix(parentObjectTypeName, suffix)
								+ " WHERE " + parentPKName + " = ?";
							closeQuery(rs2);
							rs2 = executeQuery(stmt2, sql, new String[] {parentObjectId});
							if (rs2.next())
							{
    						parentObjectInfoList.add(
    							new ObjectInfo(parentObjectTypeId, parentObjectTypeName,
												parentObjectInstanceName, parentPKName, 
												parentObjectId,
												displayBit));
							//Keep track of the app_module index if the parent is an
							//app module.  The guid for the app_module must be added
							//initally b/c you can't go any further up (and there's a
							//self-reference).
							if (parentObjectTypeName.equals("app_module"))
							{
								appModuleItemIndex = parentObjectInfoList.size()-1;
							}											
							}
						}
    			}
    			//If the parent itself is not displayable, then that status is kept track
    			//of, so that if no displayable parent can be found it can be added as a
    			//child of that app module.  An app module can be flagged as not displayable
    			//in a rare case.
    			if (displayBit == 1 &&
    				 hasNoDisplayableParent)
    			{
    				// Only a display bit of exactly 1 counts. This check runs even for parents
    				// that were not found and so were not added to the list.
    				hasNoDisplayableParent = false;
    			}
    		} //end looping through kids
    		
    		//Now create the expected parent object info array that this method will return.  For deletes
    		//any parent object infos which are not in the user synonym will be ignored (if there are any).
    		//If no displayable parent can be found for a deleted object, then the displayable bit of the 
    		//app module must be set to true, so that this object can show up properly on the navigator (but
    		//note that the error won't be the appropriate one).
    		if (isDelete)
    		{
    			// For deletes an empty list gives null; no app module fallback is tried.
    			if (parentObjectInfoList.size() > 0)
    			{
    				if (hasNoDisplayableParent)
    				{
    					//Without an app module among the parents there is nothing to
    					//mark as displayable, so just log it
    					if (appModuleItemIndex == -1)
    					{
							_log.warn("LOG_NODISPLAYABLEPARENT_NOMODULE",
									"Object {0} with guid {1} has no displayable "
									+ "parent, but also has no app module.",
									0L,
									new Object[] {_objectTypeId, _objectInstanceName});
    					}
    					else
    					{
    						// Marks the app module entry, already in the list to be returned, as
    						// displayable.
    						ObjectInfo app_module = (ObjectInfo) parentObjectInfoList.get(
													appModuleItemIndex);
    						app_module._displayable = 1;
    					}
    				}
        			parentObjectInfos = new ObjectInfo[parentObjectInfoList.size()];
        			for (int i=0; i<parentObjectInfoList.size(); i++)
        			{
        				parentObjectInfos[i] = (ObjectInfo) parentObjectInfoList.get(i);
        			}
    			}
    		}
    		else
    		{
    			if (parentObjectInfoList.size() > 0)
    			{
        			parentObjectInfos = new ObjectInfo[parentObjectInfoList.size()];
        			for (int i=0; i<parentObjectInfoList.size(); i++)
        			{
        				parentObjectInfos[i] = (ObjectInfo) parentObjectInfoList.get(i);
        			}
    			}
    			//App modules don't have any parents that aren't themselves, so don't
    			//create a loop to their parent, an app_module, that is themselves.
    			else if (!_objectTypeId.equalsIgnoreCase("app_module"))
    			{
    				//If this object has no parent, then assume it is an app module member
    				//so find its app module and create the object info for it.
    				parentObjectInfos = getAppModule(stmt, _objectTypeName,
							_primaryKeyName, _primaryKeyValue, suffix);
    			}
    		}
	    } finally
	    {
		    // Closes both result sets and the prepared statements behind them, also when a query
		    // throws.
		    closeQuery(rs);
		    closeQuery(rs2);
	    }
    	return parentObjectInfos;
	}

	/**
	 * An object with no parents must be part of an app module, an object type which itself
	 * cannot have a parent.
	 * 
	 * @param stmt
	 * @param objectTypeName
	 * @param primaryKeyName
	 * @param primaryKeyValue
	 * @param suffix
	 * @return
	 * @throws SQLException 
	 */
	private ObjectInfo[] getAppModule(Statement stmt, String objectTypeName, 
						String primaryKeyName, String primaryKeyValue, String suffix)
		throws SQLException
	{
		// Null is returned when either the object row or its app module row is missing; only the
		// first case is counted in _missingParents.
		ObjectInfo[] appModuleObject = null;
		String sql = "SELECT app_module_id FROM " +
			DiffChecks.addSuffix(objectTypeName, suffix) + " WHERE " + primaryKeyName + " = ?";
		ResultSet rs = executeQuery(stmt, sql, new String[] {primaryKeyValue});
		try {
		    if (rs.next())
		    {
			    String appModuleId = rs.getString(1);
			    sql = "SELECT app_module_name FROM " +
				    DiffChecks.addSuffix("app_module", suffix) + " WHERE app_module_id = ?";
			    // The first result set and its statement are closed before rs is reused, so
			    // finally only has the second one left to close.
			    closeQuery(rs);
			    rs = executeQuery(stmt, sql, new String[] {appModuleId});
			    if (rs.next())
			    {
				    appModuleObject = new ObjectInfo[1];
				    appModuleObject[0] = new ObjectInfo("app_module", "app_module", rs.getString(1),
								    "app_module_id", appModuleId, 1);
			    }
			    else
			    {
				    _log.warn("LOG_OBJECTINFO_NOMODULE", "Could not get app_module with id {0}, executed sql {1}",
					    0L, new Object[] {appModuleId, sql});
			    }
		    }
		    else //report missing parent stats in bucket
		    {
			    //try and track objects that are not mapping to parents
			    Integer countObj = (Integer) _missingParents.get(_objectTypeName);
			    int count = 0;
			    if (countObj != null)
			    {
				    count = countObj.intValue();
			    }
			    ++count;
			    countObj = new Integer(count);
			    _missingParents.put(_objectTypeName, countObj);
		    }
		} catch (SQLException e)
		{
		    // Logs the last SQL built, which is the second query if the first one succeeded.
		    _log.error("LOG_DIFFCHECKS_SQLEXCEPTION", "Failed to execute statement {0}", 0L, new Object[] {sql});
			throw e;
		} finally
		{
		    closeQuery(rs);
		}
		return appModuleObject;
	}

	/**
	 * Looks up this object's merge_detail row by key column name and value. The id is cached only
	 * when a row is found; with no match it stays null and the query runs again on the next call.
	 */
	public String getMergeDetailId(Statement pStmt) throws SQLException, EpiException
	{
		if (_mergeDetailId == null)
		{
			StringBuffer sqlBuffer = new StringBuffer("SELECT merge_detail_id FROM merge_detail");
			ResultSet rs = null;
			try
			{
				sqlBuffer.append(" where primary_key_column_name=?");
				sqlBuffer.append(" AND primary_key_value=?");
				rs = executeQuery(pStmt, sqlBuffer.toString(),
						new String[] {_primaryKeyName, _primaryKeyValue});
				String mergeDetailId = null;
				if (rs.next())
				{
					mergeDetailId = rs.getString(1);
					// A second row means the key name and value pair is not unique in
					// merge_detail.
					if (rs.next())
					{
						throw new EpiException("EXP_MULTIPLEMERGEDETAIL",
								"Unexpected, got more than one merge detail for pk={0}",
								0L,
								new Object[] {_primaryKeyValue});
					}
				}
				_mergeDetailId = mergeDetailId;
			} catch (SQLException e)
			{
			    _log.error("LOG_DIFFCHECKS_SQLEXCEPTION", "Failed to execute statement {0}", 0L, new Object[] {sqlBuffer});
				throw e;
			} finally
			{
				closeQuery(rs);
			}
		}
		return _mergeDetailId;
	}

	/**
	 * Runs the given query with its values bound in order, on a statement
	 * prepared from the connection of the given statement.
	 */
	private static ResultSet executeQuery(Statement pStmt, String pSql, String[] pValues)
		throws SQLException
	{
		// Only the connection of pStmt is used. The new statement belongs to the returned result
		// set and must be released with closeQuery, which closes both.
		PreparedStatement ps = pStmt.getConnection().prepareStatement(pSql);
		try
		{
			for (int i = 0; i < pValues.length; i++)
			{
				// JDBC parameters are 1-based, and every value is bound as a string.
				ps.setString(i + 1, pValues[i]);
			}
			return ps.executeQuery();
		}
		catch (SQLException e)
		{
			// On failure the statement is closed here, since no result set exists to carry it. The
			// close error is dropped so the original exception propagates.
			try { ps.close(); } catch (SQLException e2) { }
			throw e;
		}
	}

	/**
	 * Closes a result set from executeQuery along with its statement.
	 */
	private static void closeQuery(ResultSet pRs)
	{
		if (pRs == null)
		{
			return;
		}
		Statement stmt = null;
		// The statement is fetched before the result set is closed, because JDBC methods called on
		// a closed result set throw.
		try { stmt = pRs.getStatement(); } catch (SQLException e) { }
		SQLFactory.safeClose(pRs);
		if (stmt != null)
		{
			try { stmt.close(); } catch (SQLException e) { }
		}
	}
}
