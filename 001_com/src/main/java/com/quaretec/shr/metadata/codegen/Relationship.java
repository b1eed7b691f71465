/*
 * Describes a foreign-key link between a parent and a child TableMeta. It records a cardinality
 * code, containment, which side holds the key, the FK column name, a related column name and an
 * optional verb phrase. MethodMeta reads these to build navigation methods. Equality and hashing
 * use only the child table name and FK column name.
 */
package com.quaretec.shr.metadata.codegen;

import org.apache.regexp.RE;

public class Relationship {

	/**
	 * Cardinality codes. MethodMeta treats only ONE_TO_MANY as a collection.
	 */
	public static final int ONE_TO_MANY = 1;
	public static final int ONE_TO_ONE = 2;
	public static final int ONE_TO_ZERO_OR_ONE = 3;

	private int _cardinality;
	private TableMeta _parent;
	private TableMeta _child;
	private boolean _isContained;
	private boolean _childHasFK;
	private String _FKColumnName;
	private String _relColumnName;
  private String _verbPhrase;

	public Relationship(int cardinality,
	                    TableMeta tableParent,
	                    TableMeta tableChild,
	                    boolean isContained,
	                    boolean childHasFK,
	                    String FKColumnName,
	                    String relColumn,
	            String verbPhrase) {

		_cardinality = cardinality;
		_parent = tableParent;
		_child = tableChild;
		_isContained = isContained;
		_childHasFK = childHasFK;
		_FKColumnName = FKColumnName;
		_relColumnName = relColumn;

    // if verbPhrase is "" or null, _verbPhrase field should get null
    if (verbPhrase == null || verbPhrase.length() == 0){
      _verbPhrase = null;
    } else {
       // erwin scripts create verbPhrase in this format "R/1" - if that's the case
       // as well treat is like "" and set _verbPhrase to null
      RE regex = null;
      try {
        regex = new RE("^R/\\d+$");
      } catch (Exception e){
        e.printStackTrace();
      }
      if (regex.match(verbPhrase)){
        _verbPhrase = null;
      } else {
        _verbPhrase = verbPhrase;
      }
    }
	}


	public int getCardinality() {
		return _cardinality;
	}


	public TableMeta getTableParent() {
		return _parent;
	}


	public TableMeta getTableChild() {
		return _child;
	}


	public boolean isContained() {
		return _isContained;
	}


	public boolean childHasFK() {
		return _childHasFK;
	}


	public String getFKColumnName() {
		return _FKColumnName;
	}


	public String getRelColumnName() {
		return _relColumnName;
	}


	/**
	 * Compares references, so two distinct TableMeta objects for the same table name do not count
	 * as self-referencing.
	 */
	public boolean isSelfReferencing() {
		return getTableChild() == getTableParent();
	}


  public String getVerbPhrase() {
    return _verbPhrase;
  }


	/**
	 * Debug text omits the related column name and the verb phrase.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("Relationship:\n");
		sb.append("  Cardinality: " + _cardinality +
		          "  Contained: " + _isContained + "\n");
		sb.append("  Parent: " + _parent.getTableName() +
		          "  Child: " + _child.getTableName() + "\n");
		sb.append("  ChildHasFK: " + _childHasFK +
		          "  FKCol: " + _FKColumnName + "\n");

		return sb.toString();
	}


	/**
	 * Parent table, cardinality and verb phrase are ignored, so the same child FK column reached
	 * from two definitions counts as one relationship.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Relationship) {
			Relationship other = (Relationship) obj;

			return (getTableChild().getTableName().equals(other.getTableChild().getTableName()) && (getFKColumnName().equals(other.getFKColumnName())));
		} else {
			return false;
		}
	}


	/**
	 * Hashes the same two values equals compares, keeping the two consistent.
	 */
	public int hashCode() {
		return (getTableChild().getTableName().hashCode()
		        ^ getFKColumnName().hashCode());
	}


}
