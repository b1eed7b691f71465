package com.quaretec.shr.ui.model;

/**
 * Holds a bean binding: either a beanType with constructor parameters,
 * or the id of an existing bean, together with the bean manager to use.
 */
public class UIBeanAssignment
{
  private String      beanId;
  private String      beanType;
  private Object []   params;
  private UIBeanManager beanManager = null;

  /**
   * Type-based binding; beanId stays null.
   */
  public UIBeanAssignment(String beanType, Object [] params, UIBeanManager beanManager)
  {
    this.beanType = beanType;
    this.params = params;
    this.beanManager = beanManager;
  }

  /**
   * Id-based binding; beanType and params stay null. Callers tell the two kinds apart by which
   * getter returns non-null.
   */
  public UIBeanAssignment(String id, UIBeanManager bm)
  {
    beanId = id;
    beanManager = bm;
  }

  public String getBeanType()
  {
    return beanType;
  }

  public Object [] getBeanParams()
  {
    return params;
  }

  public UIBeanManager getBeanManager()
  {
    return beanManager;
  }

  public String getBeanId()
  {
    return beanId;
  }
}
