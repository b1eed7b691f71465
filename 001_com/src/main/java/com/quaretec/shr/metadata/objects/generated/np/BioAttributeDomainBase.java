package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
  * Metadata object based on the table: bio_attribute_domain
 */
public class BioAttributeDomainBase extends BaseMetaObject
{
	public String getID()
	{
		return (String)(row[0]);
	}
	
    public void setup(BaseFactory myFactory, Object [] values)
    {
    	super.setup(myFactory, values);
        // Slot 0 caches the bio class and slot 1 the attribute domain; childObjs[0] holds the
        // domain def children.
        parentObjs = new Object [2];
        childObjs = new Object[1];
    }
    
    /**
     * Row layout: 0 id, 1 attribute domain, 2 bio class, 3 app module, 4 query expression string.
     */
    public String getAppModuleId()
    {
        	return (String)row[3];
    }

  /**
   * Parent link based on the parent table: attribute_domain
   * @returns the attributeDomain object which is the parent for this object based on the given foreign key
   * */
    public synchronized AttributeDomain getAttributeDomain() throws MetaLoadRuntimeException
    {
        	// A null foreign key means there is no parent, so no lookup is made.
        	if (row[1] == null)
        		return null;
        	Object retValue = parentObjs[1];
        	// A cleared WeakReference yields null here, which triggers a fresh load below.
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getAttributeDomainFactory().getById((String)row[1]);
               	parentObjs[1] = wrapIfNeeded(retValue);
               }

            return (AttributeDomain)retValue;
       }

    /**
     * Child link based on the child table: bio_attribute_domain_def
     * @returns an array of bioAttributeDomainDef objects which are the children for this object based on the foreign key on the bio_attribute_domain_id column
     * */
    public synchronized BioAttributeDomainDef[] getBioAttributeDomainDefByBioAttributeDomainId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

    	if (retValue == null )
    	{
	        // Children are found by this object's id, which is the bio_attribute_domain_id column
	        // of bio_attribute_domain_def.
	        retValue = getMetaFactory().getBioAttributeDomainDefFactory().getByBioAttributeDomainId(this.getID());
	        if (retValue == null)
	        {
	        	// A null lookup becomes an empty array, so this getter never returns null.
	        	retValue = (BioAttributeDomainDef[])getMetaFactory().getBioAttributeDomainDefFactory().allocateEmptyArray(0);
	        	childObjs[0] = wrapIfNeeded(retValue);
	        }
        }

		return (BioAttributeDomainDef[])retValue;
    }
    public String getBioAttributeDomainId()
    {
        	return (String)row[0];
    }

  /**
   * Parent link based on the parent table: bio_class
   * @returns the bioClass object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
    {
        	if (row[2] == null)
        		return null;
        	// The bio class is read from column 2 but cached in slot 0; slots and columns are
        	// numbered separately.
        	Object retValue = parentObjs[0];
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getBioClassFactory().getById((String)row[2]);
               	parentObjs[0] = wrapIfNeeded(retValue);
               }

            return (BioClass)retValue;
       }

    public String getQueryExpressionStr()
    {
        	return (String)row[4];
    }

    /**\
     * Called when this object has been fully constructed. Sub classes can do things from here rather than
     * redefining the constructor himself
     */
    public void init()
    {
    }
}
