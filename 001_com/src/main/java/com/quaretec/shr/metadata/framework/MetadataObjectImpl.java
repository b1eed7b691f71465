package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataAccessManagerImpl;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Base implementation for all metadata objects loaded into stub/impl format.
 * <p>
 * This class provides a guarantee that the object will have an ID field, therefore all metadata objects
 * will have an ID and be operable through the standard interfaces.
 * 
 */
public abstract class MetadataObjectImpl
extends BaseMetadataImpl
implements MetadataObject
{
/**
 * Constructor.
 * 
 * @param accessInfo an AccessConsistencyInfo object that should be used for consistency checking against the stub and this implementation objects.
 * @param row the row in which to find the object.
 * 
 */
public MetadataObjectImpl(AccessConsistencyInfo accessInfo, ArrayList row)
{
	super(accessInfo);
	// createStub runs before subclass fields are initialized and before _ID is set, so the stub
	// cannot read the ID at creation.
	_stub = createStub();
	
	// Get the ID from the column we know it maps to.
	MetadataObjectInfo type = this.getObjectTypeInfo();
	// The type must be registered in the catalog. An index of -1 means the type has no ID column,
	// and _ID then stays null.
	if (type.getIDColumnIndex()!=-1)
	{
		// A null value in the ID column throws NullPointerException here.
		_ID = row.get(type.getIDColumnIndex()).toString();
	}
}

/**
 * Method for creating the stub object for this object.
 * <p>
 * This method should only be called once.
 * 
 */
protected abstract MetadataObjectStub createStub();

/**
* Initializes the customizations of this object.
*/
public abstract void initializeCustomizations();
	

/**
* For all Objects that have 1 or more collection paths 
* the current method should be used to call <code>sort</code>.
*/
public abstract void sortChildCollections();
	

/**
 * Get the value of the ID field as a GUID.
 * 
 * @return the ID field.
 */
public final GUID getId()
{
	// Each call builds a new GUID, so compare results with equals, not ==.
	return new GUID(_ID);
}

/**
 * Get the stub object associated with this class implementation.
 * 
 * @return the MetadataObjectStub object associated with this class.
 */
public final MetadataObjectStub getStub()
{
	return _stub;
}

/**
 * This method gives access to the meta data info we have defined for the object
 *
 * @return The ObjectTypeInfo associated with this Factory
 */
public final MetadataObjectInfo getObjectTypeInfo()
{
	// The implementation will access the static data in the factory impl that has the actual meta data we need
	return com.quaretec.shr.metadata.framework.MetadataObjectCatalog.getObjectInfo(getObjectTypeID());
}

/**
 * This method is called when the loading process is detected to have finished.
 * It will loop through the dependents and attach the objects appropriately.
 * 
 */
public final void attachToDependent( MetadataAccessManagerImpl AccessMgr)
{
	// The type must be registered in the catalog. This lookup sits outside the per-dependent
	// catch.
	MetadataObjectInfo.DependentInfo[] listOfDependents = this.getObjectTypeInfo().getDependentInfo();
	
	// A type with no dependent info attaches nothing.
	if (listOfDependents == null)
	{
		return;
	}
	
	// We represent a foreign key object in our database and we may need to hookup child objects
	// We need to loop through the list of objects that maintain a foreign key and do appropriate hookups
	for (int dependentIndex = 0;
		 dependentIndex < listOfDependents.length;
		 dependentIndex++)
	{
		// Get the FK information object for easy access to object attributes
		MetadataObjectInfo.DependentInfo thisDependent =
				listOfDependents[dependentIndex];

		// Sets up the information that's the same for all objects
		GUID dependentGUID = null;
		MetadataObjectStub dependentObject = null;
		Object parentObject = null;
		// These are reset for each dependent, so no value carries over from the previous one.
		Object argumentObject = null;
		
		// This isn't pretty but it should get the job done, pls keep try/catch around all Method processing
		// No point to return from this method with some of the dependents hooked up
		try
		{
			// Get the DependentType
			MetadataObjectType dependentType = null;
			// For a polymorphic FK, the dependent's type comes from calling the no-argument method
			// named by getTypeColumnName on this object. Its GUID, or the id of an ObjectTypeImpl,
			// is lowercased and looked up as a type.
			if (thisDependent.getIsPolymorphicFK() == true)
			{
				// Method signature is null, meaning does not have arguments
				Method typeGetter = this.getClass().getMethod(thisDependent.getTypeColumnName(), null);

				// Invoke getter method - grab the fk guid - Use null for Method arguments since does not utilize arguments
				Object tGetterVal = typeGetter.invoke(this, null);
				String typeStr = null;
				// If we just returned a GUID are we returning a guid
				if( tGetterVal instanceof com.quaretec.shr.util.GUID)
				{
					typeStr = ((GUID)tGetterVal).toString();
				}
				else if(tGetterVal.getClass().getName().equals("com.quaretec.shr.metadata.objects.generated.ObjectTypeImpl"))	//class is object type impl
				{
					try
					{
						// The class is matched by name, and getId is called reflectively on it.
						Method m = tGetterVal.getClass().getMethod("getId",null);
						GUID typeId = (com.quaretec.shr.util.GUID)m.invoke(tGetterVal,null);
						typeStr = typeId.toString();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						typeStr = "";
					}
				}
				else
				{
					_log.debug("INFO_METADATA_ATTACH", "Class is {0}",LOGCAT,
											new String[] {tGetterVal.getClass().getName()});
				}
				
				dependentType = MetadataObjectType.getType( typeStr.toLowerCase() );
				if (dependentType == null)
				{
					// a null dependentType signals there is something there that we don't know about (some type of object). just skip it
					continue;
				}
			}
			else
			{
				// For a non-polymorphic FK, the type name is fixed in the dependent info.
				dependentType = MetadataObjectType.getType( thisDependent.getFKType() );
				if (dependentType == null)
				{
 					_log.info( new EpiException( "EXP_METADATA_CANNOT_ATTACH_OBJECT00",
												"Cannot find the type for dependent {0} " +
												"listOfDependents[{1}]- polymorphic=" +
												thisDependent.getIsPolymorphicFK() +
												" (skipping object): {0}",
												LOGCAT,
												new String[] { this.getObjectTypeID().toString(), thisDependent.toString() } ) );
					continue;		// for dependent loop
				}
			}
	
			// Get the guid that is represented w/ this method
			_log.debug("INFO_METADATA_INVOKE_METHOD", "About to call... {0}.{1}",LOGCAT,
									new String[] {this.getClass().toString(), thisDependent.getFkIDGetMethod()});
	
			// Method signature is null, meaning does not have arguments
			Method idGetter = this.getClass().getMethod(thisDependent.getFkIDGetMethod(), null);

			// Invoke getter method - grab the fk guid - Use null for Method arguments since does not utilize arguments
			Object id = idGetter.invoke(this, null);
			// A null FK value skips this dependent without logging.
			if (id != null)
			{
				// If we just returned a GUID are we returning a guid
				if (id instanceof com.quaretec.shr.util.GUID)
				{
					dependentGUID = (com.quaretec.shr.util.GUID) id;
				}
				else if (id instanceof MetadataObject)
				{
					// A metadata object returned directly is skipped.
					continue;
				}
				else
				{
					// We just returned a string (or something that can make a string)
					dependentGUID = new GUID(id.toString());
				}
				
				// This can be null if the FK is null (for example primary domain).  So ignore null instances
				// We can have a null GUID representing a null string, this can be because we have the null
				// value stored as a comparison value for speed/cache issues. just ignore null strings
				if ((dependentGUID != null) && !dependentGUID.toString().equalsIgnoreCase("NULL"))
				{
					// At this point we are ready to actually find the dependent impl object
					dependentObject = (MetadataObjectStub)
										AccessMgr.getMetadataObject( dependentType, dependentGUID );

					// When the referenced object is missing, the dependent is logged and left
					// unattached, and the loop goes on.
					if (dependentObject == null)
					{
						_log.error( new EpiException( "EXP_METADATA_CANNOT_ATTACH_OBJECT02",
														"FK Error: Cannot find dependent object for {0}.  (GUID={1} type={2} GetMethod={3})",
														LOGCAT,
														new String[] { this.getObjectTypeID().toString(), dependentGUID.toString(), dependentType.toString(), thisDependent.getFkIDGetMethod() } ) );
					}
					else
					{
						// FK set method, sometimes it is called on "this" and sometimes it is called on the found dependent object, need to take appropriate action
						if (thisDependent.callSetOnFKObject() == true)
						{
							// call a setMethod like setBlah on the referred object, like "someObject.setBlah( this object)" 
							parentObject = dependentObject;
							// The setter is looked up on the dependent's stub class and must
							// accept this impl's class.
							argumentObject = this;
						}
						else
						{
							// call a setMethod like setBlah on this object, like "this.setBlah( theReferredObject)" 
							parentObject = this;
							// The setter is looked up on this impl's class and must accept the
							// dependent's stub class.
							argumentObject = dependentObject;
						}
						// getMethod matches the argument's runtime class exactly. A setter
						// declared with a supertype or interface parameter is not found, and the
						// resulting NoSuchMethodException is logged by the catch below.
						Method setMethod = parentObject.getClass().getMethod(thisDependent.getNameOfSetMethod(), new Class[] { argumentObject.getClass() });
						// An exception thrown by the setter arrives wrapped in
						// InvocationTargetException and is logged below.
						setMethod.invoke(parentObject, new Object[] { argumentObject } );
					}
				}
				else
				{
					_log.error( new EpiException( "EXP_METADATA_CANNOT_ATTACH_OBJECT01",
													"The FK GUID was null when attaching {0} to dependent of type {1} GetMethod={2}",
													LOGCAT,
													new String[] { this.getObjectTypeID().toString(), dependentType.toString(), thisDependent.getFkIDGetMethod()} ) );
				}
			}
		}
		catch (Exception e)
		{
			// The catch sits inside the loop, so a failing dependent is logged and the remaining
			// dependents are still attempted.
			e.printStackTrace();
			_log.error( new EpiException( "EXP_METADATA_CANNOT_ATTACH_OBJECT",
											"Cannot attach dependent for object: {0}",
											LOGCAT, e,
											new String[] { this.getObjectTypeID().toString() } ) );
		}
	}
}




/** The GUID represented by the object. This value is used in getID(), the method which is used to access the ID from outside the class. */
private String _ID;

// The stub object. Instantiated in the constructor. */
private MetadataObjectStub _stub;

protected static ILoggerCategory _log = 
	LoggerFactory.getInstance(MetadataObjectImpl.class);

protected static long LOGCAT = SuggestedCategory.METADATA;
}
