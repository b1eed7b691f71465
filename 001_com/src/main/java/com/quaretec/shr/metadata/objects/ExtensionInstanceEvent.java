/*
 * Holds one extension_instance_event row: an extension instance id, an event type mapping id, an
 * event category id and a priority, all fixed at construction. LoadMetadata reads the rows through
 * the MetadataLoader, builds one object per row and registers each with Metadata through
 * addExtensionInstanceEvent. The mapping and category getters resolve their ids against that same
 * Metadata on every call, and return null when the id is null. Writing a row back through insert
 * is not implemented.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * Represents an <code>extension_instance_event</code> row in the metadata.
 */
public class ExtensionInstanceEvent extends Table
{
	private final GUID _extensionInstanceId;
	private final GUID _eventTypeMappingId;
	private final GUID _eventCategoryId;
	private final int _extensionInstancePriority;

	public ExtensionInstanceEvent(Metadata metadata, GUID extensionInstanceId, GUID eventTypeMappingId,
			GUID eventCategoryId, int extensionInstancePriority)
	{
		// The cast selects the Table constructor that takes a name, and that name is passed as
		// null, so no name is set.
		super(metadata, (String)null);
		_extensionInstanceId = extensionInstanceId;
		_eventTypeMappingId = eventTypeMappingId;
		_eventCategoryId = eventCategoryId;
		_extensionInstancePriority = extensionInstancePriority;
	}


	/**
	 * LoadMetadata uses this constructor, which keeps the row's own extension_instance_event_id as
	 * the object's id.
	 */
	public ExtensionInstanceEvent(Metadata metadata, GUID id, GUID extensionInstanceId, GUID eventTypeMappingId,
			GUID eventCategoryId, int extensionInstancePriority)
	{
		super(metadata, id, (String)null);
		_extensionInstanceId = extensionInstanceId;
		_eventTypeMappingId = eventTypeMappingId;
		_eventCategoryId = eventCategoryId;
		_extensionInstancePriority = extensionInstancePriority;
	}


	public GUID getExtensionInstanceID()
	{
		return _extensionInstanceId;
	}


	/**
	 * Looks up the mapping in Metadata on each call instead of caching it. A null id returns null
	 * without consulting Metadata.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping getEventTypeMapping()
	{
		com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping result = null;
		if(_eventTypeMappingId != null)
		{
			result = getMetadata().getEventTypeMapping(_eventTypeMappingId);
		}

		return result;
	}


	public com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategory()
	{
		com.quaretec.shr.metadata.objects.generated.np.EventCategory result = null;
		if(_eventCategoryId != null)
		{
			// This lookup takes the id's string form, while the mapping lookup above takes the
			// GUID itself.
			result = getMetadata().getEventCategoryById(_eventCategoryId.toString());
		}

		return result;
	}

	public int getExtensionInstancePriority()
	{

		return _extensionInstancePriority;
	}

	public void insert() throws EpiException
	{
		Assert.notImplemented();
	}

	/**
	 * Load Metadata
	 *
	 * @param loader
	 * @param metadata
	 * @throws EpiException
	 * @throws MetadataException
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
		// Index reads in the loop depend on this order: 0 is the row's own id and 4 is the
		// priority. columnTypes must stay parallel, with one code per column.
		String[] columns = {
				"extension_instance_event_id",
				"extension_instance_id",
				"event_type_mapping_id",
				"event_category_id",
				"extension_instance_priority"
		};
		int[] columnTypes =
		{
				6, //extension_instance_event_id
				6, //extension_instance_id
				134, //event_type_mapping_id
				134, //event_category_id
				2, //extension_instance_priority
		};

		// Only rows with is_dflt_value = 0 and a priority of zero or more come back, so
		// negative-priority rows never become objects.
		ArrayList rows =loader.loadMetadata(columns, columnTypes,"extension_instance_event",  " is_dflt_value = 0 and extension_instance_priority >= 0 ");
		for (int i = 0, len=rows.size(); i <len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			GUID extensionInstanceEventId = (GUID)row.get(0);
			GUID extensionInstanceId = (GUID)row.get(1);
			GUID eventTypeMappingId =(GUID)row.get(2);
			GUID eventCategoryId = (GUID)row.get(3);
			// The priority is unboxed with intValue() in the constructor call, so every loaded row
			// must carry a non-null priority.
			Integer extensionInstancePriority = (Integer) row.get(4);

			ExtensionInstanceEvent event = new ExtensionInstanceEvent(metadata, extensionInstanceEventId, extensionInstanceId,eventTypeMappingId,eventCategoryId,extensionInstancePriority.intValue());
			metadata.addExtensionInstanceEvent(event);
		}
	}
}
