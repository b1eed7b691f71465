/*
 * Holds one configuration category: its parameters keyed by name, plus their names in
 * first-insertion order. It is built from a DOM category element whose child elements are loaded
 * through ConfigParam.loadParameters. merge folds another category's parameters into this one, and
 * getConfigParam follows a path of names down into nested parameters.
 */
package com.quaretec.shr.util.config;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigCategory {

	private HashMap configParams = null;
	private ArrayList configParamNames = null;
	private String name = null;
	
	public ConfigCategory(){
		configParams = new HashMap();
		configParamNames = new ArrayList();
		}

	public ConfigCategory(Element currCatNode){
		this();
		name = currCatNode.getAttribute("name");
		if(currCatNode.hasChildNodes()){
			for(int j = 0; j < currCatNode.getChildNodes().getLength(); j++){
				Node node = currCatNode.getChildNodes().item(j);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					//process current element
					Element currChildNode = (Element)node;
					// Null means the element's overwrite or ignore condition excluded it, so it is
					// skipped.
					ConfigParam param = ConfigParam.loadParameters(currChildNode);
					if(param != null)
						addConfigParam(param);
					}
				}
			}
		}
		
		
	public void merge(ConfigCategory newCat){
		for(int i = 0 ; i< newCat.configParamNames.size(); i++){
			String newParamName = (String)newCat.configParamNames.get(i);
			ConfigParam newParam = (ConfigParam)newCat.configParams.get(newParamName);
			ConfigParam existingParam = (ConfigParam)configParams.get(newParamName);
			if(existingParam != null){
				// A parameter with the same name is merged recursively rather than replaced.
				existingParam.merge(newParam);
				}
			else{
				addConfigParam(newParam);
				}
			}
		}
		
	public String getName(){return name;}

	public void addConfigParam(ConfigParam param){
		// A repeated name replaces the map entry but keeps its first position in the name list.
		if(configParams.put(param.getName(), param) == null)
					configParamNames.add(param.getName());
		}

	public ConfigParam getConfigParam(ArrayList paramNames){
		ConfigParam param = (ConfigParam)configParams.get(paramNames.get(0));
		if(param == null)
			return null;
		// Consumes the caller's list: the first name is removed before the rest is passed to
		// ConfigParam, so the list is changed after the call, and an empty list makes get(0)
		// throw.
		paramNames.remove(0);
		if(paramNames.isEmpty())
			return param;
		else
			return param.getConfigParam(paramNames);
	}
		
	public String[] getConfigParamNames(){
		if(configParamNames == null)
			return null;
			
		String[] names = new String[configParamNames.size()];
		return (String[])configParamNames.toArray(names);
		}
		
	public String toString(){
		String out = "Cat name: " +name+"\n";
		out += configParams.toString(); 
		return out;
		}
	}
