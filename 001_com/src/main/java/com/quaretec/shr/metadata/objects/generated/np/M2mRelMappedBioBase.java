/*
 * Wraps one row of m2m_rel_mapped_bio and resolves its four foreign-key columns into parent
 * objects on demand. Each parent getter reads the ID from the row, keeps the loaded parent in its
 * own parentObjs slot, and fetches it through the matching factory's getById when the slot is
 * empty or its weak reference was cleared. Getters are synchronized, so checking and filling a
 * slot happen under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class M2mRelMappedBioBase extends BaseMetaObject
{

	// methods that must be defined for all objects
	public String getID()
	{
		return (String) row[M2mRelMappedBioFactoryBase.M2M_REL_MAPPED_BIO_ID];
	}

	/**
	 * super.setup runs before both arrays are replaced; parentObjs gets four slots, one per _OBJ
	 * constant 0 to 3 in the factory.
	 */
	public void setup(BaseFactory fact, Object[] aRow)
	{
		// call base
		super.setup(fact, aRow);
		// parents
		this.parentObjs = new Object[4];
		// children
		this.childObjs = new Object[2]; 
	}


	/**
	 * app_module_id sits at column 4 but its cache is slot 3 (APP_MODULE_OBJ). A null column
	 * returns null at once without touching the slot. Otherwise the slot is unwrapped; the
	 * NULL_PARENT marker also means no parent, and an empty or cleared slot leads to getById,
	 * whose answer is wrapped and stored.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
		{
			if (row[M2mRelMappedBioFactoryBase.APP_MODULE_ID] == null) {
				return null; // not set
			}
			Object retValue = parentObjs[M2mRelMappedBioFactoryBase.APP_MODULE_OBJ];
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) { 
				return null; // not set
			}
			if (retValue == null) {
				retValue = this.getMetaFactory().getAppModuleFactory().getById( (String) row[M2mRelMappedBioFactoryBase.APP_MODULE_ID]);
				parentObjs[M2mRelMappedBioFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
			}
			return (AppModule) retValue;
		}



	/**
	 * Same steps as getAppModule, using column 3 and slot 2.
	 */
	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
		{
			if (row[M2mRelMappedBioFactoryBase.BIO_ATTRIBUTE_ID] == null) {
				return null; // not set
			}
			Object retValue = parentObjs[M2mRelMappedBioFactoryBase.BIO_ATTRIBUTE_OBJ];
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) { 
				return null; // not set
			}
			if (retValue == null) {
				retValue = this.getMetaFactory().getBioAttributeFactory().getById( (String) row[M2mRelMappedBioFactoryBase.BIO_ATTRIBUTE_ID]);
				parentObjs[M2mRelMappedBioFactoryBase.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
			}
			return (BioAttribute) retValue;
		}


	/**
	 * Same steps, using column 2 and slot 1.
	 */
	public synchronized M2mRelationship getM2mRelationship() throws MetaLoadRuntimeException
		{
			if (row[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ID] == null) {
				return null; // not set
			}
			Object retValue = parentObjs[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_OBJ];
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) { 
				return null; // not set
			}
			if (retValue == null) {
				retValue = this.getMetaFactory().getM2mRelationshipFactory().getById( (String) row[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ID]);
				parentObjs[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_OBJ] = wrapIfNeeded(retValue);
			}
			return (M2mRelationship) retValue;
		}

	/**
	 * Same steps, using column 1 and slot 0.
	 */
	public synchronized M2mRelationshipRole getM2mRelationshipRole() throws MetaLoadRuntimeException
		{
			if (row[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ROLE_ID] == null) {
				return null; // not set
			}
			Object retValue = parentObjs[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ROLE_OBJ];
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) { 
				return null; // not set
			}
			if (retValue == null) {
				retValue = this.getMetaFactory().getM2mRelationshipRoleFactory().getById( (String) row[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ROLE_ID]);
				parentObjs[M2mRelMappedBioFactoryBase.M2M_RELATIONSHIP_ROLE_OBJ] = wrapIfNeeded(retValue);
			}
			return (M2mRelationshipRole) retValue;
		}


	public String getM2mRelMappedBioId() {
		return (String) row[M2mRelMappedBioFactoryBase.M2M_REL_MAPPED_BIO_ID];
	}



	/**
	 * The factory's convert fills column 5 through DBConvert.getInteger, which this cast expects.
	 */
	public Integer getMaskedAttributes() {
		return (Integer) row[M2mRelMappedBioFactoryBase.MASKED_ATTRIBUTES];
	}


	// lifecycle hook implementation
	public void init()
	{
		// subclass can fully implement this method.
	}
}// end class M2mRelMappedBioBase
