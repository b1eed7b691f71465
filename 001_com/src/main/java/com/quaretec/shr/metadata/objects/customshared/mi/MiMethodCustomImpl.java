package com.quaretec.shr.metadata.objects.customshared.mi;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.metadata.objects.generated.np.MiMethodParam;
import com.quaretec.shr.metadata.objects.generated.np.MiObjectParamFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Splits the method's parameters into input and output and orders each by argument position. The
 * data field map and the required set are built lazily on first request.
 */
public class MiMethodCustomImpl extends CustomizationImpl {

	private static final String INPUT_PARAM = "INPUT";
	private static final String DEFAULT_VALUE_PARAM = "Default Value";

	private GUID 				_miMethodId = null;
	private ArrayList 			_inputParams = new ArrayList();
	private ArrayList 			_outputParams = new ArrayList();
	private ArrayList 			_leafObjectParams = new ArrayList();
	private boolean				_hasQuerySetting = false;
	private String[] 			_relatedRecordSetTypes = null;
	private HashMap				_inputDataFields = null;
	private HashSet				_requiredInputDataFields = null;
	
	/**
	 * Throws MI_ERROR_MISSING_PARAM unless input positions and output positions each run from 1 to
	 * n with no gap.
	 */
	public MiMethodCustomImpl(MetadataObject mol) {
		super(mol);
		MiMethodIfc miMethod = (MiMethodIfc)mol;
		
		List parameters = miMethod.getMiMethodParamByMiMethodId();
		HashMap inputParamsMap = new HashMap();
		HashMap outputParamsMap = new HashMap();
		HashSet leafObjectParams = new HashSet();
		_miMethodId = miMethod.getId();
		for (int i = 0; i < parameters.size(); i++) {
			MiMethodParamIfc methodParam = (MiMethodParamIfc) parameters.get(i);
			// Any type other than INPUT, in any letter case, counts as an output parameter.
			if (methodParam.getMiMethodParamType().equalsIgnoreCase(INPUT_PARAM)) {
				// Keyed by argument position, so a later parameter with the same position replaces
				// the earlier one without error. The lookups below use Integer keys starting at 1.
				inputParamsMap.put(methodParam.getArgPos(), methodParam);
			} else {
				outputParamsMap.put(methodParam.getArgPos(), methodParam);
			}
			
			// Check to see if the parameter impacts a set of data fields
			//
			List objectParams = methodParam.getMiObjectParamByMiMethodParamId();
			for (int j = 0; j < objectParams.size(); j++) {
				MiObjectParamIfc objectParam = (MiObjectParamIfc) objectParams.get(j);
				String attributeType = objectParam.getMiAttributeType();
				// A QUERY_START_ROW param only sets the query window flag. It never enters the
				// leaf list, even if it maps a data field.
				if((attributeType != null) && (attributeType.equals("QUERY_START_ROW"))) {
					_hasQuerySetting = true;
				} else {
					
					GUID dataFieldId = getDataFieldId(objectParam);
					// Only params mapped to a data field become leaves.
					if((dataFieldId != null) && (!leafObjectParams.contains(objectParam.getMiObjectParamId()))) {
						_leafObjectParams.add(objectParam);
					} 
				}
			}
		}
		
		// Validate that the parameters are contiguous
		//
		for (int i = 1; i < inputParamsMap.size() + 1; i++) {
			if (inputParamsMap.get(new Integer(i)) == null) {
				throw new EpiRuntimeException("MI_ERROR_MISSING_PARAM", "Missing the {0} parameter at position {1} for method {2}.", 
					new Object[]{INPUT_PARAM, Integer.toString(i), miMethod.getMethodName()});			}
		}
		for (int i = 1; i < outputParamsMap.size() + 1; i++) {
			if (outputParamsMap.get(new Integer(i)) == null) {
				throw new EpiRuntimeException("MI_ERROR_MISSING_PARAM", "Missing the {0} parameter at position {1}.", 
					new Object[]{"OUTPUT", Integer.toString(i)});
			}
		}
		
		
		// Convert the method parameters into an array list
		for (int i = 1; i < inputParamsMap.size() + 1; i++) {
			_inputParams.add(inputParamsMap.get(new Integer(i)));
		}
		for (int i = 1; i < outputParamsMap.size() + 1; i++) {
			_outputParams.add(outputParamsMap.get(new Integer(i)));
		}
	}
	
	
	/**
	 * Returns the data field id associated with the current object param.
	 */
	private GUID getDataFieldId(MiObjectParamIfc objectParam) {
		List mappings = objectParam.getMiObjectParamMapByMiObjectParamId();
		if (mappings.size() > 0) {
			MiObjectParamMapIfc mapping = (MiObjectParamMapIfc) mappings.get(0);
			return mapping.getDataFieldId();
		}
		return null;
	}
	
	
	/**
	 * Returns an array list of the leaf object parameters for the method.
	 */
	public ArrayList getLeafObjectParams() {
		return _leafObjectParams;
	}

	
	/**
	 * Generates the input data field list
	 */
	synchronized private void generateInputDataFieldList() {
		if(_inputDataFields == null) {
			_inputDataFields = new HashMap();
			_requiredInputDataFields = new HashSet();
			
			// Recurse the object parameter structure starting from the parameter list
			for(int i = 0; i < _inputParams.size(); i++) {
				MiMethodParam methodParam = (MiMethodParam) _inputParams.get(i);
				// A null parent selects the top-level object params of each input.
				generateInputDataFieldList(methodParam, null, false);
			}			
		}
	}
	
	
	/**
	 * Adds any child object parameters for the provided object param to the input data fields list
	 */
	private void generateInputDataFieldList(MiMethodParam methodParam, MiObjectParamIfc parentObjectParam, boolean hasDefaultedParent) {
		MiObjectParamFactory miObjectParamFactory = ((BaseMetaObject)getMetadataObject()).getMetaFactory().getMiObjectParamFactory();
		Vector childObjectParams = miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParam.getID(), (parentObjectParam == null ? null : parentObjectParam.getID().toString()));
	
		// If we don't have any children, halt recursion
		if(childObjectParams == null) {
			return;
		}
		
		// Otherwise, recursively work with each object param
		Iterator it = childObjectParams.iterator();
		while(it.hasNext()) {
			MiObjectParamIfc objectParam = (MiObjectParamIfc) it.next();
			Object defaultValue = objectParam.getProperty(DEFAULT_VALUE_PARAM);
			
			// If it has a data field, add the data field and the object param to the list
			GUID dataFieldId = getDataFieldId(objectParam);
			if(dataFieldId != null) {			
				_inputDataFields.put(dataFieldId, objectParam);
				if((defaultValue == null) && (!hasDefaultedParent)) {
					_requiredInputDataFields.add(dataFieldId);
				}
			}
			
			boolean childHasDefaultedParent = hasDefaultedParent;
			if((!hasDefaultedParent) && (defaultValue != null)) {
				childHasDefaultedParent = true;
			}
			
			// Recurse
			generateInputDataFieldList(methodParam, objectParam, childHasDefaultedParent);
		}
	}
	
	
	/**
	 * Returns the array list of input parameters for the method.
	 */
	public ArrayList getInputParams() {
		return _inputParams;
	}
	
	
	/**
	 * Returns the array list of output parameters for the method.
	 */
	public ArrayList getOutputParams() {
		return _outputParams;
	}

	
	/**
	 * Returns the record set types that the method will need to work with.  This is
	 * returned as a set of unique record set types for which the method will need
	 * to manage its own metadata object factory.
	 */
	synchronized public String[] getRelatedRecordSetTypes(Metadata metadata) {
		if (_relatedRecordSetTypes == null) {
			ArrayList leafObjectParams = getLeafObjectParams();
			
			HashSet rsts = new HashSet();
			for (int i = 0; i < leafObjectParams.size(); i++) {
				MiObjectParamIfc objectParam = (MiObjectParamIfc) leafObjectParams.get(i);
				GUID dataFieldId = objectParam.getDataFieldId();
				if (dataFieldId != null) {
					Field field = metadata.getField(dataFieldId);
					RecordSetType rst = field.getRecordSetType();
					if (!rsts.contains(rst)) {
						rsts.add(rst.getRecordSetPhysicalName());
					}
				}
			}

			// Element order follows HashSet iteration and is not guaranteed.
			_relatedRecordSetTypes = new String[rsts.size()];
			Iterator iterator = rsts.iterator();
			for (int i = 0; i < _relatedRecordSetTypes.length; i++) {
				_relatedRecordSetTypes[i] = (String) iterator.next();
			}
		}

		return _relatedRecordSetTypes;
	}
	
	
	/**
	 * Returns the input data fields with associated object params that the method uses
	 */
	public HashMap getInputDataFields() {
		// Ensure that the list is initialized
		generateInputDataFieldList();
		return _inputDataFields;
	}
	
	
	/**
	 * Returns whether this method utilizes the query start row and max count
	 */
	public boolean hasQueryWindow() {
		return _hasQuerySetting;
	}
	
	
	/**
	 * Returns the required input data fields for this method
	 */
	public HashSet getRequiredInputDataFields() {
		// Ensure that the list is initialized
		generateInputDataFieldList();
		return _requiredInputDataFields;
	}
}
