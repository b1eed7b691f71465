/*
 * Applies text edits to installed configuration files, driven by an XML instruction file supplied
 * as a deployment export element. importObject may first back up the instruction file, then parses
 * it. For each top-level block whose location attribute names an existing path, it evaluates an
 * optional if/else condition and passes the chosen element to helperExecuteModifyInstructions.
 * That helper dispatches each child by tag name to manipulateList, which backs up the target
 * through makeBackupOfConfigurationFile and then edits it through DeploymentUtil.
 * foundStringInFile supplies the substring test for the condition, and the list of installer*
 * files from the install root's etc directory is built once per importObject call and shared by
 * every instruction in it.
 */
package com.quaretec.shr.eai.admin.extensions.imports.patch;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class implements necessary functionality for modifying the installed
 * application configuration files while any patch is installed. This modifications
 * are specified inside export file.
 * 
 */
public class ModifyConfigurationFiles extends DeploymentImportExtensionBase
{
    private final ILoggerCategory _log = LoggerFactory.getInstance ( ModifyConfigurationFiles.class );

    /**
     * Returns 0 when processing ends normally, including when the export element has no path or
     * the document parses to null. Returns -1 after logging when the path cannot be resolved or a
     * DeploymentException arises in the main block. Failures from the condition check and the
     * instruction helpers are raised as DeploymentExtensionException, and commands applied before
     * a failure stay applied.
     */
    public int importObject ( IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement ) throws DeploymentExtensionException
    {
        String instructionFile = null;
        
        try
        {
            // The export element's absolute path is the instruction XML itself; if it cannot be
            // resolved, nothing is backed up or edited.
            instructionFile = exportElement.getAbsolutePath ();
        }
        catch ( DeploymentException de )
        {
            _log.error ( de );
            return -1;
        }
        
        try
        {
            if ( instructionFile != null )
            {
                /*//
                 // for the configuration file which is being modified, we will need to backup them before modification
                 */
                if ( patchVersionNo != null && patchBuildNo != null )
                {
                    // Runs only when both inherited patch fields are non-null. The instruction
                    // file is copied to the patch backup directory + "/" + the export element's
                    // file path after filePathPseudoSubstitution.
                    String backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath ( deploymentUnit );
                    DeploymentExtensionHelper.createBackUpOfFile ( exportElement.getAbsolutePath(), true,
                                                                 backupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath() ), null );
                }
                
                /**
                 * when the configuration file being modified in application specific, we will store them in their own location
                 */
                if ( isApplicationSpecific )
                {
                    // For application-specific imports, a second copy goes under the directory
                    // computed from the export element and the deployment unit name; both copies
                    // can be made in the same call.
                    String applicationBackupFileLocation = DeploymentUtil.PatchUtil.getApplicationSpecificPath (  exportElement, deploymentUnit.getDeploymentUnitName () );
                    DeploymentExtensionHelper.createBackUpOfFile ( exportElement.getAbsolutePath(), true,
                            applicationBackupFileLocation + "/" + DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath() ), null );
                }

                /**
                 * collect the "installer" files stored in the 'etc' directory;
                 * instructions on non-regular or "installer" files are applied to them
                 */
                File etcDirectory = new File ( PatchConstants.INSTALL_ROOT + "/" + "etc" );
                // listFiles is only called when etc is an existing directory, so a missing etc
                // leaves the array null and the list empty. listFiles can also return null by
                // itself, and the null check below covers that too.
                File [] etcFileList = etcDirectory.isDirectory () ? etcDirectory.listFiles (): null;
                ArrayList etcFilesArrayList = new ArrayList();
                if ( etcFileList != null )
                {
                    for ( int i = 0; i < etcFileList.length; i++ )
                    {
                        // The prefix test is case-sensitive and applies to the bare name, so
                        // installer.properties and installer_setenv.sh are collected while
                        // Installer.cfg is not; directories with that prefix are collected as
                        // well, since there is no isFile check.
                        if ( etcFileList[i].getName().startsWith ( "installer" ))
                        {
                            // Absolute paths are stored so they can be handed directly to the
                            // backup and edit calls in manipulateList.
                            etcFilesArrayList.add ( etcFileList[i].getAbsolutePath() );
                        }
                    }
                }
                
                // A null document skips every instruction, and the method still returns 0.
                Document instructionDocument = JDOMUtils.getJdomDoc( new File ( instructionFile ), false  );
                if ( instructionDocument != null )
                {
                    Element rootElement = instructionDocument.getRootElement();
                
                    //iterate the fileelements list having location and if-else elements

                    List fileElements = rootElement.getChildren();
                    // Each direct child of the root is one file block, whose own children are
                    // either edit commands or an if element.
                    if ( fileElements != null && fileElements.size () > 0 )
                    {
                        for ( Iterator iter = fileElements.iterator (); iter.hasNext(); /* no-increment */ )
                        {
                            // Reset for each block so that one block's condition result never
                            // carries into the next.
                            boolean conditionSatisfied = false;
                            // The child is cast without checking its tag name, so any element at
                            // this level is treated as a file block.
                            Element fileElement = (Element) iter.next ();
                            if ( fileElement != null )
                            {
                                // The location attribute passes through filePathSubstitution
                                // first; a block whose resulting path does not exist is skipped
                                // silently, with no backup and no edit.
                                String fileLocation = DeploymentUtil.filePathSubstitution ( fileElement.getAttributeValue ( "location" ));

                                File fileLocationFile = new File ( fileLocation );
                                if ( fileLocationFile.exists() )
                                {
                                    // Only the first child named if is used. When it is present,
                                    // the block's other children are ignored, because only the
                                    // final else branch hands the block itself to the helper.
                                    Element ifElement = fileElement.getChild ( "if" );
                                    if ( ifElement != null )
                                    {
                                        List ifElementAttributes = ifElement.getAttributes();
                                        String ifAttributeNameValue = null;
                                        
                                        if ( ifElementAttributes != null && ifElementAttributes.size () > 0 )
                                        {
                                            for ( Iterator ifElementIterator = ifElementAttributes.iterator (); ifElementIterator.hasNext(); )
                                            {
                                                Attribute ifElementAttribute = (Attribute) ifElementIterator.next ();
                                                if ( ifElementAttribute != null )
                                                {
                                                    if ( ifElementAttribute.getName().equalsIgnoreCase ( "name" ))
                                                    {
                                                        ifAttributeNameValue = ifElementAttribute.getValue();
                                                    }
                                                    // The condition is evaluated at the moment exists is
                                                    // reached, using whatever name value has been read
                                                    // so far in getAttributes order. With name="X"
                                                    // exists="true", the file is searched for X; if
                                                    // exists comes before name, the search string is
                                                    // still null and foundStringInFile returns false.
                                                    if ( ifElementAttribute.getName().equalsIgnoreCase ( "exists" ))
                                                    {
                                                        try
                                                        {
                                                            // exists="false" skips the search and leaves
                                                            // conditionSatisfied false, so the else branch runs;
                                                            // a value that JDOM cannot convert to a boolean is
                                                            // logged and rethrown, ending the import.
                                                            boolean ifExistsValue = ifElementAttribute.getBooleanValue();
                                                            if ( ifExistsValue )
                                                            {
                                                                conditionSatisfied = foundStringInFile ( fileLocationFile, ifAttributeNameValue );
                                                            }                                                            
                                                        }
                                                        catch ( DataConversionException dce )
                                                        {
                                                            _log.error ( "EXP_MCF1_FAILED_TO_CONVERT_CONDITION_VALUE", 
                                                                    "Failed to convert condition value for name 'exists'", dce  );
                                                            throw new DeploymentExtensionException ( "EXP_MCF1_FAILED_TO_CONVERT_CONDITION_VALUE",
                                                                    "Failed to convert condition value for name 'exists'", dce  );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        
                                        // When true, every child of the if element is executed,
                                        // including the nested else element, whose name matches no
                                        // command in manipulateList and so does nothing. Example:
                                        // <if name="FOO" exists="true"><add .../><else><delete
                                        // .../></else></if> adds when FOO appears in the file and
                                        // deletes otherwise.
                                        if ( conditionSatisfied )
                                        {
                                            helperExecuteModifyInstructions ( ifElement, exportElement, fileLocation, 
                                                    deploymentUnit, etcFilesArrayList );
                                        }
                                        else
                                        {
                                            //execute the 'else' statements						
                                            Element elseElement = ifElement.getChild ( "else" );
                                            // With no else child, a false condition leaves the
                                            // file untouched.
                                            if ( elseElement != null )
                                            {
                                                helperExecuteModifyInstructions ( elseElement, exportElement, fileLocation,
                                                        deploymentUnit, etcFilesArrayList );
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // A block without an if element runs all its children
                                        // unconditionally.
                                        helperExecuteModifyInstructions ( fileElement, exportElement, fileLocation, 
                                                deploymentUnit, etcFilesArrayList );
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return 0;
        }
        catch ( DeploymentException de )
        {
            _log.error ( de );
            return -1;
        }
    }	
    
    /**
     * Copies the given file to the patch backup directory + "/" + filePseudoLocation. Every edit
     * in manipulateList calls this just before changing a file, so the copy holds the content as
     * it was before that edit; callers pass the export element's pseudo path, not the edited
     * file's.
     */
    private void makeBackupOfConfigurationFile ( IDeploymentUnit deploymentUnit, String fileAbsoluteLocation, String filePseudoLocation ) throws DeploymentExtensionException
    {
        String backupFileLocation = DeploymentUtil.PatchUtil.getPatchBackupFilePath ( deploymentUnit );
        DeploymentExtensionHelper.createBackUpOfFile ( fileAbsoluteLocation, true,
                backupFileLocation + "/" + filePseudoLocation, null );
    }
    
    /**
     * Dispatches one command by its case-insensitive tag name: replace, replacepropertyvalue, add,
     * delete, deleteElement or deletejmsjndi; any other name, such as else, does nothing. Except
     * for deletejmsjndi, targets are chosen the same way. An installer_setenv.bat or .sh file is
     * edited alone, a location that is not a regular file or whose name starts with installer fans
     * out to every collected etc installer file, and anything else is edited in place. Commands
     * missing a required attribute are skipped without error.
     */
    private void manipulateList ( Element fileElement, IDeploymentFileElement exportElement, String fileLocation, 
            IDeploymentUnit deploymentUnit, ArrayList etcFilesArrayList, String fileElementName ) throws DeploymentException, DeploymentExtensionException
    {
            
        if ( fileElementName.equalsIgnoreCase ( "replace" ))
        {
            if ( fileElement != null )
            {
                String replaceableText = fileElement.getAttributeValue ( "text" );
                String replaceTextWith = fileElement.getAttributeValue ( "with" );
                // Both text and with are required; the replacement passes through
                // filePathSubstitution, while the searched text is passed unchanged.
                if ( replaceableText != null && replaceTextWith != null )
                {
                    File fileLocationFile = new File ( fileLocation );
                    // The setenv check comes first because those names also start with installer
                    // and would otherwise fall into the fan-out branch.
                    if ( fileLocationFile.getName ().equalsIgnoreCase ( "installer_setenv.bat" ) 
                            || fileLocationFile.getName().equalsIgnoreCase ( "installer_setenv.sh" ))
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        // manipulateLine receives the search text in its second argument and the
                        // replacement in its third, with the other slots null.
                        DeploymentUtil.manipulateLine ( fileLocation, replaceableText, DeploymentUtil.filePathSubstitution ( replaceTextWith ), null, null, null  );
                    }
                    else if ( !fileLocationFile.isFile() || fileLocationFile.getName ().startsWith ( "installer" ))
                    {
                        // In fan-out the location itself is not edited. A location pointing at the
                        // etc directory or at etc/installer.properties edits every collected
                        // installer file, each backed up first, and an empty list means no edit at
                        // all.
                        for ( Iterator iterArray = etcFilesArrayList.iterator (); iterArray.hasNext(); /*no-increment */ )
                        {
                            String installerFileLocation = (String) iterArray.next();
                            makeBackupOfConfigurationFile ( deploymentUnit, installerFileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath() ));
                            DeploymentUtil.manipulateLine ( installerFileLocation, replaceableText, DeploymentUtil.filePathSubstitution ( replaceTextWith ), null, null, null );
                        }
                    }
                    else
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateLine ( fileLocation, replaceableText, DeploymentUtil.filePathSubstitution ( replaceTextWith ), null, null, null  );
                    }
                }
            }
        }
        else
        if ( fileElementName.equalsIgnoreCase ( "replacepropertyvalue" ))
        {
            if ( fileElement != null )
            {
                String replaceablePropertyName = fileElement.getAttributeValue ( "name" );
                String replaceablePropertyValueWith = fileElement.getAttributeValue ( "value" );

                // Name and value are both required; unlike replace, the value is passed without
                // filePathSubstitution, with the name going into manipulateLine's last argument
                // and the value into its third.
                if ( replaceablePropertyName != null && replaceablePropertyValueWith != null )
                {
                    File fileLocationFile = new File ( fileLocation );
                    if ( fileLocationFile.getName ().equalsIgnoreCase ( "installer_setenv.bat" ) 
                            || fileLocationFile.getName().equalsIgnoreCase ( "installer_setenv.sh" ))
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation,
                                DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath() ));
                        DeploymentUtil.manipulateLine ( fileLocation, null, replaceablePropertyValueWith, null, null, replaceablePropertyName  );
                    }
                    else if ( !fileLocationFile.isFile() || fileLocationFile.getName ().startsWith ( "installer" ))
                    {
                        for ( Iterator iterArray = etcFilesArrayList.iterator (); iterArray.hasNext(); /*no-increment */ )
                        {
                            String installerFileLocation = (String) iterArray.next();
                            makeBackupOfConfigurationFile ( deploymentUnit, installerFileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath() ));
                            // Both versions are read again for every installer file in the loop.
                            String currentApplicationVersion = IntrospectEnvironment.getCurrentApplicationVersion ();
                            String currentPlatformVersion = IntrospectEnvironment.getCurrentPlatformVersion ();
                            // The application build version and number properties are only
                            // rewritten when the current platform and application versions match
                            // case-insensitively; otherwise the file is backed up but left
                            // unchanged. This check exists only in the fan-out branch, and any
                            // other property is written unconditionally.
                            if ( replaceablePropertyName.equalsIgnoreCase ( "ocrm_appl.buildversion" ) ||
                                    replaceablePropertyName.equalsIgnoreCase ( "ocrm_appl.buildnumber" ))
                            {
                                if ( currentPlatformVersion.equalsIgnoreCase ( currentApplicationVersion ))
                                {
                                    DeploymentUtil.manipulateLine ( installerFileLocation, null, replaceablePropertyValueWith, null, null, replaceablePropertyName  );
                                }
                            }
                            else
                            {
                                DeploymentUtil.manipulateLine ( installerFileLocation, null, replaceablePropertyValueWith, null, null, replaceablePropertyName  );
                            }
                        }
                    }
                    else
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateLine ( fileLocation, null, replaceablePropertyValueWith, null, null, replaceablePropertyName );
                    }
                }
            }
        }
        else
        if ( fileElementName.equalsIgnoreCase ( "add" ))
        {
            if ( fileElement != null )
            {
                String addableText = fileElement.getAttributeValue ( "text" );
                // Only text is required; it goes unchanged into manipulateLine's fourth argument.
                if ( addableText != null )
                {
                    File fileLocationFile = new File ( fileLocation );
                    if ( fileLocationFile.getName ().equalsIgnoreCase ( "installer_setenv.bat" ) 
                            || fileLocationFile.getName().equalsIgnoreCase ( "installer_setenv.sh" ))
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateLine ( fileLocation, null, null, addableText, null, null  );
                    }
                    else if ( !fileLocationFile.isFile() || fileLocationFile.getName ().startsWith ( "installer" ))
                    {
                        for ( Iterator iterArray = etcFilesArrayList.iterator (); iterArray.hasNext(); /*no-increment */ )
                        {
                            String installerFileLocation = (String) iterArray.next();
                            makeBackupOfConfigurationFile ( deploymentUnit, installerFileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                            DeploymentUtil.manipulateLine ( installerFileLocation, null, null, addableText, null, null );
                        }
                    }
                    else
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateLine ( fileLocation, null, null, addableText, null, null  );
                    }
                }
            }
        }
        else
        if ( fileElementName.equalsIgnoreCase ( "delete" ))
        {
            if ( fileElement != null )
            {
                String deletableText = fileElement.getAttributeValue ( "text" );
                File fileLocationFile = new File ( fileLocation );
                // A delete without text does nothing; the text goes into manipulateLine's fifth
                // argument.
                if ( deletableText != null )
                {
                
                    if ( fileLocationFile.getName ().equalsIgnoreCase ( "installer_setenv.bat" ) 
                            || fileLocationFile.getName().equalsIgnoreCase ( "installer_setenv.sh" ))
                    {
                            makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                            DeploymentUtil.manipulateLine ( fileLocation, null, null, null, deletableText, null  );
                    }
                    else if ( !fileLocationFile.isFile() || fileLocationFile.getName ().startsWith ( "installer" ))
                    {
                        for ( Iterator iterArray = etcFilesArrayList.iterator (); iterArray.hasNext(); /*no-increment */ )
                        {
                            String installerFileLocation = (String) iterArray.next();
                            makeBackupOfConfigurationFile ( deploymentUnit, installerFileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                            DeploymentUtil.manipulateLine ( installerFileLocation, null, null, null, deletableText, null );
                        }
                    }
                    else
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateLine ( fileLocation, null, null, null, deletableText, null  );
                    }
                }
            }
        }
        else
        if ( fileElementName.equalsIgnoreCase ( "deleteElement" ))
        {
            if ( fileElement != null )
            {
                String deletableText = fileElement.getAttributeValue ( "text" );
                File fileLocationFile = new File ( fileLocation );
                // Targets are chosen as for the line commands, but the edit goes through
                // manipulateXMLFile, which receives the text in its sixth argument and the command
                // name as its last.
                if ( deletableText != null )
                {
                    if ( fileLocationFile.getName ().equalsIgnoreCase ( "installer_setenv.bat" ) 
                            || fileLocationFile.getName().equalsIgnoreCase ( "installer_setenv.sh" ))
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateXMLFile ( fileLocation, null, null, null, null, deletableText , fileElementName );
                    }
                    else if ( !fileLocationFile.isFile() || fileLocationFile.getName ().startsWith ( "installer" ))
                    {
                        for ( Iterator iterArray = etcFilesArrayList.iterator (); iterArray.hasNext(); /*no-increment */ )
                        {
                            String installerFileLocation = (String) iterArray.next();
                            makeBackupOfConfigurationFile ( deploymentUnit, installerFileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                            DeploymentUtil.manipulateXMLFile ( installerFileLocation, null, null, null, null, deletableText, fileElementName );
                        }
                    }
                    else
                    {
                        makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                        DeploymentUtil.manipulateXMLFile ( fileLocation, null, null, null, null, deletableText , fileElementName );
                    }
                }
            }
        }
        else
        if ( fileElementName.equalsIgnoreCase ( "deletejmsjndi" ))
        {
            new File ( fileLocation );
            // No attributes of the element are read; the text to remove comes from the jmsjndi
            // system property and is replaced with an empty string in the location file only,
            // without the setenv or fan-out rules. If the property is unset, nothing is backed up
            // or changed.
            String jmsJndiName = System.getProperty ( "jmsjndi" );
            if ( jmsJndiName != null )
            {
                makeBackupOfConfigurationFile ( deploymentUnit, fileLocation, DeploymentUtil.filePathPseudoSubstitution ( exportElement.getFilePath () ));
                DeploymentUtil.manipulateLine ( fileLocation, jmsJndiName, "", null, null, null  );
            }
        }
                                        
    }
    
    private void helperExecuteModifyInstructions ( Element fileElement, IDeploymentFileElement exportElement, String fileLocation, 
            IDeploymentUnit deploymentUnit, ArrayList etcFilesArrayList ) throws DeploymentExtensionException
    {
        // Children run in document order and the first failure stops the rest, leaving earlier
        // commands applied.
        List elementsInFileElement = fileElement.getChildren();
        if ( elementsInFileElement != null && elementsInFileElement.size () > 0 )
        {
            for ( Iterator iterElementsInFileElementIter = elementsInFileElement.iterator (); iterElementsInFileElementIter.hasNext(); )
            {
                Element elementInFileElement = (Element) iterElementsInFileElementIter.next();
                if ( elementInFileElement != null )
                {
                    String elementName = elementInFileElement.getName();
                    try
                    {
                      //modify the instruction
                        manipulateList ( elementInFileElement, exportElement, fileLocation, deploymentUnit, etcFilesArrayList, elementName );
                    }
                    catch ( DeploymentException de )
                    {
                        // The rethrown DeploymentExtensionException keeps the error name, message
                        // and arguments and carries the original as its cause.
                        throw new DeploymentExtensionException ( de.getErrorName(), de.getErrorMessage(), de, de.getErrorArguments ());
                    }
                }
            }
        }
        
    }

    /**
     * check if the String is present in the file
     * 
     * @param fileWhereConditionToBeChecked
     * @param searchString
     * @return boolean
     * @throws DeploymentExtensionException
     */
    private boolean foundStringInFile ( File fileWhereConditionToBeChecked, String searchString ) throws DeploymentExtensionException
    {
        BufferedReader in = null;
        String line;
        int pos = -1;
        boolean found = false;
        try
        {
            in = new BufferedReader( new FileReader ( fileWhereConditionToBeChecked ));
            // The file is opened before this check, so an unreadable file raises the extension
            // error even with no search string; a null string returns false without reading any
            // line.
            if ( searchString != null )
            {
                while (( line = in.readLine()) != null ) 
                {
                    // A case-sensitive substring match, one line at a time, stopping at the first
                    // hit, so text spanning a line break is never found. Example: searching jms in
                    // the line set jms.url=x gives pos 4 and returns true.
                    pos = line.indexOf ( searchString );
                    if ( pos != -1 ) 
                    {
                        found = true;
                        break;
                    }
                }
            }
            return found;
        }
        catch ( IOException e )
        {
            // The message arguments are the search string and the file's absolute path, or an
            // empty string when no file was given.
            throw new DeploymentExtensionException ( "EXP_FAILED_PARSING_FILE_TO_SEARCH_MDF2", "Failed to search the string {0} in file {1}", e, new Object[] { searchString, fileWhereConditionToBeChecked != null ? fileWhereConditionToBeChecked.getAbsolutePath() : "" });
        }
        finally
        {
            // Closing runs on every path; a close failure is only printed and does not replace the
            // result or an exception already thrown.
            if (in != null)
            {
                try 
                {
                    in.close();
                }
                catch (IOException ioe) 
                {
                    ioe.printStackTrace ();
                }
            }
        }                   
    }
}
