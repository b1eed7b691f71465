/*
 * Handles a bucket field with prefix "AT" whose restored bucket is a ReferenceBucket. restore
 * takes that bucket's id as the field value and splits it on the backslash separator into the
 * referenced form context path and bucket name.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.ReferenceBucket;

import java.util.StringTokenizer;

public class AttribBucketField extends BucketField
{

  private String refFormContextPath = null;
  private String refBucketName = null;

  public AttribBucketField()
  { super(); }

  public AttribBucketField(Bucket bucket, String formContextPath,
                           String bucketName)
  {
    super(bucket, formContextPath, bucketName);
    prefix = "AT";
  }

  public Object restore(Object bm)
  {
    // Throws ClassCastException unless the restored bucket is a ReferenceBucket, and
    // NoSuchElementException if its id lacks two separated parts.
    ReferenceBucket b = (ReferenceBucket) super.restore(bm);
    value = b.getBucketId();
    StringTokenizer st = new StringTokenizer(value, CONTEXT_PATH_BUCKET_NAME_SEPARATOR);
    refFormContextPath = st.nextToken();
    refBucketName = st.nextToken();
    return b;
  }

  public String getReferenceBucketName()
  {
    return refBucketName;
  }

  public String getReferenceFormContextPath()
  {
    return refFormContextPath;
  }

}
