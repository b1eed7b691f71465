/*
 * Keeps a set of Table objects indexed both by GUID and by name, and drives their persistence in
 * bulk. The id map holds every table, while the name map holds only tables with a non-null name,
 * so the two can differ in size. Persistence walks the id map: updateToDB1 and updateToDB2 act
 * only on tables not yet saved, and updateToDB2 and deleteFromDB then mark every table saved.
 * updateToDB1 must therefore run before updateToDB2 to reach the same tables.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;

public class TableLookup implements Cloneable {
	private static final boolean DO_CHECKS = false;
  private HashMap/*<GUID,Table>*/ _idToTable;
  private HashMap/*<String,Table>*/ _nameToTable;
  private final Class _tableClass;
  private String _descName;
    
	/**
	 * Copies both maps shallowly: the clone gets new maps, but shares its Table objects with the
	 * source.
	 */
	public TableLookup(
						   TableLookup cloneFrom, Metadata newContainingMetadata) {
				    _idToTable = (HashMap)cloneFrom._idToTable.clone();
		_nameToTable = (HashMap) cloneFrom._nameToTable.clone();
    _tableClass = cloneFrom._tableClass;
				    _descName = cloneFrom._descName;
	}
    
	/**
	 * Registers itself with the containing Metadata while being constructed.
	 */
	public TableLookup(Metadata containingMetadata, Class tableClass) {
    _tableClass = tableClass;
    _descName = Algorithms.getClassNameNoPackage(tableClass);
    _idToTable = new HashMap();
    _nameToTable = new HashMap();
		containingMetadata.registerTableLookup(this);
  }

	public Table get(GUID id) {
		return (Table)_idToTable.get(id);
	}

  /**
   * Like get, but asserts that the table exists and names this lookup's class in the failure
   * message.
   */
  public Table getForSure(GUID id) {
		Table res = (Table)_idToTable.get(id);
		Assert.assertCondition(res != null, "In " + _descName + " could not find table w/ id: " + id);
		return res;
	}
    
	public Table get(String name) {
		return (Table)_nameToTable.get(name);
	}
    
	public Table getForSure(String name) {
		Table res = (Table)_nameToTable.get(name);
		Assert.assertCondition(res != null, "In " + _descName + " could not find table w/ name: " + name);
		return res;
	}

	/**
	 * A table whose name matches an existing one replaces it only in the name map; the older table
	 * stays reachable by id.
	 */
	protected void put(Table t) {
		_idToTable.put(t.getID(), t);
		if (t.getName() != null) {
			_nameToTable.put(t.getName(), t);
		}
	}
    
	/**
	 * Swaps in new empty maps instead of clearing, so iterators taken earlier still walk the old
	 * contents.
	 */
	protected void clearAll() {
		_idToTable = new HashMap();
		_nameToTable = new HashMap();
	}
    
	protected void addToDB() throws EpiException {
		addToDB(_idToTable.values().iterator());
	}
    
	protected static void addToDB(Iterator itOverTables)
		throws EpiException {
		while (itOverTables.hasNext()) {
			Table t = (Table) itOverTables.next();
			t.addToDB();
		}
	}
    
	protected void updateToDB1() throws EpiException {
		Iterator itOverTables = _idToTable.values().iterator();
		while (itOverTables.hasNext()) {
			Table t = (Table) itOverTables.next();
			if (!t.getSavedFlag()) {
				t.updateToDB1();
			}
		}
	}
    
	protected void updateToDB2() throws EpiException {
		Iterator itOverTables = _idToTable.values().iterator();
		while (itOverTables.hasNext()) {
			Table t = (Table) itOverTables.next();
			if (!t.getSavedFlag()) {
				t.updateToDB2();
			}
			// Marked saved even when it already was, so a later updateToDB1 skips every table.
			t.setSaved();
		}
	}
    
	protected void deleteFromDB() throws EpiException {
		Iterator itOverTables = _idToTable.values().iterator();
		while (itOverTables.hasNext()) {
			Table t = (Table) itOverTables.next();
			if (!t.getSavedFlag()) {
				t.deleteFromDB();
			}
			t.setSaved();
		}
	}
    
	public Iterator getValuesIterator() {
		return _idToTable.values().iterator();
	}
    
	public Iterator getNamesIterator() {
		return _nameToTable.keySet().iterator();
	}
    
	protected int numEntries() {
		return _idToTable.size();
	}
    
  public Class getTableClass() { return _tableClass; }

	/**
	 * Removes the table from both maps, using the removed table's name to drop its name entry.
	 */
	public Object remove(GUID id) {
		Table obj = (Table)_idToTable.remove(id);
		_nameToTable.remove(obj.getName());
		return obj;
	}

	public Object remove(String name) {
		Table obj = (Table)_nameToTable.remove(name);
		_idToTable.remove(obj.getID());
		return obj;
	}
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// End:
