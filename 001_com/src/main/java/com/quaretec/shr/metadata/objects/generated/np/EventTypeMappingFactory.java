package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.extensions.Categories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a per-category index of mappings, built once in init.
 */
public class EventTypeMappingFactory extends EventTypeMappingFactoryBase {

	Map _categoryMapping = new HashMap(5);

	public EventTypeMappingFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/**
	 * Groups all event type mappings into lists keyed on the
	 * event category ID of their event type.
	 */
	public void init()
	{
		// Each mapping is expected to reach a category through its event type. The chain is
		// followed for every row.
		EventTypeMapping[] etm = getAll();

		for ( int i = 0 ; i < etm.length ; i++) { 

			List categoryList = (List)_categoryMapping.get( etm[i].getEventType().getEventTypeCategory().getID() );
			if ( categoryList == null )
			{
				categoryList = new ArrayList(5);
				_categoryMapping.put( etm[i].getEventType().getEventTypeCategory().getID(), categoryList );
			}
			categoryList.add( etm[i] );
		}
	}

	/**
	 * Get event type mappings for a given event category ID.
	 */
	public List getByCategoryId(String categoryId)
	{
		// The "all" category returns every event type mapping.
		EventCategory allCat = metaFactory.getEventCategoryFactory().getByEventCategoryName( Categories.NAMES[20] ); 
		// Only the "all" category check ignores case. The map lookup below is case sensitive.
		if ( categoryId.equalsIgnoreCase( allCat.getID() ) ) {
			EventTypeMapping allEvts[] = getAll();
			return Arrays.asList( allEvts );
		}

		// Yields null, not an empty list, for a category with no mappings.
		List mappingList = (ArrayList)_categoryMapping.get( categoryId );
		if ( mappingList == null )
			return null;
		else 
			return mappingList;
	}
}
