package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row wrapper. Row indexes follow EventCategoryFactoryBase: 0 id, 1 name, 2 code, 3 listorder, 4
 * app_module_id, 5 supports_navigation.
 */
public class EventCategoryBase extends BaseMetaObject
{
    /**
     * @return the primary key
     */
    public String getID() { return ( String )(  row[0]) ; }

    public void setup( BaseFactory myFactory, Object[] values )
    {
       super.setup( myFactory, values );
       // Slot counts match the factory: one parent (APP_MODULE_OBJ) and five children (indexes 0
       // to 4). Adding a relation means growing these arrays.
       parentObjs = new Object[1];
       childObjs = new Object[5];
    }
    /**
     * @return the foreign key as an object or null
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null foreign key returns null without a query. The method is synchronized so that the
        // check-and-load on parentObjs runs as one step per object.
        if( row[ 4 ] == null ) return null;

        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = parentObjs[0];
        // The slot may hold a WeakReference. A cleared one reads as null and forces the reload
        // below.
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        // The NULL_PARENT sentinel means there is no parent, so null is returned without querying
        // again.
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
           // getById returns null when the id is not found; wrapIfNeeded decides what form is
           // stored in the slot.
           retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[ 4 ] );
           parentObjs[0] = wrapIfNeeded( retValue );
        }
        return (AppModule)retValue;
    }
    
    /**
     * @return the list of all objects in dbl_expression with key fields matching this object
     */
    public synchronized DblExpression[] getDblExpressionByEventCategoryId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[0];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        // An unset or collected slot falls through to a query by this category's id.
        if( retValue == null )
        {
           retValue = getMetaFactory().getDblExpressionFactory().getByEventCategoryId( getID() );
           // The query yields null when there are no children. Storing an empty array means later
           // calls skip the query.
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);
              childObjs[0] = wrapIfNeeded( retValue );
           }
        }
        return (DblExpression[])retValue;
    }
    
    /**
     * @return the list of all objects in dbl_statement with key fields matching this object
     */
    public synchronized DblStatement[] getDblStatementByEventCategoryId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[1];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getDblStatementFactory().getByEventCategoryId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getDblStatementFactory().allocateEmptyArray(0);
              childObjs[1] = wrapIfNeeded( retValue );
           }
        }
        return (DblStatement[])retValue;
    }
    
    /**
     * @return event_category_code
     */
    public Integer getEventCategoryCode()
    {
        // The row holds an Integer only after convert has run; any other type would throw
        // ClassCastException here.
        return ( Integer )(  row[2]) ;
    }


    /**
     * @return event_category_id
     */
    public String getEventCategoryId()
    {
        return ( String )(  row[0]) ;
    }


    /**
     * @return event_category_listorder
     */
    public Integer getEventCategoryListorder()
    {
        return ( Integer )(  row[3]) ;
    }


    /**
     * @return event_category_name
     */
    public String getEventCategoryName()
    {
        return ( String )(  row[1]) ;
    }

    /**
     * @return the list of all objects in event_type with key fields matching this object
     */
    public synchronized EventType[] getEventTypeByEventTypeCategoryId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[2];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           // This relation is keyed by event_type_category_id, not event_category_id.
           retValue = getMetaFactory().getEventTypeFactory().getByEventTypeCategoryId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getEventTypeFactory().allocateEmptyArray(0);
              childObjs[2] = wrapIfNeeded( retValue );
           }
        }
        return (EventType[])retValue;
    }

    /**
     * @return the list of all objects in extension_event_category with key fields matching this object
     */
    public synchronized ExtensionEventCategory[] getExtensionEventCategoryByEventCategoryId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[3];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getExtensionEventCategoryFactory().getByEventCategoryId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getExtensionEventCategoryFactory().allocateEmptyArray(0);
              childObjs[3] = wrapIfNeeded( retValue );
           }
        }
        return (ExtensionEventCategory[])retValue;
    }

    /**
     * @return the list of all objects in extension_instance_event with key fields matching this object
     */
    public synchronized ExtensionInstanceEvent[] getExtensionInstanceEventByEventCategoryId() throws MetaLoadRuntimeException
    {
        // reference retValue since that is only thing current in case of garbage cleaning
        Object retValue = childObjs[4];
        if( retValue instanceof WeakReference )
        {
           retValue = ((WeakReference) retValue).get();
        }
        if( retValue == null )
        {
           retValue = getMetaFactory().getExtensionInstanceEventFactory().getByEventCategoryId( getID() );
           if( retValue == null )
           {
              // no children found; cache an empty array
              retValue = getMetaFactory().getExtensionInstanceEventFactory().allocateEmptyArray(0);
              childObjs[4] = wrapIfNeeded( retValue );
           }
        }
        return (ExtensionInstanceEvent[])retValue;
    }

    /**
     * @return supports_navigation
     */
    public Boolean getSupportsNavigation()
    {
        // A null column value returns null rather than false.
        return ( Boolean )(  row[5]) ;
    }

    public void init() {}
}
