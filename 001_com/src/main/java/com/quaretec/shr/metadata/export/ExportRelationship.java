package com.quaretec.shr.metadata.export;

/**
 * <p>ExportRelationship class.</p>
 *
 */
public class ExportRelationship {
	private String _ID;
	private String _childRowID;
	private String _parentRowID;
	private ExportRow _childRow;
	private ExportRow _parentRow;
	private String _relationshipName;
	private boolean _subentity;
	private String _extRelationshipID;
	private ExportRelationParent _relParent;
	/**
	 * One counter is shared by every instance and is never reset.
	 */
	private static long _uniqueIDCount = 0;

	/**
	 * <p>Constructor for ExportRelationship.</p>
	 */
	public ExportRelationship() {
		_ID = null;
		_childRowID = null;
		_parentRowID = null;
		_childRow = null;
		_parentRow = null;
		_relationshipName = null;
		_subentity = false;
		_extRelationshipID = null;		// External Relationship ID
		_relParent = null;				// Export Relation Parent
		// Counts every relationship constructed; setNewID reads the value at the time it is
		// called.
		_uniqueIDCount++;
	}
	
	// Getters
	/**
	 * <p>getID.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getID()	{ return _ID; }
    /**
     * <p>getChildRowID.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getChildRowID()	{ return _childRowID; }
    /**
     * <p>getParentRowID.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getParentRowID()	{ return _parentRowID; }
    /**
     * <p>GetChildRow.</p>
     *
     * @return {@link com.quaretec.shr.metadata.export.ExportRow} object.
     */
    public ExportRow GetChildRow(){ return _childRow; }
    /**
     * <p>GetParentRow.</p>
     *
     * @return {@link com.quaretec.shr.metadata.export.ExportRow} object.
     */
    public ExportRow GetParentRow(){ return _parentRow; }
    /**
     * <p>getRelationshipName.</p>
     *
     * @return {@link java.lang.String} object.
     */
    public String getRelationshipName()	{ return _relationshipName; }
	/**
	 * <p>isSubentity.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isSubentity()	{ return _subentity; }
	/**
	 * <p>getExtRelationshipID.</p>
	 *
	 * @return {@link java.lang.String} object.
	 */
	public String getExtRelationshipID()	{ return _extRelationshipID; }
	/**
	 * <p>getExportRelationParent.</p>
	 *
	 * @return {@link com.quaretec.shr.metadata.export.ExportRelationParent} object.
	 */
	public ExportRelationParent getExportRelationParent()	{ return _relParent; }

	// Setters
	/**
	 * <p>setNewID.</p>
	 *
	 * @param ID 
	 */
	public void setNewID(String ID) {
		// The suffix is the number of relationships constructed so far, not this object's own
		// number. For example, after 5 constructions, ID "owner" gives "owner:5". Two calls with
		// no construction in between produce the same ID.
		String uID = String.valueOf(_uniqueIDCount);
		_ID = ExportInstruction.replaceString((new StringBuffer()).append(ID).
				append(":").append(uID).toString()," ","_");
	}

	/**
	 * <p>setID.</p>
	 *
	 * @param ID 
	 */
	public void setID(String ID) {
		// Stored as given, with none of the processing the other ID setters apply.
		_ID = ID;
	}

	/**
	 * <p>setChildRowID.</p>
	 *
	 * @param childRowID 
	 */
	public void setChildRowID(String childRowID) {
		_childRowID = ExportInstruction.replaceString(childRowID," ","_");
	}

	/**
	 * <p>setParentRowID.</p>
	 *
	 * @param parentRowID 
	 */
	public void setParentRowID(String parentRowID) {
		_parentRowID = ExportInstruction.replaceString(parentRowID," ","_");
	}

	/**
	 * <p>setChildRow.</p>
	 *
	 * @param childRow 
	 */
	public void setChildRow(ExportRow childRow){
		// The row stores this relationship under its relationship name. That name must therefore
		// be set first, because Hashtable rejects a null key. childRow must not be null.
		_childRow = childRow;
		_childRow.addRelationshipChild(this);
		this.setChildRowID(childRow.getID());
	}
	
	/**
	 * <p>setParentRow.</p>
	 *
	 * @param parentRow 
	 */
	public void setParentRow(ExportRow parentRow){
		// As with setChildRow, the relationship name must already be set and parentRow must not be
		// null.
		_parentRow = parentRow;
		_parentRow.addRelationshipParent(this);
		this.setParentRowID(parentRow.getID());
	}

	/**
	 * <p>setRelationshipName.</p>
	 *
	 * @param RelationshipName 
	 */
	public void setRelationshipName(String RelationshipName) {
		_relationshipName = RelationshipName;
	}

	/**
	 * <p>setSubentity.</p>
	 *
	 * @param subentity 
	 */
	public void setSubentity(boolean subentity) {
		_subentity = subentity;
	}

	/**
	 * <p>setExtRelationshipID.</p>
	 *
	 * @param extRelationshipID 
	 */
	public void setExtRelationshipID(String extRelationshipID) {
		_extRelationshipID = ExportInstruction.replaceString(extRelationshipID," ","_");	
	}
	
	/**
	 * <p>setExportRelationParent.</p>
	 *
	 * @param relParent  
	 */
	public void setExportRelationParent(ExportRelationParent relParent) {
		// A null parent is ignored. The parent indexes this relationship by its ID, so the ID must
		// already be set and non-empty or the parent silently skips it. The parent's ID then
		// becomes the external relationship ID.
		if (relParent != null) {
			_relParent = relParent;
			relParent.addExportRelationship(this);
			this.setExtRelationshipID(relParent.getID());
		}
	}
}
