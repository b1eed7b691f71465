/*
 * Base for UI-model beans that adds a scope code and a type name, both set by
 * UIBeanManager.registerBean. Both are serialized ahead of the parent's state. On removal, session
 * and application beans also call their manager's removeBean with the type name.
 */
package com.quaretec.shr.ui.model;

import com.quaretec.shr.element.EpnyBean;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

// Base class for all beans in this module

public abstract class UIBean extends EpnyBean
{
  private int              beanScope;   // bean's lifetime
  private String           beanType;    // UI-model-specific type of bean

  public UIBean()
  {
    super();

    // -1 matches none of UIBeanManager's scope constants until registerBean sets one.
    beanScope = -1;
    beanType = null;
  }

  /**
   * Convenience method to include specific type casting
   *
   * @return UIBeanManager
   */
  protected UIBeanManager getUIBeanManager()
  {
    return (UIBeanManager)beanManager;
  }

  protected void setBeanScope(int scope)
  {
    beanScope = scope;
  }

  protected void setBeanType(String beanType)
  {
    this.beanType = beanType;
  }

  public String getBeanType()
  {
    return beanType;
  }

  public int getBeanScope()
  {
    return beanScope;
  }
  
  public static String[] excludeProperties()
  {
    String[] props = {"beanType","beanScope"};
    return props;
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Must read in the order writeExternal writes: scope as a short, then the type, then the
    // parent's data; a scope of -1 survives the short round trip.
    beanScope = in.readShort();
    beanType = (String) EpiSerializer.readObject(in);

    super.readExternal(in);
  }

  public void writeExternal(ObjectOutput out) throws IOException 
  {
    out.writeShort(beanScope);
    EpiSerializer.writeObject(out,beanType);    
    super.writeExternal(out);
  }
  
  @Override
  public void removeFromBeanManager() {
    super.removeFromBeanManager();

    if (beanScope == UIBeanManager.SESSION_SCOPE || beanScope == UIBeanManager.APPLICATION_SCOPE) {
      beanManager.removeBean(beanType);
    }
  }
}
