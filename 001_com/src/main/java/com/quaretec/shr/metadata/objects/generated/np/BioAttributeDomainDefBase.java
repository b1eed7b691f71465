package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
  * Metadata object based on the table: bio_attribute_domain_def
 */
public class BioAttributeDomainDefBase extends BaseMetaObject
{
	public String getID()
	{
		return (String)(row[0]);
	}
	
    public void setup(BaseFactory myFactory, Object [] values)
    {
    	super.setup(myFactory, values);
        // Slots: 0 bio sorting, 1 bio attribute domain, 2 label bio attribute, 3 bio attribute.
        // Row: 0 id, 1 domain, 2 list order, 3 bio attribute, 4 label attribute, 5 sorting, 6 app
        // module.
        parentObjs = new Object [4];
        childObjs = new Object[1];
    }
    
    public String getAppModuleId()
    {
        	return (String)row[6];
    }

    /**
     * Column 2 holds an Integer rather than a GUID string, and it is cast directly.
     */
    public Integer getBaddListorder()
    {
        	return (Integer)row[2];
    }

  /**
   * Parent link based on the parent table: bio_attribute
   * @returns the bioAttribute object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
    {
        	// A null key means there is no parent, so nothing is loaded or cached.
        	if (row[3] == null)
        		return null;
        	Object retValue = parentObjs[3];
        	// A cleared WeakReference yields null, and the parent is reloaded below.
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[3]);
               	parentObjs[3] = wrapIfNeeded(retValue);
               }

            return (BioAttribute)retValue;
       }

  /**
   * Parent link based on the parent table: bio_attribute_domain
   * @returns the bioAttributeDomain object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioAttributeDomain getBioAttributeDomain() throws MetaLoadRuntimeException
    {
        	// Column 1 holds the owning bio_attribute_domain id, and slot 1 caches that parent.
        	if (row[1] == null)
        		return null;
        	Object retValue = parentObjs[1];
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getBioAttributeDomainFactory().getById((String)row[1]);
               	parentObjs[1] = wrapIfNeeded(retValue);
               }

            return (BioAttributeDomain)retValue;
       }

    public String getBioAttributeDomainDefId()
    {
        	return (String)row[0];
    }

  /**
   * Parent link based on the parent table: bio_sorting
   * @returns the bioSorting object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioSorting getBioSorting() throws MetaLoadRuntimeException
    {
        	if (row[5] == null)
        		return null;
        	// The sorting parent is read from column 5 but cached in slot 0.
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
            	retValue = getMetaFactory().getBioSortingFactory().getById((String)row[5]);
               	parentObjs[0] = wrapIfNeeded(retValue);
               }

            return (BioSorting)retValue;
       }

  /**
   * Parent link based on the parent table: bio_attribute
   * @returns the bioAttribute object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioAttribute getLabelBioAttribute() throws MetaLoadRuntimeException
    {
        	if (row[4] == null)
        		return null;
        	// This getter and getBioAttribute both load from the BioAttribute factory. They read
        	// different columns (4 and 3) into different slots (2 and 3), so each link is cached
        	// on its own.
        	Object retValue = parentObjs[2];
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[4]);
               	parentObjs[2] = wrapIfNeeded(retValue);
               }

            return (BioAttribute)retValue;
       }

    /**\
     * Called when this object has been fully constructed. Sub classes can do things from here rather than
     * redefining the constructor himself
     */
    public void init()
    {
    }
}
