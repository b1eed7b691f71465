package com.quaretec.shr.ui.view;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.element.ObjectBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds all UIBeans and resources spanning views; inherited by session and state
 */
public abstract class RuntimeBucketContainer implements Externalizable {

  /** Logging mechanism. */
  private static ILoggerCategory _logger = LoggerFactory.getInstance(com.quaretec.shr.ui.view.RuntimeBucketContainer.class);

  /**
   * Map that holds the contextvars
   */
  private Map _buckets = new HashMap();

  /**
   * Constructs a new contextvars container
   */
  public RuntimeBucketContainer() {
    // Externalizable needs a public no-argument constructor; readExternal then fills in the
    // buckets.
    super();
  }

  /**
   * Set a contextvar
   *
   * @param var the contextvar name
   * @param value the contextvar value
   */
  public void setBucket(String var, Bucket value)
  {
    _buckets.put(var, value);
  }

  /**
   * Get a bucket
   *
   * @param name the contextvar name
   */
  public Bucket getBucket(String name)
  {
    return (Bucket)_buckets.get(name);
  }

  /**
   * Remove a bucket
   *
   * @param name the contextvar name
   */
  public Bucket removeBucket(String name)
  {
    return (Bucket)_buckets.remove(name);
  }

  /**
   * Get the value of a bucket
   *
   * @param name the bucket name
   */
  public Object getContextVar(String name)
  {
    // Returns null both when the bucket is missing and when it holds null.
    Bucket b = getBucket(name);
    if (null != b) {
      return b.getValue();
    } else {
      return null;
    }
  }

  /**
   * Set the value of a bucket
   *
   * @param name the contextvar name
   * @param value the contextvar value
   */
  public void setContextVar(String name, Object value) {
    // Any existing bucket of this name, of whatever type, is replaced by a new ObjectBucket.
    setBucket(name, new ObjectBucket(value));
  }

  /**
   * Remove a bucket
   *
   * @param name the contextvar name
   */
  public Object removeContextVar(String name)
  {
    Bucket b = removeBucket(name);
    if (null != b) {
      return b.getValue();
    } else {
      return null;
    }
  }
  
  /**
   * Returns an iterator over the bucket names.
   *
   * @return the bucket names
   */
  public Iterator getBucketsIterator()
  {
   return _buckets.keySet().iterator();    
  }
  
  /**
   * Adds a collection of buckets
   *
   * @param buckets the buckets
   */
  public void addBuckets(HashMap buckets)
  {
    // Entries with existing names are overwritten; the bucket objects are shared, not copied.
    _buckets.putAll(buckets);   
  }

  /**
   * Clears all the buckets
   */
  public void clear()
  {
    _buckets.clear();     
  }
  
  /**
   * Saves every UIBean held in a UIBean bucket, skipping QBE beans
   * that have already been saved.
   */
   public void preserve()
  {
    Iterator iter = _buckets.keySet().iterator();    
    String bucketName;
    Bucket b;
    while (iter.hasNext()) {
      bucketName = (String)iter.next();
      b = (Bucket)_buckets.get(bucketName);
      
      // Type 5 is the bucket type this class treats as a UIBeanBucket, here and in getBucketName.
      if (null != b && b.getType() == BucketFactory.UIBEAN) { //only want to worry about UIBeans
	      UIBean bean = ((UIBeanBucket)b).getUIBean();
	      if (null != bean) {
	      	// QBE beans that are already saved are skipped and only logged at debug level.
	      	if (bean instanceof QBEBioBean && ((QBEBioBean)bean).isSaved()) {
	      		if (_logger.isDebugEnabled()) {
	      			_logger.debug("LOG_SAVED_QBE_NOT_GC",
	      					"The QBEBioBean of type {0} and id {1}, contained in the UIBean Bucket was already persisted. The QBEBean should have been garbage collected.",
	      					SuggestedCategory.UI,
	      					new String[] {((QBEBioBean)bean).getDataType(), bean.getId()});
	      		}
	      		continue;
	      	}
	      	bean.save();  
        } 
      }
    }
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // For an unmodified HashMap, keySet and values iterate in the same order, so keys[i] pairs
    // with values[i].
    Object[] keys = _buckets.keySet().toArray();
    Object[] values = _buckets.values().toArray();
    // The count is written as a short, so it has to stay within 32767 for readExternal to read it
    // back.
    out.writeShort(keys.length);
    for (int i = 0; i < keys.length; i++) {
      Bucket b = (Bucket) values[i];
      EpiSerializer.writeObject(out, keys[i]);
      // Each entry is written as key, then type, then bucket data; readExternal reads in exactly
      // this order.
      out.writeShort(b.getType());
      b.writeExternal(out);
    }
  }

  /* (non-Javadoc)
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in) throws IOException {
    // recreate buckets with proper scope
    _buckets = new HashMap();
    int count = in.readShort();
    for (int i = 0; i < count; i++) {
      Object key = EpiSerializer.readObject(in);
      int type = in.readShort();
      // Only the type is serialized, so every restored bucket is created with session scope
      // whatever scope it had before.
      BucketAssignment ba = new BucketAssignment(null, null, type, BucketAssignment.VALUE);
      Bucket b = BucketFactory.getBucket(ba, Bucket.SESSION);
      try {
        b.readExternal(in);
      }
      catch (ClassNotFoundException cnfe) {
        // the bucket is kept even if its contents could not be restored
      }
      _buckets.put(key, b);
    }
  }

  /**
   * Remove buckets of type request (since there is no underlying request that can be reattached to anymore)
   */
  public void releaseResources()
  {       
    // Keys are copied to an array first, so removing entries inside the loop does not break
    // iteration.
    Object[] keys = _buckets.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      Bucket b = (Bucket)_buckets.get(keys[i]);
      if (b.getScope() == Bucket.REQUEST_TYPE) {
        _buckets.remove(keys[i]);
  } }
  }

  /**
   * Returns the bucket name for a particular UIBean
   * @param bean
   * @return Bucket name or null if bean is not in bucket.
   */
  public String getBucketName(UIBean bean) {
    Object[] keys = _buckets.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      Bucket b = (Bucket)_buckets.get(keys[i]);
      // Buckets are matched by the bean's id. If several buckets hold the same id, the first one
      // in hash order is returned.
      if (b.getType() == BucketFactory.UIBEAN && b.getValue().equals(bean.getId())) {
        return keys[i].toString();
  }}

    return null;
  }

}
