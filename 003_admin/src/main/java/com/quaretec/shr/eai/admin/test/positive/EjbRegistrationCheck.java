/*
 * Reports EJB names declared in the WebLogic descriptor that are missing from either WebSphere
 * descriptor. main parses three ejb-jar XML files, passes the children of each enterprise-beans
 * element to helper to collect their ejb-name texts, then checks every WebLogic name against each
 * WebSphere list and prints one line per missing name. Only one direction is checked: a name found
 * in a WebSphere file but not in the WebLogic one is never reported.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.eai.xml.JDOMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class EjbRegistrationCheck {
	
	/**
	 * All three paths are built from the shared.root system property; if it is unset, getProperty
	 * returns null and each path begins with the text null.
	 */
	public final static String WEBLOGIC_EJB_XML_FILE_LOCATION = System.getProperty("shared.root") + File.separator +"src"+ File.separator +"ejb-jar.xml";
	public final static String WEBSPHERE_45_EJB_XML_FILE_LOCATION =System.getProperty("shared.root") + File.separator +"src"+ File.separator +"ibm-ejb-jar.xml";
	public final static String WEBSPHERE_5_EJB_XML_FILE_LOCATION =System.getProperty("shared.root") + File.separator +"src"+ File.separator +"meta-inf"+ File.separator +"websphere50"+ File.separator +"ibm-ejb-jar.xml";

	public static void main(String[] args) {

		ArrayList ejbErrorListForWebsphere45 = new ArrayList();
		ArrayList ejbErrorListForWebsphere5 = new ArrayList();
		ArrayList weblogicEjbList = new ArrayList();
		ArrayList websphere45EjbList = new ArrayList();
		ArrayList websphere5EjbList = new ArrayList();
		
		Document weblogicDocument = JDOMUtils.getJdomDoc(new File(WEBLOGIC_EJB_XML_FILE_LOCATION),false);
		Document websphere45Document = JDOMUtils.getJdomDoc(new File(WEBSPHERE_45_EJB_XML_FILE_LOCATION),false);
		Document websphere5Document = JDOMUtils.getJdomDoc(new File(WEBSPHERE_5_EJB_XML_FILE_LOCATION),false);
		
		Element rootElementWeblogic = weblogicDocument.getRootElement();
		Element enterpriseBeanElementWeblogic = rootElementWeblogic.getChild("enterprise-beans");
		// getChildren returns every child element of enterprise-beans, so session, entity and
		// message-driven entries are all collected.
		List sessionListWeblogic = enterpriseBeanElementWeblogic.getChildren();
		// get all ejbs
		weblogicEjbList = helper(sessionListWeblogic);
		
		Element rootElementWebsphere45 = websphere45Document.getRootElement();
		Element enterpriseBeanElementWebsphere45 = rootElementWebsphere45.getChild("enterprise-beans");
		List sessionListWebsphere45 = enterpriseBeanElementWebsphere45.getChildren();
		// get all ejbs
		websphere45EjbList = helper(sessionListWebsphere45);
		
		Element rootElementWebsphere5 = websphere5Document.getRootElement();
		Element enterpriseBeanElementWebsphere5 = rootElementWebsphere5.getChild("enterprise-beans");
		List sessionListWebsphere5 = enterpriseBeanElementWebsphere5.getChildren();
		// get all ejbs
		websphere5EjbList = helper(sessionListWebsphere5);
		
		// Each WebLogic name is searched linearly in the other list: with WebLogic [A, B, C] and
		// WebSphere 4.5 [A, C], only B is added to the error list and printed.
		Iterator iter = weblogicEjbList.iterator();
		while(iter.hasNext()){
			String weblogicEjbName = (String) iter.next();
			boolean hasMatching = false;
			Iterator iterwebsphere45 = websphere45EjbList.iterator();
			while(iterwebsphere45.hasNext()){
				String websphere45EjbName = (String) iterwebsphere45.next();
				if(weblogicEjbName.equals(websphere45EjbName)){
					hasMatching = true;
					break;
				}
			}
			if(!hasMatching){
				ejbErrorListForWebsphere45.add(weblogicEjbName);
			}
		}
		
		Iterator resultIterator = ejbErrorListForWebsphere45.iterator();
		while(resultIterator.hasNext()){
			 System.out.println("Non registered ejbs for websphere 45 are "+ (String) resultIterator.next());
		}
		
		
		Iterator iter1 = weblogicEjbList.iterator();
		while(iter1.hasNext()){
			String weblogicEjbName = (String) iter1.next();
			boolean hasMatching = false;
			Iterator iterwebsphere5 = websphere5EjbList.iterator();
			while(iterwebsphere5.hasNext()){
				String websphere5EjbName = (String) iterwebsphere5.next();
				if(weblogicEjbName.equals(websphere5EjbName)){
					hasMatching = true;
					break;
				}
			}
			if(!hasMatching){
				ejbErrorListForWebsphere5.add(weblogicEjbName);
			}
		}
		
		Iterator resultIterator1 = ejbErrorListForWebsphere5.iterator();
		while(resultIterator1.hasNext()){
			 System.out.println("Non registered ejbs for websphere 5.0 are "+ (String) resultIterator1.next());
		}
	}
	
	
	/**
	 * Returns an empty list for null or empty input; otherwise one entry per child in order, which
	 * is null for a child without an ejb-name element because getChildText returns null then.
	 */
	public static ArrayList helper(List sessionList){
		ArrayList ejbNameList = new ArrayList();

		if(sessionList!= null && sessionList.size()>0){
			Iterator iter = sessionList.iterator();
			while(iter.hasNext()){
				Element sessionElement = (Element)iter.next();
				String ejbName = sessionElement.getChildText("ejb-name");
				ejbNameList.add(ejbName);
				
			}
		}
		return ejbNameList;
	}

}
