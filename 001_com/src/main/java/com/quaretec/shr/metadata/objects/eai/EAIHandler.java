/*
 * Base for EAI producers and consumers: each handler keeps a map from module type string to
 * EAIModuleInstance, and getModule and getValue read it. LoadMetadata first loads all module
 * instances grouped by handler GUID, then builds every producer and then every consumer, giving
 * each the module map stored under its id. insert writes the handler row to the producer or
 * consumer table, chosen by runtime class, and then asks each module to write itself.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The abstract super class for EAIProducer and EAIConsumer objects.
 * This class maintains EAIModules the EAI producer or consumer has configured.
 */
public abstract class EAIHandler extends Table implements IMetadataConstants
{


	//Generic Modules
	public static final String GENERIC_HEADER_MODULE = "generic_header_handler";

	//Producer modules
	public static final String PRE_PROCESSOR_MODULE = "pre_processing_handler";
	public static final String POST_PROCESSOR_MODULE = "post_processing_handler";
	public static final String XSL_TRANSFORMATION = "xsl_transformation";

	/**
	 * Producer and consumer business-data modules share the same key string, so a handler's map
	 * holds at most one of them.
	 */
	public static final String PRODUCER_MODULE = "business_data_handler";

	//Consumer modules
	public static final String CONSUMER_MODULE = "business_data_handler";

	//Xml attribute modules (used by both producer and consumer as associated with the xml producers/consumers
	public static final String PUBLIC_ID_MODULE = "xml_public_id";
	public static final String SYSTEM_ID_MODULE = "xml_system_id";
	public static final String LOCAL_DTD_MODULE = "xml_local_dtd_location";

	//Worker modules
	public static final String CUSTOM_PROCESSOR_MODULE = "custom_processing_handler";
	public static final String HTTP_GET_PARAMS_MODULE = "http_get_params_construction_handler";

	/**
	 * Keyed by module type string; may be null when no modules were loaded or passed, and every
	 * reader checks for that.
	 */
	private final Map _modules;

	protected EAIHandler( Metadata metadata, String name, Map modules )
	{
		super(metadata, name);
		_modules = modules;
	}

	protected EAIHandler( Metadata metadata, GUID id, String name, Map modules ) {
		super(metadata, id, name);
		_modules = modules;
	}

	public EAIModuleInstance getModule(String moduleType)
	{
		if (_modules == null)
			return null;

		return( (EAIModuleInstance) _modules.get(moduleType) );
	}

	/**
	 * Returns the module's value, or null when the map is null or has no module of this type, so
	 * callers cannot tell those cases apart.
	 */
	public String getValue(String moduleType)
	{
		EAIModuleInstance module = getModule(moduleType);
		return module == null? null: module.getValue();
	}

	/**
	 * Any handler that is not an EAIProducer, including an EAIConsumer, is written to eai_consumer
	 * with the consumer columns.
	 */
	public void insert() throws EpiException {
		String table;
		String[] cols;
		if(this instanceof EAIProducer) {
			table = "eai_producer";
			cols = PROD_COLS;
		} else {
			table = "eai_consumer";
			cols = CONS_COLS;
		}

		// The handler row is written before its modules, which carry this handler's id.
		insert(table, cols, new Object[]{getID(), getName()} );

		if (_modules == null)
			return;

		// Modules are written in the map's iteration order, one addToDB call each.
		Iterator i = _modules.values().iterator();
		while(i.hasNext()) {
			EAIModuleInstance mod = (EAIModuleInstance)i.next();
			mod.addToDB();
		}
	}
	
	public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
	throws EpiException
	{
		// Modules must be loaded first: the returned map, keyed by handler GUID, supplies each
		// handler's module map as the handlers are created.
		Map modules = EAIModuleInstance.LoadMetadata( loader, metadata );

		loadMeta(loader, metadata, true, modules);
		loadMeta(loader, metadata, false, modules);
	}

	private static final String[] PROD_COLS = {"eai_producer_id", "eai_producer_name"};
	private static final String[] CONS_COLS = {"eai_consumer_id", "eai_consumer_name"};
	private static final int[] TYPES = {6, 1};
	/**
	 * Reads either the producer or the consumer table with the shared id and name column types,
	 * then creates one handler per row. When the modules map has no entry for a handler's id, that
	 * handler gets a null map and reports no modules.
	 */
	private static void loadMeta(MetadataLoader loader, Metadata metadata, boolean loadProducers, Map modules) throws EpiException {
		List rows = loader.loadMetadata(loadProducers? PROD_COLS: CONS_COLS, TYPES, loadProducers? "eai_producer": "eai_consumer");
		Iterator i = rows.iterator();
		while(i.hasNext()) {
			List row = (List)i.next();
			GUID id = (GUID)row.get(0);
			String name = (String)row.get(1);

			if(loadProducers) {
				EAIProducer producer = new EAIProducer(metadata, id, name, (Map)modules.get(id));
				metadata.addEAIProducer(producer);
			} else {
				EAIConsumer consumer = new EAIConsumer(metadata, id, name, (Map)modules.get(id));
				metadata.addEAIConsumer(consumer);
			}
		}
	}


}
