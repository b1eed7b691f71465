package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;
import java.util.Vector;

/**
 * Reads the first mapping once at construction. The data field and recordset ids stay null when
 * there is no mapping.
 */
public class MiObjectParamCustomImpl extends CustomizationImpl {

	private GUID _dataFieldId = null;
	private GUID _dataRecordSetId = null;
	private Vector _relatedDataFieldIds = null;
	private GUID _miObjectParamId = null;
	
	/**
	 * Constructor
	 */
	public MiObjectParamCustomImpl(MetadataObject mol) {
		super(mol);
		MiObjectParamIfc objectParam = (MiObjectParamIfc)mol;

		// Extract the data field id
		List mappings = objectParam.getMiObjectParamMapByMiObjectParamId();
		if (mappings.size() > 0) {
			MiObjectParamMapIfc mapping = (MiObjectParamMapIfc) mappings.get(0);
			this._dataFieldId = mapping.getDataFieldId();

			// As we don't have a decision here which data recordset to add, we
			// add the last one. In the metamodel the data recordset list order
			// has numbers like 10, 20...
			List mappingDefs = mapping.getMiObjectParamMapDefByMiObjectParamMapId();

			// Keeps the def with the highest list order. With orders 10, 20 and 30, the def at 30
			// wins; on a tie the first one seen is kept. Starting at -1 lets any non-negative
			// order win.
			int lastListOrder = -1;
			for (int i = 0; i < mappingDefs.size(); i++) {
				MiObjectParamMapDefIfc mappingDef = (MiObjectParamMapDefIfc) mappingDefs.get(i);
				if (mappingDef.getListOrder().intValue() > lastListOrder) {
					this._dataRecordSetId = mappingDef.getDataRecordsetId();
					lastListOrder = mappingDef.getListOrder().intValue();
				}
			}

		}
		this._miObjectParamId = objectParam.getMiObjectParamId();
	}

	
	/**
	 * Gets the associated data field id associated with the object parameter.
	 */
	public GUID getDataFieldId() {
		return this._dataFieldId;
	}
	
	/**
	 * Gets the associated data recordset id associated with the object parameter.
	 */
	public GUID getDataRecordsetId() {
		return this._dataRecordSetId;
	}


	/**
	 * Returns the data field ids associated with this object parameter and all of it's
	 * child object parameters.
	 */
	synchronized public Vector getRelatedDataFields(MiObjectParamFactoryIfc miObjectParamFactory, GUID methodParamId) {
		// Built once and cached, so later calls return the first result whatever factory or method
		// param id they pass. The vector holds this param's field first, then each child's list in
		// factory order, duplicates kept.
		if (_relatedDataFieldIds == null) {
			_relatedDataFieldIds = new Vector();
			
			// Get current data field id
			GUID dataFieldId = getDataFieldId();
			if (dataFieldId != null) {
				_relatedDataFieldIds.add(dataFieldId);
			}
			
			// Get any child data field ids
			{
				MiObjectParamFactoryCustom f = miObjectParamFactory;
				// Null means this param has no children under the method param.
				Vector childObjectParams = f.getByMethodParamIdAndParentObjectParamId(methodParamId, _miObjectParamId);
				if (childObjectParams != null) {
					for (int i = 0; i < childObjectParams.size(); i++) {
						MiObjectParamCustom childObjectParam = (MiObjectParamCustom) childObjectParams.get(i);
						
						// Recurse
						_relatedDataFieldIds.addAll(childObjectParam.getRelatedDataFields(miObjectParamFactory, methodParamId));
					}
				}
			}
		}
		return _relatedDataFieldIds;
	}
	
}
