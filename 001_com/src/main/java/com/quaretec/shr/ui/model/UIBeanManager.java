package com.quaretec.shr.ui.model;

import com.quaretec.shr.element.BeanFactory;
import com.quaretec.shr.element.BeanManager;
import com.quaretec.shr.element.EpnyBean;
import com.quaretec.shr.ui.controller.mapping.UIBeanMapping;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class UIBeanManager extends BeanManager
{
  public static final int  APPLICATION_SCOPE = 0;    // used for object factories
  public static final int  SESSION_SCOPE = 1;
  public static final int  REQUEST_SCOPE = 2;

  /**
   * These fields are transient, so after deserialization modelFile and state are null until set
   * again.
   */
  private transient String     modelFile = null;
  private transient EpnyState  state = null;

  /**
   * Default constructor
   */
  public UIBeanManager()
  {
    super();
  }

  /**
   * Allow the execution state to be stored with the state manager during
   * the current request
   *
   * @param state  EpnyState for the current request
   */
  public void setState(EpnyState state)
  {
    this.state = state;
  }

  /**
   * Get the execution state being stored with the state manager during
   * the current request.
   *
   * @return   EpnyState for the current request
   */
  public EpnyState getState()
  {
    return state;
  }


  /**
   * Allow a model filename to be added to this state manager so it can be used
   * when instantiating mapped beans.
   *
   * @param file     the model mapping file
   */
  public void setModelFile(String file)
  {
    modelFile = file;
  }

  /**
   * Get a bean for a given bean type.  If such a bean has already been created
   * for the given scope, it will be returned; no new bean is created.
   *
   * @param beanType   id of the mapping specifying the type of bean being requested
   * @return           an existing bean, or null
   */
  public UIBean getBeanOfType(String beanType)
  {
    // With reinit false this only looks up an existing bean; it never creates or reinitializes
    // one.
    return getBeanOfType(beanType, null, false);
  }

  /**
   * Get a bean for a given bean type.  If such a bean has already been created
   * for the given scope, it will be returned.
   *
   * @param beanType   id of the mapping specifying the type of bean being requested
   * @param params     any parameters passed to init()
   * @return           a new or existing bean, or null
   */
  public UIBean getBeanOfType(String beanType, Object[] params)
  {
    // With reinit true this reinitializes an existing single bean with params, or creates and
    // registers a new one.
    return getBeanOfType(beanType, params, true);
  }

  /**
   * Get a bean for a given bean type.  If such a bean has already been created
   * for the given scope, it will be returned.
   *
   * @param beanType   id of the mapping specifying the type of bean being requested
   * @param params     any parameters passed to init()
   * @param reinit     true to reinitialize an existing bean or create a new one
   * @return           a new or existing bean, or null
   */
  private UIBean getBeanOfType(String beanType, Object[] params, boolean reinit)
  {
    UIBeanMapping beanMapping = null;

    // get class from mapped type
    try
    {
      beanMapping = UIBeanMapping.getInstance(modelFile);
    }
    catch (EpiException efe)
    {
      // The checked mapping failure is rethrown unchecked, so callers need no throws clause.
      throw new EpiRuntimeException("EXP_TO_RUNTIME_UIBEANMAPPING", 
        "cannot get mapping file", efe);
    }
    String className = beanMapping.getBeanClass(beanType);
    int scope = beanMapping.getBeanScope(beanType);
    boolean allowMultiple = beanMapping.allowMultiple(beanType );
    UIBean bean = null;
    
    // if only one bean per type is allowed, then see if one already exists
    if ( ! allowMultiple ) {
      
      // get model's bean cache
      switch (scope)
      {
      case APPLICATION_SCOPE:    // use factory areas
        bean = (UIBean) BeanFactory.getInstance().getBeanFromId(beanType);
        break;

      case SESSION_SCOPE:        // use private areas
        bean = (UIBean) getBeanFromId(beanType);
        break;

      case REQUEST_SCOPE:        // use state manager
        bean = (UIBean) getBeanFromId(beanType);
        break;
      }
      if ( bean != null && reinit) {
        // bean needs to be reinitialized , and marked dirty
        bean.markForGC();
        bean.init(params);
        bean.markDirty();
        bean.save();
      }
    }


    // This is reached for allowMultiple types, or when no single bean exists yet.
    if (bean == null && reinit)
    {
      bean = (UIBean) super.createBean(className, params);
      registerBean ( bean, beanType, scope, allowMultiple );
    }

    return bean;
  }

  /**
   * Register a bean with the UIBeanManager, specifying scope and whether only 
   * one of those are allowed.
   * 
   * The bean is registered under its id and, if only one bean of the type is
   * allowed, also under its model type.
   *
   * @param b         new bean to register
   * @param beanType  model id of the bean's type
   * @param scope     scope of this bean
   * @param allowMultiple  if multiple can be allowed
   */
  public void registerBean(EpnyBean b, String beanType, int scope, boolean allowMultiple)
  {
    UIBean uib = (UIBean) b;
    
    // Scope and type are set before storing, so removeFromBeanManager can later remove the
    // beanType entry.
    uib.setBeanScope(scope);
    uib.setBeanType(beanType);
    b.setBeanManager(this);

    // store bean in this model's cache
    switch (scope)
    {
    // Each bean is stored under its id. When only one per type is allowed, it is also stored under
    // beanType, the key getBeanOfType looks up.
    case APPLICATION_SCOPE:    // use factory areas
      BeanFactory.getInstance().registerBean(b.getId(), b, false);
      if ( !allowMultiple)
        BeanFactory.getInstance().registerBean(beanType, b, false);
      break;

    case SESSION_SCOPE:        // use private areas
      super.registerBean(b.getId(), b, true);
      if ( !allowMultiple)
        super.registerBean(beanType, b, true);
      break;

    case REQUEST_SCOPE:        // use state manager
      super.registerBean(b.getId(), b, false);
      if ( !allowMultiple)      
        super.registerBean(beanType, b, false);
      // With an unknown scope the bean is stored nowhere, but it still gets scope, type and
      // manager.
      break;
    }
  }

  // get bean for a given id
  public EpnyBean getBeanFromId(String id)
  {
    // This manager is checked first, then the application-wide factory.
    EpnyBean b = super.getBeanFromId(id);
    if(b==null)
    {
      b = BeanFactory.getInstance().getBeanFromId(id);
    }
    return b;
  }

  // get bean for a given id
  public EpnyBean getBeanFromId(String id, int scope)
  {
    // Unlike the one-argument version there is no fallback; an unknown scope returns null.
    switch (scope)
    {
    case APPLICATION_SCOPE:
      return BeanFactory.getInstance().getBeanFromId(id);

    case SESSION_SCOPE:
      return super.getBeanFromId(id);

    case REQUEST_SCOPE:
      return super.getBeanFromId(id);
    }

    return null;
  }

  /**
   * Garbage-collect the beans in the bean store
   */
  public void garbageCollect()
  {
    beanStore.garbageCollect();
  }

  /**
   * Iterate through the persisted beans and find all beans of the given class
   * @param clazz  the class to look for
   * @return ArrayList of beans. 
   */
  public ArrayList getPersistentBeansOfClass(Class clazz)
  {
    Collection c = beanStore.getBeansInPersistedStore();
    Iterator i = c.iterator();
    // The HashSet drops duplicates, and the result order is unspecified. The class match is exact,
    // so subclasses are excluded.
    HashSet retSet = new HashSet();
    
    while(i.hasNext())
    {
      EpnyBean bean = (EpnyBean) i.next();
      if(bean.getClass().equals(clazz))
      {
        retSet.add(bean);
      }
    }
    return new ArrayList(retSet);
  }

}
