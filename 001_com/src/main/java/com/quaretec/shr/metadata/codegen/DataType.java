/*
 * Maps one modelling-tool type name to Java, Oracle, SQL Server and DB2 type names and to loader
 * and BioAttribute integer codes. The codes are resolved at construction by looking up public
 * static fields named by the given strings. A static registry keyed by the modelling type name is
 * filled with addType and read with getType.
 */
package com.quaretec.shr.metadata.codegen;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DataType {
    private String _erwinType;
    private String _javaType;
    private String _oracleType;
    private String _mssqlType;
    private String _db2Type;
    private int _loaderType;
    private String _loaderTypeName;
    private int _bioAttributeType;
    private boolean _isNullable;
    private int _width;

    /**
     * Shared by all instances and unsynchronized. A later addType with the same modelling type
     * name replaces the earlier entry.
     */
    private static HashMap _typeMap = new HashMap();


    public DataType(String erwinType, String javaType, String loaderType, String oracleType, String mssqlType, String db2Type, String bioAttributeType, boolean nullable, int width) {
        _erwinType = erwinType;

        // GUID columns are generated as plain String
        if (javaType.equals("GUID")) {
            _javaType = "String";
        } else {
            _javaType = javaType;
        }

        _oracleType = oracleType;
        _mssqlType = mssqlType;
        _db2Type = db2Type;
        _isNullable = nullable;
        _width = width;

		// Hydrate the loader type
        try {
            Class mClass = Class.forName("com.quaretec.shr.metadata.IMetadataConstants");
            Field f = mClass.getField(loaderType);
			// Set only after the field lookup succeeds, so an unknown loader type leaves the name
			// null while the code is 0.
			_loaderTypeName = loaderType;
            _loaderType = f.getInt(null);
        } catch (NoSuchFieldException nsfe) {
            System.out.println("Error in DataType configuration: LoaderType " + loaderType + " is not supported");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Hydrate the BioAttribute type
        try {
            // Same reflective lookup against BioAttributeTypes. On failure _bioAttributeType keeps
            // its default of 0.
            Class mClass = Class.forName("com.quaretec.shr.data.bio.BioAttributeTypes");
            Field f = mClass.getField(bioAttributeType);
            _bioAttributeType = f.getInt(null);
        } catch (NoSuchFieldException nsfe) {
            System.out.println("Error in DataType configuration: BioAttributeType " + bioAttributeType + " is not supported");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops everything up to the last dot: "java.math.BigDecimal" gives "BigDecimal", and "String"
     * is returned unchanged.
     */
    public static String stripJavaType(String type) {
        int lastDotPos = type.lastIndexOf(".");

        if (lastDotPos == -1) {
            return type;
        }else {
            return type.substring(lastDotPos + 1);
        }
    }


    public int getColumnWidth() {
        return _width;
    }


    public boolean isNullable() {
        return _isNullable;
    }


    public String getErwinType() {
        return _erwinType;
    }

    public String getJavaType() {
        return _javaType;
    }


    public String getOracleType() {
        return _oracleType;
    }


    public String getMssqlType() {
        return _mssqlType;
    }


    public String getDb2Type() {
        return _db2Type;
    }


    public int getLoaderType() {
        return _loaderType;
    }

	public String getLoaderTypeName(){
		return _loaderTypeName;
	}

    public int getBioAttributeType() {
        return _bioAttributeType;
    }


    public static void addType(DataType type) {
        _typeMap.put(type.getErwinType(), type);
    }


    /**
     * Prints an error and returns null when the name was never registered, so callers must handle
     * null.
     */
    public static DataType getType(String erwinType) {
        DataType d = (DataType) _typeMap.get(erwinType);

        if (d == null) {
            System.out.println("ERROR: Cannot find erwinType " + erwinType);
        }

        return d;
    }


}
