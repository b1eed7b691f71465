/*
 * Builds the dispatcher's extension point definitions from metadata: the constructor stores the
 * metadata and calls init, which lists the dispatcher service events and hands them, with the
 * category and service ids, to createExtension. Since createExtension throws an Error
 * unconditionally, that Error propagates out of init and so out of the constructor.
 */
package com.quaretec.shr.dispatcher.extensions;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
* Dispatcher service extension point definitions.
*/
public class DispatcherExtensions
{
// ************************* Data members *************************

private Metadata _metadata;


// ************************* Internal class *************************

public class ExtensionEvent
{

/**
 * Event name, dispatcher event code, position in the list and priority; all are set once by the
 * constructor.
 */
private String _name;
private int _code;
private int _listOrder;
private int _priority;

public ExtensionEvent(String name, int code, int listOrder, int priority)
{
   _name = name;
   _code = code;
   _listOrder = listOrder;
   _priority = priority;
}

public String getName()
{
   return _name;
}

public int getCode()
{
   return _code;
}

public int getListOrder()
{
   return _listOrder;
}

public int getPriority()
{
   return _priority;
}

}

// ************************* Public methods *************************

/**
* Creating extensions this way is not supported; always throws an Error.
*/
public void createExtension(String eventName,
                            String className,
                            ExtensionEvent[] extensionEvents,
                            int eventCategoryIndex,
                            GUID objectId,
                            GUID objectTypeId
)
{
   throw new Error("Cannot add metadata this way, please create a module instead.");
}

private EventCategory getEventCategory(int eventCategoryIndex)
{
   // The index selects a name from Categories.NAMES, which is then looked up in metadata, so it
   // must lie within that array's bounds.
   return _metadata.getEventCategoryByName(Categories.NAMES[eventCategoryIndex]);
}

private GUID getServiceId()
{
    return new GUID("FD4608EF0A03FFFF00517EC33A8292A1");
}

private GUID getServiceTypeId()
{
    return new GUID("SERVICE");
}

// ************************* Constructors *************************

/**
* Stores the metadata and initializes the dispatcher extension definitions
*/
public DispatcherExtensions(Metadata metadata)
                                              throws EpiException
{
   _metadata = metadata;
   init();
}

// ************************* Initialization *************************

public void init()
{
   // Post-incremented for each event, giving list orders 0, 1 and 2 in array order.
   int i = 0;

   // DispatcherServiceExtension
   ExtensionEvent[] serviceEvents = {
         new ExtensionEvent("algorithmSelectedEvent", DispatcherExtensionBase.CODE_ALGORITHM_SELECTED, i++, 50),
         new ExtensionEvent("agentSelectedEvent", DispatcherExtensionBase.CODE_AGENT_SELECTED, i++, 50),
         new ExtensionEvent("itemDispatchedToAgentEvent", DispatcherExtensionBase.CODE_ITEM_DISPATCHED_TO_AGENT, i++, 50),
   };
   // Uses category 12 and the codes from DispatcherExtensionBase, so the events defined here line
   // up with what its fireEvent handles.
   createExtension("DispatcherServiceExtension", "com.quaretec.shr.dispatcher.extensions.DispatcherExtensionBase",
                   serviceEvents, DispatcherExtensionBase.CAT_DISPATCHER_EVENTS, getServiceId(), getServiceTypeId());
}

}
