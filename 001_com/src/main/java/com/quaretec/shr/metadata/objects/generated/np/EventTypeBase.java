package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row indexes used here: 0 id, 1 name, 2 category id, 3 code, 4 listorder, 5 masked_attributes, 6
 * app_module_id.
 */
public class EventTypeBase extends BaseMetaObject
{
    /**
     * @return the primary key
     */
    public String getID() { return ( String )(  row[0]) ; }

    public void setup( BaseFactory myFactory, Object[] values )
    {
       super.setup( myFactory, values );
       // Two parent slots (0 for the app module, 1 for the category) and four child slots (0 to
       // 3), as indexed by the getters below.
       parentObjs = new Object[2];
       childObjs = new Object[4];
    }
    /**
     * @return the foreign key as an object or null
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null app_module_id returns null without a query.
        if( row[ 6 ] == null ) return null;

        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = parentObjs[0];
        // The slot may hold a WeakReference. A cleared one reads as null and triggers the reload.
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        // NULL_PARENT marks an absent parent; null is returned without another lookup.
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
           retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[ 6 ] );
           parentObjs[0] = wrapIfNeeded( retValue );
        }
        return (AppModule)retValue;
    }
    
    /**
     * @return the list of all objects in dbl_event_invocation with key fields matching this object
     */
    public synchronized DblEventInvocation[] getDblEventInvocationByEventTypeId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[0];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getDblEventInvocationFactory().getByEventTypeId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getDblEventInvocationFactory().allocateEmptyArray(0);
              childObjs[0] = wrapIfNeeded( retValue );
           }
        }
        return (DblEventInvocation[])retValue;
    }
    
    /**
     * @return the foreign key as an object or null
     */
    public synchronized EventCategory getEventTypeCategory() throws MetaLoadRuntimeException
    {
        // A null category id returns null without a query.
        if( row[ 2 ] == null ) return null;

        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = parentObjs[1];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
           // Column 2 holds the category GUID string, so it is resolved through
           // EventCategoryFactory.getById.
           retValue = getMetaFactory().getEventCategoryFactory().getById( (String) row[ 2 ] );
           parentObjs[1] = wrapIfNeeded( retValue );
        }
        return (EventCategory)retValue;
    }
    
    /**
     * @return event_type_code
     */
    public Integer getEventTypeCode()
    {
        return ( Integer )(  row[3]) ;
    }


    /**
     * @return event_type_id
     */
    public String getEventTypeId()
    {
        return ( String )(  row[0]) ;
    }


    /**
     * @return event_type_listorder
     */
    public Integer getEventTypeListorder()
    {
        return ( Integer )(  row[4]) ;
    }

    /**
     * @return the list of all objects in event_type_mapping with key fields matching this object
     */
    public synchronized EventTypeMapping[] getEventTypeMappingByEventTypeId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[1];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getEventTypeMappingFactory().getByEventTypeId( getID() );
           // No children gives null; an empty array is stored instead, so later calls do not query
           // again.
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getEventTypeMappingFactory().allocateEmptyArray(0);
              childObjs[1] = wrapIfNeeded( retValue );
            }
        }
        return (EventTypeMapping[])retValue;
    }
    
    /**
     * @return event_type_name
     */
    public String getEventTypeName()
    {
        return ( String )(  row[1]) ;
    }


    /**
     * @return masked_attributes
     */
    public Integer getMaskedAttributes()
    {
        return ( Integer )(  row[5]) ;
    }

    /**
     * @return the list of all objects in navigation with key fields matching this object
     */
    public synchronized Navigation[] getNavigationByEventTypeId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[2];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getNavigationFactory().getByEventTypeId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
              childObjs[2] = wrapIfNeeded( retValue );
           }
        }
        return (Navigation[])retValue;
    }

    /**
     * @return the list of all objects in parameter with key fields matching this object
     */
    public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[3];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           // Parameter rows are matched on object_id against this event type's id.
           retValue = getMetaFactory().getParameterFactory().getByObjectId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
              childObjs[3] = wrapIfNeeded( retValue );
           }
        }
        return (Parameter[])retValue;
    }

    public void init() {}
}
