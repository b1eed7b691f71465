package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.util.GUID;

/**
 * A Slot provides a reference (by name) to a containing arrangement of controls.
 * In VC for example this would be a container like Tabbed Folder, or Group Box. 
 * In DHTML this would be a table.
 * 
 */
public class Slot extends PropertiedTable
{
    /**
    * retrieve it by the primary key - the GUID.
     * @param id the primary key of the slot being constructed.
    */
    public Slot(Metadata meta, GUID id, String name)
    {
        // Takes an existing primary key; the name-only form below does not.
        super(meta, id, name);
    }

    /**
    * retrieve it by the secondary key - the name
     * @param name the name of the slot being constructed.
    */
    public Slot(Metadata meta, String name)
    {
        super(meta, name);
    }

    /**
     * Source and target go to the superclass unchanged. ScreenSlot passes its object type as
     * source and null as target.
     */
    public Slot(Metadata meta, 
              GUID id,
              String name,
			  Parameterized source,
			  Parameterized target)
    {
		super(meta, id, name, source, target);
    }

    public Slot(Metadata meta, 
              String name,
			  Parameterized source,
			  Parameterized target)
    {
		super(meta, name, source, target);
    }

    /**
    * use when constructing a cache - no need for argument duplication
    * between the cache and the Slot.
     * @param name the name of the slot being constructed.
    */
    public Slot( BaseMetaObject BMO, String name)
    {
        super(BMO, name);
    }
}
