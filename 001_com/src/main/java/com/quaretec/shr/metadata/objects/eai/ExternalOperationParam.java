/*
 * Holds one parameter of an external operation: its translation type, whether it is input or
 * output, its argument position and the mapping loaded for it. The static LoadMetadata reads the
 * parameter rows, loads each row's mapping by translation type, groups the parameters by operation
 * id into input and output lists, and hands the given operation its own lists. insert writes the
 * parameter row and then its mapping.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * ExtOpParam - parameter info for external op parameter mapping
 */
public class ExternalOperationParam extends Table {
    private static String TABLE_NAME = "external_operation_param";

    private static String TABLE_COL_NAMES[] = new String[] { "external_operation_param_id",
            "param_translation_type", "external_operation_id", "method_param_type",
            "argument_position" };

    /**
     * One type code per entry of TABLE_COL_NAMES, in the same order; LoadMetadata reads row
     * positions 0 to 4 and insert writes values in that order.
     */
    private static int TABLE_COL_TYPES[] = new int[] { 6, 1, 6, 1, 2 };

    private GUID _externalOperationId;

    private String _methodParamType;

    /**
     * 1-based, as ExternalOperation subtracts one to index its argument array.
     */
    private int _argumentPosition;

    private String _paramTranslationType;

    /**
     * Input params per operation id that have not yet been handed out; set to null once every list
     * has been taken.
     */
    private static HashMap _inputOperationParams = null;

    private static HashMap _outputOperationParams = null;

    private static boolean _hasInitialized = false;

    /**
     * insert calls this mapping's insert, so it must be set before insert runs.
     */
    private ExternalOperationMappedParam _mappedParam = null;

    /**
	 * Constructor
	 */
    public ExternalOperationParam(Metadata metadata, GUID id, GUID externalOperationId, String methodParamType, String paramTranslationType,
            int argPos) {
        super(metadata, id, null);

        _externalOperationId = externalOperationId;
        _methodParamType = methodParamType;
        _argumentPosition = argPos;
        _paramTranslationType = paramTranslationType;
    }

    /**
	 * Constructor
	 */
    public ExternalOperationParam(Metadata metadata, GUID externalOperationId, String methodParamType, String paramTranslationType, int argPos) {
        super(metadata, null);

        _externalOperationId = externalOperationId;
        _methodParamType = methodParamType;
        _argumentPosition = argPos;
        _paramTranslationType = paramTranslationType;
    }

    public String getParamTranslationType() {
        return _paramTranslationType;
    }

    public Object getObjectById(GUID id) {
        return getMetadata().lookup(id);
    }

    public String getMethodParamType() {
        return _methodParamType;
    }

    public int getArgumentPosition() {
        return _argumentPosition;
    }

    public void setMappedParam(ExternalOperationMappedParam mappedParam) {
        _mappedParam = mappedParam;
    }

    public ExternalOperationMappedParam getMappedParam() {
        return _mappedParam;
    }

    /**
	 * LoadMetadata - To load the parameters of an external operation
	 * 
	 * @param loader
	 * @param metadata
	 * @param operation
	 * @throws MetadataException
	 */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, ExternalOperation operation) throws MetadataException, EpiException {
        if ((loader == null) || (metadata == null))
            throw new MetadataException("MI_ILLEGALE_METATADATA_ARG_OP_PARAM", "Illegal argument for load ExternalOperationParam.");

        if (!_hasInitialized) {
            _inputOperationParams = new HashMap(5);
            _outputOperationParams = new HashMap(5);

            GUID key;
            ArrayList rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

            // iterate through the rows and construct for each
            // an ExternalOperationParam object.
            int len = rows.size();

            for (int i = 0; i < len; i++) {
                ArrayList row = (ArrayList) rows.get(i);

                // construct the main object
                key = (GUID) row.get(0);

                String translationType = (String) row.get(1);

                GUID extOperationId = (GUID) row.get(2);

                String methodParamType = (String) row.get(3);

                Integer argPosition = (Integer) row.get(4);

                ExternalOperationParam operationParam = new ExternalOperationParam(metadata, key, extOperationId, methodParamType, translationType,
                        argPosition.intValue());

                // Any type other than DIRECT_MAPPED, compared ignoring case, loads a Java class
                // mapping, so both class-mapped and translator params take this branch.
                if (translationType.equalsIgnoreCase("DIRECT_MAPPED")) {
                    ExtOpDirectMappedParam.LoadMetadata(loader, metadata, operationParam);
                } else {
                    JavaClassMappedParam.LoadMetadata(loader, metadata, operationParam);
                }

                // Any value other than INPUT, ignoring case, is grouped as output, matching
                // ExternalOperation.addOperationParam.
                if (methodParamType.compareToIgnoreCase("INPUT") == 0) {
                    Vector paramList = (Vector) _inputOperationParams.get(extOperationId);

                    if (paramList == null) {
                        paramList = new Vector();

                        _inputOperationParams.put(extOperationId, paramList);
                    }

                    paramList.add(operationParam);
                } else {
                    Vector paramList = (Vector) _outputOperationParams.get(extOperationId);

                    if (paramList == null) {
                        paramList = new Vector();

                        _outputOperationParams.put(extOperationId, paramList);
                    }

                    paramList.add(operationParam);
                }
            }
        }

        // An operation with no inputs or outputs gets null here, which addInputOperationParams and
        // addOutputOperationParams skip.
        operation.addInputOperationParams((Vector) _inputOperationParams.remove(operation.getID()));
        operation.addOutputOperationParams((Vector) _outputOperationParams.remove(operation.getID()));

        // The null checks stop a map that is already null from being dereferenced.
        if (_inputOperationParams != null && _inputOperationParams.size() == 0)
            _inputOperationParams = null;
        if (_outputOperationParams != null && _outputOperationParams.size() == 0)
            _outputOperationParams = null;
    }

    public void insert() throws EpiException {
        // The position is boxed as an Integer so it fits the Object array passed with the column
        // names.
        insert(TABLE_NAME, TABLE_COL_NAMES, new Object[] { getID(), _paramTranslationType, _externalOperationId, _methodParamType, new Integer(_argumentPosition) });
        
        _mappedParam.insert();
    }
}
