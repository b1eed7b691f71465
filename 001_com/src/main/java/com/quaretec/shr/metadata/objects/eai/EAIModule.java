package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.ParametrizedTable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

//This class implements a EAI Module. EAI Module basically refers to the java classes
//that implement Message Handlers. Or Request Handlers


public class EAIModule extends ParametrizedTable implements IMetadataConstants
{

	private final String _value;

	/**
	 * The class name is also used as the table name.
	 */
	public EAIModule(Metadata meta, String classname, String value)
	{
		super(meta, classname);
		_value = value;
	}

	private EAIModule(Metadata meta, GUID id, String classname, String value)
	{
		super(meta, id, classname);
		_value = value;
	}

	public String getObjectTypeName()
	{
		return "EAI_MODULE";
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * @see Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		// Value order must match the column order given here.
		insert("eai_module", new String[]{"eai_handler_id", "eai_handler_value"},
			new Object[]{getID(), _value});
	}

	/**
	 * Positional: LoadMetadata casts row.get(0) to GUID and row.get(1) to String, so COLS and
	 * TYPES must stay aligned.
	 */
	private static final String[] COLS = {
					"eai_handler_id",
					"eai_handler_value",
					};
	private static final int[] TYPES = {
					6,
					1,
					};

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException
	{
		List rows = loader.loadMetadata(COLS, TYPES, "eai_module");
		Iterator i = rows.iterator();
		while (i.hasNext())
		{
			List row = (List) i.next();

			// the handler value is used as both name and value
			EAIModule mod = new EAIModule(metadata, (GUID) row.get(0),
					(String) row.get(1), (String) row.get(1));
			metadata.addEAIModule(mod);
		}
	}
}
