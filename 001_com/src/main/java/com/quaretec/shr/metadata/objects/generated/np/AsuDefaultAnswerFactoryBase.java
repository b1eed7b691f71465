/*
 * Describes the asu_default_answer table to the lazy metadata layer and loads its rows as
 * AsuDefaultAnswer objects. Its static tables give four column positions, two parent links to
 * asu_question and asu_answer_choice, one child relation to asu_locale_def_ans, a one-column
 * primary key and two single-column non-unique keys. AsuDefaultAnswerBase reads a foreign key from
 * the row by its column constant and caches the loaded parent in parentObjs under the matching
 * _OBJ slot, while the finders here pass table name, key columns and values to the storage manager
 * of the owning MetaFactory. The two getBy finders turn a null result into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Specialized metadata wrapper for database table: asu_default_answer.
 */
public class AsuDefaultAnswerFactoryBase extends BaseFactory
{

  public String getTableName()
  {
    return TABLE_NAME;
  }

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

  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  public String[] getAK(int akNum)
  {
    return aks[akNum];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  public String[] getNonUniqueKey(int id)
  {
    return nonUniqueKeys[id];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  public String getSortColumn()
  {
	  return SORT_COLUMN;
  }

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final String TABLE_NAME = "asu_default_answer";
  public static final int ASU_DEFAULT_ANSWER_KEY = 0; 
  public static final int ASU_QUESTION_KEY = 1; 
  public static final int ASU_ANSWER_CHOICE_KEY = 2; 
  public static final int APP_MODULE_ID = 3; 
  /**
   * Parent cache slots, distinct from column positions: the question parent sits in parentObjs[0]
   * while its key is row column 1, and the answer choice parent in parentObjs[1] for row column 2;
   * AsuDefaultAnswerBase sizes parentObjs to 2 to fit both.
   */
  public static final int ASU_QUESTION_KEY_OBJ = 0;
  public static final int ASU_ANSWER_CHOICE_KEY_OBJ = 1;
  /**
   * Slot in childObjs for the AsuLocaleDefAns array that AsuDefaultAnswerBase loads by this
   * answer's key.
   */
  public static final int ASU_LOCALE_DEF_ANS_BY_ASU_DEFAULT_ANSWER_KEY = 0;
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static
  {
    colNameToIndex.put("asu_default_answer_key", new Integer(0));
    colNameToIndex.put("asu_question_key", new Integer(1));
    colNameToIndex.put("asu_answer_choice_key", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
     
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("asu_question_key", new Object[]
    {
      new Integer(ASU_QUESTION_KEY_OBJ),
      new Integer(ASU_QUESTION_KEY),
      "asu_question"
    });
    parentNameToIndex.put("asu_answer_choice_key", new Object[]
    {
      new Integer(ASU_ANSWER_CHOICE_KEY_OBJ),
      new Integer(ASU_ANSWER_CHOICE_KEY),
      "asu_answer_choice"
    });     
    
    childNameToIndex = new HashMap();
    childNameToIndex.put("asu_locale_def_ans_by_asu_default_answer_key", new Integer(ASU_LOCALE_DEF_ANS_BY_ASU_DEFAULT_ANSWER_KEY));
    PRIMARY_KEY = new String[1];
    PRIMARY_KEY[0] = "asu_default_answer_key";
    aks = new String[0][0];
    // Two keys of one column each; position matters, because getByAsuAnswerChoiceKey reads entry 0
    // and getByAsuQuestionKey reads entry 1, so reordering them would make each finder query the
    // other column.
    nonUniqueKeys = new String[2][1];
    nonUniqueKeys[0][0] = "asu_answer_choice_key";
    nonUniqueKeys[1][0] = "asu_question_key";
    SORT_COLUMN = null;
  }

  public AsuDefaultAnswerFactoryBase(MetaFactory myParent)
  {
    super(myParent);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  public AsuDefaultAnswer getById(String id)
  {
    return (AsuDefaultAnswer)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

  public AsuDefaultAnswer getByAK(int akID, Object[] obj)
  {
    return (AsuDefaultAnswer)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, aks[akID], obj);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new AsuDefaultAnswer();
  }

  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new AsuDefaultAnswer[size];
  }

  public AsuDefaultAnswer[] getAll()
  {
    return (AsuDefaultAnswer[])getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
    //do nothing
  }
  
public AsuDefaultAnswer[] getByAsuAnswerChoiceKey(String asu_answer_choice_key) throws MetaLoadRuntimeException
{
  AsuDefaultAnswer[] ans = (AsuDefaultAnswer[])getMetaFactory().getStorageManager()
      .queryMeta(AsuDefaultAnswerFactory.TABLE_NAME, nonUniqueKeys[0], new Object[]
  {asu_answer_choice_key});

  if (ans == null)
  {
    ans = new AsuDefaultAnswer[0];
  }
  return ans;
}
public AsuDefaultAnswer[] getByAsuQuestionKey(String asu_question_key) throws MetaLoadRuntimeException
{
  AsuDefaultAnswer[] ans = (AsuDefaultAnswer[])getMetaFactory().getStorageManager()
      .queryMeta(AsuDefaultAnswerFactory.TABLE_NAME, nonUniqueKeys[1], new Object[]
  {asu_question_key});

  if (ans == null)
  {
    ans = new AsuDefaultAnswer[0];
  }
  return ans;
}

  /**
   * Columns 0, 1 and 2 hold keys and go through getGUIDasString, and the parent getters in
   * AsuDefaultAnswerBase cast columns 1 and 2 to String before passing them to getById; column 3
   * goes through getString.
   */
  public void convert(Object[] row)
  {
    row[3] = DBConvert.getString(row[3]);
    row[2] = DBConvert.getGUIDasString(row[2]);
    row[0] = DBConvert.getGUIDasString(row[0]);
    row[1] = DBConvert.getGUIDasString(row[1]);
  }
}
