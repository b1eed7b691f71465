/*
 * Models one assignment of an extension to an object. It holds the object, the object's type, the
 * extension, and two index-aligned pairs of lists: event type mappings with their priorities, and
 * event categories with their priorities. Instances are built from database rows by LoadMetadata,
 * from names by easyAssignExtension, or from XML by convertFromXML, and each of these registers
 * the new instance through addExtensionInstance. fillEventTypes flattens mappings and categories
 * into one de-duplicated list of event types. Persistence writes one instance row plus one event
 * row per mapping and per category, either through the inherited insert or through Bios of a
 * UnitOfWork; an update is update1 followed by update2.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An instance of an extension that exists because is was assigned to an ObjectType in the metadata database.
 */
public class ExtensionInstance extends PropertiedTable
{
	/**
	 * Each flag is a distinct single bit (1, 2, 4, 8, 16, 32), so flags can be combined with
	 * bitwise OR and tested with AND; for example NORMAL | IMPORT is 0x09.
	 */
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_NORMAL = 0x01;
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_PIMSYNC = 0x02;
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_SYNC = 0x04;
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_IMPORT = 0x08;
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_DEPLOYMENT = 0x10;
	public static final int ENABLE_EXTENSION_INSTANCE_DURING_REPLICATION = 0x20;
	

	
	/**
	 * Index i of _eventTypeMappings pairs with index i of _eventTypePriorities, and the category
	 * pair below works the same way. insert, insertUsingBios and fillEventTypes all read a
	 * priority by the same index as its mapping or category.
	 */
	private final ArrayList _eventTypeMappings;     //  EventTypeMapping
	private final ArrayList _eventTypePriorities;   // Integer
	private final ArrayList _eventCategories;       // EventCategory
	private final ArrayList _eventCategoryPriorities; // Integer
	
	private final GUID      _objectID; // object_id in db
	private final GUID      _objectTypeID; // object_type_id in db
	private final GUID      _extensionID; // extension_id in db
	/**
	 * Written as-is to the masked_attributes column; the constructor without this argument
	 * supplies 0.
	 */
	private       Integer   _maskedAttrs;
	/**
	 * Written as is_dflt_value on every event row by insert and insertUsingBios; it stays false
	 * until setIsDefault is called.
	 */
	private       boolean   _isDefault;
	/**
	 * Must be set before insertUsingBios or appendToXML, because both call getID on it.
	 */
	protected ApplicationModule _appModule;


	/**
	 * Delegates with masked attributes of 0.
	 */
	public ExtensionInstance(Metadata metadata, GUID id, GUID objectID, GUID objectTypeID, GUID extensionID,
			ArrayList eventTypeMappings, ArrayList eventTypePriorities, ArrayList categories,
			ArrayList categoryPriorities )
	{
		this(metadata, id, objectID, objectTypeID, extensionID, new Integer(0), eventTypeMappings, eventTypePriorities,   categories, categoryPriorities);
	}
	
	/**
	 * @param metadata
	 * @param id
	 * @param objectID  id of the object to which the extension is applied
	 * @param extensionID
	 */
	public ExtensionInstance(Metadata metadata, GUID id, GUID objectID, GUID objectTypeID, GUID extensionID,
			Integer maskedAttrs, ArrayList eventTypeMappings, ArrayList eventTypePriorities,
			ArrayList categories, ArrayList categoryPriorities )
	{
		// Passes the metadata's Extension for extensionID to the superclass together with the id,
		// which may still be null at this point.
		super(metadata, id, null, metadata.getExtension(extensionID));
		
		_maskedAttrs = maskedAttrs; 
		_objectID = objectID;         // set object id....
		_objectTypeID = objectTypeID; //............objectype of objectid
		_extensionID = extensionID;
		
		if (eventTypeMappings != null)
		{
			// Priorities are required whenever mappings are given, and the sizes must match. The
			// lists are cloned, so later adds or removes on the caller's lists do not affect this
			// instance, although the clones share the same element objects.
			Assert.assertCondition(eventTypeMappings.size() == eventTypePriorities.size(), 
					"The number of eventTypeMappings and eventTypePriorities must match");
			_eventTypeMappings = (ArrayList)eventTypeMappings.clone();
			_eventTypePriorities = (ArrayList)eventTypePriorities.clone();
		}
		else
		{
			// A missing list becomes an empty one, so after construction all four list fields are
			// non-null.
			_eventTypeMappings = new ArrayList(5);
			_eventTypePriorities = new ArrayList(5);
		}
		if (categories != null)
		{
			Assert.assertCondition(categories.size() == categoryPriorities.size(),
					"The number of categories and categoryPriorities must match");
			_eventCategories = (ArrayList)categories.clone();
			_eventCategoryPriorities = (ArrayList)categoryPriorities.clone();
		}
		else
		{
			_eventCategories = new ArrayList(5);
			_eventCategoryPriorities = new ArrayList(5);
		}
		// Looks up the extension again; the result is not used
		getMetadata().getExtension(extensionID);
		
		// When no id is supplied, a fresh GUID is drawn from the metadata; ids read from the
		// database or from XML are kept unchanged.
		if (id == null)
		{
			id = metadata.getGUID();
			setID( id );
		}
	}

	

	/**
	 * @param metadata
	 * @param objectID object_id in database
	 * @param objectTypeID object_type_id in database
	 * @param extensionID
	 * @param eventTypeMappings may be null
	 * @param priorities must be non-null if eventTypeMappings is non-null
	 */
	public ExtensionInstance(Metadata metadata, GUID objectID,  GUID objectTypeID, GUID extensionID, 
			                 ArrayList eventTypeMappings, ArrayList priorities)
	{
		// Creates an instance with a generated id, event type mappings only, and no categories.
		this(metadata, (GUID)null, objectID,objectTypeID, extensionID, eventTypeMappings, priorities, null, null);
	}
	

	/**
	 * Single-category form: one category with one priority, and no event type mappings.
	 */
	public ExtensionInstance(Metadata metadata, GUID objectID, GUID objectTypeID, GUID extensionID, EventCategory category, int priority)
	{
		this(metadata, (GUID)null,objectID, objectTypeID, extensionID, (ArrayList)null, (ArrayList)null,
				makeArrayList(category), makeArrayList(priority));
	}

	/**
	 * 
	 * @param eventCategoryId id of an EventCategory
	 */
	public ExtensionInstance(Metadata metadata, GUID objectID, GUID objectTypeID, GUID extensionID, String eventCategoryId, int priority)
	{
		// Same as the form above, but first resolves the category from its id through the
		// metadata.
		this(metadata, (GUID)null, objectID, objectTypeID,extensionID, (ArrayList)null, (ArrayList)null,
				makeArrayList(metadata.getEventCategoryById(eventCategoryId)), makeArrayList(priority));
	}

	
	/**
	 * Builds a one-element list; the capacity of 5 leaves room for later additions.
	 */
	private static ArrayList makeArrayList(Object o)
	{
		ArrayList a = new ArrayList(5);
		a.add(o);
		return a;
	}
	/**
	 * Boxes the int so it matches the Integer elements of the priority lists.
	 */
	private static ArrayList makeArrayList(int addMe )
	{
		return makeArrayList(new Integer(addMe));
	}

	public GUID getExtensionId()
	{
		return _extensionID;
	}
	
	public GUID getObjectID()
	{
		return _objectID;
	}

	public GUID getObjectTypeID()
	{
		return _objectTypeID;
	}

	public Integer getMaskedAttributes()
	{
		return _maskedAttrs;
	}
	
	public void setMaskedAttributes(Integer ma)
	{
		_maskedAttrs = ma;
	}
	/**
	 * Returns the internal list itself rather than a copy, so changes made by the caller alter
	 * this instance.
	 */
	public ArrayList getEventTypeMappings()
	{
		return _eventTypeMappings;
	}

	public void setAppModule(ApplicationModule appModule)
	{
		_appModule = appModule;
	}
	
	public ApplicationModule getAppModule()
	{
		return _appModule;
	}
	
	
	
	/**
	 * Collects the event types this instance listens for, from its own event type mappings
	 * and from the mappings of its event categories; notice that we populate two arraylists.
	 * 
	 * @param eventTypesOut
	 * @param prioritiesOut
	 */
	public void fillEventTypes(ArrayList eventTypesOut, ArrayList prioritiesOut)
	{
		//
		// We add these events to a hashmap so that we don't add the same event type more than onece.  
		//
		HashMap seen = new HashMap(5);
		// Direct mappings are processed first, so an event type that is mapped directly keeps its
		// direct priority even if one of the categories also contains it.
		fillEventTypes(eventTypesOut, prioritiesOut, seen, _eventTypeMappings, _eventTypePriorities);
		
		int size = _eventCategories == null ? 0 : _eventCategories.size();
		// This one-element list is reused for every category. The helper treats a size-1 list as
		// one priority shared by all mappings, so a category with priority 7 and three new event
		// types adds all three with priority 7.
		ArrayList priorityList = new ArrayList(0);
		priorityList.add(null);
		
		for (int i=0;  i < size; ++i)
		{
			EventCategory cat = (EventCategory)_eventCategories.get(i);
			// Category mappings are read from the metadata on each call, so the result reflects
			// the metadata's current state rather than a copy taken at construction.
			List mappings = getMetadata().getEventTypeMappingsForCategory(cat.getIDasGUID());
			priorityList.set(0, _eventCategoryPriorities.get(i));
			fillEventTypes(eventTypesOut, prioritiesOut, seen, mappings, priorityList);
		}
	}
	
	
	
	/**
	 * Adds the event types of the given mappings that are not yet in alreadyAddedInOut.
	 * A single-element priority list applies to all mappings.
	 * 
	 * @param eventTypesOut
	 * @param prioritiesOut
	 */
	private static void fillEventTypes(ArrayList eventTypesOut, ArrayList prioritiesOut, HashMap alreadyAddedInOut,
			                          List eventTypeMappings, ArrayList priorities)
	{
		// A null list of mappings adds nothing.
		if (eventTypeMappings == null)
		{
			return;
		}
		// A one-element priority list gives one shared priority. Otherwise priorities are read by
		// index, so the list must be at least as long as the mappings.
		Integer priority = priorities.size() == 1 ? (Integer)priorities.get(0) : null;
		int size = eventTypeMappings.size(); 		
		for (int i=0;  i < size; ++i)
		{	
			EventTypeMapping etm = (EventTypeMapping)eventTypeMappings.get(i);
			// Skipping a null entry still advances i, so the priorities stay aligned with their
			// mappings.
			if (etm == null)
			{
				continue;
			}
			EventType et = etm.getEventType();
			// Duplicates are keyed by the event type's ID, so the first priority seen for a type
			// wins and any later ones are dropped.
			if (alreadyAddedInOut.containsKey(et.getID()))
			{
				continue;
			}

			eventTypesOut.add(et);
			prioritiesOut.add(priority == null ? priorities.get(i) : priority);
			alreadyAddedInOut.put(et.getID(), Boolean.TRUE);
		}		
	}

	
	/**
	 * Prepare to inesrt rows into *PROCESS* data Bios.
	 * Include all Bios upon which this object depends.
	 * 
	 * @throws EpiException
	 */
	public void insertUsingBios(UnitOfWork uow) throws EpiException
	{
		
		// Same rows as insert, but staged as Bios in the unit of work, and each row also carries
		// app_module_id.
		Bio extInst = uow.createBio("meta_extension_instance");
		String[] attrNames = new String[]{"extension_instance_id", "object_id", "object_type_id", "extension_id", "app_module_id" ,"masked_attributes"};
		// The object type ID is lowercased and the app module ID is converted to a string, while
		// the other IDs are passed as GUIDs.
		Object[] attrValues = new Object[]{getID(), _objectID, _objectTypeID.toString().toLowerCase(), _extensionID, getAppModule().getID().toString(),_maskedAttrs};
		
		extInst.set(attrNames, attrValues);
		
		if (_eventTypeMappings != null)
		{
			int size = _eventTypeMappings.size();
			for (int i=0; i < size; ++i)
			{
				EventTypeMapping etm = (EventTypeMapping)_eventTypeMappings.get(i);
				// One event row per direct mapping. It sets event_type_mapping_id and omits
				// event_category_id, and each row gets a fresh GUID from the metadata.
				Bio etmBio = uow.createBio("meta_extension_instance_event");
				attrNames = new String[]{"extension_instance_event_id", "extension_instance_id", "event_type_mapping_id", "extension_instance_priority", "is_dflt_value","app_module_id"};
				attrValues = new Object[]{getMetadata().getGUID(), getID(), etm.getID(), _eventTypePriorities.get(i), _isDefault ? Boolean.TRUE : Boolean.FALSE, getAppModule().getID().toString()};
				etmBio.set(attrNames, attrValues);
			}
		}
		if (_eventCategories != null)
		{
			int size = _eventCategories.size();
			for (int i=0; i < size; ++i)
			{
				EventCategory cat = (EventCategory)_eventCategories.get(i);
				// Category rows go to the same table but set event_category_id instead of a
				// mapping id.
				Bio eieBio = uow.createBio("meta_extension_instance_event");
				attrNames = new String[]{"extension_instance_event_id", "extension_instance_id", "event_category_id", "extension_instance_priority", "is_dflt_value", "app_module_id"};
				attrValues = new Object[]{getMetadata().getGUID(), getID(),    cat.getID(),          _eventCategoryPriorities.get(i), _isDefault ? Boolean.TRUE : Boolean.FALSE,getAppModule().getID().toString()};
				eieBio.set(attrNames, attrValues);
			}
		}
	}

	
	/**
	 * Writes one extension_instance row, then one extension_instance_event row per mapping and per
	 * category, each with a new GUID. Unlike insertUsingBios, it writes no app_module_id.
	 */
	public void insert()  throws EpiException
	{
		insert("extension_instance", new String[]{"extension_instance_id", "object_id", "object_type_id", "extension_id", "masked_attributes"},
				                     new Object[]{getID(), _objectID, _objectTypeID.toString().toLowerCase(), _extensionID, _maskedAttrs});
		if (_eventTypeMappings != null)
		{
			int size = _eventTypeMappings.size();
			for (int i=0; i < size; ++i)
			{
				EventTypeMapping etm = (EventTypeMapping)_eventTypeMappings.get(i);
				insert("extension_instance_event", new String[]{"extension_instance_event_id", "extension_instance_id", "event_type_mapping_id", "extension_instance_priority", "is_dflt_value"},
											       new Object[]{getMetadata().getGUID(), getID(), etm.getID(), _eventTypePriorities.get(i), _isDefault ? Boolean.TRUE : Boolean.FALSE});
			}
		}
		if (_eventCategories != null)
		{
			int size = _eventCategories.size();
			for (int i=0; i < size; ++i)
			{
				EventCategory cat = (EventCategory)_eventCategories.get(i);
				insert("extension_instance_event", new String[]{"extension_instance_event_id", "extension_instance_id", "event_category_id", "extension_instance_priority", "is_dflt_value"},
					   new Object[]{getMetadata().getGUID(), getID(),    cat.getID(),          _eventCategoryPriorities.get(i), _isDefault ? Boolean.TRUE : Boolean.FALSE});
			}
		}
	}

	
	/**
	 * This is the first of two parts when updating.
	 * 
	 * @throws EpiException
	 */
	public void update1() throws EpiException
	{
		// Deletes this instance's rows through the named cascade-delete definition, keyed by the
		// id's insert string. update2 must follow; without it, the instance stays deleted from the
		// database.
		SQLUtils.cascadeDelete(getMetadata().getConnection(),  getID().getStringForInsert(), "extension_instance_CD");
	}
	/**
	 * This is the second part when updating.
	 * 
	 * @throws EpiException
	 */
	public void update2()   throws EpiException
	{
		// Re-inserts with the same id and the current field values, so update1 followed by update2
		// acts as a replace.
		insert();
	}
	

	/**
	 * Loads metadata from the database.  It is the responsibility 
	 * of calling code to insure that the metadata is valid.
	 * 
	 * @param loader The object doing the loading
	 * @param metadata The object in which the data will be accessed by the user, normally read only.
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
	{
		// Delegates with a null where clause.
		LoadMetadata(loader, metadata, null);
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata, String where) throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
		
		String[] columns 
				     = new String[]{"extension_instance_id", 
									"object_id", 
									"object_type_id", 
									"extension_id", 
									"masked_attributes",
									"app_module_id"
				     };
		// One type code per column, in the same order as columns. Row values are cast by position
		// below, so the column names, the type codes and the casts must change together.
		int[] columnTypes = new int[]{
				                 6,
		                         134,
		                         134,
				                 6,
		                         130,
				                 6
		                        };
		
		ArrayList a = loader.loadMetadata(columns, columnTypes, "extension_instance", where);
		int len = a.size();
		
		for (int i=0; i < len; ++i)
		{
			
			ArrayList row = (ArrayList)a.get(i);
			GUID eiID = (GUID)row.get(0);
			GUID oID = (GUID)row.get(1);
			GUID otID = (GUID)row.get(2);
			GUID eID = (GUID)row.get(3);
			Integer eiMA =(Integer) row.get(4);
			GUID appModuleId = (GUID) row.get(5);
			
			// The instance's event rows are read from the metadata, so they must have been loaded
			// before this call.
			ArrayList extensionInstanceEvents = metadata.getExtensionInstanceEvents(eiID);
			ArrayList etmPriors = new ArrayList(5);
			ArrayList etms = new ArrayList(5);
			ArrayList cats = new ArrayList(5);
			ArrayList catPriors = new ArrayList(5);
			// An instance is built and registered only when the metadata returns an event list for
			// its id; when the list is null, the row is skipped.
			if (extensionInstanceEvents != null)
			{
				for (int j=0; j < extensionInstanceEvents.size(); ++j)
				{
					ExtensionInstanceEvent eie = (ExtensionInstanceEvent)extensionInstanceEvents.get(j);	
					EventCategory ec = eie.getEventCategory();
					ArrayList desiredPrior;
					// An event that has a category becomes a category entry; otherwise its mapping
					// is taken. Its priority is then added to the matching priority list, so each
					// pair stays index-aligned.
					if (ec != null)
					{
						cats.add(ec);
						desiredPrior = catPriors;
					}
					else
					{
						etms.add(eie.getEventTypeMapping());
						desiredPrior = etmPriors;
					}
					desiredPrior.add(new Integer(eie.getExtensionInstancePriority()));
				} 
				// The row's id is passed in, so the constructor keeps it instead of generating a
				// new one.
				ExtensionInstance ei = new ExtensionInstance(metadata, eiID,oID, otID, eID,eiMA, etms, etmPriors, cats, catPriors);
				ei.setAppModule(metadata.getApplicationModule(appModuleId));
				metadata.addExtensionInstance(ei);
			}
		}
	}

	public void setIsDefault(boolean isDefaultEI)
	{
		_isDefault = isDefaultEI;
	}
	
	/**
	 * Resolves names to metadata objects, then creates and registers a new instance for the given
	 * object. Each priorities array may be null (every priority is 0), have length 1 (one value
	 * shared by all names), or have the same length as its names. For example, names {a,b,c} with
	 * {5} give 5,5,5; two names with three priorities fail the assertion.
	 */
	public static ExtensionInstance easyAssignExtension(Metadata metadata, Table objectToWhichToAssign, GUID extensionId,
	    String[] categoryNames, int[] categoryPriorities, String[] eventNames, int[] eventPriorities)
	{
		GUID objectTypeID = metadata.getObjectType(objectToWhichToAssign.getObjectTypeName()).getID();
		Assert.assertCondition(categoryNames!=null || eventNames!=null, "eventNames and categoryNames may not both be null");
		Assert.assertCondition(objectTypeID!=null, "Object Type ID is required");
		GUID objectID = objectToWhichToAssign.getID();
		// The object type of object types, used below as the owner type when looking for a mapping
		// defined on the object's type.
		GUID objectTypeObjectTypeID = metadata.getObjectType("OBJECT_TYPE").getID();
		
		ArrayList alCategories = null;
		ArrayList alCatPriorities = null;
		if (categoryNames != null)
		{
			// now if category priority
			Integer priority = null;
			if (categoryPriorities == null)
			{
				priority = new Integer(0);
			}
			else if (categoryPriorities.length == 1)
			{
				priority = new Integer(categoryPriorities[0]);
			}
			else
			{
				Assert.assertCondition(categoryPriorities.length == categoryNames.length, categoryPriorities.length + " category priorities were specified but " + categoryNames.length + " category names were specified.  ");
			}
			int len = categoryNames.length;
			alCategories = new ArrayList(len);
			alCatPriorities = new ArrayList(len);
			for (int i=0; i < len; ++i)
			{
				EventCategory cat = metadata.getEventCategoryByName(categoryNames[i]);
				Assert.assertCondition(cat != null, "Event category " + categoryNames[i] + " not found");
				alCategories.add(cat);
				alCatPriorities.add(priority == null ? new Integer(categoryPriorities[i]) : priority);
			}
		}
		ArrayList alEventTypeMappings = null;
		ArrayList alEventTypeMappingPriorities = null;
		if (eventNames != null)
		{
			// now if event priority
			Integer priority = null;
			if (eventPriorities == null)
			{
				priority = new Integer(0);
			}
			else if (eventPriorities.length == 1)
			{
				priority = new Integer(eventPriorities[0]);
			}
			else
			{
				Assert.assertCondition(eventPriorities.length == eventNames.length, eventPriorities.length + " event priorities were specified but " + eventNames.length + " event names were specified.  ");
			}
			int len = eventNames.length;
			alEventTypeMappings = new ArrayList(len);
			alEventTypeMappingPriorities = new ArrayList(len);
			for (int i=0; i < len; ++i)
			{
				EventType et = metadata.getEventType(eventNames[i]);
				Assert.assertCondition(et != null, "Could not find event type " + eventNames[i] + " in metadata");
				// Find the mapping
				EventTypeMapping map = metadata.getEventTypeMapping(objectID.toString(), objectTypeID.toString(), et.getID().toString());
				if (map == null)
				{
					map = metadata.getEventTypeMapping(objectTypeID.toString(), objectTypeObjectTypeID.toString(), et.getID().toString());
					
				}
				Assert.assertCondition(map != null, "Could not find any mappings for event type " + eventNames[i] + " to assign to object " + objectToWhichToAssign.getName());
				alEventTypeMappings.add(map);
				alEventTypeMappingPriorities.add(priority == null ? new Integer(eventPriorities[i]) : priority);
			}
		}
		// Null lists are accepted because the constructor replaces them with empty ones. No app
		// module is set on this path.
		ExtensionInstance ei = new ExtensionInstance(metadata, null, objectID, objectTypeID,extensionId , alEventTypeMappings, alEventTypeMappingPriorities, alCategories, alCatPriorities);
		metadata.addExtensionInstance(ei);
		return ei;
	}


	/**
	 * Unmarshal the XML and create an ExtensionInstance object.
	 * 
	 * @param xml
	 */
	public static ExtensionInstance fromXML(String xml, Metadata writeMetadata, Metadata metadata) throws EpiException {
		try {
			// Converts only the first extension_instance element directly under the root and
			// ignores other children; if there is no such element, an EpiException is thrown.
			Document document = XMLUtil.createDocumentFromString(xml);
			Element root = document.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i=0; i < children.getLength(); i++) 
			{
				if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Element child = (Element) children.item(i);
					String tagName = child.getTagName();
					if( tagName.equals("extension_instance") )
					{
						// A new GUID mapper is created for each call.
						ExtensionInstance extensionInstance = convertFromXML(child, writeMetadata, metadata, new XMLGUIDMapper());
						return extensionInstance;
					}    
				}
			}
			throw new EpiException("EXP_EXTENSION_INSTANCE_FROM_XML_TAG_NOT_FOUND", "Unable to find extension_instance tag.");
		}
		catch (ParserConfigurationException pce)
		{
			// Each of the three parse failures is wrapped under the same error code, with the xml
			// text as the message argument.
			throw new EpiException("EXP_EXTENSION_INSTANCE_FROM_XML", "Exception while processing xml: {0}.", pce, new Object[]{xml});
		}
		catch (IOException ioe)
		{
			throw new EpiException("EXP_EXTENSION_INSTANCE_FROM_XML", "Exception while processing xml: {0}.", ioe, new Object[]{xml});
		}
		catch (SAXException saxe)
		{
			throw new EpiException("EXP_EXTENSION_INSTANCE_FROM_XML", "Exception while processing xml: {0}.", saxe, new Object[]{xml});
		}
	}

	
	/**
	 * Convert an XML DOM document to an ExtensionInstance object.
	 * 
	 * @param elem 
	 * @param guidMapper 
	 * @throws EpiException
	 */
	protected static ExtensionInstance convertFromXML( Element elem, Metadata writeMetadata, Metadata metadata, XMLGUIDMapper guidMapper ) throws EpiException {

		if ( elem == null || !elem.getTagName().equals("extension_instance") ) {
			throw new EpiException("EXP_EXTENSION_INSTANCE_CONVERT_FROM_XML_TAG_NOT_FOUND", "Unable to find extension_instance tag.");
		}

		// Get the extension instance id.
		GUID extensionInstanceID = guidMapper.getGUID( elem, "id" );

		// Get the object_id and object_type_id.
		GUID objectID = guidMapper.getParentID( elem );
		// A parent of type process is stored against the process_ver object type; any other parent
		// type name is looked up directly.
		String parentType = XMLUtil.getParentType( elem );
		ObjectType objectType;
		if( parentType.equals( "process" ) ) {
			objectType = metadata.getObjectType( "process_ver" );
		} else {
			objectType = metadata.getObjectType( parentType );
		}

		// Get the event type id.
		GUID eventTypeID = XMLUtil.getXMLGUID( elem, "event_id" );
		EventTypeMapping eventTypeMapping = metadata.getEventTypeMapping( eventTypeID );
		// The XML carries one event_id, which is resolved as an event type mapping; an unknown id
		// throws rather than creating an instance without events.
		if( eventTypeMapping == null ) {
			throw new EpiException( "EXP_EXTENSION_INSTANCE_CONVERT_FROM_XML_INVALID_EVENT_TYPE_MAPPING", "Event type mapping {0} not found in metadata when reading XML.", new Object[] {eventTypeID} );
		}

		// Now get the extension id.
		GUID extensionID = XMLUtil.getXMLGUID( elem, "extension_id", true );
		GUID appModuleId = XMLUtil.getXMLGUID(elem, "app_module_id");
		// Built in writeMetadata, with the mapping and app module resolved from metadata. It has
		// exactly one mapping with priority 0 and no categories, and the masked attributes read
		// from the XML replace the default 0.
		ExtensionInstance ei = new ExtensionInstance(writeMetadata, extensionInstanceID, objectID, objectType.getID(), extensionID, makeArrayList(eventTypeMapping), makeArrayList(0), null, null);
		ei.setAppModule(metadata.getApplicationModule(appModuleId));
		ei.setMaskedAttributes( XMLUtil.getXMLInteger( elem, "masked_attributes" ) );

		// Add the extension instance to the write metadata.
		writeMetadata.addExtensionInstance( ei );
		
		return ei;
	}

	
	/**
	 * Positions match the values filled in appendToXML, so changing one array requires changing
	 * the other.
	 */
	protected static final String[] xmlAttrNames = new String[]{ "id", "extension_name", "extension_id", "event_name", "event_id","app_module_id" };

	
	protected void appendToXML( Node node ) throws EpiException {
		Object[] xmlAttrValues = new Object[xmlAttrNames.length];
		Extension extension = getMetadata().getExtension(_extensionID);
		// Writes only the first event type mapping; categories and further mappings do not appear
		// in the XML. This matches convertFromXML, which reads a single event_id.
		EventTypeMapping eventTypeMapping = (_eventTypeMappings == null || _eventTypeMappings.size() <= 0 ) ? null : (EventTypeMapping)_eventTypeMappings.get(0);
		xmlAttrValues[0] = getID();
		xmlAttrValues[1] = extension.getName();
		xmlAttrValues[2] = extension.getID();
		xmlAttrValues[3] = eventTypeMapping != null ? eventTypeMapping.getEventType().getEventTypeName() : null;
		xmlAttrValues[4] = eventTypeMapping != null ? eventTypeMapping.getID() : null;
		// The app module must be set before this call, because this line calls getID on it.
		xmlAttrValues[5] = _appModule.getID();

		XMLUtil.addElementToNode( "extension_instance", xmlAttrNames, xmlAttrValues, node );
	}
	
}
