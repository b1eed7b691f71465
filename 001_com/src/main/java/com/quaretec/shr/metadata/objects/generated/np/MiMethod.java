/*
 * Builds a per-method view of parameter metadata. init() reads the method's parameter rows and
 * sorts them into input and output lists by argument position, checking that no position is
 * missing. It also collects the object parameters that are mapped to a data field. The input
 * data-field map and the required-field set are filled together on first use by walking each input
 * parameter's object-parameter tree through the factory. Related record-set names come from the
 * leaf list that init() builds, so init() must run before getRelatedRecordSetTypes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class MiMethod extends MiMethodBase {
  /**
   * Compared case-insensitively with the parameter type lookup's name; any other type name makes
   * the parameter an output.
   */
  private static final String INPUT_PARAM = "INPUT";
  /**
   * Property key read from each object parameter; a non-null value marks that field and everything
   * beneath it as optional.
   */
  private static final String DEFAULT_VALUE_PARAM = "Default Value";
  /**
   * Both lists are ordered by argument position, with position 1 first, and are filled only by
   * init().
   */
  private ArrayList _inputParams = new ArrayList();
  private ArrayList _outputParams = new ArrayList();
  /**
   * Object parameters with at least one data-field mapping, in the order they are met across all
   * parameters.
   */
  private ArrayList _leafObjectParams = new ArrayList();
  private boolean _hasQuerySetting = false;
  /**
   * Physical record-set names, built on the first call to getRelatedRecordSetTypes and then kept.
   */
  private String[] _relatedRecordSetTypes = null;
  /**
   * Maps a data-field GUID to its object parameter; it stays null until generateInputDataFieldList
   * fills it together with the required set.
   */
  private HashMap _inputDataFields = null;
  private HashSet _requiredInputDataFields = null;

  public void init() {
    MiMethodParam[] parameters = getMiMethodParamByMiMethodId();
    HashMap inputParamsMap = new HashMap();
    HashMap outputParamsMap = new HashMap();
    HashSet leafObjectParams = new HashSet();
    // A null parameter array leaves both maps empty, so the position checks below find nothing to
    // reject.
    for (int i = 0; parameters != null && i < parameters.length; i++) {
      MiMethodParam methodParam = parameters[i];
      // Parameters are keyed by argument position, so a second parameter with the same position
      // replaces the first in its map.
      if (methodParam.getMiMethodParamType().getMiMethodParamType().equalsIgnoreCase(INPUT_PARAM))
        inputParamsMap.put(methodParam.getArgPos(), methodParam);
      else
        outputParamsMap.put(methodParam.getArgPos(), methodParam);

      MiObjectParam[] objectParams = methodParam.getMiObjectParamByMiMethodParamId();
      for (int j = 0; objectParams != null && j < objectParams.length; j++) {
        MiObjectParam objectParam = objectParams[j];
        String attributeType = objectParam.getMiAttributeType().getMiAttributeType();
        // A QUERY_START_ROW attribute only sets the query flag; such a parameter is not added as a
        // leaf even if it is mapped to a field.
        if (attributeType != null && attributeType.equals("QUERY_START_ROW")) {
          _hasQuerySetting = true;
        }

        else if (getDataFieldId(objectParam) != null && !leafObjectParams.contains(objectParam.getMiObjectParamId())) {
          _leafObjectParams.add(objectParam);
        }

      }
    }

    // Positions must run from 1 to n with no gap. Example: positions {1,3} give size 2, so the
    // loop checks 1 and 2, finds 2 absent and throws naming position 2.
    for (int i = 1; i < inputParamsMap.size() + 1; i++) {
      if (inputParamsMap.get(new Integer(i)) == null) {
        throw new EpiRuntimeException("MI_ERROR_MISSING_PARAM", "Missing the {0} parameter at position {1} for method {2}.", new Object[] {
            INPUT_PARAM, Integer.toString(i), getMethodName()});
      }
    }

    for (int i = 1; i < outputParamsMap.size() + 1; i++) {
      if (outputParamsMap.get(new Integer(i)) == null) {
        throw new EpiRuntimeException("MI_ERROR_MISSING_PARAM", "Missing the {0} parameter at position {1}.", new Object[] {"OUTPUT",
            Integer.toString(i)});
      }
    }

    // The copy runs after validation, so list index i holds argument position i+1.
    for (int i = 1; i < inputParamsMap.size() + 1; i++) {
      _inputParams.add(inputParamsMap.get(new Integer(i)));
    }
    for (int i = 1; i < outputParamsMap.size() + 1; i++)
      _outputParams.add(outputParamsMap.get(new Integer(i)));
  }

  /**
   * Only the first mapping is read; a parameter with no mappings yields null and counts as not
   * bound to a data field.
   */
  private GUID getDataFieldId(MiObjectParam objectParam) {
    MiObjectParamMap[] mappings = objectParam.getMiObjectParamMapByMiObjectParamId();
    if (mappings != null && mappings.length > 0) {
      return mappings[0].getDataField().getIDasGUID();
    } else
      return null;
  }

  public ArrayList getLeafObjectParams() {
    return _leafObjectParams;
  }

  /**
   * Fills both the map and the required set under the object lock; the null check makes every
   * later call return at once.
   */
  private synchronized void generateInputDataFieldList() {
    if (_inputDataFields == null) {
      _inputDataFields = new HashMap();
      _requiredInputDataFields = new HashSet();
      for (int i = 0; i < _inputParams.size(); i++) {
        MiMethodParam methodParam = (MiMethodParam) _inputParams.get(i);
        generateInputDataFieldList(methodParam, null, false);
      }
    }
  }

  // Walks the object parameter tree; fields without a default value are required
  // unless an enclosing parameter already carries a default value.
  private void generateInputDataFieldList(MiMethodParam methodParam, MiObjectParam parentObjectParam, boolean hasDefaultedParent) {
    // A null parent ID asks for the top-level object parameters of this method parameter, and a
    // non-null one asks for that parameter's children.
    MiObjectParamFactory miObjectParamFactory = getMetaFactory().getMiObjectParamFactory();
    Vector childObjectParams = miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParam.getID(), parentObjectParam == null ? null
        : parentObjectParam.getID().toString());
    // No children ends this branch of the recursion.
    if (childObjectParams == null) {
      return;
    }
    for (Iterator it = childObjectParams.iterator(); it.hasNext();) {
      MiObjectParam objectParam = (MiObjectParam) it.next();
      Object defaultValue = objectParam.getProperty(DEFAULT_VALUE_PARAM);
      GUID dataFieldId = getDataFieldId(objectParam);
      if (dataFieldId != null) {
        // If a field is reached twice, the map keeps the object parameter seen last.
        _inputDataFields.put(dataFieldId, objectParam);
        if (defaultValue == null && !hasDefaultedParent)
          _requiredInputDataFields.add(dataFieldId);
      }
      // Once set, the defaulted flag stays true for the whole subtree. Example: if a parent has a
      // default value and its child has none, the child's field is mapped but not added to the
      // required set.
      boolean childHasDefaultedParent = hasDefaultedParent;
      if (!hasDefaultedParent && defaultValue != null)
        childHasDefaultedParent = true;

      generateInputDataFieldList(methodParam, objectParam, childHasDefaultedParent);
    }
  }

  public ArrayList getInputParams() {
    return _inputParams;
  }

  public ArrayList getOutputParams() {
    return _outputParams;
  }

  /**
   * Reads the leaf list built by init(); if init() has not run, the list is empty and a
   * zero-length array is cached.
   */
  public synchronized String[] getRelatedRecordSetTypes() {
    Metadata metadata = getMetaFactory().getMetadata();
    if (_relatedRecordSetTypes == null) {
      ArrayList leafObjectParams = getLeafObjectParams();
      HashSet rsts = new HashSet();
      for (int i = 0; i < leafObjectParams.size(); i++) {
        MiObjectParam objectParam = (MiObjectParam) leafObjectParams.get(i);
        // Uses the object parameter's own data-field accessor, not the first-mapping lookup that
        // init() uses.
        GUID dataFieldId = objectParam.getDataFieldId();
        if (dataFieldId != null) {
          Field field = metadata.getField(dataFieldId);
          RecordSetType rst = field.getRecordSetType();
          if (!rsts.contains(rst)) {
            // The set holds physical names, so each record-set name appears only once in the
            // result.
            rsts.add(rst.getRecordSetPhysicalName());
          }
        }
      }
      // Array order follows HashSet iteration order, which is unspecified.
      _relatedRecordSetTypes = new String[rsts.size()];
      Iterator iterator = rsts.iterator();
      for (int i = 0; i < _relatedRecordSetTypes.length; i++) {
        _relatedRecordSetTypes[i] = (String) iterator.next();
      }
    }
    return _relatedRecordSetTypes;
  }

  /**
   * Returns the cached map itself rather than a copy.
   */
  public HashMap getInputDataFields() {
    generateInputDataFieldList();
    return _inputDataFields;
  }

  public boolean hasQueryWindow() {
    return _hasQuerySetting;
  }

  /**
   * Holds the mapped fields that have no default value on themselves or on any enclosing object
   * parameter.
   */
  public HashSet getRequiredInputDataFields() {
    generateInputDataFieldList();
    return _requiredInputDataFields;
  }
}
