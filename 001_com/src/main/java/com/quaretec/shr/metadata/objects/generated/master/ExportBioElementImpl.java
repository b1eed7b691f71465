package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Concrete implementation of the ExportBioElementIfc interface. ExportBioElementImpl is created by ExportBioElementFactoryImpl and returned by ExportBioElementFactoryImpl's getByID method
 */
public class ExportBioElementImpl extends MetadataObjectImpl 
{
	/**
	 * primary key
	 */
	private GUID _ExportBioElementId;

	/**
	 * Foreign Key access 
	 * It contains export element  
	 */
	private ExportElementIfc _ExportElement;

	/**
	 * Foreign Key access 
	 * It contains export bio info info
	 */
	private ExportBioInfoIfc _ExportBioInfo;

	/**
	 * It contains search criteria for the bio data 
	 */
	private String _FilterString;

	/**
	 * It contains the reference to the bio data item that this export entry is based upon.
	 */
	private String _BiorefString;

	/**
	 * It contains a label for this export entry.
	 */
	private String _DisplayText;

	/**
	 * Foreign Key access 
	 * 	It contains the app module referenced by this object
	 */
	private AppModuleIfc _AppModule;

	/**
	 * Registers the AppModuleIfc with this object.
	 * 
	 * @param obj a AppModuleIfc object.
	 */
	public void addAppModule(com.quaretec.shr.metadata.objects.generated.AppModuleIfc obj)
	{
		// Single reference; a later call replaces the earlier app module.
		_AppModule = obj;
	}

	/**
	 * Registers the ExportBioInfoIfc with this object.
	 * 
	 * @param obj a ExportBioInfoIfc object.
	 */
	public void addExportBioInfo(com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc obj)
	{
		// Single reference; a later call replaces the earlier bio info object.
		_ExportBioInfo = obj;
	}

	/**
	 * Registers the ExportElementIfc with this object.
	 * 
	 * @param obj a ExportElementIfc object.
	 */
	public void addExportElement(com.quaretec.shr.metadata.objects.generated.ExportElementIfc obj)
	{
		// Single reference; a later call replaces the earlier export element.
		_ExportElement = obj;
	}

	/**
	 * Factory registration method for ExportBioElementImpl. <p>
	 * 
	 * @return MetadataObjectInfo
	 */
	public static MetadataObjectInfo registerObjectInfo()
	{
		// Names and type codes run parallel to row indices 0 to 6. Reordering them means changing
		// the constructor's indices and the factory's key index (1) together.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_BIO_ELEMENT, new String[] {"export_bio_element_id" , "export_element_id" , "export_bio_info_id" , "filter_string" , "bioref_string" , "display_text" , "app_module_id"}, new int[] {134, 134, 134, 129, 129, 129, 134}, 0, "com.quaretec.shr.metadata.objects.generated.master.ExportBioElementFactoryImpl");
		// One entry for each parent type (export element, app module, export bio info), naming the
		// getter and adder used for the reverse link to this object.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { new MetadataObjectInfo.DependentInfo("getExportBioElementByExportElementId", com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_ELEMENT.toString(), false, "addExportBioElementByExportElementId", true, null),
		 new MetadataObjectInfo.DependentInfo("getExportBioElementByAppModuleId", com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE.toString(), false, "addExportBioElementByAppModuleId", true, null),
		 new MetadataObjectInfo.DependentInfo("getExportBioElementByExportBioInfoId", com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_BIO_INFO.toString(), false, "addExportBioElementByExportBioInfoId", true, null)});
		return objectInfo;
	}

	/** 
	 * Constructor for ExportBioElementImpl
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained.
	 * @param array a array object
	 * @param loadLater a array object of load later information. 
	 */
	ExportBioElementImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) 
	{
		super(accessInfo, array);
		// The app module is resolved later from row index 4's counterpart here, index 6, through
		// addAppModule. getAppModule returns null until then.
		loadLater.add(new RelationLoadInfo(this, com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(6), "addExportBioElementByAppModuleId"));
		// Each field reads a fixed row index, so the order of these statements does not matter.
		// Indices 3, 4 and 5 must hold a String or null.
		this._BiorefString = (String)array.get(4);
		this._DisplayText = (String)array.get(5);
		this._ExportBioElementId = (GUID)array.get(0);
		// Row index 2 is kept only in this load info. The bio info object is set when
		// addExportBioInfo runs.
		loadLater.add(new RelationLoadInfo(this, com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_BIO_INFO, "addExportBioInfo", (GUID)array.get(2), "addExportBioElementByExportBioInfoId"));
		// Row index 1, the same value the factory indexes on, is kept only here. The export
		// element is set when addExportElement runs.
		loadLater.add(new RelationLoadInfo(this, com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_ELEMENT, "addExportElement", (GUID)array.get(1), "addExportBioElementByExportElementId"));
		this._FilterString = (String)array.get(3);
	}

	/**
	 * Initialize object customizations - descentants need to override to perform custom initialization. <p>
	 */
	public void initializeCustomizations()
	{
	}

	/**
	 * Sort collections owned by this object - descentants need to override to perform sorting of collections. <p>
	 */
	public void sortChildCollections()
	{
	}

	/**
	 * Get an ExportBioElementStub object (which provides a snapshot of this object's data).
	 * 
	 * @return MetadataObjectStub
	 */
	protected MetadataObjectStub createStub()
	{
		return new ExportBioElementStub(this);
	}

	/**
	 * Get the MetadataObjectType enum value for this object.
	 * 
	 * @return MetadataObjectType
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.EXPORT_BIO_ELEMENT;
	}

	/**
	 * Get AppModuleIfc object referenced by this one.
	 * 
	 * @return AppModuleIfc
	 */
	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

	/**
	 * Get the reference to the bio data item that this export entry is based upon.
	 * 
	 * @return String
	 */
	public String getBiorefString()
	{
		return _BiorefString;
	}

	/**
	 * Get the label for this export entry.
	 * 
	 * @return String
	 */
	public String getDisplayText()
	{
		return _DisplayText;
	}

	/**
	 * Get the primary key 
	 * 
	 * @return GUID
	 */
	public GUID getExportBioElementId()
	{
		return _ExportBioElementId;
	}

	/**
	 * Get ExportBioInfoIfc object referenced by this one.
	 * 
	 * @return ExportBioInfoIfc
	 */
	public ExportBioInfoIfc getExportBioInfo()
	{
		return _ExportBioInfo;
	}

	/**
	 * Get ExportElementIfc object referenced by this one.
	 * 
	 * @return ExportElementIfc
	 */
	public ExportElementIfc getExportElement()
	{
		return _ExportElement;
	}

	/**
	 * Get the search criteria for the bio data 
	 * 
	 * @return String
	 */
	public String getFilterString()
	{
		return _FilterString;
	}

}
