/*
 * Represents one configuration parameter as a tree node with a name, a value, an optional type and
 * ordered child parameters, loaded recursively from DOM elements. Loading applies ${...} property
 * substitution to names, values and condition attributes, and it drops elements whose conditions
 * exclude them. merge overlays another tree onto this one, and getConfigParam walks child names
 * down to a nested parameter.
 */
package com.quaretec.shr.util.config;

import com.quaretec.shr.util.algorithm.StringAlgorithms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigParam {

	private static final String DELIM_START = "${";
	private static final char DELIM_STOP = '}';
	private HashMap configParams = null;
	private ArrayList configParamNames = null;
	private String name = null;
	private String type = null;
	private String value = null;
    		
		
	public static ConfigParam loadParameters(Element paramNode){
		
		// Checking for both override-when and overwrite-when for backwards compatibility
		String overwriteCondition = paramNode.getAttribute("overwrite-when");
		// DOM getAttribute returns an empty string for a missing attribute, so the length check is
		// what triggers the fallback to override-when.
		if(overwriteCondition == null || overwriteCondition.length() == 0)
			overwriteCondition = paramNode.getAttribute("override-when");
			
		// An overwrite condition that is present but false drops the element, and an ignore-when
		// condition that is true drops it as well.
		if(overwriteCondition != null && overwriteCondition.length() != 0){
			if(evalCondition(overwriteCondition) == false)
				return null;
			}
		if(evalCondition(paramNode.getAttribute("ignore-when")))
			return null;
		
		ConfigParam param = new ConfigParam();
		param.name = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, paramNode.getAttribute("name"));
		
		// type stays null when the attribute is absent, unlike name and value, which are always
		// read.
		if(paramNode.hasAttribute("type"))
			param.type = paramNode.getAttribute("type");
		param.value = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, paramNode.getAttribute("value"));
		if(paramNode.hasChildNodes()){
			for(int j = 0; j < paramNode.getChildNodes().getLength(); j++){
				Node node = paramNode.getChildNodes().item(j);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					//process current element
					Element currChildNode = (Element)node;
					ConfigParam newParam = loadParameters(currChildNode);
					if(newParam != null)
						param.addConfigParam(newParam);
					}
				}
			}
			
		return param;
		}

	static boolean evalCondition(String attr){
		if(attr == null || attr.length() == 0)
			return false;

		attr = StringAlgorithms.doPropertySubstitution(DELIM_START, DELIM_STOP, attr);

		// Tokens split on '=' and ',' are taken in pairs, and the condition holds if any pair is
		// equal. Example: after substitution, a=a,b=c gives the pairs (a,a) and (b,c), so it is
		// true; a=b,c gives (a,b) and (c,null), so it is false.
		StringTokenizer st = new StringTokenizer(attr, "=,");
		while(st.hasMoreTokens()){
			String p1 = st.nextToken();
			String p2 = st.hasMoreTokens() ? st.nextToken() : null;
			if(p1.equals(p2))
				return true;
			}
		return false;
		}
			
		
	public void addConfigParam(ConfigParam newParam){
		if(configParams == null)
			configParams = new HashMap();
		if(configParamNames == null)
			configParamNames = new ArrayList();
		// A repeated name replaces the child but keeps its original position in the name list.
		if(configParams.put(newParam.getName(), newParam) == null)
					configParamNames.add(newParam.getName());
		}
	
	public String getName(){return name;}
		
	public String getValue(){return value;}
	public String getType(){return type;}
	
	public void merge(ConfigParam newParam){
		// A new param with no children counts as a leaf and overwrites name, value and type;
		// otherwise only its children are merged, and this node's own value and type are kept.
		if(newParam.configParamNames == null){
			//leaf node
			name = newParam.name;
			value = newParam.value;
			type = newParam.type;
			}
		else{
			for(int i = 0 ; i< newParam.configParamNames.size(); i++){
				String newParamName = (String)newParam.configParamNames.get(i);
				ConfigParam newConfigParam = (ConfigParam)newParam.configParams.get(newParamName);
				ConfigParam existingParam = null;
				if(configParams != null)
					existingParam = (ConfigParam)configParams.get(newParamName);
				if(existingParam != null){
					existingParam.merge(newConfigParam);
					}
				else{
					addConfigParam(newConfigParam);
					}
				}
			}
		}
	
	public String[] getConfigParamNames(){
		if(configParamNames == null)
			return null;
		
		String[] names = new String[configParamNames.size()];
		return (String[])configParamNames.toArray(names);
		}

	/**
	 * Unlike ConfigCategory.getConfigParam, this does not modify the list. The first name is
	 * looked up among this node's children, and the walk stops with null at the first missing name
	 * or childless node.
	 */
	public ConfigParam getConfigParam(ArrayList paramNames){
		ConfigParam currentParam = getConfigParam(this, (String)paramNames.get(0));
		for(int i = 1; currentParam != null && i < paramNames.size(); i++){
			currentParam = getConfigParam(currentParam, (String)paramNames.get(i));
			}
		return currentParam;
		}
	
	private ConfigParam getConfigParam(ConfigParam currentParam, String name){
		if(currentParam.configParams != null){
			return (ConfigParam)currentParam.configParams.get(name);
			}
		return null;
		}
		
	public String toString(){
		String out = "name: " +name;
		out += "; value: " +value;
		out += "; type: " +type;
		out += "\n";
		if(configParams != null)
			out += configParams.toString();
		return out;
		}
	}
