package com.calravio.cs.reg.api;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.util.RegUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Client-side handle for a solution in the registry. Every component and deployment-data call goes
 * through getProxy(), and deployment data is cached in this object once it has been loaded or set.
 */
public class Solution extends RegistryProxyObject {
  /**
   * Stays null until a search finds deployment data or setDeploymentData stores the proxy's
   * result. isDeploymentDataSet reports exactly this.
   */
  private DeploymentData deploymentData;

  /**
   * {@sp_constructor getComponent(componentName)} {@tab}Retrieve a component
   * that belongs to this solution by name. The name is resolved relative to
   * this solution.
   * 
   * @param componentName
   *          The name of the component to retrieve.
   * @return A component matching the name, or <code>null</code> if none
   *         exists.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public Component getComponent(String componentName) throws GenException {

    // The search is rooted at the component's own context ID, derived from this solution and the
    // name. The list lookups below root at the solution's context ID instead.
    String[] base = new String[] { RegUtil.contextID(this, componentName) };
    Object[] comps = getProxy().search(
        "component", base, null, 1,
        0, true, false);
    // Only the first result is used and any further matches are ignored. An empty result gives
    // null rather than an exception.
    if (comps.length > 0) {
      return (Component) comps[0];
    } else {
      return null;
    }
  }

  /**
   * {@sp_constructor getComponentByType(String)} {@tab}Retrieve the components
   * of a given type that belong to this solution.
   * {@sp_entry itemName="type"} the type of the component we are looking
   * for.
   * 
   * @param type
   *          is the type of the component being retrieved.
   * @return An <code>Iterator</code> which has a list of the components of type
   *         <code>type</code> that belong to the current solution.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public Iterator getComponentByType(String type) throws GenException {
    // Rooted at this solution's context ID and filtered by a single "type" attribute.
    String[] base = new String[] { getContextID() };
    Attributes attrs = new Attributes();
    Attribute attr = new Attribute("type", type);
    attrs.put(attr);
    Object[] comps = getProxy().search(
        "component", base, attrs,
        Integer.MAX_VALUE, 0, false,
        false);
    // The results are put into a new list so that an iterator can be returned. An empty search
    // gives an empty iterator, never null.
    List list = new ArrayList();
    for (int i = 0, n = comps.length; i < n; i++) {
      list.add(comps[i]);
    }
    return list.iterator();
  }

  /**
   * {@sp_constructor getAllComponents()} {@tab}Retrieve all the components that
   * belong to this solution.
   * 
   * @return An <code>Iterator</code> containing the components of this
   *         solution.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public Iterator getAllComponents() throws GenException {
    String[] base = new String[] { getContextID() };
    // Same search as getComponentByType but with no attribute filter, so every component under
    // this solution matches.
    Object[] comps = getProxy().search(
        "component", base, null,
        Integer.MAX_VALUE, 0, false,
        false);
    List list = new ArrayList();
    for (int i = 0, n = comps.length; i < n; i++) {
      list.add(comps[i]);
    }
    return list.iterator();
  }

  /**
   * {@sp_constructor createComponents(String[] componentNames)}.
   * {@tab}Create components within the solution having the specified names.
   * 
   * @param componentNames
   *          The names of the new components.
   * @return The newly created components.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public Component[] createComponents(String[] componentNames)
      throws GenException {
    return getProxy().createComponents(this, componentNames);
  }

  /**
   * {@sp_constructor modifyComponents(Component[] components)} {@tab}Notify the
   * registry of changes to multiple components that are already registered
   * within the solution.
   * 
   * @param modifiedComponents
   *          An array of changed component definitions.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public void modifyComponents(Component[] modifiedComponents)
      throws GenException {
    getProxy().modifyComponents(modifiedComponents);
  }

  /**
   * {@sp_constructor removeComponents(String[] componentNames)} {@tab} Removes
   * a set of components of this solution from the registry.
   * 
   * @param componentNames
   *          The names of the components to remove.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public void removeComponents(String[] componentNames) throws GenException {
    getProxy().removeComponents(this, componentNames);
  }

  /**
   * {@sp_constructor createComponent(String componentName)} {@tab}Create a
   * component within the solution having the specified name.
   * 
   * @param componentName
   *          The name of the new component.
   * @return The newly created component, or <code>null</code> if none was
   *         created.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public Component createComponent(String componentName) throws GenException {
    String[] names = new String[] { componentName };
    // Goes through the batch call with a one-element array, so single and batch creation share one
    // path.
    Component[] created = getProxy().createComponents(this, names);
    // Only the first created component is returned. An empty result means null, not an exception.
    if (created.length > 0) {
      return created[0];
    } else {
      return null;
    }
  }

  /**
   * {@sp_constructor modifyComponent(Component component)} {@tab}Notify the
   * registry of changes to a component that is already registered within the
   * solution.
   * 
   * @param component
   *          The modified component to save in the registry.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public void modifyComponent(Component component) throws GenException {
    Component[] arr = new Component[] { component };
    getProxy().modifyComponents(arr);
  }

  /**
   * {@sp_constructor removeComponent(String componentName)} {@tab} Removes a
   * component of this solution from the registry.
   * 
   * @param name
   *          The name of the component to remove.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public void removeComponent(String name) throws GenException {
    String[] arr = new String[] { name };
    getProxy().removeComponents(this, arr);
  }

  /**
   * {@sp_constructor isDeploymentDataSet()} {@tab}Whether deployment data has
   * been loaded or set for this solution.
   * 
   * @return a boolean true or false
   */
  public boolean isDeploymentDataSet() {
    // False after a lookup that found nothing, because that leaves the field null.
    return deploymentData != null;
  }

  /**
   * {@sp_constructor getDeploymentData()} {@tab}Get the deployment meta-data
   * that is associated with this solution.
   * 
   * @return The deployment meta-data.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public DeploymentData getDeploymentData() throws GenException {
    // While a value is cached it is returned without asking the registry again. Only a null field
    // triggers a search, so an empty result is searched for again on every call.
    if (deploymentData == null) {
      String[] base = new String[] { getContextID() };
      Object[] depData = getProxy().search(
          "deployment",
          base, null, 1, 0, true, false);
      if (depData.length > 0) {
        deploymentData = (DeploymentData) depData[0];
      }
    }
    return deploymentData;
  }

  /**
   * {@sp_constructor setDeploymentData(DeploymentData deploymentData)}
   * {@tab}Notify the registry that the deployment meta-data for this solution
   * has changed.
   * 
   * @param deploymentData
   *          The new (modified) deployment meta-data.
   * @throws GenException
   *           if an error accessing the registry.
   */
  public void setDeploymentData(DeploymentData deploymentData)
      throws GenException {
    // The value cached here is the one the proxy returns, not the argument. If the proxy returns
    // null, the next getDeploymentData call searches the registry.
    this.deploymentData = getProxy().setDeploymentData(this,
        deploymentData);
  }
}
