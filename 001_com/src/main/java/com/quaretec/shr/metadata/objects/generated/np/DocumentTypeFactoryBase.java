/*
 * Describes the five-column document_type table and queries it through the storage manager from
 * getMetaFactory(). Static maps built once at class load, and shared by all instances, give each
 * column's row position, and the parent and child maps are created empty. Queries pass TABLE_NAME
 * to queryMeta together with the primary key, the single alternate key on file_ext, or no key.
 * convert normalises raw rows in place: column 0 goes through getGUIDasString and the rest through
 * getString.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DocumentTypeFactoryBase
    extends BaseFactory
{
    public static final String TABLE_NAME = "document_type";
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

        public String[] getPK() { return PRIMARY_KEY; }
        public String[] getAK(int i) { return aks[i]; }
        public String[][] getAKs() { return aks; }
        public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
        public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
        public String getSortColumn() { return SORT_COLUMN; }

       	/**
       	 * Created at its declaration so it exists before the static block's put calls, which run
       	 * after it in source order.
       	 */
       	protected static Map colNameToIndex = new HashMap();
       	protected static Map childNameToIndex;
       	protected static Map parentNameToIndex;
       	
      		static
      		{
      			DocumentTypeFactoryBase.colNameToIndex.put("document_type_id", new Integer(0));
      			DocumentTypeFactoryBase.colNameToIndex.put("file_ext", new Integer(1));
      			DocumentTypeFactoryBase.colNameToIndex.put("mime_type", new Integer(2));
      			DocumentTypeFactoryBase.colNameToIndex.put("iframe_mime_type", new Integer(3));
      			DocumentTypeFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));
      			 // Both maps are created but left empty, so their getters return an empty map
      			 // rather than null.
      			 DocumentTypeFactoryBase.parentNameToIndex = new HashMap();
      			 DocumentTypeFactoryBase.childNameToIndex = new HashMap();
      		}

        	public static final int DOCUMENT_TYPE_ID = 0;
    	public static final int FILE_EXT = 1;
    	public static final int MIME_TYPE = 2;
    	public static final int IFRAME_MIME_TYPE = 3;
    	public static final int APP_MODULE_ID = 4;
    	public static final String[] PRIMARY_KEY  = new String[]{"document_type_id"};
    	/**
    	 * Alternate key 0 is file_ext, and getByFileExt relies on that index.
    	 */
    	public static final String[][] aks = new String[][]{{"file_ext"}};
    	/**
    	 * Empty, so getNonUniqueKey fails for any index.
    	 */
    	public static final String[][] nonUniqueKeys = new String[][]{};
    	public static final String SORT_COLUMN  = null;

    public boolean useWeakRefs()
    {
        return true;
    }

    public DocumentTypeFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    public DocumentType getById(String document_type_id)
    {
        return (DocumentType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {document_type_id});
    }
    public DocumentType getByAK(int whichAK, Object[] values)
    {
        return (DocumentType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[whichAK], values);
    }
    public BaseMetaObject allocateEmpty() { return new com.quaretec.shr.metadata.objects.generated.np.DocumentType(); }    public BaseMetaObject[] allocateEmptyArray(int num) { return new com.quaretec.shr.metadata.objects.generated.np.DocumentType[num]; }
    public DocumentType[] getAll() { return (DocumentType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() { }
   /**
    * For example, getByFileExt("pdf") becomes getByAK(0, {"pdf"}), which calls
    * queryMeta("document_type", {"file_ext"}, {"pdf"}).
    */
   public DocumentType getByFileExt(String file_ext) throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[] {file_ext});
    }
        public void convert(Object[] oa)
    {
  	  	  	  // Each index follows colNameToIndex. Index 0 is document_type_id and goes through
  	  	  	  // getGUIDasString; indexes 1 to 4 are file_ext, mime_type, iframe_mime_type and
  	  	  	  // app_module_id and go through getString.
  	  	  	  oa[4] = DBConvert.getString(oa[4]); 
  	  	  	  oa[0] = DBConvert.getGUIDasString(oa[0]); 
  	  	  	  oa[1] = DBConvert.getString(oa[1]); 
  	  	  	  oa[3] = DBConvert.getString(oa[3]); 
  	  	  	  oa[2] = DBConvert.getString(oa[2]); 
  	  	  }


}
