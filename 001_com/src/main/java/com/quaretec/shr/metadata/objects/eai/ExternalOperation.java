/*
 * Holds the metadata of one external operation of an EAI MI provider: its input and output
 * parameters, lookups built from those parameters, and an optional output collection converter
 * class name. LoadMetadata reads every operation row and asks ExternalOperationParam to attach
 * each operation's parameters. It then calls setParameterInfo, so the lookups exist before any
 * call uses them. At call time generateEmptyParamList builds the argument array, and setInputParam
 * converts each field value and places it in that array, in a HashMap for a param translator, or
 * through a setter on a mapped Java object. insert writes the operation row and then every input
 * and output parameter.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.sorting.MethodParamVectorSort;
import com.quaretec.shr.metadata.sorting.TableVectorSort;
import com.quaretec.shr.mi.OutputCollectionConverter;
import com.quaretec.shr.mi.exception.MIDataConversionError;
import com.quaretec.shr.mi.exception.MIException;
import com.quaretec.shr.mi.shr.MILogger;
import com.quaretec.shr.mi.shr.MetadataUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sorting.BubbleSort;
import com.quaretec.shr.util.sorting.ISortable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Metadata for an external operation of an EAI MI provider and its parameters
 */

public class ExternalOperation extends Table implements IMetadataConstants {
    /**
     * Appended after every name by getSortedFieldNames and getSortedParamNames, the last one
     * included, so names a and b give "a:b:".
     */
    public static String SEPARATOR = ":";

    public static String TABLE_NAME = "external_operation";

    /**
     * Column order is fixed: LoadMetadata reads row positions 0 to 3 in this order, and insert
     * passes its values in the same order.
     */
    public static String TABLE_COL_NAMES[] = new String[] { "external_operation_id", "eai_miprovider_id",
            "external_operation_name", "output_collection_converter" };

    /**
     * One type code per entry of TABLE_COL_NAMES, in the same order; both arrays go to the loader
     * together.
     */
    public static int TABLE_COL_TYPES[] = new int[] { 6, 6, 129, 129 };

    private GUID _miProviderId;

    private String _externalOperationName;

    /**
     * Input params in the order they were added; an element's index here is not its argument
     * position.
     */
    private Vector _inputOperationParams = new Vector();

    private Vector _outputOperationParams = new Vector();

    /**
     * One ClassMemberInfo per input param that is not DIRECT_MAPPED, filled by setClassMemberInfo
     * and read by generateEmptyParamList.
     */
    private Vector _inputMemberClassInfos = new Vector();

    private Vector _outputMemberClassInfos = new Vector();

    /**
     * Translator instances keyed by Java class name, created only for params whose type is neither
     * DIRECT_MAPPED nor JAVA_CLASS_MAPPED; a class that fails to load or instantiate is logged and
     * left out.
     */
    private Hashtable _paramTranslators = new Hashtable();

    /**
     * Keyed by method param name, while setInputParam looks entries up by field name, so the two
     * names must match; a later entry with the same name replaces an earlier one.
     */
    private Hashtable _inputParameterInfos = new Hashtable();

    /**
     * Output params keyed by argument position; a second param at the same position replaces the
     * first.
     */
    private Hashtable _posIndexedOutParams = new Hashtable();

    /**
     * Operations loaded but not yet handed to their provider, as lists keyed by provider id; null
     * means nothing is loaded or every list has been taken.
     */
    private static Hashtable _extOpTable = null;

    private String _outputCollectionConverterName = null;

    /**
     * Created on first use by getOutputCollectionConverter from _outputCollectionConverterName.
     */
    private OutputCollectionConverter _collectionConverter = null;

    /**
	 * Constructor
	 */
    public ExternalOperation(Metadata metadata, GUID id, GUID miProviderId, String externalOperationName, String outputCollectionConverter) {
        // Used for rows read from the store, where the id and converter name come from the row.
        super(metadata, id, null);

        _miProviderId = miProviderId;
        _externalOperationName = externalOperationName;
        setOutputCollectionConverter(outputCollectionConverter);
    }

    /**
     * Leaves the converter name null, so getOutputCollectionConverter returns null until
     * setOutputCollectionConverter is called.
     */
    public ExternalOperation(Metadata metadata, GUID miProviderId, String externalOperationName) {
        super(metadata, null);

        _miProviderId = miProviderId;
        _externalOperationName = externalOperationName;
    }

    public String getExternalOperationName() {
        return _externalOperationName;
    }

    public void addInputOperationParam(ExternalOperationParam operationParam) {
        _inputOperationParams.add(operationParam);
    }

    /**
     * Builds _inputParameterInfos. A DIRECT_MAPPED param gives one entry for its method param; any
     * other type gives one entry per class data member, all at the param's argument position.
     * Example: a JAVA_CLASS_MAPPED param at position 2 whose members map method params a and b
     * yields entries a and b, both at position 2, each holding its own member method name and the
     * shared class name.
     */
    private void setInputParameterInfo() throws EpiException {
        ExternalOperationParam operationParam;
        for (int i = 0; i < _inputOperationParams.size(); i++) {
            operationParam = (ExternalOperationParam) _inputOperationParams.get(i);
            if (operationParam.getParamTranslationType().equals("DIRECT_MAPPED")) {
                ExtOpDirectMappedParam directMappedParam = (ExtOpDirectMappedParam) operationParam.getMappedParam();

                ParameterInfo parameterInfo = new ParameterInfo(operationParam.getArgumentPosition());
                // A direct-mapped param with no mapped param gets no entry, and its ParameterInfo
                // keeps a null class name, which setInputParam reads as direct.
                if (directMappedParam != null) {
                    MethodParam methodParam = directMappedParam.getMethodParam();
                    parameterInfo.setMethodParam(methodParam);

                    _inputParameterInfos.put(methodParam.getName(), parameterInfo);
                }
            } else {
                boolean isParamTranslator = false;
                JavaClassMappedParam javaClassMappedParam = (JavaClassMappedParam) operationParam.getMappedParam();

                ArrayList dataMembers = javaClassMappedParam.getClassDataMembers();
                // Any non-direct type other than PARAM_TRANSLATOR is treated as a plain Java class
                // mapping here.
                if (operationParam.getParamTranslationType().equals("PARAM_TRANSLATOR")) {
                    isParamTranslator = true;
                }

                ExternalClassDataMember dataMember;
                for (int j = 0; j < dataMembers.size(); j++) {
                    ParameterInfo parameterInfo = new ParameterInfo(operationParam.getArgumentPosition());

                    dataMember = (ExternalClassDataMember) dataMembers.get(j);

                    MethodParam methodParam = dataMember.getMethodParam();
                    parameterInfo.setMethodParam(methodParam);
                    parameterInfo.setMemberMethodName(dataMember.getMemberMethodName());
                    parameterInfo.isParamTranslator(isParamTranslator);
                    parameterInfo.setJavaClassName(javaClassMappedParam.getJavaClassName());
                    _inputParameterInfos.put(methodParam.getName(), parameterInfo);
                }

            }
        }
    }

    /**
     * Must run after every param has been added, as LoadMetadata does right after
     * ExternalOperationParam.LoadMetadata. The vectors are appended to and never cleared, so a
     * second call adds a second ClassMemberInfo for each class-mapped param.
     */
    public void setParameterInfo() throws EpiException {
        setClassMemberInfo(_inputOperationParams, _inputMemberClassInfos);
        setClassMemberInfo(_outputOperationParams, _outputMemberClassInfos);
        setInputParameterInfo();
    }

    /**
     * Adds a ClassMemberInfo for each param that is not DIRECT_MAPPED, with the translator flag
     * false only for JAVA_CLASS_MAPPED. For every other type it also creates the named class
     * through its no-argument constructor. Load errors are only logged, so the member info is kept
     * even when no instance is stored.
     */
    private void setClassMemberInfo(Vector paramList, Vector memberClassInfos) {
        ExternalOperationParam operationParam;
        for (int i = 0; i < paramList.size(); i++) {
            operationParam = (ExternalOperationParam) paramList.get(i);
            if (!operationParam.getParamTranslationType().equals("DIRECT_MAPPED")) {
                String javaClassName = ((JavaClassMappedParam) operationParam.getMappedParam()).getJavaClassName();

                if (operationParam.getParamTranslationType().equals("JAVA_CLASS_MAPPED")) {
                    memberClassInfos.add(new ClassMemberInfo(operationParam.getArgumentPosition(), javaClassName, false));
                } else {
                    memberClassInfos.add(new ClassMemberInfo(operationParam.getArgumentPosition(), javaClassName, true));

                    try {
                        _paramTranslators.put(javaClassName, Class.forName(javaClassName).newInstance());
                    } catch (ClassNotFoundException e) {
                        MILogger.errorLog(new MIException("MI_DP_INVALID_CLASSNAME", "Cannot find class {0}", new Object[] { javaClassName }, e));
                    } catch (Exception e) {
                        MILogger.errorLog(new MIException("MI_DP_CLASS_INIT", "Cannot initialize object {0}", new Object[] { javaClassName }, e));
                    }
                }
            }
        }
    }

    public void addInputOperationParams(Vector operationParams) {
        if (operationParams != null) {
            for (int i = 0; i < operationParams.size(); i++) {
                addInputOperationParam((ExternalOperationParam) operationParams.get(i));
            }
        }
    }

    /**
     * Any type other than INPUT, compared ignoring case, counts as output.
     */
    public void addOperationParam(ExternalOperationParam operationParam) {
        if (operationParam.getMethodParamType().equalsIgnoreCase("INPUT")) {
            addInputOperationParam(operationParam);
        } else {
            addOutputOperationParam(operationParam);
        }
    }

    /**
     * @param operationParam
     */
    public void addOutputOperationParam(ExternalOperationParam operationParam) {
        _outputOperationParams.add(operationParam);
        // Also indexed by position, so a later param at the same position replaces the earlier one
        // in this table but not in _outputOperationParams.
        _posIndexedOutParams.put(Integer.valueOf(operationParam.getArgumentPosition()), operationParam);
    }

    public void addOutputOperationParams(Vector operationParams) {
        if (operationParams != null) {
            ExternalOperationParam operationParam;
            for (int i = 0; i < operationParams.size(); i++) {
                operationParam = (ExternalOperationParam) operationParams.get(i);

                addOutputOperationParam(operationParam);
            }
        }
    }

    public Vector getInputOperationParams() {
        return _inputOperationParams;
    }

    public Vector getOutputOperationParams() {
        return _outputOperationParams;
    }

    /**
     * LoadMetadata - loads all external operations once and hands each provider its own list
     * 
     * @param loader
     * @param metadata
     * @param eaiMiProvider
     * @throws MetadataException 
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, EAIMIProvider eaiMiProvider) throws MetadataException, EpiException {
        GUID key, eaiMiProviderId;

        if ((loader == null) || (metadata == null))
            throw new MetadataException("MI_ILLEGALE_METATADATA_ARG_EXT_OP", "Illegal argument for load ExternalOperation.");

        if (_extOpTable == null) {
            Hashtable extOpTable = new Hashtable();

            ArrayList rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

            int len = rows.size();

            for (int i = 0; i < len; i++) {
                ArrayList row = (ArrayList) rows.get(i);

                // construct the main object
                key = (GUID) row.get(0);
                eaiMiProviderId = (GUID) row.get(1);

                String extOpName = (String) row.get(2);

                String collectionConverter = (String) row.get(3);
                
                ExternalOperation extOperation = new ExternalOperation(metadata, key, eaiMiProviderId, extOpName, collectionConverter);
                
                // load operation parameters
                ExternalOperationParam.LoadMetadata(loader, metadata, extOperation);

                // Needs the parameters attached by the line above; without them the lookups stay
                // empty.
                extOperation.setParameterInfo();

                ArrayList extOpList = (ArrayList)extOpTable.get(eaiMiProviderId);

                if (extOpList == null) {
                    // The capacity of 5 is only an initial size; the list grows as needed.
                    extOpList = new ArrayList(5);

                    extOpTable.put(eaiMiProviderId, extOpList);
                }

                extOpList.add(extOperation);
            }

            // Kept only once every row is read, so a load that throws is read again on the next
            // call.
            _extOpTable = extOpTable;
        }

        // Removing instead of reading hands each provider's list out only once.
        eaiMiProvider.addExternalOperation((ArrayList)_extOpTable.remove(eaiMiProvider.getID()));

        // Dropping the empty table makes the next call reload from the store instead of handing
        // out null to every provider.
        if (_extOpTable.size() == 0)
            _extOpTable = null;
    }

    /**
     * Writes the operation row first, then each input param and then each output param; each
     * param's insert also writes its mapping.
     */
    public void insert() throws EpiException {
        insert(TABLE_NAME, TABLE_COL_NAMES, new Object[] { getID(), _miProviderId, _externalOperationName, _outputCollectionConverterName });

        for (int i = 0; i < _inputOperationParams.size(); i++) {
            ExternalOperationParam operationParam = (ExternalOperationParam) _inputOperationParams.get(i);

            operationParam.insert();
        }

        for (int i = 0; i < _outputOperationParams.size(); i++) {
            ExternalOperationParam operationParam = (ExternalOperationParam) _outputOperationParams.get(i);

            operationParam.insert();
        }
    }

    /**
     * @param fieldList
     * @return the sorted field names, each followed by the separator
     */
    public static String getSortedFieldNames(Vector fieldList) {
        ISortable sortable = new TableVectorSort(fieldList);

        BubbleSort bSort = new BubbleSort(sortable);

        bSort.sort();

        StringBuffer name = new StringBuffer();

        for (int i = 0; i < fieldList.size(); i++) {
            Table field = (Table) fieldList.get(i);

            name.append(field.getName());
            name.append(SEPARATOR);
        }

        return name.toString();
    }

    /**
     * @param operationParamList
     * @return the sorted method parameter names, each followed by the separator
     */
    public static String getSortedParamNames(Vector operationParamList) {
        ExtOpDirectMappedParam directMappedParam;
        JavaClassMappedParam javaClassMappedParam;

        Vector paramList = new Vector();

        for (int i = 0; i < operationParamList.size(); i++) {
            ExternalOperationParam operationParam = (ExternalOperationParam) operationParamList.get(i);
            if (operationParam.getParamTranslationType().equals("DIRECT_MAPPED")) {
                directMappedParam = (ExtOpDirectMappedParam) operationParam.getMappedParam();
                if (directMappedParam != null) {
                    paramList.add(directMappedParam.getMethodParam());
                }
            } else {
                javaClassMappedParam = (JavaClassMappedParam) operationParam.getMappedParam();

                ArrayList dataMembers = javaClassMappedParam.getClassDataMembers();

                ExternalClassDataMember dataMember;
                for (int j = 0; j < dataMembers.size(); j++) {
                    dataMember = (ExternalClassDataMember) dataMembers.get(j);

                    paramList.add(dataMember.getMethodParam());
                }
            }
        }

        ISortable sortable = new MethodParamVectorSort(paramList);

        BubbleSort bSort = new BubbleSort(sortable);

        bSort.sort();

        StringBuffer name = new StringBuffer();

        for (int i = 0; i < paramList.size(); i++) {
            MethodParam param = (MethodParam) paramList.get(i);

            name.append(param.getName());
            name.append(SEPARATOR);
        }

        return name.toString();
    }

    public void setOutputCollectionConverter(String outputCollectionConverter) {
        _outputCollectionConverterName = outputCollectionConverter;
    }
    
    /**
     * Synchronized so that concurrent callers create at most one converter. On a load or
     * instantiation error it logs and returns null, and since _collectionConverter stays null, the
     * next call tries again.
     */
    public synchronized OutputCollectionConverter getOutputCollectionConverter() {
        if (_outputCollectionConverterName != null && _collectionConverter == null) {
            try {
                _collectionConverter = (OutputCollectionConverter)Class.forName(_outputCollectionConverterName).newInstance(); 
            } catch (ClassNotFoundException e) {
                MILogger.errorLog(new MIException("MI_DP_INVALID_CLASSNAME", "Cannot find class {0}", new Object[] { _outputCollectionConverterName },
                e));
            } catch (Exception e) {
                MILogger.errorLog(new MIException("MI_DP_CLASS_INIT", "Cannot initialize object {0}", new Object[] { _outputCollectionConverterName },
                e));
            } 
        }
        
        return _collectionConverter;   
    }
    
    /**
     * The array has one slot per input param, and argument positions are 1-based, so position 1
     * fills index 0. Only class-mapped slots are filled here: translator slots get an empty
     * HashMap and other class slots get a new instance, while direct-mapped slots stay null.
     * Example: a direct param at 1 and a class param at 2 give [null, new instance]. Unlike
     * setClassMemberInfo, errors are thrown.
     */
    public Object[] generateEmptyParamList() throws MIException {
        ClassMemberInfo memberClassInfo;

        Object[] paramList = new Object[_inputOperationParams.size()];
        for (int i = 0; i < _inputMemberClassInfos.size(); i++) {
            memberClassInfo = (ClassMemberInfo) _inputMemberClassInfos.get(i);

            if (memberClassInfo.isParamTranslator()) {
                // setInputParam puts each translated field into this map under the field name.
                paramList[memberClassInfo.getArgPosition() - 1] = new HashMap(5);
            } else {
                try {
                    paramList[memberClassInfo.getArgPosition() - 1] = Class.forName(memberClassInfo.getJavaClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new MIException("MI_DP_INVALID_CLASSNAME", "Cannot find class {0}", new Object[] { memberClassInfo.getJavaClassName() }, e);
                } catch (Exception e) {
                    throw new MIException("MI_DP_CLASS_INIT", "Cannot initialize object {0}", new Object[] { memberClassInfo.getJavaClassName() }, e);
                }
            }
        }
        return paramList;
    }

    /**
     * parameters must come from generateEmptyParamList, since class-mapped slots must already hold
     * their map or object. The value is first converted to the method param's actual type; it then
     * goes into a translator map, through a member setter, or straight into the array slot.
     */
    public void setInputParam(Field field, Object[] parameters, Object value) throws MIDataConversionError, MIException {
        ParameterInfo paramInfo = (ParameterInfo) _inputParameterInfos.get(field.getName());

        Object parameter = parameters[paramInfo.getArgPosition() - 1];

        Object convertedValue = MetadataUtil.convertDataFieldToObjectParam(field, paramInfo.getMethodParam().getActualType(), value);
        if (paramInfo.isParamTranslator()) {
            // This slot holds the HashMap made by generateEmptyParamList.
            HashMap hashMap = (HashMap) parameter;

            hashMap.put(field.getName(), convertedValue);
        } else {
            String javaClassName = paramInfo.getJavaClassName();
            // A class name is set only for entries built from a class data member; null means
            // direct-mapped.
            if (javaClassName != null) {
                try {
                    Class cls = parameter.getClass();
                    // The member method is found by the runtime class of the converted value, or
                    // by the method param's actual type when the value is null, so its parameter
                    // type must be exactly that class. Any failure, including one thrown inside
                    // the method, becomes an MIDataConversionError.
                    Method method = parameter.getClass().getMethod(paramInfo.getMemberMethodName(), new Class[] { convertedValue != null ? convertedValue.getClass()
                            : MetadataUtil.getClass(paramInfo.getMethodParam().getActualType()) });

                    method.invoke(parameter, new Object[] { convertedValue });
                } catch (Throwable t) {
                    throw new MIDataConversionError("METHOD_INVOCATION_ERROR", "Error on invoking method {0} in class {1}.", new Object[] {
                            paramInfo.getMemberMethodName(), javaClassName }, t);
                }
            } else {
                // For direct mapping, the converted value replaces the whole slot.
                parameters[paramInfo.getArgPosition() - 1] = convertedValue;
            }
        }
    }
    /**
     * Argument position, class name and translator flag of one class-mapped input param, which
     * generateEmptyParamList uses to decide what to put in its slot.
     */
    class ClassMemberInfo {
        private int _argPosition;

        private String _javaClassName;

        private boolean _isParamTranslator;

        ClassMemberInfo(int argPosition, String javaClassName, boolean isParamTranslator) {
            _argPosition = argPosition;
            _javaClassName = javaClassName;
            _isParamTranslator = isParamTranslator;
        }

        int getArgPosition() {
            return _argPosition;
        }

        String getJavaClassName() {
            return _javaClassName;
        }

        boolean isParamTranslator() {
            return _isParamTranslator;
        }
    }

    /**
     * What setInputParam needs for one method param: its 1-based argument slot, target type,
     * member method name, translator flag and class name. The class name and member method name
     * stay null for direct-mapped entries.
     */
    class ParameterInfo {
        private int _argPosition;

        private MethodParam _methodParam = null;

        private String _memberMethodName = null;

        private boolean _isParamTranslator = false;

        private String _javaClassName = null;

        ParameterInfo(int argPosition) {
            _argPosition = argPosition;
        }

        void setMethodParam(MethodParam methodParam) {
            _methodParam = methodParam;
        }

        void setMemberMethodName(String memberMethodName) {
            _memberMethodName = memberMethodName;
        }

        /**
         * Sets the flag; the no-argument overload below reads it back.
         */
        void isParamTranslator(boolean isParamTranslator) {
            _isParamTranslator = isParamTranslator;
        }

        void setJavaClassName(String javaClassName) {
            _javaClassName = javaClassName;
        }

        String getJavaClassName() {
            return _javaClassName;
        }

        int getArgPosition() {
            return _argPosition;
        }

        MethodParam getMethodParam() {
            return _methodParam;
        }

        String getMemberMethodName() {
            return _memberMethodName;
        }

        boolean isParamTranslator() {
            return _isParamTranslator;
        }
    }

}
