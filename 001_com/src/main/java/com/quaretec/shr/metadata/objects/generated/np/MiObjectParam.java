package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.GUID;

import java.util.Vector;

/**
 * Use this class to customize MiObjectParam
 */
public class MiObjectParam extends MiObjectParamBase {

	private GUID _dataFieldId = null;
	private GUID _dataRecordSetId = null;
	private Vector _relatedDataFieldIds = null;
	private String _miObjectParamId = null;

	@Override
	public void init() {

		// Only the first map record supplies the data field and record set; any further maps are
		// ignored.
		MiObjectParamMap[] miObjectParamMap = getMiObjectParamMapByMiObjectParamId();
		if (miObjectParamMap != null && miObjectParamMap.length > 0)
		{
			_dataFieldId = miObjectParamMap[0].getDataField().getIDasGUID();
			MiObjectParamMapDef[] miObjectParamMapDef = miObjectParamMap[0].getMiObjectParamMapDefByMiObjectParamMapId();
			if (miObjectParamMapDef != null) {
				// Keeps the record set of the def with the highest list order; on a tie the first
				// one wins. For example, orders 2, 5, 5 select the first def with 5. If no def has
				// an order of 0 or more, the id stays null.
				int lastListOrder = -1;
				for (int i = 0; i < miObjectParamMapDef.length; i++ ) {

					MiObjectParamMapDef mips = miObjectParamMapDef[i] ;
					if (miObjectParamMapDef[i].getListOrder().intValue() > lastListOrder) {
						_dataRecordSetId = mips.getDataRecordset().getIDasGUID();
						lastListOrder = mips.getListOrder().intValue();
					}
				}
			}
		}

		_miObjectParamId = getMiObjectParamId();

	}

	public GUID getDataFieldId()
	{
		return _dataFieldId;
	}

	public GUID getDataRecordsetId()
	{
		return _dataRecordSetId;
	}

	/**
	 * This method recursively finds the ids of all DataField records associated with
	 * this MiObjectParam record and its sub object records for a given method param id
	 * @param miObjectParamFactory The object param factory
	 * @param methodParamId The method param id this mi object param record is associated with.
	 * @return All associated data field ids.
	 */
	public synchronized Vector getRelatedDataFields(MiObjectParamFactory miObjectParamFactory,
			String methodParamId)
	{
		// Computed once and cached. Later calls return the same Vector and ignore their arguments.
		if (_relatedDataFieldIds == null)
		{
			_relatedDataFieldIds = new Vector();
			GUID dataFieldId = getDataFieldId();
			if (dataFieldId != null) {
				_relatedDataFieldIds.add(dataFieldId);
			}
			// Uses _miObjectParamId, which is set in init(). Before init() runs, it is null and
			// matches the top-level params for the method param.
			Vector childObjectParams = miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParamId,_miObjectParamId);
			if (childObjectParams != null)
			{
				for (int i=0; i<childObjectParams.size(); i++)
				{
					MiObjectParam childObjectParam = (MiObjectParam)childObjectParams.get(i);
					_relatedDataFieldIds.addAll(childObjectParam.getRelatedDataFields(miObjectParamFactory, methodParamId));
				}
			}

		}

		return _relatedDataFieldIds;
	}

	public Object getProperty(String property) {
    	// Property lookup is delegated to the property value factory.
    	return getMetaFactory().getPropertyValueFactory().getProperty(this, property);
	}

}
