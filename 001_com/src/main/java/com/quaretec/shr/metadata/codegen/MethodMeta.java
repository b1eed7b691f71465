/*
 * Describes one accessor method generated on a table's object. The column constructor builds a
 * plain field getter. The relationship constructor builds navigation: from the child side it
 * returns the parent object, and from the parent side it returns the child object or an array of
 * children. Equality uses table and method name. getFKMethod builds the matching method for the
 * opposite side of the same relationship.
 */
package com.quaretec.shr.metadata.codegen;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class MethodMeta implements IMetadataConstants {
    protected static ILoggerCategory _log =  LoggerFactory.getInstance(MethodMeta.class);
    protected static long LOGCAT =  SuggestedCategory.METADATA;

	public final static String IFC_COLLECTION_TYPE = "java.util.List";
	public final static String IMPL_COLLECTION_TYPE = "java.util.ArrayList";
    public final static String POLYMORPHIC_TYPE = "BaseMetaObject";

    public final static String INTERFACE_SUFFIX = "";
    public final static String ID_COLUMN_SUFFIX = "Id";
    public final static String TABLE_ID_COLUMN_SUFFIX = "_id";
	public final static String ID_JAVA_TYPE = "String";

    private TableMeta _table;

    private String _name;

    private ColumnMeta _col;

    private String _returnType;

    private String _strippedReturnType;

    private Relationship _rel = null;

    /**
     * True only for the parent side of a ONE_TO_MANY relationship, where the return type is an
     * array.
     */
    private boolean _isCollection = false;
    private boolean   _isChildRelation = false;

/**
 * Set only by the parent-side relationship constructor; it is null for column methods and
 * child-side methods.
 */
String fkColumnObjectType;


    /**
     * Column accessor: the name is the converted column name and the return type is the column's
     * Java type. _rel stays null, so isRelationshipMethod is false.
     */
    public MethodMeta(TableMeta table, ColumnMeta col) {
        _table = table;
        _col = col;
        _name = TableMeta.convertToObjectString(col.getName());


        _returnType = col.getType().getJavaType();
        _strippedReturnType = DataType.stripJavaType(_returnType);
    }



    /**
     * isChild selects which end of rel this method lives on, and table must be that end.
     */
    public MethodMeta(TableMeta table, Relationship rel, boolean isChild) {
        _table = table;
        _rel = rel;
		_isChildRelation = isChild;


		// A mismatched table prints an error and terminates the JVM through System.exit rather
		// than throwing.
		if ( isChild ) {
			if ( table != rel.getTableChild() ) {
				System.out.println("ERROR " + table.getTableName() + " is not equal to table child in relation "
				 + rel.getTableChild().getTableName() );
				new Exception("Test").printStackTrace();
				System.exit(0);
			}
			// _col is assigned before isPolymorphic is consulted below, because that check reads
			// the column's flag.
			_col = table.getColumnMeta(rel.getFKColumnName());
			_name = TableMeta.convertToObjectString(rel.getFKColumnName());
            _name = TableMeta.removeIDFromString(_name);

            if (isPolymorphic()) {
                // A polymorphic foreign key can point at several parent types, so the generic base
                // type is returned instead of the parent's object name.
                _returnType = POLYMORPHIC_TYPE;
            }
            else {
                 _returnType = rel.getTableParent().getObjectName() + INTERFACE_SUFFIX;
            }

		} else {
			// Parent side: table must be the relationship's parent, and the foreign-key column is
			// looked up in the child table, not in this one.
			if ( table  != rel.getTableParent() ) {
				System.out.println("ERROR " + table.getTableName() + " is not equal to table parent in relation " +
				rel.getTableParent().getTableName() );
				System.exit(0);
			}
			_col =  rel.getTableChild().getColumnMeta(rel.getFKColumnName());

			String fTableName;


			fTableName = rel.getTableChild().getObjectName();
			fkColumnObjectType = TableMeta.convertToObjectString(rel.getFKColumnName());
			// For example, if the child object name is Visit and the FK column converts to
			// PatientId, the method is named VisitByPatientId.
			_name = fTableName + "By" + fkColumnObjectType;

	// Every cardinality except ONE_TO_MANY yields a single child; one-to-many yields an array type
	// such as "Visit[]".
	if( rel.getCardinality() != Relationship.ONE_TO_MANY){
		_returnType =  fTableName+INTERFACE_SUFFIX;
	}else{
				// one-to-many: return an array of the child objects
				_isCollection = true;
				_returnType = fTableName+"[]";
	}
		}

        _strippedReturnType = DataType.stripJavaType(_returnType);
    }


	public String getFKColumnObjectType(){
		return fkColumnObjectType;
	}

    public String getName() {
        return _name;
    }


    public DataType getDataType() {
        return _col.getType();
    }


	public String getReturnType() {
		return _returnType;
    }


	public String getStrippedReturnType() {
		return _strippedReturnType;
    }


    public String getIfcReturnType() {
        return getReturnType();
    }


	public boolean isCollection(){
		return _isCollection;
	}


	/**
	 * Returns null after logging EXP_NOT_COLLECTION when called on a non-collection method.
	 */
	public TableMeta getUnderlyingTableInCollection() {
		if(!isCollection()) {
			_log.error("EXP_NOT_COLLECTION", "Error trying to call a collection based method when this is not a collection", LOGCAT);
			return null;
		}

		return getRelationship().getTableChild();
	}

    public Relationship getRelationship() {
        return _rel;
    }

	public boolean isRelationshipMethod(){
      return _rel != null;
	}

    public ColumnMeta getColumnMeta() {
        return _col;
    }


    /**
     * Converted name of the companion type column, or null when the column has none.
     */
    public String getTypeColumnName() {
        String col = getColumnMeta().getTypeColumn();
        if (col == null) {
            return null;
        } else {
            return TableMeta.convertToObjectString(col);
        }
    }


    public boolean isPolymorphic() {
        if (getColumnMeta() == null) {
            return false;
        } else {
            return getColumnMeta().isPolymorphic();
        }
    }

    /**
     * Finds the table's method for the raw type column name and returns its name. Non-polymorphic
     * methods print a message and get an empty string.
     */
    public String getTypeColumnMethodName() {
        if(isPolymorphic()){
            String col = getColumnMeta().getTypeColumn();
            System.out.println("TYPECOLUMNNAME = " + col);

            MethodMeta mm = getTable().getMethodMeta(col);
            String mmName  = mm.getName();
            return mmName; 
        }
        else
        {
            System.out.println("NULL!!!!!");
            return "";
        }

    }


    /**
     * Methods are equal when they belong to equal tables and have the same generated name;
     * hashCode combines the same two values.
     */
    public boolean equals(Object obj) {
        if (obj instanceof MethodMeta) {
            MethodMeta o = (MethodMeta) obj;
            return o._table.equals(_table) && o._name.equals(_name);
        } else {
            return false;
        }
    }


    public int hashCode() {
        return _table.hashCode() ^ _name.hashCode();
    }



    public TableMeta getTable() {
        return _table;
    }


    /**
     * For parent-side relationship methods the column comes from the child table, so the number is
     * that table's ordinal. -1 means no column is attached.
     */
    public int getColumnNumber() {
        ColumnMeta col = getColumnMeta();

        if (col != null) {
            return col.getColumnNumber();
        } else {
            return -1;
        }
    }


	public boolean isChildInRelationship(){
		return _isChildRelation;
	}

	/**
	 * Checks whether the table on the other end of the relationship is a lookup table; column
	 * methods are never lookups.
	 */
	public boolean isLookup() {
		Relationship rel = getRelationship();
		if(rel != null){
			if(isChildInRelationship()){
				return rel.getTableParent().isLookup();
			}else{
				return rel.getTableChild().isLookup();
			}
		}else{
			return false;
		}
	}

    //returns the method meta for the other side of this relationship. For example
    //would return Patient if the FK's column name was Patient id or patient id
    //or patientid.
    public MethodMeta getFKMethod(){
        // Builds the opposite side by passing the other table with the side flipped, so the
        // constructor's table check passes. It must only be called on relationship methods,
        // because getRelationship() is dereferenced.
        MethodMeta fk  ;
        if(isChildInRelationship()){
            fk = new MethodMeta(getRelationship().getTableParent(),getRelationship(),!isChildInRelationship());
        }else{
    		fk = new MethodMeta(getRelationship().getTableChild(),getRelationship(),!isChildInRelationship());
        }
		return fk;
    
	}

	//return true if this relationship points right back to the same table.
	//In other words normal relationships reference one table from another, this one is a self-referencing relationship.
	public boolean isSelfReferencing() {
		// Column methods have no relationship and so are never self-referencing.
		if(getRelationship() == null ) {
			return false;
		}
		return getRelationship().isSelfReferencing();
	}
}
