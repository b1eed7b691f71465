/*
 * Describes the ado_data_type_mapper table and loads its rows as AdoDataTypeMapper objects. Static
 * maps give the positions of the four columns and register no parent or child links. Lookups by
 * primary key, by alternate key or with no key all go through the meta factory's storage manager
 * with this table name. convert normalises the raw values of each row so that the getters' casts
 * hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AdoDataTypeMapperFactoryBase extends BaseFactory {
public static final String TABLE_NAME = "ado_data_type_mapper";
public String getTableName() {return TABLE_NAME;}
    public Map getColNameToIndex() {return colNameToIndex;}
    public Map getChildNameToIndex() {return childNameToIndex;}
    public Map getParentNameToIndex() {return parentNameToIndex;}
    public String[] getPK() {return PRIMARY_KEY;}
public String[] getAK(int i)  { return aks[i];}
public String[][] getAKs() {return aks;}
public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i]; }
public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() {return SORT_COLUMN;}
  /**
   * Maps a column name to its row position. The positions must match the ADO_DATA_TYPE_MAPPER_ID
   * to APP_MODULE_ID constants below.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
static {
        colNameToIndex.put("ado_data_type_mapper_id",                new Integer(0));
        colNameToIndex.put("ado_data_type_enum",                new Integer(1));
        colNameToIndex.put("data_type_name",                new Integer(2));
        colNameToIndex.put("app_module_id",                new Integer(3));
    parentNameToIndex = new HashMap();
    // This table registers no parent or child links, so both maps stay empty.
    childNameToIndex = new HashMap();
}
    public static final int ADO_DATA_TYPE_MAPPER_ID=0;
    public static final int ADO_DATA_TYPE_ENUM=1;
    public static final int DATA_TYPE_NAME=2;
    public static final int APP_MODULE_ID=3;
public static final String[] PRIMARY_KEY = {"ado_data_type_mapper_id"};
/**
 * The one alternate key is on ado_data_type_enum, and getByAdoDataTypeEnum relies on it being
 * index 0.
 */
public static final String[][] aks = {{"ado_data_type_enum"}};
public static final String[][] nonUniqueKeys = {};
public static final String SORT_COLUMN = null;
  /**
   * Defaults to do nothing - subclasses override as needed.
   */
  public void init() {}

  public AdoDataTypeMapperFactoryBase(MetaFactory mf) {
    super(mf);
  }

  /**
   * When true, objects of this factory are held through weak references.
   */
  public boolean useWeakRefs() {
    return true;
  }

  public AdoDataTypeMapper getById(String ado_data_type_mapper_id) {
      return (AdoDataTypeMapper) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ado_data_type_mapper_id});
  }

  /**
   * akID indexes aks. Here only 0 is valid, and params must hold one value per key column.
   */
  public AdoDataTypeMapper getByAK(int akID, Object[] params) {
      return (AdoDataTypeMapper) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
  }
 public BaseMetaObject allocateEmpty() {return new AdoDataTypeMapper();}
  public BaseMetaObject[] allocateEmptyArray(int size) {return new AdoDataTypeMapper[size];}

  public AdoDataTypeMapper[] getAll() {


    return (AdoDataTypeMapper[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

    /**
     * Goes through getByAK with key 0 and passes the enum as its only value.
     */
    public AdoDataTypeMapper getByAdoDataTypeEnum(Integer ado_data_type_enum) throws MetaLoadRuntimeException {
    return getByAK(0, new Object[] {ado_data_type_enum});
  }

    public void convert(Object[] data) {
        // Column 1 becomes an Integer, the id in column 0 becomes a GUID string, and columns 2 and
        // 3 become strings. Each assignment touches only its own slot, so their order does not
        // matter.
        data[1]=com.quaretec.shr.metadata.lazy.DBConvert.getInteger(data[1]);
        data[0]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[0]);
        data[3]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[3]);
        data[2]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[2]);
    }

}
