package com.quaretec.shr.extensions;

/**
 *
 * Interface that labels an object so that it does not get passed to the
 * marshaller for an extension fired off with a sync state manager.  This also includes
 * things with a runtime GUID, as they will get converted to an unsyncable GUID when
 * round tripped.</p>
 *
 */
public interface INonSyncableParameter
{

}//end of class
