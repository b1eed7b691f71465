package com.quaretec.shr.element;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/*******************************************************************************
 *
 * Class which handles all operations on bean instantiation and introspection.
 *
 ******************************************************************************/
public class BeanManager implements BeanManagerInterface {

  /* Application logger. */
  private static final ILoggerCategory _logger = LoggerFactory.getInstance(BeanManager.class);

  /* Cache which handles all bean storage */
  protected BeanStoreInterface beanStore = null;

  /***************************************************************************
   * Constructor
   **************************************************************************/
  public BeanManager()
  {
    this.beanStore = new BeanStoreImpl();
  }

  /***************************************************************************
   * Get a bean instance given it's id.
   *
   * @param id the id to use to look up the bean object.
   * @return the bean instance
   **************************************************************************/
  public EpnyBean getBeanFromId (String id) {

    // A temporary entry hides a persisted one with the same key.
    return this.beanStore.getBean(id);
  }

  /**************************************************************************
   * Remove the given bean from the temp store and/or the persisted store.
   *
   * @param id
   */
  public void removeBean(String id)
  {
    // First, try to remove the bean from the temp store.
    if (this.beanStore.removeBean(id, false) == null)
    {
      // If this was not found in the temp store, then try the persistent store.
      this.beanStore.removeBean(id, true);
    }
  }

  /***************************************************************************
   * Instantiate a bean instance of the given type.
   *
   * @param type the type of object to create a bean for.
   * @return the bean object
   **************************************************************************/
  public EpnyBean createBean (String type, Object[] params) {

    // Create the new bean with a call to the singleton BeanFactory
    EpnyBean bean = null;

    // Returns null on any creation failure, so callers must check the result.
    try {
      bean = BeanFactory.getInstance().createBean(type);
    }
    catch (EpiException efe) {
      // The error is only logged. No exception reaches the caller.
      _logger.error("LOG_ERROR_CREATING_BEAN","Error creating instance of UIBean",efe);

      return null;
    }

    // Assign the bean manager for this bean that has been requested.
    bean.setBeanManager(this);

    // Run the init() method.
    bean.init (params);

    return bean;
  }

  /**
   * Cleans each temporary bean once per id, since one bean may be registered under several keys.
   * The store is emptied only after every cleanup has run.
   */
  public void clearRequestBeans() {
    HashMap clearedBeans = new HashMap();
    Collection c = this.beanStore.getBeansInTemporaryStore();
    Iterator iter = c.iterator();
    EpnyBean bean = null;
    while (iter.hasNext()) {
      bean = (EpnyBean) iter.next();
      String beanId = bean.getId();

      if (clearedBeans.get(beanId) == null) {
        bean.cleanup();
        clearedBeans.put(beanId, beanId);
      }
    }

    clearedBeans.clear();

    // Now, by the end of the first loop, we should have called the cleanup on all the beans
    // that will cleanup its respective children.
    this.beanStore.clearTemporaryStore();
  }

  public void registerBean(String key, EpnyBean bean, boolean persisted) {
    this.beanStore.putBean(key, bean, persisted);
  }

  /**
   * Can return null for a class whose introspection is still in progress.
   */
  public static BeanInfo getBeanInfo(Class beanClass) {
    return BeanFactory.getInstance().getBeanInfo(beanClass);
  }

  /**
   * Returns each dirty persisted bean once, deduplicated by id. The order follows the store's map.
   */
  public ArrayList getBeansToPersist() {
    HashMap beanIds = new HashMap();

    Collection c = this.beanStore.getBeansInPersistedStore();
    ArrayList dirtyBeans = new ArrayList(c.size());
    EpnyBean bean = null;

    Iterator i = c.iterator();
    while (i.hasNext()) {
      bean = (EpnyBean) i.next();
      if (bean.isDirty() && !beanIds.containsKey(bean.getId())) {
          dirtyBeans.add(bean);
          beanIds.put(bean.getId(), bean.getId());
      }
    }

    return dirtyBeans;
  }

} // end BeanManager
