/*
 * Builds or extends a deployment (export) definition in the repository from a text file that lists
 * changed paths, one per line. While the class loads, its static fields read three kinds of rules
 * from XML files under the install root: include and exclude path rules, allowed file extensions,
 * and from/to path conversion rules. main then loads the per-extension file type and default
 * action map, opens a UnitOfWork, finds the app module and the definition, and walks the input
 * file. Each line is routed by its prefix (Shared\Services, IP or ASU) to a root macro, filtered
 * by the rules, rewritten by the conversion rules and passed to insertPatchChangeLog, which
 * creates the export element, export file element and action bios. The static existingElements
 * list and the two list-order counters are shared by all these calls, so
 * createDeploymentDefinitionMap and createDeploymentDefinition must run before any insert.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 * This class is responsible for creating the deployment defintion
 * It fills up all the repositoies with entries for each file and directory
 * 
*/

public class ExportDefinition {

	/**
	 * Logger for this class.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ExportDefinition.class);
	
	/**
	 * These paths keep the [$install_root] macro and are passed to
	 * DeploymentUtil.filePathSubstitution before being opened; the three names here are the rule
	 * files the class reads.
	 */
	public static final String deploymentDefinitionRules = "[$install_root]\\patches\\DeploymentDefinitionRules.xml";
	public static final String includeRules = "[$install_root]\\patches\\IncludeRules.xml";
	/**
	 * Each helper call reads IncludeRules.xml again and returns a two-element array: index 0 holds
	 * the include path fragments and index 1 the exclude fragments built from them. The calls run
	 * during static initialization, so a read failure is only logged and leaves both lists empty.
	 */
	public static ArrayList[] includeExcludeRulesIP = includeRuleHelper("ip", "path");
	public static ArrayList[] includeExcludeRulesDialogs = includeRuleHelper("dialogs", "path");
	public static ArrayList[] includeExcludeRulesShared = includeRuleHelper("shared", "path");
	/**
	 * These aliases must stay below the array fields they index, because static initializers run
	 * in textual order.
	 */
	public static ArrayList includeRulesShared = includeExcludeRulesShared[0];
	public static ArrayList excludeRulesShared = includeExcludeRulesShared[1];
	public static ArrayList includeRulesIP = includeExcludeRulesIP[0];
	public static ArrayList excludeRulesIP = includeExcludeRulesIP[1];
	public static ArrayList includeRulesDialogs = includeExcludeRulesDialogs[0];
	public static ArrayList excludeRulesDialogs = includeExcludeRulesDialogs[1];
	public static final String conversionRules = "[$install_root]\\patches\\ConversionRules.xml";
	/**
	 * Keyed by the name attribute of each rule in DeploymentDefinitionRules.xml (treated as a file
	 * extension) and valued by FileChangeLogEntryValueObject; it stays empty until main calls
	 * createDeploymentDefinitionMap.
	 */
	static HashMap deploymentDefinitionRulesMap = new HashMap();
	/**
	 * Records what this run has already handled: raw input lines, the lib jar marker strings, and
	 * the file keys (path and name joined by a backslash) added by insertPatchChangeLog. main uses
	 * it to skip repeated lines and jars, and insertPatchChangeLog uses it to avoid inserting one
	 * file twice.
	 */
	static ArrayList existingElements = new ArrayList();
	/**
	 * Extension rules use the same XML layout with type fileextension. Only the include half
	 * (index 0) is copied into the fields below and tested with contains, so an extension must
	 * match exactly and case-sensitively, e.g. jsp does not match JSP.
	 */
	static ArrayList[] includeExcludeRulesExtensionShared = includeRuleHelper("shared", "fileextension");
	static ArrayList[] includeExcludeRulesExtensionIP = includeRuleHelper("ip", "fileextension");
	static ArrayList[] includeExcludeRulesExtensionDialogs = includeRuleHelper("dialogs", "fileextension");
	static ArrayList includeRulesExtensionShared = includeExcludeRulesExtensionShared[0];
	static ArrayList includeRulesExtensionIP = includeExcludeRulesExtensionIP[0];
	static ArrayList includeRulesExtensionDialogs = includeExcludeRulesExtensionDialogs[0];
	/**
	 * Each list holds one single-entry map per from/to rule, in document order. main tests every
	 * rule against the unchanged entry path, and the last matching rule decides the result.
	 */
	static ArrayList conversionRulesShared = conversionRuleHelper("shared_conversion_list");
	static ArrayList conversionRulesIP = conversionRuleHelper("ip_conversion_list");
	static ArrayList conversionRuleDialogs = conversionRuleHelper("dialogs_conversion_list");
	/**
	 * Next list_order values handed out by insertPatchChangeLog: substitutedListOrder for paths
	 * containing [$PATCH_VERSION]-[$PATCH_BUILD] and normalListOrder for all other paths. When
	 * updating, createDeploymentDefinition moves both past the existing elements, looking for 10 <
	 * order < 500 and 3000 < order < 6000.
	 */
	public static int normalListOrder = 11;
	public static int substitutedListOrder = 3000;
	
	/**
	 * Reads the conversion rules of the given list from ConversionRules.xml.
	 * Each entry of the returned list is a map holding one from/to pair.
	 */
	public static ArrayList conversionRuleHelper(String arrayListNameString)
	{
															
		// The returned list is never null; when no category matches or the read fails, it comes
		// back empty.
		ArrayList conversionRule = new ArrayList();
		// Declared outside the try so that the catch block can name the last category reached in
		// its log message.
		String categoryName = null;
		
		try
		{
			// The stream is opened inline; a missing file raises FileNotFoundException, which is
			// an IOException and so is logged by the catch below.
			Document conversionRuleHelperDocument = JDOMUtils.getJdomDoc(new FileInputStream(DeploymentUtil.filePathSubstitution(ExportDefinition.conversionRules)),false);	
																																						
			if (conversionRuleHelperDocument != null)
			{
				Element rootElement = conversionRuleHelperDocument.getRootElement();
																																
				if (rootElement != null && rootElement.getChildren() != null)
				{
					Iterator iter = rootElement.getChildren().iterator();	
																				
					while (iter.hasNext())			// top level
					{
						Element convertCategory = (Element)iter.next();  

						if (convertCategory != null)
						{
							categoryName = convertCategory.getAttributeValue("name");
			
							// Builds the list name from the category's name attribute, e.g.
							// category ip gives ip_conversion_list, which is then compared
							// case-insensitively with the argument.
							String convertListName = categoryName + "_" + "conversion_list";
							List convertList = convertCategory.getChildren();
							
							if (convertList != null)
							{
								Iterator iterConvert = convertList.iterator();
	
								while (iterConvert.hasNext())
								{
									Element convertElement = (Element)iterConvert.next();
									
									if (convertElement != null)
									{
										// from is the path part to replace and to is its
										// replacement. Either one is null if its attribute is
										// missing, and main skips any pair with a null side.
										String excludeFrom = convertElement.getAttributeValue("from");
										String excludeTo = convertElement.getAttributeValue("to");
										
										// The name test sits inside the child loop, so the
										// children of other categories are read and then dropped.
										if (convertListName.equalsIgnoreCase(arrayListNameString))
										{
											// A new map for each rule keeps rules with the same
											// from value as separate entries in their original
											// order, so a later rule does not overwrite an earlier
											// one.
											HashMap tempMap = new HashMap();
											tempMap.put(excludeFrom, excludeTo);
											
											conversionRule.add(tempMap);
										}			
									}	// if convertElement
								}	// while
							}		// if convertList
						}		// if convertCategory
					}		// while iter
				}		// if categoryChildren
			}	// if doc != null
				
		}
		catch(IOException ioe)
		{
			_log.error("EXP_EXPORT_DEFINTION_2", "Failed creating conversion map for {0} category.", ioe, new Object[] {categoryName});
		}
		
		return conversionRule;
	}
	
	
	
	
	/**
	 * Create the list of include/exclude rules for the given category and type.
	 * 
	 * @param String category
	 * @param String type
	 * @return ArrayList[]
	 */
										
	public static ArrayList[] includeRuleHelper(String category, String type)
	{
																					
		// Both lists stay empty when the category or type is not found or the file cannot be read;
		// the returned array itself is never null.
		ArrayList includeRuleList = new ArrayList();
		ArrayList excludeRuleList = new ArrayList();
		
		try
		{
			// Reads IncludeRules.xml anew on every call. The expected nesting is root, category
			// (name), type (name path or fileextension), include (name) and optional exclude
			// children (name).
			Document includeRuleHelperDocument = JDOMUtils.getJdomDoc(new FileInputStream(DeploymentUtil.filePathSubstitution(ExportDefinition.includeRules)),false);
																																					
			if (includeRuleHelperDocument != null)
			{
				Element rootElement = includeRuleHelperDocument.getRootElement();

				if (rootElement != null && rootElement.getChildren() != null)
				{
					
					Iterator categoryIterator = rootElement.getChildren().iterator();
																													
					while (categoryIterator.hasNext())			// top level
					{
						Element categoryElement = (Element)categoryIterator.next();  // shared, ip and dialogs
						
						if (categoryElement != null)
						{
														
							// Category names, and below them type names, are matched
							// case-insensitively against the arguments.
							if (categoryElement.getAttributeValue("name").equalsIgnoreCase(category))
							{			// shared, ip, dialogs											
								if (categoryElement.getChildren() != null)
								{
							
									Iterator typeIterator = categoryElement.getChildren().iterator();
																																
									while (typeIterator.hasNext())			//Path Or fileextension
									{
										Element typeElement = (Element)typeIterator.next();
																														
										if (typeElement != null)
										{
											if (typeElement.getAttributeValue("name").equalsIgnoreCase(type))
											{		// path or fileextension										
												
												if (typeElement.getChildren() != null)
												{
														
													Iterator includeElementIterator = typeElement.getChildren().iterator();
																																		
													while (includeElementIterator.hasNext()	) //includes
													{
														Element includeElement = (Element)includeElementIterator.next();				
																															
														if (includeElement != null)
														{
															// Include names are stored exactly as written and
															// later tested with indexOf, so they match anywhere
															// inside an entry path, not only at its start.
															includeRuleList.add(includeElement.getAttributeValue("name"));
																																
															if (includeElement.getChildren() != null && includeElement.getChildren().size() > 0)	
															{
																Iterator excludeElementIterator = includeElement.getChildren().iterator();
													
																while (excludeElementIterator.hasNext()	) //exclude
																{
																	Element excludeElement = (Element)excludeElementIterator.next();
						
																	if (excludeElement != null)
																	{																				
																		// Each exclude path is the include name, a backslash
																		// and the exclude name, e.g. include A\B with
																		// exclude child C gives A\B\C; main also tests these
																		// as substrings.
																		excludeRuleList.add(includeElement.getAttributeValue("name") + "\\" + excludeElement.getAttributeValue("name"));
																	}
																}		// exclude while
															}						// if exclude child
														}				//if include child
													}					// while includeiterator	
																			
												}		// if typeElement
											}		// if path or fileext
		
										}
									}		//while type iterator
								}		//if categoryElement
							}
						}
					}		// while category iterator over the categories shared, ip and dialogs
		
				}
			}

		}
		
		catch(IOException ioe)
		{
			_log.error("EXP_EXPORT_DEFINTION_5", "Failed creating include map for {0} category and type{1}.", ioe, new Object[] {category, type});
		}
		
		// Index 0 holds the includes and index 1 the excludes; the static fields rely on this
		// order.
		return new ArrayList[] {includeRuleList, excludeRuleList};
	}
	
	/**
	 * Reads the cleartool diff file and adds an export element to the deployment definition for each matching entry.
	 */
										
	public static void main(String[] args) throws Exception
	{
		String patchChangeLogFile = null;
		String moduleName = null;
		String definitionName = null;
		boolean updateDefinition = false;
		
		if (args != null)
		{
			// Options may come in any order. -file, -modulename and -definitionname each take the
			// next argument, -update is a flag, and any other token prints the usage and exits
			// with status 1.
			for (int i = 0; i < args.length; i++)
			{
				
				if (args[i].equalsIgnoreCase("-file"))
				{
					i++;
					patchChangeLogFile = args[i];
				}
				else if (args[i].equalsIgnoreCase("-modulename"))
				{
					i++;
					moduleName = args[i];
				}
				else if (args[i].equalsIgnoreCase("-definitionname"))
				{
					i++;
					definitionName = args[i];
				}
				else if (args[i].equalsIgnoreCase("-update"))
				{
					updateDefinition = true;
				}
				else
				{
					displayUsage();
					System.exit(1);
				}
			}
		}
		else
		{
			displayUsage();
			System.exit(1);
		}
		
		//Obtain the UnitOfWork.
		UnitOfWork uow = null;
	
		// Fills deploymentDefinitionRulesMap before any insert. The call is outside the try, so a
		// read error here leaves main before the UnitOfWork is opened.
		createDeploymentDefinitionMap();			//from "DeploymentDefinitionRules.xml"
		
		try
		{
			// All repository reads and writes go through this one UnitOfWork, which the finally
			// block closes.
			uow = DeploymentUtil.getUOW(null);

			// get appModule bio from uow. 
			Bio appModuleBio = getAppModuleBio(uow, moduleName);
			
			// A module name not found in meta_app_module stops the run before anything is created.
			if (appModuleBio == null)
			{
				throw new EpiException("EXP_EXPORT_DEFINITION_3", "Mobule {0} to save the definition is null", new Object[] {moduleName});
			}
		
			// With -update the definition must already exist under this name. Otherwise a new bio
			// is created and is written by a later uow.save() in the loop.
			Bio deploymentDefinitionBio = createDeploymentDefinition(definitionName, uow, appModuleBio, updateDefinition);
			
			if (deploymentDefinitionBio == null)
			{
				throw new EpiException("EXP_EXPORT_DEFINITION_4", "Deployment defintion bio {0} Failed to create", new Object[] {definitionName});
			}

			String line;
												
			// The input holds one path per line, prefixed Shared\Services, IP or ASU. Lines with
			// any other prefix are only printed and recorded in existingElements.
			BufferedReader in = new BufferedReader(new FileReader(patchChangeLogFile));	
													
			while ( (line = in.readLine ()) != null)		// for each element read through each rule
			{
				System.out.println("****************************");
				System.out.println("CHECKIN ENTRY IS : " + line);
						
				boolean includeCheckin = false;
				
				// Exact string comparison. It skips a repeated line, and also a line equal to one
				// of the jar markers or file keys kept in the same list.
				if (existingElements.contains(line))			// crude diff method. it will contain the dummy entries as well.
				{
					System.out.println("ENTRY ALREADY EXISTS ");
					
					continue;
				}
				
				// Recorded before filtering, so a line rejected by the rules is also skipped if it
				// appears again.
				existingElements.add(line);
			
				String resultantsubstitutedString = null;
				String fileExtension = null;
				File file = null;
				String filePath = null;
				String fileName = null; 
				
				// The Shared\Services prefix is replaced by [$shared_root], e.g.
				// Shared\Services\Web\a.jsp becomes [$shared_root]\Web\a.jsp, and its extension is
				// jsp.
				if (line.startsWith("Shared\\Services"))
				{
							
					resultantsubstitutedString= line.substring("Shared\\Services".length());
	
					resultantsubstitutedString = "[$shared_root]" + resultantsubstitutedString;
	
					// The last dot anywhere in the path marks the extension. With no dot,
					// endFileIndex is -1, the whole path lands in fileExtension, and the entry is
					// later treated as a directory.
					int endFileIndex = resultantsubstitutedString.lastIndexOf(".");
					fileExtension = resultantsubstitutedString.substring(endFileIndex+1);			// get the extension of the file
										
					// get the include rules from includeRules.xml and if the file must be read through or does it need to be excluded
					// or/and it matches any conversion rules
															
					if (includeRulesShared!= null && includeRulesShared.size() > 0)
					{
	
						// An entry is included when any include fragment occurs in it; the first
						// hit ends the scan.
						Iterator iterInclude=includeRulesShared.iterator();
										
						while(iterInclude.hasNext())
						{
							String includeStringMacro = (String)iterInclude.next();
						
							if (resultantsubstitutedString.indexOf(includeStringMacro)!=-1)
							{												
								includeCheckin=true;
								
								break;
							}			
						}
					}
						
					// Exclusion runs after inclusion and overrides it: any exclude fragment found
					// in the path clears includeCheckin. An entry therefore needs at least one
					// include hit and no exclude hit.
					if (excludeRulesShared != null && excludeRulesShared.size() > 0)
					{
						Iterator iterExclude=excludeRulesShared.iterator();
													
						while(iterExclude.hasNext())
						{
							String excludeStringMacro = (String)iterExclude.next();
							
							if (resultantsubstitutedString.indexOf(excludeStringMacro)!=-1)
							{		
								includeCheckin=false;
							}			
						}
					}
																						
					if (includeCheckin)
					{
						// Set when a tools or server-config.wsdd entry has already been inserted
						// with a converted path, so that the generic insert further down does not
						// add it again.
						boolean alreadyCovered = false;
										// if shared_conversion_list is not empty, iterate through the conversion list which is a hashmap of <from, to>
										// if the 'from' is found, get the substring of the element , replace it with the 'to' string
										// create an patchchnaglogfentry into repository with this convwrsion path

						if (conversionRulesShared != null && conversionRulesShared.size() > 0)
						{
							// Holds the result of the last matching conversion rule; it stays null
							// when no rule matches, and then the path is kept unchanged.
							String substitutedString = null;
							
							Iterator iter = conversionRulesShared.iterator();
						
							while (iter.hasNext ())
							{
								HashMap stringMap = (HashMap)iter.next();
							
								if (stringMap != null && stringMap.size() > 0)	
								{
									String tobeConvertedString = null;
									String resultantString = null;
									
									Iterator stringIter = stringMap.keySet().iterator();
									
									while (stringIter.hasNext())		// each entry is a key value entry. the key is to be substituted with value
									{
										tobeConvertedString = (String)(stringIter.next());
										resultantString = (String)stringMap.get(tobeConvertedString);
										
										if (tobeConvertedString != null && resultantString != null)
										{
										
											// Entries under [$shared_root]\tools and the
											// server-config.wsdd file are inserted right here,
											// once for each matching rule, each time with that
											// rule's converted path.
											if (resultantsubstitutedString.startsWith("[$shared_root]\\tools") || resultantsubstitutedString.startsWith("[$shared_root]\\Web\\ecs\\WEB-INF\\server-config.wsdd"))				// tools and server-config.wsdd are inserted right after conversion
											{
												int indextemp = resultantsubstitutedString.indexOf(tobeConvertedString);
												
												if (indextemp!=-1)
												{
													// Cuts tobeConvertedString.length() characters off
													// the front and puts the to value in their place:
													// with from [$shared_root]\tools\dbl and to T, the
													// path [$shared_root]\tools\dbl\a.xcf becomes
													// T\a.xcf.
													substitutedString = resultantsubstitutedString.substring(tobeConvertedString.length());	// substitute
													substitutedString = resultantString + substitutedString;
													
													String tempString = substitutedString;
																										
													file = new File(tempString);
								
													if (file != null)
													{
														// The parent path is turned into forward slashes,
														// the form stored in file_path and used by
														// insertPatchChangeLog's lookups and keys.
														filePath = file.getParentFile().getPath();
													
														filePath = StringAlgorithms.replace(filePath, "\\", "/");
														
														fileName = file.getName();
														
														if (resultantsubstitutedString.startsWith("[$shared_root]\\tools"))		// [shared_root]\tools\dbl.xcf
														{
															// tempPath is the entry's directory without the file
															// name, e.g. [$shared_root]\tools\dbl for
															// [$shared_root]\tools\dbl\x.xcf.
															int tempIndex = resultantsubstitutedString.lastIndexOf("\\");
															
															String tempPath = resultantsubstitutedString.substring(0,tempIndex);
															
															// a file outside the tool folders must not be converted by a tool folder rule
															if (!(tempPath.equalsIgnoreCase ("[$shared_root]\\tools\\dbl")) && !(tempPath.equalsIgnoreCase ("[$shared_root]\\tools\\ibr")) && !(tempPath.equalsIgnoreCase ("[$shared_root]\\tools\\xtcf")) && !(tempPath.equalsIgnoreCase("[$shared_root]\\tools\\workflow"))
																	&& ((tobeConvertedString.equalsIgnoreCase ("[$shared_root]\\tools\\dbl")) || (tobeConvertedString.equalsIgnoreCase ("[$shared_root]\\tools\\ibr")) || (tobeConvertedString.equalsIgnoreCase ("[$shared_root]\\tools\\xtcf")) || (tobeConvertedString.equalsIgnoreCase("[$shared_root]\\tools\\workflow")))) 
															{
																// break leaves the loop over this map's keys. Each
																// map holds a single rule, so the effect is that
																// this rule is skipped for the entry and the next
																// rule is tried.
																break;
															}
														}
													
														// Inserted only for allowed extensions, and saved at
														// once so that each matching rule's file is stored
														// before the next rule runs.
														if (includeRulesExtensionShared.contains(fileExtension))
														{								
															alreadyCovered = true;
														 							// create pathchcnagelogdetail with the file properties
														 			
															insertPatchChangeLog(uow, filePath, fileName, fileExtension, false, appModuleBio, deploymentDefinitionBio);
																														
															uow.save();
														}
													}			// if file != null
												}		// if indextemp != -1
											}		// if startsWith "tools"
											else
											{						
												
												// Other shared entries are only rewritten here;
												// their insert happens further down, using the path
												// from the last matching rule.
												int indextemp = resultantsubstitutedString.indexOf(tobeConvertedString);
												
												if (indextemp!=-1)
												{
													substitutedString = resultantsubstitutedString.substring(tobeConvertedString.length());	// substitute
													substitutedString = resultantString + substitutedString;
												}			// if indextemp != -1
											}
										}		// if tobe convereted ... etc
									}		// while stringIter	
								}	// if stringmap
							}	// while iter
							
							// The working path is replaced only after all rules have run. Each
							// match starts again from the unchanged path, so rules are not
							// chained.
							if (substitutedString != null)
							{
								resultantsubstitutedString = substitutedString;
							}
						}
						
						// Recomputes the path and name from the final working path for the generic
						// insert and for the jar choice below.
						file = new File(resultantsubstitutedString);
					
						if (file != null)
						{
							filePath = file.getParentFile().getPath();
						
							filePath = StringAlgorithms.replace(filePath, "\\", "/");
							
							fileName = file.getName();
										
						}
					
	
						// Entries without a dot count as directories; continue moves to the next
						// line without inserting or saving anything for them.
						if (endFileIndex==-1)			// directory
						{	
							fileName = fileName + "/" +	 "*.*";
						
							fileExtension = "dir";
							
							continue;
						}
						else			// just a file
						{
							String specialSharedJarString = null;
	
							// Java sources are not inserted themselves. Paths containing
							// epiphany/epnydominoservlet map to epnydominoservlet.jar and all
							// others to shared.jar, both under [$shared_root]/lib.
							if (fileExtension.equalsIgnoreCase("java"))		// create jar
							{
								if (filePath.indexOf("epiphany/epnydominoservlet")!=-1)		// epnydominoservlet.jar
								{
									specialSharedJarString = "[$shared_root]/lib/epnydominoservlet.jar";						
								}
								else
								{
									specialSharedJarString = "[$shared_root]/lib/shared.jar";
								}

								// The marker string in existingElements means each jar is
								// requested once, however many Java files change.
								// insertPatchChangeLog also skips the jar if the repository
								// already holds that file element.
								if (!existingElements.contains(specialSharedJarString))
								{																								// create patch changelog elemnet
									if (filePath.indexOf("epiphany/epnydominoservlet")!=-1)
									{
										insertPatchChangeLog(uow, "[$shared_root]/lib", "epnydominoservlet.jar", "jar", false, appModuleBio, deploymentDefinitionBio);	
									}
									else
									{
										insertPatchChangeLog(uow, "[$shared_root]/lib", "shared.jar", "jar", false, appModuleBio, deploymentDefinitionBio);	
									}
			
									existingElements.add(specialSharedJarString);
								}							
							}
							else
							{	
								// Other files need an extension listed in the shared fileextension
								// rules. Tools and server-config.wsdd entries already inserted
								// above are skipped through alreadyCovered.
								if (includeRulesExtensionShared.contains(fileExtension))
								{							 		
									if (alreadyCovered == false)
									{
										insertPatchChangeLog(uow, filePath, fileName, fileExtension, false, appModuleBio, deploymentDefinitionBio);
									}
								}
						
								alreadyCovered = false;
							}             // not java file 
						}		// else file != directory
		
						// Saves whatever this entry created, including property values that
						// insertPatchChangeLog adds after its own save.
						uow.save();
					}	// if include == true of exclide == false
				}	// if (line.startswith("shared..."))
				else if (line.startsWith("IP"))
				{
					// Remove the IP prefix from the entry
						
					resultantsubstitutedString= line.substring("IP".length());

					// IP entries move under [$install_root]. The IP test comes after the Shared
					// test, so it only sees lines that did not start with Shared\Services.
					resultantsubstitutedString = "[$install_root]" + resultantsubstitutedString;
		
					int endFileIndex = resultantsubstitutedString.lastIndexOf(".");			// if extension
										
					fileExtension = resultantsubstitutedString.substring(endFileIndex+1);			// get the extension
						
					if (includeRulesIP != null && includeRulesIP.size() > 0)
					{
						Iterator iterInclude=includeRulesIP.iterator();
																	
						while(iterInclude.hasNext())
						{
							String includeStringMacro = (String)iterInclude.next();
		
							if (resultantsubstitutedString.indexOf(includeStringMacro)!=-1)
							{		
								includeCheckin=true;
								
								break;
							}			
						}
					}


					// Same include-then-exclude rule as the shared branch. Here the first exclude
					// hit ends the scan, which gives the same result.
					if (excludeRulesIP!= null && excludeRulesIP.size() > 0)
					{
						Iterator iter=excludeRulesIP.iterator();
						
						while(iter.hasNext())
						{
							String excludeStringMacro = (String)iter.next();
						
							if (resultantsubstitutedString.indexOf(excludeStringMacro)!=-1)
							{		
								includeCheckin=false;
								
								break;
							}			
						}
					}
																																
					if (includeCheckin)		
					{
						// if ip_Convertions not =null or size > 0, substitute the path
	
						if (conversionRulesIP!= null && conversionRulesIP.size() > 0)
						{
								
							// Holds the last matching rule's result. IP entries have no immediate
							// per-rule insert like the shared tools case.
							String substitutedString = null;
							
							Iterator iter = conversionRulesIP.iterator();
						
							while (iter.hasNext ())
							{
								HashMap stringMap = (HashMap)iter.next();
							
								if (stringMap != null && stringMap.size() > 0)	// its a hashmap
								{
									String tobeConvertedString = null;
									String resultantString = null;
									
									Iterator stringIter = stringMap.keySet().iterator();
									
									// Each rule map holds a single pair, so this loop leaves that
									// pair in the two variables for the match test below.
									while (stringIter.hasNext())
									{
										tobeConvertedString = (String)(stringIter.next());
										resultantString = (String)stringMap.get(tobeConvertedString);
									}
									
									if (tobeConvertedString != null && resultantString != null)
									{
										int indextemp = resultantsubstitutedString.indexOf(tobeConvertedString); // get index of anything before beconvertestdring
										if (indextemp!=-1)
										{
											// Same cut as in the shared branch: the from length is
											// removed from the front and the to value is put
											// before the rest.
											substitutedString = resultantsubstitutedString.substring(tobeConvertedString.length());
											substitutedString = resultantString + substitutedString;
										}			// if indextemp != -1
									}
								}		// if stringmap
							}		// while iter
												
							if (substitutedString != null)
							{
								resultantsubstitutedString = substitutedString;
							}
						}
								
						file = new File(resultantsubstitutedString);
					
						if (file != null)
						{
							filePath = file.getParentFile().getPath();
						
							filePath = StringAlgorithms.replace(filePath, "\\", "/");
							
							fileName = file.getName();
										
						}
	
						if (endFileIndex==-1)			// directory
						{	
							fileName = fileName + "/" +	 "*.*";
						
							fileExtension = "dir";
							
							continue;
						}
						else			// just a file
						{
							// All Java changes map to one ip.jar entry under [$install_root]/lib,
							// which is inserted as application specific.
							if (fileExtension.equalsIgnoreCase("java"))		// create jar
							{		
								String specialIPJarString = "[$install_root]/lib/ip.jar";
									
								if (!existingElements.contains(specialIPJarString))
								{
									insertPatchChangeLog(uow, "[$install_root]/lib", "ip.jar", "jar", true, appModuleBio, deploymentDefinitionBio);	
																																								
									existingElements.add(specialIPJarString);
								}							
							}
							else
							{	
								// Files default to application specific, and the core folders
								// listed below turn that off. For example,
								// [$install_root]/Web/app/x.js is not application specific, while
								// [$install_root]/conf/x.xml is.
								boolean applicationSpecific = true;
								
								// filePath already uses forward slashes at this point, which is
								// why these prefixes are written with /.
								if (filePath.startsWith("[$install_root]/patches/scripts/core"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/patches/deltamodules/core"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/app"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/IBRDesigner"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/ecs"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/push"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/soap"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/WorkflowDesigner"))
								{
									applicationSpecific = false;
								}
								else if (filePath.startsWith("[$install_root]/Web/META-INF"))
								{
									applicationSpecific = false;
								}

								// check if extension is not include in the list
		
					
								if (includeRulesExtensionIP.contains(fileExtension))
								{							
									// applicationSpecific picks the action: true uses Insert File
									// plus an ApplicationSpecific property, and false uses the
									// default action from DeploymentDefinitionRules.xml.
									insertPatchChangeLog(uow, filePath, fileName, fileExtension, applicationSpecific, appModuleBio, deploymentDefinitionBio);
								}
							}             // not java file 
						}		// else file != directory
		
						uow.save();
					}	// if include == true of exclide == false
				}				// if startsWith(IP)
				else if (line.startsWith("ASU"))
				{
					// Remove the ASU prefix from the entry
					
					resultantsubstitutedString= line.substring("ASU".length());

					// ASU entries move under [$dialog_root]; their include, exclude, extension and
					// conversion rules come from the dialogs lists.
					resultantsubstitutedString = "[$dialog_root]" + resultantsubstitutedString;
					
					int endFileIndex = resultantsubstitutedString.lastIndexOf(".");			// if extension
					
					fileExtension = resultantsubstitutedString.substring(endFileIndex+1);			
					
					if (includeRulesDialogs != null && includeRulesDialogs.size() > 0)
					{
						Iterator iterInclude=includeRulesDialogs.iterator();
						
						while(iterInclude.hasNext())
						{
							String includeStringMacro = (String)iterInclude.next();
							
							if (resultantsubstitutedString.indexOf(includeStringMacro)!=-1)
							{		
								includeCheckin=true;
								
								break;
							}			
						}
					}
					
					
					if (excludeRulesDialogs!= null && excludeRulesDialogs.size() > 0)
					{
						Iterator iter=excludeRulesDialogs.iterator();
						
						while(iter.hasNext())
						{
							String excludeStringMacro = (String)iter.next();
							
							if (resultantsubstitutedString.indexOf(excludeStringMacro)!=-1)
							{		
								includeCheckin=false;
								
								break;
							}			
						}
					}
					
					if (includeCheckin)
					{
						// if dialogs_conversion_list not null or size > 0, substitute the path
						
						if (conversionRuleDialogs!= null && conversionRuleDialogs.size() > 0)
						{
							String substitutedString = null;
							Iterator iter = conversionRuleDialogs.iterator();
							
							while (iter.hasNext ())
							{
								HashMap stringMap = (HashMap)iter.next();
								
								if (stringMap != null && stringMap.size() > 0)	// its a hashmap
								{
									String tobeConvertedString = null;
									String resultantString = null;
									
									Iterator stringIter = stringMap.keySet().iterator();
									
									while (stringIter.hasNext())
									{
										tobeConvertedString = (String)(stringIter.next());
										resultantString = (String)stringMap.get(tobeConvertedString);
										
										if (tobeConvertedString != null && resultantString != null)
										{
											// AsuDesigner entries are inserted here for each
											// matching rule, like the shared tools case but
											// without the tool-folder guard and without
											// alreadyCovered.
											if (resultantsubstitutedString.startsWith("[$dialog_root]\\AsuDesigner"))
											{
												int indextemp = resultantsubstitutedString.indexOf(tobeConvertedString);
												
												if (indextemp!=-1)
												{
													substitutedString = resultantsubstitutedString.substring(tobeConvertedString.length());	// substitute
													substitutedString = resultantString + substitutedString;
													String tempString = substitutedString;
																											
													file = new File(tempString);
																
													if (file != null)
													{
														filePath = file.getParentFile().getPath();
													
														filePath = StringAlgorithms.replace(filePath, "\\", "/");
														
														fileName = file.getName();
																	
													}
					
													// If the final path computed below equals this one,
													// the later insert finds the file key in
													// existingElements and creates nothing.
													if (includeRulesExtensionDialogs.contains(fileExtension))
													{							
														insertPatchChangeLog(uow, filePath, fileName, fileExtension, false, appModuleBio, deploymentDefinitionBio);
														
														uow.save();
													}								
												}				// if indextemp != -1
											}
											else
											{
												
												int indextemp = resultantsubstitutedString.indexOf(tobeConvertedString);
												
												if (indextemp!=-1)
												{
													substitutedString = resultantsubstitutedString.substring(tobeConvertedString.length());	// substitute
													substitutedString = resultantString + substitutedString;
												}			// if indextemp != -1
											}
										}		// if tobe convertreld .. etc
									}	// while stringIter
								}	// if stringmap
							}
							
							if (substitutedString != null)
							{
								resultantsubstitutedString = substitutedString;
							}
						}
						
						file = new File(resultantsubstitutedString);

						if (file != null)
						{
							filePath = file.getParentFile().getPath();

							filePath = StringAlgorithms.replace(filePath, "\\", "/");
							
							fileName = file.getName();

						}
						
						// Directory entries are skipped here in the same way as in the other
						// branches.
						if (endFileIndex==-1)			// directory
						{	
							fileName = fileName + "/" +	 "*.*";
							
							fileExtension = "dir";
							
							continue;
						}
						else			// just a file
						{
							// Java changes in dialogs map to a single dialogs.jar entry under
							// [$shared_root]/lib, not under the dialog root.
							if (fileExtension.equalsIgnoreCase("java"))		// create jar
							{		
								String specialIPJarString = "[$shared_root]/lib/dialogs.jar";
								
								if (!existingElements.contains(specialIPJarString))
								{
									insertPatchChangeLog(uow, "[$shared_root]/lib", "dialogs.jar", "jar", false, appModuleBio, deploymentDefinitionBio);	
									
									existingElements.add(specialIPJarString);
								}							
							}
							else
							{	
								if (includeRulesExtensionDialogs.contains(fileExtension))
								{							
									insertPatchChangeLog(uow, filePath, fileName, fileExtension, false, appModuleBio, deploymentDefinitionBio);
								}
							}             // not java file 
						}		// else file != directory
						
						uow.save();
					}	// if include == true of exclide == false
				}				// if startsWith
			}				// while ( (line = in.readLine ()) != null)	
		}
		catch (FileNotFoundException fnfe)
		{
			// FileNotFoundException is caught before IOException because it is a subclass; the
			// opposite order would not compile.
			_log.error("EXP_CLEARTOOL_FILE_NOT_FOUND", "Clear tool not found : {0} ", fnfe, new Object[] {patchChangeLogFile});
		}
		catch (IOException ioe)
		{
			_log.error("EXP_FAILED_INSERTING_THE_PATCH_CHANGE_LOG", "Failed inserting the patch change log for clear tool file : {0} ", ioe, new Object[] {patchChangeLogFile});
		}
		finally
		{
			// Closes the UnitOfWork whether the loop finished or failed.
			if (uow != null) 
			{
				uow.close();
			}
		}
	}				// main
	
	/**
	 * Creates the export element, export file element and its action for the given file,
	 * unless the file is already part of the definition or the repository.
	 */

	public static Bio insertPatchChangeLog(UnitOfWork uow, String filePath, String fileName, String fileExtension, boolean applicationSpecific, Bio appModuleBio, Bio deploymentDefinitionBio) throws Exception
	{
		// If the extension, path or name is null, the method does nothing and returns null.
		if (fileExtension != null && filePath != null && fileName != null)
		{
			
			boolean elementExists = false;
			// Repository check: an export file element with the same file_path and file_name
			// blocks the insert, whichever definition it belongs to.
			Query query = new Query("meta_export_file_element", "meta_export_file_element.file_path='" + filePath + "' AND " + "meta_export_file_element" + "." + "file_name" + "='" + fileName + "'", null);
			BioCollection existingCollectionOfExportFileElements = uow.findByQuery(query);
			if (existingCollectionOfExportFileElements != null && existingCollectionOfExportFileElements.size() > 0 )
			{
				elementExists = true;
			}
			
			
			// Both checks must pass: the file key must be new in this run and absent from the
			// repository. Otherwise the method returns null.
			if (!(existingElements.contains(filePath + "\\" + fileName)) && elementExists == false)
			{
		
				System.out.println("INSERTING FILE ELEMENT IS :" +  filePath + "/" + fileName);
					
				// The rules map is searched first by the full file key and then by the directory.
				// A hit means a rule is named by path rather than by extension, and the else
				// branch below only prints its default action.
				FileChangeLogEntryValueObject fileChangeLogEntryVOSpecial = (FileChangeLogEntryValueObject) deploymentDefinitionRulesMap.get(filePath + "\\" + fileName);
				
				if (fileChangeLogEntryVOSpecial == null)
				{
					fileChangeLogEntryVOSpecial = (FileChangeLogEntryValueObject) deploymentDefinitionRulesMap.get(filePath);			// by path
				}
			
				if (fileChangeLogEntryVOSpecial == null)
				{
					// Normal case: the extension selects the rule, e.g. a rule named jsp supplies
					// the file type name and default action name used below.
					FileChangeLogEntryValueObject fileChangeLogEntryVO = (FileChangeLogEntryValueObject) deploymentDefinitionRulesMap.get(fileExtension);
					
					String fileType = null;
					String fileDefaultActionName = null;
					Bio fileTypeBio = null;
					Bio exportAction = null;
		
					if (fileChangeLogEntryVO!= null)
					{
						fileType = fileChangeLogEntryVO.fileType;
						fileDefaultActionName = fileChangeLogEntryVO.fileDefaultAction;
										
						if (fileType != null)
						{
							fileTypeBio = getFileTypeBio(fileType, uow);
						}
					}
					
					// When there is no rule, or the type name is unknown, the file falls back to
					// the Patch_NormalFiles type.
					if (fileTypeBio == null)
					{
						System.out.println("fileExtension :" + fileExtension + "  file name : " + fileName);
						System.out.println("As the file type is null associating  patch normal file by default");
						fileTypeBio = getFileTypeBio("Patch_NormalFiles", uow);
					}
					
					Bio exportElementBio = null;
										
					if (fileName != null && filePath != null && fileTypeBio != null)
					{
						//Create export element bio.
				
						exportElementBio = uow.createBio("meta_export_element");	
						
						// Paths containing the version/build macro take their order from
						// substitutedListOrder and all others from normalListOrder. For example,
						// the first two normal files of a new definition get 11 and 12.
						if (filePath.indexOf("[$PATCH_VERSION]-[$PATCH_BUILD]") == -1)
						{
							exportElementBio.set("list_order", new Integer(normalListOrder));
							normalListOrder++;
						}
						else
						{
							exportElementBio.set("list_order", new Integer(substitutedListOrder));
							substitutedListOrder++;
						}
						
						exportElementBio.set("export_definition__export_definition_id", deploymentDefinitionBio);
						exportElementBio.set("app_module__app_module_id", appModuleBio);
																																	
						// The file element points to the export element just created and stores
						// both the type bio and the type's id.
						Bio exportFileElementBio = uow.createBio("meta_export_file_element");
						exportFileElementBio.set("file_name",  fileName);
						exportFileElementBio.set("file_path",  filePath);
						exportFileElementBio.set("export_file_type__export_file_type_id", fileTypeBio);
						exportFileElementBio.set("date_created", Calendar.getInstance());
						exportFileElementBio.set("export_file_type_id", fileTypeBio.get("export_file_type_id"));
						exportFileElementBio.set("app_module__app_module_id", appModuleBio);					
						exportFileElementBio.set("export_element__export_element_id", exportElementBio);
						// Recording the key here blocks a second insert of the same file in this
						// run, even before anything is saved.
						existingElements.add(filePath + "\\" + fileName);
																						
						String fileTypeBioId = null;
						if (fileTypeBio != null)
						{
							fileTypeBioId = (String) fileTypeBio.get("export_file_type_id");
						}
							
						// Files that are not application specific use the default action named in
						// the rules file, and application specific ones use Insert File for their
						// type. When no action is found, createExportFileElementAction returns
						// null and no action is linked.
						if (applicationSpecific == false)
						{
							exportAction = getExportFileAction(fileDefaultActionName, fileTypeBioId, uow);
						}
						else
						{
							exportAction = getExportFileAction("Insert File", fileTypeBioId, uow);
						}

						Bio exportFileElementActionBio = createExportFileElementAction(exportAction, exportFileElementBio, appModuleBio, uow);
							
						// Saves the element, file element and action before any property value is
						// added; the property value is saved by the caller's next uow.save().
						uow.save();
						
						if (applicationSpecific == true)
						{
							// Only for application specific files: each parameter of the action
							// named ApplicationSpecific (in any case) gets a property value
							// marking this element action as true.
							BioCollection parameterBioCollection = getParameterBioCollection(uow, exportAction);
							
							if (parameterBioCollection != null && parameterBioCollection.size() > 0)
							{
								for (int i=0; i<parameterBioCollection.size(); i++)
								{
									Bio parameterBio = parameterBioCollection.elementAt(i);
									if (parameterBio != null)
									{
										String parameterName = (String)parameterBio.get("parameter_name");
										if (parameterName.equalsIgnoreCase("ApplicationSpecific"))
										{	
											createPropertyBio(uow, appModuleBio, parameterBio, "export_file_element_action", (String)(exportFileElementActionBio.get("export_file_element_action_id")), "true", "BOOLEAN_true");	
										}
									}
								}
							}
						}
					}
					// Returns the new export element, or null if no file type was found, not even
					// Patch_NormalFiles.
					return exportElementBio;
				}									
				else
				{				
					// A path-matched rule creates nothing for this file; control falls through to
					// the final return null.
					String fileDefaultActionName = fileChangeLogEntryVOSpecial.fileDefaultAction;
				
					System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
					System.out.println(fileDefaultActionName);
					System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
				}				
				
			}		// if not yet inserted
		}			// if fileext != null
		
		return null;
	}
	
	/**
	 * Looks up the export file type with the given name.
	 */
	public static Bio getFileTypeBio(String fileTypeName, UnitOfWork uow) throws EpiDataException
	{
					
		Query query = new Query("meta_export_file_type", "meta_export_file_type.name='" + fileTypeName + "'", null);
		BioCollection fileTypeBioCollection = uow.findByQuery(query);
		
		// Returns the first type whose name equals the argument, or null when none does.
		if (fileTypeBioCollection != null && fileTypeBioCollection.size() > 0)
		{
			return fileTypeBioCollection.elementAt(0);
		}
																					
		return null;
	}
	
	
	/**
	 * Looks up the app module with the given name.
	 */
	public static Bio getAppModuleBio(UnitOfWork uow, String moduleName) throws EpiDataException
	{
		// create query to get bio on name and type
		Query query = new Query("meta_app_module", "meta_app_module.app_module_name='" + moduleName + "'", null);
		BioCollection appModuleBioCollection = uow.findByQuery(query);
	
		// Returns the first module with that name, or null, which main turns into an exception.
		if (appModuleBioCollection != null && appModuleBioCollection.size() > 0)
		{
			return appModuleBioCollection.elementAt(0);
		}
		
		return null;
	}
	
	
	
	/**
	 * Looks up the export file action with the given name for the given file type.
	 */
	
	public static Bio getExportFileAction(String fileActionName, String exportFileTypeId, UnitOfWork uow) throws EpiDataException
	{
		// create query to get bio on name and type
		Query query = new Query("meta_export_file_action", "meta_export_file_action.export_action='" + fileActionName + "' AND " + "meta_export_file_action" + "." + "export_file_type_id" + "='" + exportFileTypeId + "'", null);
		BioCollection exportFileActionBioCollection = uow.findByQuery(query);
	
		// Action name and file type id must both match; the result is null when no such action
		// exists for that type.
		if (exportFileActionBioCollection != null && exportFileActionBioCollection.size() > 0)
		{
			return exportFileActionBioCollection.elementAt(0);
		}
		
		return null;
	}

	
	/**
	 * Links the export action to the export file element.
	 */

	public static Bio createExportFileElementAction(Bio exportAction, Bio exportElement, Bio appModuleBio, UnitOfWork uow) throws EpiException
	{
		// Needs both the action and the file element and otherwise returns null. The bio is only
		// created in the unit of work, not saved here.
		if (exportAction != null && exportElement != null)
		{
			Bio exportFileElementActionBio = uow.createBio("meta_export_file_element_action");
			exportFileElementActionBio.set("export_file_action__export_file_action_id", exportAction);
			exportFileElementActionBio.set("export_file_element__export_file_element_id", exportElement);
			exportFileElementActionBio.set("app_module__app_module_id", appModuleBio); 
			
			return exportFileElementActionBio;				
		}
		
		return null;
	}
	
	
	
	
	
	/**
	 * Reads DeploymentDefinitionRules.xml into the map of file type and default action per extension.
	 */

	public static void createDeploymentDefinitionMap() throws Exception
	{
		// Unlike the include and conversion helpers, this method does not catch read errors; they
		// reach main.
		Document deploymentDefinitionInstructionDocument = JDOMUtils.getJdomDoc(new FileInputStream(DeploymentUtil.filePathSubstitution(ExportDefinition.deploymentDefinitionRules)),false);
		
		if (deploymentDefinitionInstructionDocument != null)
		{
			Element rootElement = deploymentDefinitionInstructionDocument.getRootElement();
			
			if (rootElement != null && rootElement.getChildren() != null)
			{			
				Iterator iter = rootElement.getChildren().iterator();	

				while (iter.hasNext())			// top level
				{					
					Element categoryElement = (Element)iter.next();  
															
					if (categoryElement != null)
					{
						// Each entry needs name (treated as an extension), file_type and
						// file_default_action; entries missing any of the three are ignored.
						Iterator fileIterator = categoryElement.getChildren().iterator();
															
						while (fileIterator.hasNext())
						{
							Element fileChangeLogInstruction = (Element)fileIterator.next();
								
							String fileExtension = fileChangeLogInstruction.getAttributeValue("name");
							String fileTypeName = fileChangeLogInstruction.getAttributeValue("file_type");
							String fileDefaultActionName = fileChangeLogInstruction.getAttributeValue("file_default_action");
																						
							if (fileTypeName != null && fileDefaultActionName != null && fileExtension != null)
							{
							
								// A later entry with the same name replaces an earlier one, even
								// when they are in different categories.
								deploymentDefinitionRulesMap.put(fileExtension, new FileChangeLogEntryValueObject(fileTypeName, fileDefaultActionName));										
							}
						}
					}
				}
			}
		}				// doc		
	}
								
	/**
	 * Show the usage.

	 */
	public static void displayUsage()
	{
		System.out.println("");
		System.out.println("Command Line :");
		System.out.println("=============");
		System.out.println("");
		System.out.println("patch_createexportdefinition -file <cleartool diff file> -modulename <name of the module where the definition would be saved> -definitionname <deployment unit name which will be created> -update");
		System.out.println("");
		System.out.println("Options :");
		System.out.println("=========");
		System.out.println("-file    Cleartool diff file ");
		System.out.println("-modulename    module name");
		System.out.println("-definitionname   deployment definition name");
		System.out.println("-update   <only required if the definition need to be update, it is a new defintion by default and if not specified>");
		System.out.println("");
	}

	/**
	 * Creates a property value for the given parameter and object.
	 */
	public static Bio createPropertyBio(UnitOfWork uow, Bio appModuleBio, Bio parameterBio, String objectTypeName, String objectId, String displayText, String propertyValue) throws EpiException
	{
					
		// Builds a meta_property_value that ties the parameter to one object through a type name
		// and an id. displayText and propertyValue are stored as given, and nothing is saved here.
		Bio propertyBio = uow.createBio("meta_property_value");
		
		propertyBio.set("parameter__parameter_id", parameterBio);
		propertyBio.set("object_id", objectId);
		propertyBio.set("app_module_id", (String)appModuleBio.get("app_module_id"));
		propertyBio.set("object_type_id", objectTypeName);
		propertyBio.set("display_text", displayText);
		propertyBio.set("enumerated_value_id", propertyValue);
	 						
		return propertyBio;
	 }
	 					
	 
	 /**
	 * Returns the parameters of the given export action.
	 */
	 public static BioCollection getParameterBioCollection(UnitOfWork uow, Bio exportAction) throws EpiException
	 {
	 	// Parameters are found by an object_id equal to the action's export_action_id; a null
	 	// action gives null instead of a collection.
	 	if (exportAction != null)
	 	{
	 		String exportActionId = (String)exportAction.get("export_action_id");

	 		Query query = new Query("meta_parameter", "meta_parameter.object_id='" + exportActionId + "'", null);
	 		
	 		return uow.findByQuery(query);
	 	}
	
	 	return null;
	 }

	/**
	 * Creates a new deployment definition, or for an update looks up the existing one
	 * and continues the list orders after its last elements.
	 */
	public static Bio createDeploymentDefinition(String deploymentDefinitionName, UnitOfWork uow, Bio appModuleBio, boolean update) throws EpiException
	{
		Bio deploymentDefinitionBio = null;
		
		// A new definition gets only its name and module id and is not saved here.
		if (update == false)
		{
			deploymentDefinitionBio = uow.createBio("meta_export_definition");
			deploymentDefinitionBio.set("name", deploymentDefinitionName);
			deploymentDefinitionBio.set("app_module_id", (String)appModuleBio.get("app_module_id"));
		
			return deploymentDefinitionBio;
		}
		
		// Update: the first definition with that name is used. If none exists, the method returns
		// null and main stops with an exception.
		if (update == true)
		{
			Query query = new Query("meta_export_definition", "meta_export_definition.name='" + deploymentDefinitionName + "'", null);
			
			BioCollection deploymentDefinitionCollection = uow.findByQuery(query);
			
			if (deploymentDefinitionCollection != null && deploymentDefinitionCollection.size() > 0)
			{
				deploymentDefinitionBio = deploymentDefinitionCollection.elementAt(0);
			
				if (deploymentDefinitionBio != null)
				{
					BioCollection exportElementsCollection = (BioCollection)deploymentDefinitionBio.get("export_elements__export_definition_id");
					BioCollection normalElementsCollection = null;
					BioCollection convertedElementsCollection = null;
					
					if (exportElementsCollection != null)
					{
						// Normal elements are those with 10 < list_order < 500, sorted ascending,
						// so the last one holds the highest order.
						normalElementsCollection = exportElementsCollection.filter(new Query("meta_export_element", "meta_export_element.list_order> 10 AND meta_export_element.list_order< 500", "meta_export_element.list_order ASC"));
						if (normalElementsCollection != null && normalElementsCollection.size() > 0)
						{	
							int lastIndex = normalElementsCollection.size();
							Bio exportElement = normalElementsCollection.elementAt(lastIndex-1);
							
							if (exportElement != null)
							{
								int foundIndex = ((Integer)exportElement.get("list_order")).intValue();
								
								// The counter only moves forward: with a highest order of 42 and
								// the counter at 11, the next normal element gets 43.
								if (foundIndex > normalListOrder)
								{
									normalListOrder = foundIndex+1;
								}
							}
						}
						
						// Converted elements use 3000 < list_order < 6000. The counter becomes the
						// highest order found plus one without any comparison, e.g. 3004 gives
						// 3005.
						convertedElementsCollection = exportElementsCollection.filter(new Query("meta_export_element", "meta_export_element.list_order> 3000 AND meta_export_element.list_order<  6000", "meta_export_element.list_order ASC"));
						if (convertedElementsCollection != null && convertedElementsCollection.size() > 0)
						{	
							int lastIndex = convertedElementsCollection.size();
							Bio exportElement = convertedElementsCollection.elementAt(lastIndex-1);
							if (exportElement != null)
							{
								substitutedListOrder = ((Integer)exportElement.get("list_order")).intValue();
								substitutedListOrder++;
							}
						}
					}

				}		// if deployment definition Bio != null											
			}
		}						// if update
		
		// Null here means an update was requested but no definition with that name exists.
		return deploymentDefinitionBio;
	}
	/**
	 * Holds one rule from DeploymentDefinitionRules.xml. insertPatchChangeLog reads its private
	 * fields directly, which Java allows inside the enclosing class.
	 */
	static class FileChangeLogEntryValueObject
	{
		private String fileType;
		private String fileDefaultAction;
	
		public FileChangeLogEntryValueObject(String fileType, String fileDefaultAction)
		{
			this.fileType = fileType;
			this.fileDefaultAction = fileDefaultAction;
		}
	}
}
