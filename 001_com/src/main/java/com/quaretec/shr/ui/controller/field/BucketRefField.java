/*
 * Handles a bucket field with prefix "R" whose value is another bucket's serialized id rather than
 * its contents. restore therefore returns the referenced bucket name as a String and records its
 * form context path; it does not return a Bucket.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.element.Bucket;

import java.util.StringTokenizer;

public class BucketRefField extends BucketField
{

  private String refFormContextPath = null;

  public BucketRefField()
  {
    super();
  }

  public BucketRefField(Bucket bucket, String formContextPath, String bucketName)
  {
   super(bucket, formContextPath, bucketName);
   prefix = "R";
  }

  protected String getSerializedValueForBucket(Bucket bucket)
  {
    return bucket.getSerializedId();
  }

  public Object restore(Object bm)
  {
    // Relies on the referenced bucket's serialized id having the form context path, a backslash,
    // then the bucket name, as stamped by BucketField.
    StringTokenizer st = new StringTokenizer(value, CONTEXT_PATH_BUCKET_NAME_SEPARATOR);
    refFormContextPath = st.nextToken();
    String refBucketName = st.nextToken();
    return refBucketName;
  }

  public String getReferenceFormContextPath()
  {
    return refFormContextPath;
  }

}
