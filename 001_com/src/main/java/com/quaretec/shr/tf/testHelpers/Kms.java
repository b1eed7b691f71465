/*
 * Filters knowledge-base instances for a search and clears the search's Lucene index. filter
 * combines location, text, author and keyword checks. The location checks climb the category
 * hierarchy through getParentCategory, which reaches each parent through an intermediate linking
 * instance, until they find a repository or a given category. The chosen repositories come from
 * the processor variable _specifiedRepositories, which isLocatedInSpecifiedRepositories and
 * getChosenRepositories both read. cleanupIndex deletes all documents in an index folder built
 * from a configured directory plus a state value read from a km_search_log row.
 */
package com.quaretec.shr.tf.testHelpers;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;

public class Kms {
  /**
   * Logger handed to every report and reportTrace call in this class, so trace output is
   * attributed to Kms.
   */
  protected static Object _log = Reporter.getLog(Kms.class);
  
  /**
   * These values match the string literals that filter and the lookups below compare against, but
   * the code uses the literals directly, so editing a constant here does not change those
   * comparisons.
   */
  public static final String CHOOSE_REPOSITORIES = "Choose Repositories";
  
  public static final String CONTAINED_IN = "containedIn";
  
  public static final String CONTENT = "content";
  
  public static final String CONTENT_DATA = "content_data";
  
  public static final String CURRENT_CATEGORY = " Current Category ";
  
  public static final String DESCRIPTION = "description";
  
  public static final String HTML_BODY = "html_body";
  
  public static final String INCLUDE_SUBCATEGORIES = "includeSubcategories";
  
  public static final String KM_CATEGORY = "kmCategory";
  
  public static final String KM_MEMBERSHIPS = "kmMemberships";
  
  public static final String KM_NAME = "kmName";
  
  public static final String KM_PARENT_CATEGORY = "kmParentCagegory";
  
  public static final String KM_PARENT_HELPER = "kmParentHelper";
  
  public static final String KM_REPOSITORY = "kmRepository";
  
  public static final String KEYWORDS = "keywords";
  
  public static final String KNOWLEDGE_DOCUMENT = "knowledgeDocument";
  
  public static final String LOCATED_IN = "locatedIn";
  
  public static final String MESSAGE_TEMPLATE = "messageTemplate";
  
  public static final String SEARCH_TEXT = "searchText";
  
  public static final String SEARCH_TITLE = " Search Title ";
  
  public static final String SEARCH_DESCRIPTION = " Search Description ";
  
  public static final String SPECIFY_REPOSITORY = " Specify Repository ";
  
  public static final String _SPECIFIED_REPOSITORIES = "_specifiedRepositories";
  
  public static final String TEXT_BODY = "text_body";
  
  public static final String TITLE = "title";
  
  public static final String USER_CREATED = "userCreated";
  
  /**
   * True only when the type's link is exactly "kmMembership", the singular form, not the
   * KM_MEMBERSHIPS value.
   */
  public static boolean isKms(Info type) {
    return "kmMembership".equals(type.getLink());
  }
  
  /**
   * Returns false at the first failed check and true when every given criterion passes; a null
   * criterion skips its check, and a null instance passes everything. For example, locatedIn "
   * Current Category " with searchText "abc" keeps an instance only if it sits in the current
   * category and its selected text contains "abc".
   */
  public static boolean filter(Info instance_, Info currentCategoryInstance_, String searchText_, String locatedIn_, String containedIn_, String authorName_, String keywords_, boolean bIncludeSubcategories_, int level_, Processor processor_) {
    String text = null;
    if (instance_ != null) {
      // Any locatedIn value other than the two markers applies no location restriction.
      if (" Specify Repository ".equals(locatedIn_)) {
        if (!isLocatedInSpecifiedRepositories(instance_, level_, processor_))
          return false; 
      } else if (" Current Category ".equals(locatedIn_)) {
        if (!isLocatedInCurrentCategory(instance_, currentCategoryInstance_, bIncludeSubcategories_, level_, processor_))
          return false; 
      } 
      // containedIn picks the field searched: title, description, or the full content body for any
      // other value, including null.
      if (searchText_ != null) {
        if (" Search Title ".equals(containedIn_)) {
          text = Info.getInstanceAttributeValue("title", false, instance_, level_, processor_);
        } else if (" Search Description ".equals(containedIn_)) {
          text = Info.getInstanceAttributeValue("description", false, instance_, level_, processor_);
        } else {
          text = getData(instance_, level_, processor_);
        } 
        // Case-sensitive substring match; an instance with no text fails whenever searchText is
        // given.
        if (text == null || text.indexOf(searchText_) == -1)
          return false; 
      } 
      // The author must equal the creator name exactly; a null creator name fails any non-null
      // authorName.
      if (authorName_ != null && !authorName_.equals(BioAdapter.getUserCreatedName_Workaround(instance_, level_, processor_)))
        return false; 
      if (keywords_ != null) {
        text = Info.getInstanceAttributeValue("keywords", false, instance_, level_, processor_);
        if (!checkKeywords(keywords_, text, level_, processor_))
          return false; 
      } 
    } 
    return true;
  }
  
  /**
   * Walks upward from the instance itself, so a repository instance returns itself; yields null if
   * the chain ends before any _subtype starting with "kmRepository".
   */
  private static Info getRepository(Info instance_, int level_, Processor processor_) {
    Info category = instance_;
    while (category != null) {
      String subtype = category.getValue("_subtype");
      if (subtype != null && subtype.startsWith("kmRepository"))
        return category; 
      category = getParentCategory(category, level_, processor_);
    } 
    return null;
  }
  
  /**
   * Category instances reach their parent via the kmParentHelper link and then its parent-category
   * link; any other instance goes through its membership link to the owning kmCategory. Either hop
   * missing gives null, which ends the upward walks in getRepository and isAncestorCategory.
   */
  private static Info getParentCategory(Info instance_, int level_, Processor processor_) {
    Info parentInstance = null;
    Info linkingInstance = null;
    Info type = Info.getType(instance_);
    if (type != null) {
      String typeName = type.getLink();
      if ("kmCategory".equals(typeName)) {
        linkingInstance = instance_.getRelated(null, "kmParentHelper", false, level_, processor_);
        if (linkingInstance != null)
          parentInstance = linkingInstance.getRelated(null, "kmParentCagegory", false, level_, processor_); 
      } else {
        linkingInstance = instance_.getRelated(null, "kmMemberships", false, level_, processor_);
        if (linkingInstance != null)
          parentInstance = linkingInstance.getRelated(null, "kmCategory", false, level_, processor_); 
      } 
    } 
    if (processor_.isTraceOn())
      processor_.reportTrace("TF_LOG_TRACE_KMS_GET_PAR_CAT", (type != null) ? type.getLink() : null, instance_.getLink(), (parentInstance != null) ? parentInstance.getLink() : null, null, "(" + ((linkingInstance != null) ? linkingInstance.getLink() : "") + ")", level_, _log); 
    return parentInstance;
  }
  
  /**
   * Compares by reference identity, not equality, and counts the instance itself, so an instance
   * that is the ancestor returns true. The walk stops only when getParentCategory returns null.
   */
  private static boolean isAncestorCategory(Info instance_, Info ancestorCategoryInstance_, int level_, Processor processor_) {
    Info category = instance_;
    while (category != null) {
      if (category == ancestorCategoryInstance_)
        return true; 
      category = getParentCategory(category, level_, processor_);
    } 
    return false;
  }
  
  /**
   * With subcategories included, any ancestor matches; otherwise only the direct parent does. A
   * null current category without subcategories matches instances that have no parent.
   */
  private static boolean isLocatedInCurrentCategory(Info instance_, Info currentCategoryInstance_, boolean bIncludeSubcategories_, int level_, Processor processor_) {
    boolean isOk = false;
    if (bIncludeSubcategories_) {
      isOk = isAncestorCategory(instance_, currentCategoryInstance_, level_, processor_);
    } else {
      isOk = (currentCategoryInstance_ == getParentCategory(instance_, level_, processor_));
    } 
    if (processor_.isTraceOn())
      processor_.reportTrace("TF_LOG_TRACE_KMS_IS_IN_CUR_CAT", null, instance_.getLink(), isOk ? "OK" : null, bIncludeSubcategories_ ? "true" : "false", (currentCategoryInstance_ != null) ? currentCategoryInstance_.getLink() : null, level_, _log); 
    return isOk;
  }
  
  /**
   * An absent or empty _specifiedRepositories list fails every instance rather than allowing all,
   * as does an instance with no repository ancestor.
   */
  private static boolean isLocatedInSpecifiedRepositories(Info instance_, int level_, Processor processor_) {
    boolean isOk = false;
    Info specifiedRepositories = processor_.getVariable("_specifiedRepositories");
    Info repositoryInstance = null;
    if (specifiedRepositories != null && specifiedRepositories.size() > 0) {
      repositoryInstance = getRepository(instance_, level_, processor_);
      if (repositoryInstance != null) {
        int n = specifiedRepositories.size();
        for (int i = 0; i < n; i++) {
          // Identity check against each dereferenced entry, so the list must hold references to
          // the same Info objects the hierarchy walk returns.
          if (repositoryInstance == Info.byReference(specifiedRepositories.find(i))) {
            isOk = true;
            break;
          } 
        } 
      } 
    } 
    if (processor_.isTraceOn())
      processor_.reportTrace("TF_LOG_TRACE_KMS_IS_IN_SPEC_REP", null, instance_.getLink(), isOk ? "OK" : null, null, (repositoryInstance != null) ? repositoryInstance.getLink() : null, level_, _log); 
    return isOk;
  }
  
  /**
   * Whole-string, case-sensitive equality: keywords "a,b" do not match stored text "a, b" or "a".
   */
  public static boolean checkKeywords(String keywords_, String text, int level_, Processor processor_) {
    return (text != null && keywords_.equals(text));
  }
  
  /**
   * Each element is a String array of the bio reference's text after the last '@' and the
   * repository's kmName; for "x@42" the first entry is "42", and a reference without '@' is kept
   * whole because lastIndexOf gives -1. Returns null, not an empty iterator, when nothing
   * qualifies.
   */
  public static Iterator getChosenRepositories(int level_, Processor processor_) {
    ArrayList values = null;
    Info specifiedRepositories = processor_.getVariable("_specifiedRepositories");
    if (specifiedRepositories != null) {
      int n = specifiedRepositories.size();
      for (int i = 0; i < n; i++) {
        Info repositoryInstance = Info.byReference(specifiedRepositories.find(i));
        if (repositoryInstance != null) {
          String bioRef = BioAdapter.getBioRefString(repositoryInstance, level_, processor_);
          if (bioRef != null) {
            if (values == null)
              values = new ArrayList(); 
            values.add(new String[] { bioRef.substring(bioRef.lastIndexOf("@") + 1), Info.getInstanceAttributeValue("kmName", false, repositoryInstance, level_, processor_) });
          } 
        } 
      } 
    } 
    if (values != null)
      return values.iterator(); 
    return null;
  }
  
  /**
   * Message templates supply text_body, falling back to html_body; other types read the byte array
   * "data" from the Bio in content_data of their related content instance. Returns null when any
   * step yields nothing.
   */
  private static String getData(Info instance_, int level_, Processor processor_) {
    String data = null;
    Info type = Info.getType(instance_);
    Info contentInstance = null;
    Object value = null;
    if (type != null)
      if ("messageTemplate".equals(type.getLink())) {
        value = BioAdapter.getBioAttributeValue(instance_, "text_body", level_, processor_);
        if (value == null)
          value = BioAdapter.getBioAttributeValue(instance_, "html_body", level_, processor_); 
        if (value != null)
          data = value.toString(); 
      } else {
        contentInstance = instance_.getRelated(null, "content", false, level_, processor_);
        if (contentInstance != null) {
          // The content instance is attached before its bio attribute is read.
          BioAdapter.attach(contentInstance, false, level_, processor_);
          value = BioAdapter.getBioAttributeValue(contentInstance, "content_data", level_, processor_);
          if (value != null && value instanceof Bio)
            try {
              byte[] bytes = (byte[])((Bio)value).get("data");
              // Bytes are decoded with the platform default charset; a cast or decoding exception
              // is printed and leaves data null.
              data = new String(bytes);
            } catch (Exception e) {
              e.printStackTrace();
            }  
        } 
      }  
    if (processor_.isTraceOn())
      processor_.reportTrace("TF_LOG_TRACE_KMS_GET_CONT_DTA", null, instance_.getLink(), null, Info.composePath((contentInstance != null) ? contentInstance.getLink() : "", "content_data"), data, level_, _log); 
    return data;
  }
  
  /**
   * Requires both an existing index directory and a state; the subfolder named by the state under
   * the index directory is opened and every document slot from 0 to maxDoc-1 is deleted, then the
   * reader is closed.
   */
  public static void cleanupIndex(int level_, Processor processor_) {
    boolean isOK = false;
    int i = 0;
    File directory = null;
    FSDirectory fsDirectory = null;
    try {
      File indexDirectory = getIndexDirectory_Workaround(level_, processor_);
      String state = getState_Workaround(level_, processor_);
      if (indexDirectory != null && state != null) {
        directory = new File(indexDirectory, state);
        if (directory != null) {
          fsDirectory = FSDirectory.getDirectory(directory, false);
          if (fsDirectory != null) {
            IndexReader indexReader = IndexReader.open(fsDirectory);
            int n = indexReader.maxDoc();
            // i is a method-level counter so the report can show progress; after a full pass of 5
            // documents i is 5 and the report shows 4.
            for (; i < n; i++)
              indexReader.delete(i); 
            indexReader.close();
            isOK = true;
          } 
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    // The report is written whether or not the cleanup succeeded; the two OK markers separately
    // show that the directory opened and that deletion finished.
    processor_.report("TF_LOG_TRACE_KMS_CLEANUP_IDX", Reporter.compose((directory != null) ? directory.getName() : null, (fsDirectory != null) ? "OK" : null, isOK ? "OK" : null, null, Integer.toString(i - 1)), level_, _log);
  }
  
  /**
   * Looks up the KMS index_dir setting first; only a ConfigServiceException falls back to the
   * KMS.index_dir system property. A null or empty result from either then falls back to the
   * service context's index_dir property. The directory is returned only if it exists on disk.
   */
  private static File getIndexDirectory_Workaround(int level_, Processor processor_) {
    String dir = null;
    try {
      dir = ConfigService.getInstance().getProperty("KMS", "index_dir");
    } catch (ConfigServiceException e) {
      dir = System.getProperty("KMS.index_dir");
    } 
    if (dir == null || dir.equals("")) {
      EpnyServiceConfig config = processor_.getEpnyServiceContext().getConfigHandle();
      dir = config.getStringProperty("index_dir");
    } 
    File indexDirectory = null;
    if (dir != null)
      indexDirectory = new File(dir); 
    processor_.report("TF_LOG_TRACE_KMS_IDX_DIR", Reporter.compose(null, (indexDirectory != null) ? indexDirectory.getName() : null, (indexDirectory != null && indexDirectory.exists()) ? "OK" : null, null, null), level_, _log);
    if (indexDirectory != null && indexDirectory.exists())
      return indexDirectory; 
    return null;
  }
  
  /**
   * Reads the "flag" column of the first km_search_log row with a fixed id and returns it, or null
   * when no row matches or the lookup throws.
   */
  private static String getState_Workaround(int level_, Processor processor_) {
    String state = null;
    BioService bs = null;
    try {
      bs = BioServiceUtil.getBioService(processor_.getEpnyServiceContext().getAppName());
      UnitOfWork uow = bs.getUnitOfWork();
      BioCollection coll = uow.findByQuery(new Query("km_search_log", "km_search_log.kmsearchlog_id = '53544154450000000000000000000000'", null));
      if (coll.size() > 0)
        state = coll.elementAt(0).getString("flag"); 
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The bio service is cleaned up even when the query throws.
      if (bs != null)
        bs.cleanup(); 
    } 
    processor_.report("TF_LOG_TRACE_KMS_IDX_STATE", state, level_, _log);
    return state;
  }
  
}
