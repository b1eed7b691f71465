package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This is a concrete generated class for the StreammapTagFactory object.
 */
public class StreammapTagFactoryImpl
    extends MetadataObjectFactoryImpl {

    public StreammapTagFactoryImpl(AccessConsistencyInfo accessInfo) {
        super(accessInfo);
    }

    /**
     * Look through the collection of stub objects for an object that has
     * the passed in internally generated GUID identifier.
     * @param id the unique identifier for this object type
     * @return The object with the matching unique identifier.
     */
    public StreammapTagIfc getByID(GUID id) {
        return (StreammapTagIfc)super.findByID(id);
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
        return new StreammapTagFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
        StreammapTagImpl impl = new StreammapTagImpl(accessInfo, row, loadLater);

        return impl;
    }

    /**
     * Used to identify this class
     * @return An identifier that is unique for this class.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.STREAMMAP_TAG;
    }

    // Added to enable the findall method to return sorted data
    private List _sortedList;
    /**
     * Returns the list built by sortFactory. Before sortFactory has run, _sortedList is null and
     * this throws NullPointerException. Later changes to the base collection are not seen until
     * sortFactory runs again.
     */
    public java.util.Iterator findAll() {return _sortedList.iterator();}

    /**
     * Copies every object from the base findAll into a new list, then orders it by tag order,
     * ascending.
     */
    public void sortFactory() {
        _sortedList = new ArrayList();
        Iterator iter = super.findAll();
        while (iter.hasNext()) {
            _sortedList.add(iter.next());
        }
        // Null tag orders sort first and two nulls compare equal. Collections.sort is stable, so
        // ties keep the order the base iterator gave. Example: tag orders 3, null, 1 come out as
        // null, 1, 3.
        Collections.sort(_sortedList, new Comparator() {
            public int compare(Object o1, Object o2) {
                StreammapTagIfc a1 = (StreammapTagIfc)o1;
                StreammapTagIfc a2 = (StreammapTagIfc)o2;
                Object a1obj = a1.getTagOrder();
                Object a2obj = a2.getTagOrder();
                int ans = 0;
            if (a1obj != null && a2obj != null)
            {
                // getTagOrder returns Integer, so this is a plain numeric comparison.
                ans = ((Comparable)a1obj).compareTo(a2obj);
            }
            else if (a1obj == null && a2obj != null)
            {
                ans = -1;
            }
            else if (a1obj != null && a2obj == null)
            {
                ans = 1;
            }
                return ans;
            }});
    }
}
