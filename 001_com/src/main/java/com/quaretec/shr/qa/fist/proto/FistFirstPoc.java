/*
 * Turns a TSDL scenario XML file into a text script, which is written to the file named by the
 * scenario.filename system property. generateScript parses the scenario with TsdlParser and fills
 * _scenarioVarMap from the TestConfig block and from every SetScenarioVar element. It then
 * rewrites $-prefixed attribute values from that map before walking the TestStep elements. For
 * each action and validation step, genScriptForStep looks up the step's element name in the SDL
 * dictionary file named by fist.dict.sdl and fills one ITsdlConstants template per Action found
 * there. Steps that need form metadata go through the FistFirstPocTest delegate, which must be set
 * beforehand.
 */
package com.quaretec.shr.qa.fist.proto;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.qa.fist.proto.test.FistFirstPocTest;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.apache.xpath.CachedXPathAPI;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FistFirstPoc implements ITsdlConstants {
	/**
	 * Command-line arguments; processArgs reads only the first, the TSDL file path.
	 */
	private String[] _args;
	private String _tsdlFilePath;
	/**
	 * Maps variable name to value. setTestConfig fills INPUT_SRC_ROOT and appLoginUrl, and
	 * setScenarioVars adds the rest; substitution reads it. A later put under the same name
	 * replaces the earlier value.
	 */
	private Map _scenarioVarMap = new HashMap();
	private Map _userVarMap = new HashMap();
	/**
	 * Supplies form, menu and widget lookups for SearchForTask steps and setFormValues actions, so
	 * setServerActionDelegate must be called before those run.
	 */
	private FistFirstPocTest _serverActionDelegate;
	
	/**
	 * Leaves the TSDL path unset; setInputFile must be called before generateScript.
	 */
	public FistFirstPoc(){
		// Default.
	}
	
	/**
	 * Only stores the arguments; main calls processArgs next to take the path from them.
	 */
	public FistFirstPoc(String[] args){
		_args = args;
	}

	public void setInputFile(String tsdlFilePath){
		_tsdlFilePath = tsdlFilePath;
	}

	public void setServerActionDelegate(FistFirstPocTest tc){
		_serverActionDelegate = tc;
	}
	
	/**
	 * The script is built in memory and written in a single write only after every step has been
	 * processed. Any exception is caught and its stack trace printed, so a failure midway writes
	 * none of the script to the output file, which has already been created by then.
	 */
	public String generateScript(){
		TsdlParser parser = null;
		// FileWriter creates or truncates this file before parsing begins.
		String scriptFileName = System.getProperty("scenario.filename");
		BufferedWriter bw = null;
		
		StringBuffer script = null;
		try {
			bw = new BufferedWriter(new FileWriter(new File(scriptFileName)));
			script = new StringBuffer();
			    
			// The TSDL path must already be set by setInputFile or processArgs.
			parser = TsdlParser.newInstance(new BufferedInputStream(new FileInputStream(_tsdlFilePath)));			
			Document doc = parser.parseDocument();
			
			Element docRoot = doc.getRootElement();
			// The root element must carry a name attribute; it labels the golden log line emitted
			// for UserLogin steps.
			String scenarioName = docRoot.getAttribute("name").getValue();
			// The order matters: config values and SetScenarioVar values must be in
			// _scenarioVarMap before doVariableSubstitutions reads them. SetScenarioVar entries
			// load second, so they override a config value of the same name.
			setTestConfig(docRoot);
			setScenarioVars(docRoot);
			doVariableSubstitutions(docRoot);
			
			script.append(createScriptImports());
			
			List testSteps = docRoot.getChildren("TestStep");
			Element testStep = null;
			// Each TestStep must have at least one TestAction child and one TestValidation child;
			// only the first of each is used.
			for( Iterator it = testSteps.iterator(); it.hasNext(); ){
				testStep = (Element)it.next();
				String stepName = testStep.getName();
				System.out.println("    " + stepName);
				List stepAttrs = testStep.getAttributes();
				Attribute stepAttr = null;
				for( Iterator stepAttrIt = stepAttrs.iterator(); stepAttrIt.hasNext(); ){
					stepAttr = (Attribute)stepAttrIt.next();
					System.out.println("        " + stepAttr.getName() + "=" + stepAttr.getValue());
				}
				Element testAction = (Element)testStep.getChildren("TestAction").get(0);
				List actionAttrs = testAction.getAttributes();
				Attribute actionAttr = null;
				for( Iterator actionAttrIt = actionAttrs.iterator(); 
				actionAttrIt.hasNext(); ){
					actionAttr = (Attribute)actionAttrIt.next();
					System.out.println("        " + actionAttr.getName() + "=" + actionAttr.getValue());
				}
				
				List actionSteps = testAction.getChildren();
				Element actionStep = null;
				for( Iterator actionStepIt = actionSteps.iterator(); 
					actionStepIt.hasNext(); ){
					actionStep = (Element)actionStepIt.next();
					List attrs = actionStep.getAttributes();
					attrs.iterator();
					Attribute attr = null;
					// Action steps are matched by element name. GetUser, and any name not listed
					// here, adds nothing to the script.
					if(actionStep.getName().equals("GetUser")){
						// GetUser generates no script
					}else if(actionStep.getName().equals("UserLogin")){
						printElemAttrs(actionStep);
						String loginUrl = actionStep.getAttribute("url").getValue();
						if(loginUrl.startsWith("$")) {
							loginUrl = (String)_scenarioVarMap.get("appLoginUrl");
						}
						String userId = actionStep.getAttribute("userId").getValue();
						String password = actionStep.getAttribute("password").getValue();

						// The scenario label goes before the login script; for a scenario named
						// Login this emits pumaStingUtil.logGolden("**** RUNNING SCENARIO -
						// Login");
						script.append(stingLogGolden("**** RUNNING SCENARIO - " + scenarioName));
						script.append(genScriptForStep(actionStep));
					}else if(actionStep.getName().equals("SearchForTask")){
						// These lookups need _serverActionDelegate to be set; the appended script
						// still comes from the dictionary entry for SearchForTask.
						Form navMenu = _serverActionDelegate.getSpecialForm("Service Navigation");
						_serverActionDelegate.getFormSlotId(navMenu);
						_serverActionDelegate.getMenu(navMenu,"home.Search");
						_serverActionDelegate.getMenuItem(navMenu,"home.Search.Task");
						script.append(genScriptForStep(actionStep));
					}
				}
				Element testValidation = (Element)testStep.getChildren("TestValidation").get(0);
				List validationAttrs = testValidation.getAttributes();
				Attribute validationAttr = null;
				for( Iterator validationAttrIt = validationAttrs.iterator(); 
				validationAttrIt.hasNext(); ){
					validationAttr = (Attribute)validationAttrIt.next();
				}
				
				List validationSteps = testValidation.getChildren();
				Element validationStep = null;
				// Every validation child, whatever its name, is turned into script through the
				// dictionary; a name with no SdlElement entry yields no text.
				for( Iterator validationStepIt = validationSteps.iterator(); 
				validationStepIt.hasNext(); ){
					validationStep = (Element)validationStepIt.next();
					script.append(genScriptForStep(validationStep));
				}
			}
			// The whole script is written at once; close flushes the buffered writer.
			bw.write(script.toString());
			bw.close();
		} catch (InputProcessingException ipe) {
			ipe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RESyntaxException rese) {
			rese.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return "No Script Yet.";
	}
	
	public static void main(String[] args){
		FistFirstPoc firstPoc = new FistFirstPoc(args);
		firstPoc.processArgs();
		firstPoc.generateScript();
	}
	
	private void preProcessDocument(){
		
	}

	/**
	 * Post-order walk: children are rewritten before this element's own attributes. A value that
	 * starts with $ and does not mention INPUT_SRC_ROOT is replaced by the map entry named after
	 * its text past the last dot; for example, $scenario.userId looks up userId. A $ value with no
	 * dot is left unchanged. Values that mention INPUT_SRC_ROOT are turned into file paths
	 * instead.
	 */
	private void doVariableSubstitutions(Element e) throws RESyntaxException{
		Element child = null;
		List children = e.getChildren();
		String attrName = null; 
		String attrValue = null;
		for( Iterator it = children.iterator(); it.hasNext(); ){
			child = (Element)it.next();
			doVariableSubstitutions(child);
		}
		Attribute attr = null;
		List attrs = e.getAttributes();
		for( Iterator attrIt = attrs.iterator(); attrIt.hasNext(); ){
			attr = (Attribute)attrIt.next();
			attrName = attr.getName();
			attrValue = attr.getValue();
			if(attrValue.startsWith("$")){
				if(attrValue.indexOf("INPUT_SRC_ROOT") == -1){
					int varIdx = attrValue.lastIndexOf(".");
					if( varIdx != -1 ){
						String varName = attrValue.substring(varIdx+1, attrValue.length());
						e.setAttribute(attrName, (String)_scenarioVarMap.get(varName));
					}
				}else{
					substituteInputSrcVars(e, attr);
				}
			}
		}
	}

	private void substituteInputSrcVars(Element e, Attribute attr) throws RESyntaxException{
		String attrName = attr.getName();
		String attrValue = attr.getValue();
		int firstPathSepIdx = attrValue.indexOf(".");
		String varRef = attrValue.substring(0, firstPathSepIdx);
		String srcRoot = (String)_scenarioVarMap.get("INPUT_SRC_ROOT");
		String path = srcRoot + attrValue.substring(firstPathSepIdx);
		String fileName = resolveInputSrcFilePath(path);
		e.setAttribute(attrName, fileName);
	}
	
	/**
	 * Treats the last dot as the start of the file extension and replaces every earlier dot with a
	 * two-backslash separator; dots inside the INPUT_SRC_ROOT value are converted too. The path
	 * must contain at least one dot. The regex \. matches only a literal dot.
	 */
	private String resolveInputSrcFilePath(String tokenizedPath) throws RESyntaxException{
		String fileName = null;
		
		int fileTypeIdx = tokenizedPath.lastIndexOf(".");
		String tmp = tokenizedPath.substring(0, fileTypeIdx);
		
		String nativePathSep = "\\";
		if( nativePathSep.equals("\\") ){
			nativePathSep = new StringBuffer().append(nativePathSep).append("\\").toString();
		}
		String regex = null;
		if( ".".equals(".") ){
			regex = "\\.";
		}else{
			regex = ".";
		}
		RE regEx = new RE(regex);
		fileName = regEx.subst(tmp, nativePathSep);
		fileName = fileName + tokenizedPath.substring(fileTypeIdx);
		
		return fileName;
	}
	
	/**
	 * Pre-order walk over the whole tree, so a SetScenarioVar anywhere in the document is
	 * recorded. For duplicate names, the last one in document order wins.
	 */
	private void setScenarioVars(Element e){
		if( e.getName().equals("SetScenarioVar") ){
			setScenarioVar(e);
		}
		List elements = e.getChildren();
		for( Iterator it = elements.iterator(); it.hasNext(); ){
			Element el = (Element)it.next();
			setScenarioVars(el);
		}
	}
	
	/**
	 * Requires varName and value attributes. The value is stored as written, because this runs
	 * before any $ substitution.
	 */
	private void setScenarioVar(Element e){
		String varName = e.getAttribute("varName").getValue();
		String varVal = e.getAttribute("value").getValue();
		_scenarioVarMap.put(varName, varVal);
	}
	
	/**
	 * Builds the script text for one step. It looks up the Action children of the dictionary
	 * SdlElement whose name equals the step's element name, then appends one filled template per
	 * Action in dictionary order. An Action whose uiActionType matches no branch adds nothing.
	 * Each call reads and parses the dictionary file again.
	 */
	private String genScriptForStep(Element actionStep) throws Exception{
		NodeList actionNodes = this.getSdlActionNodes(actionStep.getName());
		Node actionNode = null;
		String uiActionType = null;
		String formPerspectiveSemantic = null;
		String bioClassName = null;
		String formSlotId = null;
		String fwId = null;
		String tabIdx = null;
		Object [] args = null;
		StringBuffer actionSb = new StringBuffer();
		for(int i=0; i<actionNodes.getLength(); i++){
			actionNode = actionNodes.item(i);
			if(actionNode.getNodeName().equals("Action")){
				NamedNodeMap actionAttrs = actionNode.getAttributes();
				uiActionType = actionAttrs.getNamedItem("uiActionType").getNodeValue();
				// doLogin takes its credentials from the scenario step after substitution; the
				// other kinds take their values from the dictionary Action's attributes.
				if( uiActionType.equals("doLogin")){
					String userId = actionStep.getAttribute("userId").getValue();
					String userPasswd = actionStep.getAttribute("password").getValue();
					args = new Object[]{userId, userPasswd};
					actionSb.append(ITsdlConstants.TEMPL_USER_LOGIN.format(args));
				}else if( uiActionType.equals("logGolden")){
					String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
					args = new Object[]{arg};
					actionSb.append(ITsdlConstants.TEMPL_LOG_GOLDEN.format(args));
				}else if( uiActionType.equals("clickMenu")){
					String formSlotId1 = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					String fwId1 = actionAttrs.getNamedItem("widgetId").getNodeValue();
					String tabIdx1 = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					args = new Object[]{formSlotId1, fwId1, tabIdx1};
					actionSb.append(ITsdlConstants.TEMPL_CLICK_MENU.format(args));
				}else if( uiActionType.equals("logGolden")){
					String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
					args = new Object[]{arg};
					actionSb.append(ITsdlConstants.TEMPL_LOG_GOLDEN.format(args));
				}else if( uiActionType.equals("waitHere")){
					String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
					args = new Object[]{arg};
					actionSb.append(ITsdlConstants.TEMPL_WAIT_HERE.format(args));
				}else if( uiActionType.equals("clickMenuItem")){
					String formSlotId1 = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					String fwId1 = actionAttrs.getNamedItem("widgetId").getNodeValue();
					String tabIdx1 = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					args = new Object[]{formSlotId1, fwId1, tabIdx1};
					actionSb.append(ITsdlConstants.TEMPL_CLICK_MENU_ITEM.format(args));
				}else if( uiActionType.equals("setFormValues")){
					// setFormValues reads bio_class_name and formPerspectiveSemantic from the
					// SdlElement itself, then maps each attribute of the step to a form widget
					// through the delegate. Only CC_EPNYDROPDOWN widgets yield a select template,
					// built from the widget's own name and the attribute value; other widget types
					// add nothing.
					Node sdlElemNode = getSdlElementNode( actionStep.getName() );
					bioClassName = sdlElemNode.getAttributes().getNamedItem("bio_class_name").getNodeValue();
					formPerspectiveSemantic = sdlElemNode.getAttributes().getNamedItem("formPerspectiveSemantic").getNodeValue();
					formSlotId = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					List attrs = actionStep.getAttributes();
					Attribute attr = null;
					String attrName = null;
					String attrValue = null;
					for( Iterator attrIt = attrs.iterator(); attrIt.hasNext(); ){
						attr = (Attribute)attrIt.next();
						attrName = attr.getName();
						attrValue = attr.getValue();
						FormWidget fw = _serverActionDelegate.
							getFormWidgetByBioAttrName(bioClassName,attrName,formPerspectiveSemantic);
						String fwTypeName = _serverActionDelegate.getFormWidgetTypeName(fw);
						if( fwTypeName.equals("CC_EPNYDROPDOWN") ){
							args = new Object[]{formSlotId, fw.getName(), tabIdx, attrValue};
							actionSb.append(ITsdlConstants.TEMPL_SELECT_IN_DROPDOWN.format(args));
						}
					}
				}else if( uiActionType.equals("clickButton")){
					formSlotId = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					fwId = actionAttrs.getNamedItem("widgetId").getNodeValue();
					tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					args = new Object[]{formSlotId, fwId, tabIdx};
					actionSb.append(ITsdlConstants.TEMPL_CLICK_BUTTON.format(args));
				}else if( uiActionType.equals("validateUserLoggedIn")){
					formSlotId = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					fwId = actionAttrs.getNamedItem("widgetId").getNodeValue();
					tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					args = new Object[]{formSlotId, fwId, tabIdx};
					actionSb.append(ITsdlConstants.TEMPL_VAL_FORM_ELEM_EXISTS.format(args));
				}else if( uiActionType.equals("validateForm")){
					// Takes the expected list size from the step's size attribute and adds fixed
					// pass and fail messages, giving five template arguments.
					formSlotId = actionAttrs.getNamedItem("formSlotId").getNodeValue();
					tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
					String exptdSize = actionStep.getAttribute("size").getValue();
					String noDataMsg = "List was exptected size.";
					String failMsg = "List was not of expected size.";
					args = new Object[]{formSlotId, tabIdx, exptdSize, noDataMsg, failMsg};
					actionSb.append(ITsdlConstants.TEMPL_VAL_LIST_SIZE.format(args));
				}
			}	
		}
		return actionSb.toString();
	}
	
	/**
	 * Parses the dictionary named by fist.dict.sdl and returns all Action children of SdlElement
	 * nodes whose name attribute equals sdlElementName. With no match the list is empty, so the
	 * caller's loop appends nothing. The name is placed inside double quotes in the XPath
	 * expression.
	 */
	private NodeList getSdlActionNodes(String sdlElementName) throws FileNotFoundException, ParserConfigurationException, 
		SAXException, TransformerConfigurationException, TransformerException, IOException{
		String sdlDictFile = System.getProperty("fist.dict.sdl");

		InputSource in = new InputSource(new FileInputStream(sdlDictFile));
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		// do not resolve external entities
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setExpandEntityReferences(false);
		org.w3c.dom.Document doc = dfactory.newDocumentBuilder().parse(in);
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        CachedXPathAPI xpath = new CachedXPathAPI();
        StringBuffer expr = new StringBuffer();
        expr.append("//SdlElement[@name=\"");
        expr.append(sdlElementName);
        expr.append("\"]");
        expr.append("/Action");
        NodeList nl = xpath.selectNodeList(doc,expr.toString());
		return nl;
	}	
	
	/**
	 * Parses the same dictionary as getSdlActionNodes but selects the first SdlElement with the
	 * given name, whose attributes setFormValues reads.
	 */
	private Node getSdlElementNode(String sdlElementName) throws FileNotFoundException, ParserConfigurationException, 
	SAXException, TransformerConfigurationException, TransformerException, IOException{
		String sdlDictFile = System.getProperty("fist.dict.sdl");

		InputSource in = new InputSource(new FileInputStream(sdlDictFile));
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		// do not resolve external entities
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setExpandEntityReferences(false);
		org.w3c.dom.Document doc = dfactory.newDocumentBuilder().parse(in);
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        CachedXPathAPI xpath = new CachedXPathAPI();
        StringBuffer expr = new StringBuffer();
        expr.append("//SdlElement[@name=\"");
        expr.append(sdlElementName);
        expr.append("\"]");
        Node n = xpath.selectSingleNode(doc,expr.toString());
		return n;
	}
	
	/**
	 * Reads the root's first TestConfig child. InputSrcRoot stores srcRoot under INPUT_SRC_ROOT.
	 * AppLoginUrl joins protocol, ://, hostUri and extendedUri under appLoginUrl, with nothing
	 * between the last two, so any slash there must come from extendedUri. Other config children
	 * are ignored.
	 */
	private void setTestConfig(Element docRoot){
		Element configElem = (Element)docRoot.getChildren("TestConfig").get(0);
		if( configElem == null ){
			return;
		}
		List configElems = configElem.getChildren();
		Element config = null;
		for( Iterator it = configElems.iterator(); it.hasNext(); ){
			config = (Element)it.next();
			if( config.getName().equals("InputSrcRoot") ){
				String srcRoot = config.getAttribute("srcRoot").getValue();
				_scenarioVarMap.put("INPUT_SRC_ROOT", srcRoot);
			}else if( config.getName().equals("AppLoginUrl") ){
				StringBuffer sb = new StringBuffer();
				sb.append(config.getAttribute("protocol").getValue());
				sb.append("://");
				sb.append(config.getAttribute("hostUri").getValue());
				sb.append(config.getAttribute("extendedUri").getValue());
				_scenarioVarMap.put("appLoginUrl", sb.toString());
			}
		}
	}
	
	/**
	 * Requires at least one argument; the first is taken as the TSDL file path.
	 */
	private void processArgs(){
		_tsdlFilePath = _args[0];
	}

	/**
	 * Fixed two-line header written before any step script.
	 */
	private String createScriptImports(){
		StringBuffer sb = new StringBuffer();
		sb.append("import System;\n");
		sb.append("import as;\n");
		return sb.toString();
	}
	
	/**
	 * Wraps the text in double quotes inside a logGolden call and ends the statement with a
	 * newline.
	 */
	private String stingLogGolden(String logScript){
		StringBuffer sb = new StringBuffer();
		sb.append("pumaStingUtil.logGolden(");
		sb.append("\"");
		sb.append(logScript);
		sb.append("\"");
		sb.append(");\n");
		return sb.toString();
	}
	
	private String stingWaitHere(String wait){
		StringBuffer sb = new StringBuffer();
		sb.append("pumaStingUtil.waitHere(");
		sb.append(wait);
		sb.append(");\n");
		return sb.toString();
	}

	/**
	 * Prints the element name, then each attribute name and value, to standard output.
	 */
	private static void printElemAttrs(Element e){
		System.out.println("    element: " + e.getName());
		Attribute attr = null;
		List attrs = e.getAttributes();
		for( Iterator it = attrs.iterator(); it.hasNext(); ){
			attr = (Attribute)it.next();
			System.out.println("        attrName: " + attr.getName() + "        attrValue: " + attr.getValue());
		}
	}

}
