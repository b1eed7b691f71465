package com.calravio.cs.common.utils;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.api.Solution;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class is the command line tool to perform CRUD operations on OA Registry
 *
 */
public class OARegEdit {
	/**
	 * Options are matched case-insensitively in main.
	 */
	public static final String IMPORT = "-import";
	public static final String READ = "-read";
	public static final String CREATE = "-create";
	public static final String UPDATE = "-update";
	public static final String DELETE = "-delete";
	public static final String HELP = "-help";
	
	/**
	 * Set once in main and shared by every operation.
	 */
	private static RegistryService m_registry = null;

	/**
	 * Entry point: connects to the registry, parses the command line
	 * and runs the requested operation
	 * 
	 * @see RegistryService
	 */
	public static void main(String[] args) {		
		
		// A failed connection or an empty registry is only reported. Command parsing still goes
		// ahead afterwards.
		try {
			m_registry = RegistryService.getDefaultInstance(new Context());
			Iterator itr = m_registry.getAllSolutions();
			if (!itr.hasNext()) {
				System.out.println("Warning: Could not find any entries in registry");
			}
		} catch (GenException ge) {
			System.out.println("Error Occured : \n");
			ge.printStackTrace();
		}
		
		OARegEdit tool = new OARegEdit();
		try {
			// Running with no arguments throws ArrayIndexOutOfBoundsException here, which the
			// catch at the end turns into the help text. The same holds for any command missing a
			// required argument.
			if (args[0].equalsIgnoreCase(HELP) ) {
				tool.printHelp(); 
			}
			
			else if (args[0].equalsIgnoreCase(IMPORT)) {
				tool.importToRegistry(args[1]);
			}
			
			else if (args[0].equalsIgnoreCase(READ)) {
				// Services are addressed by name rather than by context id, so "service" is
				// checked before the generic element forms.
				if (args[1].equalsIgnoreCase("service")) {
					tool.readService(args[2]);
				}
				else {
					tool.read(args[1], args[2]);
				}
			}
			
			else if (args[0].equalsIgnoreCase(CREATE)) {
				// Five or more arguments select the generic parent/child form. A sixth argument is
				// the description; otherwise the description is null.
				if (args.length >= 5) {
					tool.create(args[1], args[2], args[3], args[4], 
								args.length ==6 ? args[5]:null );
				}
				else if (args[3].equalsIgnoreCase("deployment") ) {
					tool.create(args[1], args[2], args[3], null, null);
				}
				else {
					// Only four-argument solution or service creation reaches here, with args[3]
					// as the description.
					if (args[1].equalsIgnoreCase("solution")) {
						tool.createSolution(args[2], args.length == 4 ? args[3]:null);
					}
					else if (args[1].equalsIgnoreCase("service")) {
						tool.createService(args[2], args.length == 4 ? args[3]:null);
					}
				}
			}
			
			else if (args[0].equalsIgnoreCase(UPDATE)) {
				Hashtable attributes = new Hashtable();
				// Names are stored as typed, but the setters compare them case-insensitively.
				// Names that differ only in case become separate entries that reach the same
				// setter, and Hashtable order decides which one is applied last.
				for (int i=3;i<args.length;i++) {
					// The ++i consumes the value that follows each name, so arguments from index 3
					// on must come in name/value pairs. An odd count reads past the end, and the
					// catch below prints help. A repeated name keeps only its last value.
					attributes.put(args[i], args[++i]);
				}
				if (args[1].equalsIgnoreCase("service")) {
					tool.updateService(args[2], attributes);
				}
				else { 
					tool.update(args[1], args[2], attributes);
				}
			}
			
			else if (args[0].equalsIgnoreCase(DELETE)) {
				if (args[1].equalsIgnoreCase("service")) {
					tool.deleteService(args[2]);
				} else {
					tool.delete(args[1], args[2]);
				}
			}			
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Invalid Arguments \n\n");
			tool.printHelp();
		}
	}

	/**
	 * This only prints; main returns after it without running any other option.
	 */
	private void printHelp() {
		System.out.println("\nOARegEdit - CRUD tool for OA Registry\n");
		System.out.println("Usage: OARegEdit [arguments]\n");
		System.out.println("Arguments:\n");
		System.out.println("-help                                   Print Help (this message) and exit\n");
		System.out.println("-read service [name]                    Displays name value pairs of a service attributes\n");
		System.out.println("-read [elementType] [contextId]         Displays name value pairs of a registry element attributes\n");
		System.out.println("-create service [name] [description]    Creates a new service\n");
		System.out.println("-create solution [name] [description]   Creates a new solution\n");
		System.out.println("-create [parentType]                    Creates a new registgry element for a given type\n        [parentContextId]\n        [elementType]\n        [elementName]\n        [elementDescription]\n");
		System.out.println("-delete service [name]                  Deletes a service from registry\n");
		System.out.println("-delete [elementType]                   Deletes a registry element\n        [ContextId]\n");
		System.out.println("-update service [name]                  Updates a service with the given list of attributes\n        <attributeName>\n        <attributeValue>\n        <attributeName>\n        <attributeValue...>\n");
		System.out.println("-update [elementType]                   Updates a registgry element with the given list of attributes\n        [contextId]\n        <attributeName>\n        <attributeValue>\n        <attributeName>\n        <attributeValue...>\n");		
		System.out.println("-import [file]                          File to import\n");
		
		System.out.println("\nNote:\n");
		System.out.println("Following are the registry elements and its attribute names for CRUD Operation \n" +
					"       solution\n" +
					"              name\n" +
					"              description\n" +
					"       component\n" +
					"              name\n" +
					"              description\n" +
					"              ResourceBundle\n" +
					"              WebContext\n" +
					"              WebServer\n" +
					"              type (web, service)\n" + 
					"       deployment\n" + 
					"              name\n" +
					"              description\n" +
					"              productID\n" +
					"              productVersion\n" +
					"              installationDate\n" +
					"              installedUser\n" +
					"              installLocation\n" +
					"              featurePacks\n" +
					"              patches\n" +
					"              dependentDeployments\n" + 
					"       service\n" +
					"              name\n" +
					"              description\n" +
					"              proxyFactory\n" +
					"              endpoint\n" +
					"       task (This type will be supported soon)\n" +
					"              name\n" +
					"              description\n" +
					"              displayKey\n" +
					"              method\n" + 
					"              roles\n" + 
					"              startup\n" +
					"              target\n" +
					"              targetURI\n" +
					"              tooltipKey\n" +         
					"              resolutionType\n" +
					"       taskgroup (This type will be supported soon)\n" +
					"              name\n" +
					"              description\n" +
					"              displayKey\n" + 
					"              roles\n" + 
					"              tooltipKey\n" +      
					"       configuration\n" +
					"              name\n" +
					"              description\n"); 
		System.out.println("Users can have there own attributes other than what is mentioned above");

		System.out.println("\nExample:\n");
		System.out.println("oaregedit -help\n");
		System.out.println("oaregedit -create service TestService \"Test Service\"\n");
		System.out.println("oaregedit -update service TestService proxyFactory com.calravio.test.proxy.TestProxyFactory endpoint java://com.calravio.test.runtime.TestEngine\n");
		System.out.println("oaregedit -read service TestService\n");
		System.out.println("oaregedit -create solution testsol \"test solution\"\n");
		System.out.println("oaregedit -read solution /solutions/testsol\n");
		System.out.println("oaregedit -create solution /solutions/testsol component testcomp \"test component\"\n");
		System.out.println("oaregedit -create component /solutions/testsol/testcomp component testsubcomp \"test sub-component\"\n");
		System.out.println("oaregedit -update component /solutions/testsol/testcomp/testsubcomp webcontext \"/sampleapp\" webserver \"localhost\" type \"web\"\n");
		System.out.println("oaregedit -create component /solutions/testsol/testcomp/testsubcomp deployment testdepdata \"test deploymentdata\"\n");
		System.out.println("oaregedit -update deployment /solutions/testsol/testcomp/testsubcomp productid 8302 productversion 4.1 installationdate 17/09/1976 installeduser jdoe\n");
		System.out.println("oaregedit -create component /solutions/testsol/testcomp/testsubcomp configuration testconfig \"test configuration\"\n");
		System.out.println("oaregedit -update configuration /solutions/testsol/testcomp/testsubcomp/testconfig userattr1 \"user attribute one\" userattr2 \"user attribute two\"\n");
		System.out.println("oaregedit -delete configuration /solutions/testsol/testcomp/testsubcomp/testconfig\n");
		System.out.println("oaregedit -delete deployment /solutions/testsol/testcomp/testsubcomp\n");
		System.out.println("oaregedit -delete component /solutions/testsol/testcomp/testsubcomp\n");
		System.out.println("oaregedit -delete component /solutions/testsol/testcomp\n");
		System.out.println("oaregedit -delete solution /solutions/testsol\n");
		System.out.println("oaregedit -delete service TestService\n");
	}

	/**
	 * Gets the details of the given service name
	 *   
	 * @param srvName 	String - name of the service
	 */
	private void readService(String srvName) {
		// A lookup exception and a missing service are reported differently, and both end the
		// read.
		ServiceConfig sc = null;
		try {
			sc = m_registry.getServiceConfig(srvName);
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
			return;
		}

		if (sc == null) {
			System.out.println("\n" + srvName + " is not found in registry\n");
			return;
		}

		System.out.println("\nDetails of " + srvName + " :\n");
		System.out.println("Name                : " + sc.getName());
		System.out.println("Description         : " + sc.getDescription());
		System.out.println("Context ID          : " + sc.getContextID());
		System.out.println("Parent Context ID   : " + sc.getParentID() + "\n");
		System.out.println("Attributes          :\n");
		System.out.println("Name                : proxyFactory");
		System.out.println("Value               : " + sc.getProxyFactory() + "\n");
		System.out.println("Name                : endpoint");
		System.out.println("Value               : " + sc.getEndpoint() + "\n");
	}
	
	/**
	 * Gets the details of the given context id and calls 'printRegObject' method
	 * 
	 * @param type		String	- Parent Type (solution or component)
	 * @param ctxID		String	- context id
	 * @see getRegistryObject(String type, String ctxID)
	 * @see printRegObject(RegistryObject regObject)
	 */
	private void read(String type, String ctxID) {
		printRegObject(getRegistryObject(type, ctxID));
	}
	
	/**
	 * Prettyprinting method to print the RegistryObject object
	 * 
	 * @param regObject	RegistryObject to be printed
	 */
	private void printRegObject(RegistryObject regObject) {
		// A miss prints nothing here; any notice comes from getRegistryObject.
		if (regObject==null) {
			return;
		}
		
		System.out.println("\nDetails of registry context id: " + regObject.getContextID() + " :\n");
		System.out.println("Name                : " + regObject.getName());
		System.out.println("Description         : " + regObject.getDescription());
		System.out.println("Context ID          : " + regObject.getContextID());
		System.out.println("Parent Context ID   : " + regObject.getParentID() + "\n");
		System.out.println("Attributes          :\n");
		Attributes attrs = regObject.getAttributes();
		
	    //print all the attributes from the Attributes object
		Iterator itrAttrs = attrs.getAll();
		if (!itrAttrs.hasNext()) {
			System.out.println("No attributes found for this element\n");
		}
		while (itrAttrs.hasNext()) {
			Attribute attr = (Attribute)itrAttrs.next();
			System.out.println("Name                : " + attr.getName());
			//check if the attribute has any value
			Object value = attr.getValue();
			if (value != null) {
				
				//Print multi-valued attribute value
				if(value instanceof String[]){
					String[] strValueArray = (String[]) attr.getValue();
					for (int i=0; i< strValueArray.length; i++) {
						if (i == 0) {
							System.out.println("Multi-Valued        : " + strValueArray[i]);
						}
						else {
							System.out.println("                    : " + strValueArray[i]);
						}
					}
				}
				
				//print single-valued attribute value
				else {
					System.out.println("Value               : " + value);
				}
			}
			else {
				System.out.println("Value               : null");
			}
			System.out.println("Description         : " + attr.getDescription() + "\n");
		}
	}

	/**
	 * Creates a solution with the provided details
	 * 
	 * @param solName		String	- name of the solution
	 * @param description	String	- description of the solution
	 */
	private void createSolution(String solName, String description) {
		try {
			// createSolution takes only a name, so the description is set afterwards and stored
			// with modifySolution.
			Solution solution = m_registry.createSolution(solName);
			solution.setDescription(description);
			m_registry.modifySolution(solution);
			System.out.println("\nOperation is successful");
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
	}
	
	/**
	 * Creates a service with the provided details
	 * 
	 * @param srvName		String	- name of the service
	 * @param description	String	- description of the service
	 */
	private void createService(String srvName, String description) {
		try {
			if ((m_registry.getServiceConfig(srvName)) != null)
			{
				System.out.println("\nService already exist");
				return;
			}
			
			ServiceConfig sc = new ServiceConfig();
			sc.setName(srvName);
			sc.setDescription(description);
			m_registry.addService(sc);
			System.out.println("\nOperation is successful");
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
			e.printStackTrace();
		}
	}
	
	/**
	 * The child type selects the operation. Deployment data ignores name and description and
	 * always starts from the placeholder values.
	 */
	private void create(String parentType, String parentCtxID, String type, String name, String description) {
		try {
			if (type.equalsIgnoreCase("component")) {
				createComponent(parentType, parentCtxID, name, description);
			}
			else if (type.equalsIgnoreCase("deployment")) {
				createDeploymentData(parentType, parentCtxID);
			}
			else if (type.equalsIgnoreCase("configuration")) {
				createConfiguration(parentType, parentCtxID, name, description);
			}
			else {
				System.out.println("\nInvalid type");
				return;
			}
			System.out.println("\nOperation is successful");			
		} catch (Exception e) {
			System.out.println("Error Occured " + e.getMessage() + "\n");
		}
	}	
	
	/**
	 * Creates a new sub-component with provided name under parent component
	 * or adds a new root component to the given solution
	 * 
	 * @param parentType	String	- Parent Type (solution or component)
	 * @param parentCtxID	String	- Parent context id
	 * @param name			String	- Name of the new component
	 * @param description	String	- Description of the new component
	 * @throws Exception	- Exception occurred while adding new component
	 * @see Solution#createComponent(String name)
	 * @see Solution#modifyComponent(Component component)
	 * @see Component#createSubComponent(String name)
	 * @see Component#modifySubComponent(Component component)
	 */
	private void createComponent(String parentType, String parentCtxID, String name, String description) throws Exception {

		RegistryObject regObject = getRegistryObject(parentType, parentCtxID);
		if (regObject != null) {
			//Adds new component to the provided solution
			if (regObject instanceof Solution) {
				Solution sol = (Solution)regObject;
				// A new component is persisted through its solution's modifyComponent after the
				// description is set.
				Component comp = sol.createComponent(name);
				comp.setDescription(description);
				sol.modifyComponent(comp);						
			}
			//Adds new component as a sub-component to the parent specified
			else if (regObject instanceof Component){
				Component parComp = (Component)regObject;
				// A sub-component is persisted through its parent component, not through the
				// registry directly.
				Component comp = parComp.createSubComponent(name);
				comp.setDescription(description);
				parComp.modifySubComponent(comp);				
			}
		} else {
			System.out.println("Parent element not found\n");
		}	
	}

	/**
	 * Adds empty deployment data to a component or solution specified. 
	 * 
	 * @param parentType	String	- Parent Type (solution or component)
	 * @param parentCtxID	String	- Parent context id
	 * @throws Exception	- Exception occurred while adding empty deployment data
	 * @see Solution#setDeploymentData(DeploymentData dd)
	 * @see Component#setDeploymentData(DeploymentData dd)
	 * @see #saveComponentChanges(Component comp)
	 */
	private void createDeploymentData(String parentType, String parentCtxID) throws Exception {
		
		RegistryObject regObject = getRegistryObject(parentType, parentCtxID);
		if (regObject != null) {
			//adds empty deployment data to the solution specified
			if (regObject instanceof Solution) {
				Solution sol = (Solution)regObject;
				sol.setDeploymentData(getEmptyDeploymentData());
				m_registry.modifySolution(sol);
			}
			//adds empty deployment data to the component specified
			else if (regObject instanceof Component) {
				Component comp = (Component)regObject;
				// Deployment data on a component is saved by saving the component through its
				// parent.
				comp.setDeploymentData(getEmptyDeploymentData());
				saveComponentChanges(comp);
			}			
		} else {
			System.out.println("Parent element not found\n");
		}		
	}

	/**
	 * Adds configuration to a component specified. 
	 * 
	 * @param parentType	String	- Parent Type (solution or component)
	 * @param parentCtxID	String	- Parent context id
	 * @param name			String	- Name of the configuration
	 * @param description	String	- Description of the configuration
	 * @throws Exception	- Exception occurred while adding configuration
	 * @see Component#addConfiguration(Configuration conf);
	 * @see #saveComponentChanges(Component comp)
	 */
	private void createConfiguration(String parentType, String parentCtxID, String name, String description) throws Exception {
		
		RegistryObject regObject = getRegistryObject(parentType, parentCtxID);
		if (regObject != null) {
			if (regObject instanceof Component) {
				Component comp = (Component)regObject;
				Configuration conf = new Configuration();
				conf.setName(name);
				conf.setDescription(description);
				
				// A configuration lives inside its component, so the whole component is saved
				// through its own parent.
				comp.addConfiguration(conf);

				//Save the changes made
				saveComponentChanges(comp);
			}					
		} else {
			System.out.println("Parent element not found\n");
		}		
	}

	/**
	 * Deletes a service 
	 * 
	 * @param srvName		String	- name of the service
	 */
	private void deleteService(String srvName) {
		try {
			m_registry.removeService(srvName);
			System.out.println("\nOperation is successful");			
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");			
		}
	}
	
	private void delete(String type, String ctxID) {
		try {
			if (type.equalsIgnoreCase("solution")) {
				// Solutions are removed by name, so the context id is resolved to the object
				// first.
				RegistryObject regObject = getRegistryObject(type, ctxID);
				if (regObject == null) {
					System.out.println("Solution not found\n");
					return;
				}
				//Removes the soluiton specified by name
				m_registry.removeSolution(regObject.getName());
			}
			else if (type.equalsIgnoreCase("component")) {
				deleteComponent(ctxID);				
			}
			else if (type.equalsIgnoreCase("deployment")) {
				deleteDeploymentData(ctxID);
			}
			else if (type.equalsIgnoreCase("configuration")) {
				deleteConfiguration(ctxID);
			}
			else {
				System.out.println("\nInvalid type");
				return;
			}
			System.out.println("\nOperation is successful");	
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
	}
	
	/**
	 * Removes the component or sub-component specified 
	 * 
	 * @param ctxID			String	- context id
	 * @throws Exception	- Exception occurred while removing a component or sub component
	 * 	@see getRegistryObject(String type, String ctxID)
	 * 	@see Solution#removeComponent(String name)
	 * 	@see Solution#modifyComponent(Component component)
	 * 	@see Component#removeSubComponent(String name)
	 * 	@see Component#modifySubComponent(Component component)
	 */	
	private void deleteComponent(String ctxID) throws Exception {
		Component comp = (Component)getRegistryObject("component", ctxID);
	   	if (comp != null) {
	   		// The parent type is not known from the id, so component is tried before solution.
	   		RegistryObject parRegObject = getRegistryObject("component", comp.getParentID());
	   		//check the parent of the component specified
			if (parRegObject == null) {
				parRegObject = getRegistryObject("solution", comp.getParentID());
			}
			
			//Remove the component from the solution specified
			if (parRegObject != null) {
				if (parRegObject instanceof Solution) {
					Solution sol = (Solution)parRegObject;
					//Remove the component by name
					sol.removeComponent(comp.getName());
					//save the changes
					m_registry.modifySolution(sol);
				}
				//Remove the sub-component from the parent component specified
				else if (parRegObject instanceof Component){
					Component parComp = (Component)parRegObject;
					//Remove the sub-component by name
					parComp.removeSubComponent(comp.getName());
					//save the changes
					saveComponentChanges(parComp);
				}
			} else {
				System.out.println("Parent element not found\n");
			}
	   	} else {
	   		System.out.println("Element not found\n");
	   	}	
	}

	/**
	 * Removes the deployment data of the component or solution specified
	 * 
	 * @param ctxID			String	- context id
	 * @throws Exception	- Exception occurred while removing deployment data
	 * @see getRegistryObject(String type, String ctxID)
	 * @see Solution#setDeploymentData(DeploymentData dd)
	 * @see Component#setDeploymentData(DeploymentData dd)
	 * @see #saveComponentChanges(Component comp)
	 */	
	private void deleteDeploymentData(String ctxID) throws Exception {

		// Deployment data shares its owner's context id. The component lookup uses ctxID directly,
		// while the solution fallback uses the deployment's parent id.
		DeploymentData dd = (DeploymentData)getRegistryObject("deployment", ctxID);		
		RegistryObject regObject = getRegistryObject("component", ctxID);
		if (regObject == null) {
			regObject = getRegistryObject("solution", dd.getParentID());
		}

		if (regObject != null) {
			//Sets the solution's deployment data to empty deployment data
			if (regObject instanceof Solution) {
				Solution sol = (Solution)regObject;	
				sol.setDeploymentData(getEmptyDeploymentData());
				m_registry.modifySolution(sol);
			}
			//Sets the component's deployment data to empty deployment data
			else if (regObject instanceof Component) {
				Component comp = (Component)regObject;
				comp.setDeploymentData(getEmptyDeploymentData());
				saveComponentChanges(comp);
			}
		} else {
			System.out.println("Parent element not found\n");
		}		
	}	
	
	/**
	 * Removes the configuration of the component specified
	 * 
	 * @param ctxID			String	- context id
	 * @throws Exception	- Exception occurred while removing configuration
	 * @see getRegistryObject(String type, String ctxID)
	 * @see Component#removeConfiguration(String name)
	 * @see #saveComponentChanges(Component comp)
	 */
	private void deleteConfiguration(String ctxID) throws Exception {
		Configuration conf = (Configuration)getRegistryObject("configuration", ctxID);
		// The configuration's parent must be a component, and the configuration is removed from it
		// by name.
		RegistryObject regObject = getRegistryObject("component", conf.getParentID());
		if (regObject != null) {
			Component comp = (Component)regObject;
			//Removes the specified configuration by name from the parent component
			comp.removeConfiguration(conf.getName());
			saveComponentChanges(comp);
		} else {
			System.out.println("Parent element not found\n");
		}
	}
	
	/**
	 * Updates a service with the list of attribute name value pair provided
	 * 
	 * @param srvName		String	- name of the service
	 * @param attributes	Hashtable	- attribute name value pair 
	 */
	private void updateService(String srvName, Hashtable attributes) {
		try {
			ServiceConfig sc = m_registry.getServiceConfig(srvName);
			if (sc == null) {
				System.out.println("\n" + srvName + " not found in registry");
				return;
			}
			setServiceAttributes(sc, attributes);
			m_registry.modifyService(sc);
			System.out.println("\nOperation is successful");			
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
	}
	
	/**
	 * Updates a registry object with the list of attribute name value pairs provided
	 * 
	 * @param type			String	- Parent Type (solution or component)
	 * @param ctxID			String	- context id
	 * @param attributes	Hashtable	- attribute name value pair 
	 */
	private void update(String type, String ctxID, Hashtable attributes) {
		try {		
			RegistryObject regObject = getRegistryObject(type, ctxID);
			// The parent id is read once here and reused by every type branch below.
			String parCtxID = regObject != null ? regObject.getParentID() : null;
			
			if (regObject != null) {
				if (type.equalsIgnoreCase("solution")) {
					Solution sol = (Solution)regObject;
					setSolutionAttributes(sol, parCtxID, ctxID, attributes);
					m_registry.modifySolution(sol);	
				}
				
				else if(type.equalsIgnoreCase("component")) {
					//get the component object for the specified context id
					Component comp = (Component)regObject;
					//set the list of attributes
					setComponentAttributes(comp, parCtxID, ctxID, attributes);
					//get the parent of the component specified
					RegistryObject parRegObject = getRegistryObject("solution", parCtxID);
					if (parRegObject != null) {
						//Save the component with changes to  it's solution
						((Solution)parRegObject).modifyComponent(comp);
					} else {
						parRegObject = getRegistryObject("component", parCtxID);
						if (parRegObject !=null) {
							//Save the sub-component with changes to it's parent component
							((Component)parRegObject).modifySubComponent(comp);
						} else {
							System.out.println("Parent element not found\n");								
						}
					}		
				}
				else if (type.equalsIgnoreCase("deployment")) {
					DeploymentData dd = (DeploymentData)regObject;
					// Deployment data is addressed by its owning component's context id, so ctxID
					// is passed as both ids. The product ID below is therefore encrypted with that
					// component's id.
					setDeploymentDataAttributes(dd, ctxID, ctxID, attributes);
					//get the owner of the deployment data
					RegistryObject parRegObject = getRegistryObject("component", ctxID);
					if (parRegObject == null) {
						parRegObject = getRegistryObject("solution", parCtxID);
					}
					if (parRegObject !=null) {
						if (parRegObject instanceof Solution) {
							((Solution)parRegObject).setDeploymentData(dd);
						}
						//set the deployment data on the owning component
						else {
							((Component)parRegObject).setDeploymentData(dd);
					    }																
					} else {
						System.out.println("Parent element not found\n");
					}	
				}
				else if(type.equalsIgnoreCase("configuration")) {
					Configuration conf = (Configuration)regObject;
					setConfigurationAttributes(conf, parCtxID, ctxID, attributes);
					RegistryObject parRegObject = getRegistryObject("component", parCtxID);
					if (parRegObject != null) {
						((Component)parRegObject).modifyConfiguration(conf);
					} else {
						System.out.println("Parent element not found\n");								
					}
				}
				else {
					System.out.println("\nInvalid type");
					return;
				}

				System.out.println("\nOperation is successful");
			}
			else {
				System.out.println("\nElement not found");
			}				
		
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
	}
	
	/**
	 * Services accept only description, proxyFactory and endpoint. Any other name is silently
	 * ignored.
	 */
	private void setServiceAttributes(ServiceConfig sc, Hashtable attributes) throws Exception {
		String name = null;
		String value = null;
		//gets the key and value from the list of name value pairs
		Enumeration enumAttrs = attributes.keys();
		while (enumAttrs.hasMoreElements()) {
			name = enumAttrs.nextElement().toString();
			value = attributes.get(name).toString();
			//if Description is provided get setDescription method of service	
			if (name.equalsIgnoreCase("description")) {
				sc.setDescription(value);
			}
			else if (name.equalsIgnoreCase("proxyFactory")) {
				sc.setProxyFactory(value);
			}
			else if (name.equalsIgnoreCase("endpoint")) {
				sc.setEndpoint(value);
			}			
		}		
	}	
	
	/**
	 * Apart from description, every name becomes a free-form attribute, so misspelled names are
	 * stored as new attributes.
	 */
	private void setSolutionAttributes(Solution sol, String parCtxID, String ctxID, Hashtable attributes) throws Exception {
		String name = null;
		String value = null;
		//gets the key and value from the list of name value pairs
		Enumeration enumAttrs = attributes.keys();
		while (enumAttrs.hasMoreElements()) {
			name = enumAttrs.nextElement().toString();
			value = attributes.get(name).toString();
			//if Description is provided get setDescription method of solution	
			if (name.equalsIgnoreCase("description")) {
				sol.setDescription(value);
			}
			else {
				//set single or multi-valued attribute using setAttribute method of solution 
				if (value != null) {
					// "~" separates values, for example "a~b~c" becomes {"a","b","c"}. Trailing
					// empty parts are dropped, so "a~b~" gives {"a","b"}, and a leading "~" gives
					// an empty first element.
					if (value.indexOf("~") != -1) {
						String[] valueArray = value.split("~");
						sol.setAttribute(name, valueArray);
					}
					else {
						sol.setAttribute(name, value);
					}
				}
				else {
					sol.setAttribute(name, value);
				}
			}
		}		
	}
	
	private void setComponentAttributes(Component comp, String parCtxID, String ctxID, Hashtable attributes) throws Exception {
		String name = null;
		String value = null;
		//gets the key and value from the list of name value pairs
		Enumeration enumAttrs = attributes.keys();
		while (enumAttrs.hasMoreElements()) {
			name = enumAttrs.nextElement().toString();
			value = attributes.get(name).toString();
			//if Description is provided get setDescription method of comp component
			if (name.equalsIgnoreCase("description")) {
				comp.setDescription(value);
			}
			//setType method of component
			else if (name.equalsIgnoreCase("type")) {
				comp.setType(value);
			}
			else {
				//set single or multi-valued attribute using setAttribute method of component
				if (value != null) {
					if (value.indexOf("~") != -1) {
						String[] valueArray = value.split("~");
						comp.setAttribute(name, valueArray);
					}
					else {
						comp.setAttribute(name, value);
					}
				}
				else {
					comp.setAttribute(name, value);
				}
			}
		}		
	}	

	private void setDeploymentDataAttributes(DeploymentData dd, String parCtxID, String ctxID, Hashtable attributes) throws Exception {
		String name = null;
		String value = null;
		//gets the key and value from the list of name value pairs
		Enumeration enumAttrs = attributes.keys();
		while (enumAttrs.hasMoreElements()) {
			name = enumAttrs.nextElement().toString();
			value = attributes.get(name).toString();
			//if Description is provided get setDescription method of dd deploymentdata	
			if (name.equalsIgnoreCase("description")) {
				dd.setDescription(value);
			}
			else if (name.equalsIgnoreCase("productID")) {
				// The product ID is stored only in encrypted form, keyed by parCtxID. The same
				// value under a different owner id gives a different stored string.
				dd.setProductID(CryptoUtil.getEncryptedProductID(parCtxID, value));
			}
			else if (name.equalsIgnoreCase("productVersion")) {
				dd.setProductVersion(value);
			}
			else if (name.equalsIgnoreCase("installationDate")) {
				try {
					// An unparsable date does not fail the update. It is replaced with the current
					// time and a notice is printed.
					Calendar cal = DateUtils.getStringToCalendar(value);
					dd.setInstallationDate(cal.getTime());
				} catch (Exception e) {
					System.out.println("Invalid date string. Setting today's date");
					dd.setInstallationDate(new Date());
				}
			}
			else if (name.equalsIgnoreCase("installedUser")) {
				dd.setInstalledUser(value);
			} 
			else if (name.equalsIgnoreCase("installLocation")) {
				dd.setInstallLocation(value);
			}
			else if (name.equalsIgnoreCase("featurePacks")) {
				dd.setFeaturePacks(value);
			} 
			else if (name.equalsIgnoreCase("patches")) {
				// Patches and dependent deployments are stored as one-element arrays, and "~" is
				// not split here. "p1~p2" stays the single element "p1~p2".
				dd.setPatches(new String[]{value});
			}
			else if (name.equalsIgnoreCase("dependentDeployments")) {
				dd.setDependentDeployments(new String[]{value});
			}	
			//set single or multi-valued attribute using setAttribute method of dd deploymentdata
			else {
				if (value != null) {
					if (value.indexOf("~") != -1) {
						String[] valueArray = value.split("~");
						dd.setAttribute(name, valueArray);
					}
					else {
						dd.setAttribute(name, value);
					}
				}
				else {
					dd.setAttribute(name, value);
				}
			}
		}		
	}
	
	/**
	 * Creates an empty deployment data
	 * 
	 */      	
	private DeploymentData getEmptyDeploymentData() {

		// Placeholder used both when creating and when deleting deployment data. Deletion never
		// removes the object; it only resets it to these "NA" values, a product ID of "0", and the
		// current time.
		DeploymentData dd = new DeploymentData();
		dd.setName("NA");
		dd.setProductID("0");
		dd.setDescription("NA");
		dd.setDependentDeployments(new String[]{"NA"});
		dd.setProductVersion("NA");
		dd.setFeaturePacks("NA");
		dd.setInstalledUser("NA");
		dd.setInstallationDate(new Date()); 
		dd.setInstallLocation("NA"); 
		return dd;
	}
	
	private void setConfigurationAttributes(Configuration conf, String parCtxID, String ctxID, Hashtable attributes) throws Exception {
		String name = null;
		String value = null;
		//gets the key and value from the list of name value pairs
		Enumeration enumAttrs = attributes.keys();
		while (enumAttrs.hasMoreElements()) {
			name = enumAttrs.nextElement().toString();
			value = attributes.get(name).toString();
			//if Description is provided get setDescription method of conf Configuration  
			if (name.equalsIgnoreCase("description")) {
				conf.setDescription(value);
			}
			//set single or multi-valued attribute using setAttribute method of conf Configuration
			else {
				if (value != null) {
					if (value.indexOf("~") != -1) {
						String[] valueArray = value.split("~");
						conf.setAttribute(name, valueArray);
					}
					else {
						conf.setAttribute(name, value);
					}
				}
				else {
					conf.setAttribute(name, value);
				}
			}
		}		
	}
	
	/**
	 * Import only prints a notice; the file argument is not read.
	 */
	private void importToRegistry(String file) {
		try {
			System.out.println("This functionality will be implemented soon");
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
	}	

	/**
	 * Returns a RegistryObject by Searching for the parent context id and parent type
	 * 
	 * @param type			String	- Parent Type (solution or component)
	 * @param ctxID			String	- context id
	 * @return RegistryObject	- if the parent context id exist
	 * 							- null if the parent context does not exist 
	 */
	private RegistryObject getRegistryObject(String type, String ctxID) {
		try {
			Attributes match = new Attributes();
			// Only the first search hit is used. An empty Attributes object is passed as the match
			// criteria.
			Iterator searchIterator = m_registry.search(type, ctxID, match, Integer.MAX_VALUE, 0, true, true);
			
			//execute the context search to check if the context id exist
			//If context id exist return the registry object specified by context id and class type
			if (searchIterator.hasNext()) {
				return (RegistryObject)searchIterator.next();
			}
		} catch (Exception e) {
			System.out.println("Error Occured:" + e.getMessage() + "\n");
		}
		
		//checks if the context id specified does not find a top level solution or top level component
		if (type.equalsIgnoreCase("solution") && ctxID.split("/").length != 3) {
			
		}
		else if(type.equalsIgnoreCase("component") && ctxID.split("/").length == 3) {
			
		}
		else {
			System.out.println("\nInfo\\Warning: Search for context id: '" + ctxID + "' of type '" + type +"' is not found\n");
		}
		
		// Null means not found or the search failed. Callers must check for it.
		return null;
	}
	
	/**
	 * This method saves the changes done to the given component in the registry 
	 * 
	 * @param comp			Component	- the component with changes that needs to be saved in registry
	 * @throws Exception	- Exception occurred while modifying the component in registry
	 * @see getRegistryObject(String type, String ctxID)
	 * @see Solution#modifyComponent(Component component)
	 * @see Component#modifySubComponent(Component component)
	 */
	private void saveComponentChanges(Component comp) throws Exception {

		// A component's parent may be a component or a solution, so the component lookup is tried
		// first and the solution lookup second. If neither is found, nothing is written and no
		// exception is thrown.
		RegistryObject regObject = getRegistryObject("component", comp.getParentID());
		if (regObject == null) {
			regObject = getRegistryObject("solution", comp.getParentID());
		}
		if (regObject instanceof Solution) {
			Solution sol = (Solution)regObject;	
			sol.modifyComponent(comp);
		}
		else if (regObject instanceof Component){
			Component parComp = (Component)regObject;
			parComp.modifySubComponent(comp);
		}		
	}
}
