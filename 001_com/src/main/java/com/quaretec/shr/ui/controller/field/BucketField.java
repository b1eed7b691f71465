/*
 * Serializes a Bucket into a state field and back. The parameter name is the form context path and
 * bucket name, optionally followed by a lock bucket name and lock value, joined by backslashes.
 * The value is the bucket type, a pipe, then the bucket's own serialized value. initialize parses
 * a submitted name and value; restore rebuilds the bucket through BucketFactory, giving UI bean
 * buckets the UIBeanManager.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.model.UIBeanManager;

import java.util.StringTokenizer;

/**
 * This handles bucket field.
 *
 */

public class BucketField extends StateField
{
  /**
   * The Java literal denotes a single backslash.
   */
  public static final String CONTEXT_PATH_BUCKET_NAME_SEPARATOR = "\\";
  protected String formContextPath = null;
  protected String bucketName      = null;
  protected String lockBucketName = null;
  protected String lockValue = null;

  public BucketField()
  {
    super();
  }

  protected void initialize(String name, Object val)
  {
    // The third pipe token holds the name. For example, "form1\b1\lk\3" gives path "form1", bucket
    // "b1", lock bucket "lk" and lock value "3". The path ends at the first backslash, and a name
    // with no backslash makes substring throw. StringTokenizer skips empty segments.
    StringTokenizer st = new StringTokenizer(name, "|");
    st.nextToken(); // prefix
    st.nextToken();
    parameterName = st.nextToken();

    // format is "form context path + bucket seperator + bucket name" ^_^
    int index = parameterName.indexOf(CONTEXT_PATH_BUCKET_NAME_SEPARATOR);
    formContextPath = parameterName.substring(0, index);
    String tmp = parameterName.substring(index + 1);
    
    StringTokenizer paramTokenizer = new StringTokenizer(tmp, CONTEXT_PATH_BUCKET_NAME_SEPARATOR);
    bucketName = paramTokenizer.nextToken();
    if (paramTokenizer.hasMoreTokens())
    {
        lockBucketName = paramTokenizer.nextToken(); 
        if (paramTokenizer.hasMoreTokens())
            lockValue = paramTokenizer.nextToken(); 
    }
    value = (String) val;
  }

  public String toString()
  {
    return "############## Bucket Field value: " + value;
  }
  
  /**
   * Here the lock value goes only into parameterName; only initialize fills the lockValue field.
   */
  public BucketField(Bucket bucket, String formContextPath, String bucketName)
  {

    // field name is a little differen than bucket id. its formCtx + bucket id.
    lockBucketName = bucket.getLockBucketName();
    parameterName = formContextPath + CONTEXT_PATH_BUCKET_NAME_SEPARATOR + bucketName;
    if (lockBucketName != null)
    {
        parameterName += CONTEXT_PATH_BUCKET_NAME_SEPARATOR + lockBucketName;
        String lockVal = bucket.getLockValue();
        if (lockVal != null)
            parameterName += CONTEXT_PATH_BUCKET_NAME_SEPARATOR + lockVal;
    }
        
    this.formContextPath = formContextPath;
    this.bucketName = bucketName;

    prefix = "B";
    // This must run after parameterName is built, because the base version stamps the bucket's
    // serialized id with that name. BucketRefField overrides it to return the referenced bucket's
    // id instead.
    value = getSerializedValueForBucket(bucket);
  }


    public String getLockBucketName()
    {
        return lockBucketName;
    }

    public String getLockValue()
    {
        return lockValue;
    }

  protected String getSerializedValueForBucket(Bucket bucket)
  {
    bucket.setSerializedId(parameterName);

    return bucket.getType() + "|" + bucket.getSerializedValue();
  }

  public String getBucketName()
  {
    return bucketName;
  }

  public String getFormContextPath()
  {
    return formContextPath;
  }

  /**
   * bm must be a UIBeanManager; the serialized id stamped during serialization is cleared on the
   * rebuilt bucket.
   */
  public Object restore(Object bm)
  {
    Bucket bucket = null;
    bucket = getBucketFromSerializedValue((UIBeanManager) bm);
    bucket.setSerializedId(null);
    return bucket;
  }

  protected Bucket getBucketFromSerializedValue(UIBeanManager bm)
  {
    Bucket bucket = null;

    // Splits at the first pipe only, so the bucket value may contain pipes. For example, "3|a|b"
    // gives type 3 and value "a|b". A value with no pipe makes substring throw.
    int index = value.indexOf("|");
    String bucketTypeString = value.substring(0, index);
    String bucketValue = value.substring(index + 1);

    int bucketType = Integer.parseInt(bucketTypeString);
    if (bucketType == BucketFactory.UIBEAN)
    {
      bucket = BucketFactory.getBucket(new BucketAssignment(null, bm));
    }
    else
    {
      bucket = BucketFactory.getBucket(new BucketAssignment(null, null,
          bucketType,
          BucketAssignment.VALUE));
    }
    bucket.deserializeValue(bucketValue);
    return bucket;
  }
}
