package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.access.MetadataObjectType;

/**
 * Various properties of an object.
 * <p>
 * This is the basic information that will be filled in for each metadata object that is supported in the
 * service. The objects which contain this information can be accessed in the <code>MetadataObjectCatalog</code>
 * class via the <code>MetadataObjectType</code> field. The metadata objects themselves will not need to
 * directly access this information.
 */
public final class MetadataObjectInfo
{
	/**
	 * Support for Metadata type Dependents.
	 * A Dependent is another Metadata Object that the current object holds a Foreign Key to.
	 */
	public static class DependentInfo
	{
		// The name of the get method on the impl class
		private String	_fkIDGetMethod;
		
		// The type name used to find the associated dependent object
		private String	_FKType;
		
		// This is a polymorphic FK which will require special processing
		private boolean	_isPolymorphicFK;
		
		// This is the name of the set method on the impl class
		private String	_nameOfSetMethod;
		
		// This object returns the references, so we call the set on the referred object, else call set on "this" and pass in referred object
		private boolean	_callSetOnFKObject;
		
		// The name of the method on the impl class that returns the type of a polymorphic FK
		private String	_typeColumnName;

		// Utility to help know how we need to call the set method
		public boolean callSetOnFKObject()
		{
			return _callSetOnFKObject;
		}	
		
		// The method used to grab the GUID of the dependent object
		public String getFkIDGetMethod()
		{
			return this._fkIDGetMethod;
		}
		
		public String getFKType()
		{
			return this._FKType;
		}
		
		public boolean getIsPolymorphicFK()
		{
			return this._isPolymorphicFK;
		}

		public String getNameOfSetMethod()
		{
			return _nameOfSetMethod;
		}
		
		public String getTypeColumnName()
		{
			return _typeColumnName;
		}
		
		/**
		 * getFKIDMethod and typeColumnName name no-argument methods that are called reflectively.
		 * nameOfSetMethod names a one-argument setter. typeColumnName is read only for a
		 * polymorphic FK, and FKType only for a non-polymorphic one.
		 */
		public DependentInfo( String getFKIDMethod, String FKType, boolean isPolymorphicFK, String nameOfSetMethod, boolean callSetOnFKObject, String typeColumnName	)
		{
			_fkIDGetMethod = getFKIDMethod;
			_FKType = FKType;
			_isPolymorphicFK = isPolymorphicFK;
			_nameOfSetMethod = nameOfSetMethod;
			_callSetOnFKObject = callSetOnFKObject;
			_typeColumnName = typeColumnName;
		}
		
		public String toString()
		{
			// The polymorphic flag, the type method name and callSetOnFKObject are left out of
			// this text.
			return "FK ID get method: " + getFkIDGetMethod() + "  FK type: " + getFKType() + "  Set Method: " + getNameOfSetMethod();
		}
	}

/** The MetadataObjectType of this object */
private MetadataObjectType _type;

/** The column names of the object */
private String[] _columnNames;

/** The column types of the object */
private int[] _columnTypes;

// Tells where in the column names list the ID of the object can be found */
private int _idColumnIndex = -1;

/** Utility holds the name of the class for the factory for this object type */
private String _factoryImpl;

/** Information on Objects that contain foreign keys (allows association of dependent objects). */
private MetadataObjectInfo.DependentInfo[] _dependentInfo = null;

/**
 * The array is kept by reference. Null means the type has no dependents, and attachToDependent
 * then returns at once.
 */
public void setDependentInfo(DependentInfo[] dependentInfo)
{
	_dependentInfo = dependentInfo;
}


public MetadataObjectInfo.DependentInfo[] getDependentInfo()
{
	return _dependentInfo;
}

/**
 * Constructor which takes an object type, and lists of the column names and column types.
 * <p>
 * The lists need to be the same length, with each index representing a column and its name and type.
 * 
 * @param type the MetadataObjectType that this object represents
 * @param columnNames the list of column names
 * @param columnTypes the list types represented by each column.
 * @param idColumnIndex the column index in the columnNames array that represents the ID of the object
 * @param factoryImpl the class name of the factory for this object type
 */
public MetadataObjectInfo(	MetadataObjectType type, 
							String[] columnNames, 
							int[] columnTypes,
							int idColumnIndex,
							String factoryImpl)
{
   super();
   _type = type;
   // The two arrays must be parallel, with one entry per column. Both are kept by reference, so
   // later changes by the caller show through here.
   _columnNames = columnNames;
   _columnTypes = columnTypes;
   // -1 means the type has no ID column, and objects of that type leave their ID unset.
   _idColumnIndex = idColumnIndex;
   _factoryImpl = factoryImpl;
}

/**
 * Getter for the ID column index.
 * 
 * @return the int index of the IDColumn in the column arrays.
 */
public int getIDColumnIndex()
{
	return _idColumnIndex;
}

/**
 * Getter for the _columnNames field.
 * 
 * @return the String[] array of column name strings.
 */
public String[] getColumnNames()
{
	return _columnNames;
}

/**
 * Getter for the _columnTypes field.
 * 
 * @return the int[] array of column types.
 */
public int[] getColumnTypes()
{
	return _columnTypes;
}

/**
 * Getter for the metadata object type identification number.
 * 
 * @return the MetadataObjectType value for this object.
 */
public MetadataObjectType getMetadataObjectType()
{
	return _type;
}

	public String getTableName()	
	{ 
		// The table name loadAll passes to the loader is the type's toString value, so that string
		// must match the stored table.
		return _type.toString();
	}
	
	
	public Class getFactoryImplClass()
	{
		// This returns null when the class cannot be found, so callers must check for null.
		return this.getClass(_factoryImpl);
	}	
	
	private Class getClass(String classname)
	{
		// Class.forName uses the class loader of this class. Only ClassNotFoundException is
		// swallowed here.
		try{return Class.forName(classname);}catch(ClassNotFoundException e){}
		
		return null;
	}
	
}
