/*
 * Checks a parsed dictionary against live metadata. The constructor loads FIST properties, parses
 * the dictionary file named by the fist.dict.sdl system property and opens the result file.
 * validate() then walks UI_ACTION SdlElements and each ImplicitNavigations Target with its
 * Sources, checking every entry and its Action children in the order perspective, form, form slot,
 * form widget through Metadata and SerengetiMdQueryHelper. Report text builds up in one shared
 * StringBuffer written out in chunks, while errors collect into trees of
 * IntegrityCheckErrorSummary plus counters that logSummary reports. validate closes the writer, so
 * it can run once per instance.
 */
package com.quaretec.shr.qa.fist.proto.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.TsdlParser;
import com.quaretec.shr.qa.fist.proto.transl.FormInfo;
import com.quaretec.shr.qa.fist.proto.transl.SerengetiMdQueryHelper;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This is a super simple tool that performs runs through 
 * dictionary metadata (ie. the results of TSDL parsing)
 * and attempts to find errors with regards to integrity of
 * that metadata within SERENGETI.
 */
public class MetadataIntegrityValidator implements IFistConstants {
  /**
   * Property file main falls back to when no -fp argument is given.
   */
  public static final String FIST_PROP_FILE = "S:\\Shared\\qa\\fist\\cfg\\fist_props.xml";
  
  //misc fields
  private String _dictFile;
  /**
   * Parsed dictionary; validate reads its SdlElements and ImplicitNavigations children.
   */
  private Document _dictXml;
  /**
   * Per-kind counts of processed entries; each validate method bumps its own, and logSummary adds
   * the three for the dictionary-entry total.
   */
  private int _sdlElemCount = 0;
  private int _implNavCount = 0;
  private int _actionCount = 0;
  private int _errorCount = 0;
  /**
   * _sdlErrCount and _implNavErrCount are filled only inside logSummary from the collected
   * summaries, whereas _actionErrCount grows during validateActionEntry, once per action error.
   */
  private int _sdlErrCount = 0;
  private int _actionErrCount = 0;
  private int _implNavErrCount = 0;
  /**
   * Character count at which logMsg writes the pending buffer to the result file.
   */
  private int _maxBuffSize = 5000;
  
  //this list contains error summaries of the errant SdlElement
	//entries found w/in the dictionary.
  private List _sdlErrSummaries = new LinkedList();
  
  //this list contains error summaries of the errant implicitNavigation
  //entries found w/in the dictionary.
  private List _navErrSummaries = new LinkedList();
  
  /**
   * Pending report text shared by every validate method; only logMsg and flushMsgLog empty it.
   */
  private StringBuffer _msgBuffer = new StringBuffer();
  /**
   * Result-file writer, opened by the constructor and closed only by destroy.
   */
  private BufferedWriter _output;
  private String _resFile;
  
  /**
   * FistUtil.setFistProps is given the property file before the fist.dict.sdl system property is
   * read for the dictionary path.
   */
  public MetadataIntegrityValidator( String propFile, String resultFile ) throws Exception {
    FistUtil.setFistProps( propFile );
    _resFile = resultFile;
    _dictFile = System.getProperties().getProperty( "fist.dict.sdl" );
    // Parsing happens here, so a missing or unparsable dictionary fails construction before the
    // result file is opened.
    TsdlParser parser = TsdlParser.newInstance( new BufferedInputStream( new FileInputStream( _dictFile )) );
    _dictXml = parser.parseDocument();
    // FileWriter replaces any existing content of the result file.
    _output = new BufferedWriter( new FileWriter( new File( _resFile) ));
    
  }
  
  /**
   * Go through all the dictionary entries and query SERENGETI
   * for metadata. We're going to do this piece-meal so not
   * to swamp or overflow the logs.
   */
  public void validate() throws Exception {
    // Both SdlElements and ImplicitNavigations children are expected under the root; JDOM getChild
    // gives null when one is absent, and the following getChildren call then throws.
    Element docRoot = this._dictXml.getRootElement();
		Element sdlElemsRoot = docRoot.getChild( "SdlElements" );
		List sdlElements = sdlElemsRoot.getChildren( "SdlElement" );
		Iterator sdlElemIt = sdlElements.iterator();
    Element sdlElem = null;
    Attribute actionTypeAttr = null;
    _msgBuffer.append( "** PROCESSING SDL ELEMENTS **\n");
    while( sdlElemIt.hasNext() ){
      sdlElem = (Element)sdlElemIt.next();
			// Only elements whose elemActionType is exactly UI_ACTION are validated or counted;
			// those without the attribute or with another value are skipped silently.
			if( (actionTypeAttr = sdlElem.getAttribute( "elemActionType" )) != null ){
				if( actionTypeAttr.getValue().equals( "UI_ACTION") ){
				  validateSdlElemEntry( sdlElem );
          // Called after every entry, but writes only once the buffer reaches _maxBuffSize.
          logMsg();
				}
			}
		}
    //now process implicit navigations
    Element implNavs = docRoot.getChild( "ImplicitNavigations" );
    List navElements = implNavs.getChildren( "Target" );
    // Goes to the console, not to the result file.
    System.out.println( "Total Nav Elements: " + navElements.size() );
    Iterator navElemIt = navElements.iterator();
    Element navElem = null;
    _msgBuffer.append( "\n** PROCESSING IMPLICIT NAVIGATIONS **\n" );
    while( navElemIt.hasNext() ){
      navElem = (Element)navElemIt.next();
      validateImplicitNavEntry( navElem );
      //really only needed this much space if you want to
      //watch the logging in pseudo realtime...
      logMsg();
    }
    // The summary is appended before destroy writes whatever remains and closes the writer.
    logSummary();
    destroy();
	}

  /**
   * Validate the SdlElement portion of an SDL dictionary entry.
   * Basically, we are making sure that all the metadata used
   * within that element's representation exists w/in the
   * SERENGETI system.
   */
  private void validateSdlElemEntry( Element elem ) throws Exception {
		// Validates the element's own focus, then each Action child, attaching action summaries
		// that carry errors beneath the element's summary. The element must have a name attribute,
		// or the getAttribute call yields null and getValue throws.
		this._sdlElemCount++;
		FormInfo elemFormInfo = new FormInfo( elem );
    String elemName = elem.getAttribute( "name" ).getValue(); 
    IntegrityCheckErrorSummary elemIces = new IntegrityCheckErrorSummary( elem.getName(), elemFormInfo );
    List actionElems = null;
    Iterator actionElemIt = null;
    Element actionElem = null;
    _msgBuffer.append( "\n**** Validating SdlElement - " );
    _msgBuffer.append( elemName );
    _msgBuffer.append(" ****\n");
    _msgBuffer.append( elemFormInfo.toString() );
    //Perspective, Form, Formslot.
    elemIces = validateFocusFormInfo( elem, elemFormInfo );
    
  	// elemIces now holds the focus check result; it becomes the parent for any failing action
  	// summaries.
  	actionElems = elem.getChildren( "Action" );         
	  actionElemIt = actionElems.iterator();
    IntegrityCheckErrorSummary actionIces = null;
	  while( actionElemIt.hasNext() ){
	    actionElem = (Element)actionElemIt.next();
	    //Perspective, Form, FormSlot, Tab, Widget
      actionIces = validateActionEntry( actionElem );
      if( actionIces.getErrorCount() > 0 ){
        elemIces.addErrorSummary( actionIces );
      }
	  }
    // Recorded when the element has its own errors or any child summary, so an element whose focus
    // is fine but an action fails is still listed.
    if( elemIces.getErrorCount() > 0 || elemIces.getErrorSummaries().size() > 0 ){
      _sdlErrSummaries.add( elemIces );
    }
  }
   
  /**
   * Builds a three-level tree: the Target's focus summary, beneath it Source summaries, and
   * beneath each Source its failing Action summaries. Only targets with errors or children reach
   * _navErrSummaries.
   */
  private void validateImplicitNavEntry( Element target ){
    _implNavCount++;
    _msgBuffer.append( "  \n** Validating Implicit Navigation Target **\n");
    _msgBuffer.append( "  ");
    _msgBuffer.append( target.getName() );
    _msgBuffer.append( "\n" );
    IntegrityCheckErrorSummary targetIces = null;
    targetIces = validateFocusFormInfo( target, new FormInfo( target ) );
    List srcElems = target.getChildren( "Source" );
    Iterator srcElemIt = srcElems.iterator();
    Element srcElem = null;
    List actionElems = null;
    Element actionElem = null;
    IntegrityCheckErrorSummary srcIces = null;
    IntegrityCheckErrorSummary actionIces = null;
    while( srcElemIt.hasNext() ){
      srcElem = (Element)srcElemIt.next();
      _msgBuffer.append( "     ** Validating Implicit Navigation Source ** - ");
      _msgBuffer.append( srcElem.getName() );
      _msgBuffer.append( "\n");
      srcIces =  validateFocusFormInfo( srcElem, new FormInfo( srcElem ) );
      if( srcIces.getErrorCount() > 0 ){
        targetIces.addErrorSummary( srcIces );
      }
		  // Actions of this Source attach under srcIces, not directly under the target.
		  actionElems = srcElem.getChildren( "Action" );         
      Iterator actionIt = actionElems.iterator();
      while( actionIt.hasNext() ){
	      actionElem = (Element)actionIt.next();	    
        actionIces =  validateActionEntry( actionElem );
        if( actionIces.getErrorCount() > 0 ){
          srcIces.addErrorSummary( actionIces );
        }
      }
      if( srcIces.getErrorCount() > 0 || srcIces.getErrorSummaries().size() > 0 ){
        targetIces.addErrorSummary( srcIces );
      }
    }
     // Kept when the target has its own errors or any attached source summary.
     if( targetIces.getErrorCount() > 0 || targetIces.getErrorSummaries().size() > 0 ){
      _navErrSummaries.add( targetIces );
    }
  }
     
  /**
   * Checks the perspective and then the ordinary or special form, yielding a summary with at most
   * one error message. It leaves every counter unchanged, so focus failures count only via the
   * summaries in logSummary.
   */
  private IntegrityCheckErrorSummary  
  validateFocusFormInfo( Element elem, FormInfo elemFormInfo ){
    String elemName = elem.getName();
    String elemId = null;
    // SdlElements are identified by their name attribute; Target and Source elements fall back to
    // the element's tag name.
    if( elemName.equals( "SdlElement" ) ){
      elemId = elem.getAttribute( "name" ).getValue();
    }else{
      elemId = elem.getName();
    }
    IntegrityCheckErrorSummary ices = new IntegrityCheckErrorSummary( elemId, elemFormInfo );
   
    Perspective perspectiveObj = null;
    Form form = null;
    String bioClassName = elemFormInfo.getBioClassName();
    String perspective = elemFormInfo.getPerspective();
    String specialFormType = elemFormInfo.getSpecialFormTypeName();
		perspectiveObj = Metadata.getInstance().getPerspective( perspective );
		// An unknown perspective ends the check at once, so the form is never looked up and the
		// summary holds just this one message.
		if( perspectiveObj == null ){
			//we have Element w/o a legit Perspective, 
			//don't bother w/ validation of the rest.
      _msgBuffer.append( "  PERSPECTIVE INVALID\n" );
      ices.addErrorMsg( "  PERSPECTIVE INVALID\n");
			return ices;
		}
    _msgBuffer.append( "  PERSPECTIVE VALID\n" );
    // Ordinary forms are looked up by bio class and perspective, special forms by special form
    // type name and perspective.
    if( !elemFormInfo.isSpecialFormType() ){
      //not a 'special' form; could be 'common', 'embed' or
      //'layered'.
	    bioClassName = elemFormInfo.getBioClassName();
  		form = SerengetiMdQueryHelper
  			.getForm( bioClassName, perspective );
    }else{
      //it is a 'special' form type 'list', 'summary' or
      //'error'.
      specialFormType = elemFormInfo.getSpecialFormTypeName();
	    form = SerengetiMdQueryHelper
  			.getSpecialForm( specialFormType, perspective );
    }
	  // No further checks follow either way; a missing form is the last possible error for a
	  // focus.
	  if( form == null ){
      //can't validate any further, can't have a focus w/o 
      //the form.
      _msgBuffer.append( "  FORM INVALID\n" );
      ices.addErrorMsg( "  FORM INVALID\n");
    }else{
      _msgBuffer.append( "  FORM VALID\n" );
    }
    return ices;
  }
  
  /**
   * Checks one Action in the order perspective, form, form slot, form widget, adding to
   * _actionErrCount for each failure. Perspective or form failures stop early, so the summary
   * holds one message; otherwise the slot and widget checks both run, giving up to two.
   */
  private IntegrityCheckErrorSummary validateActionEntry( Element action ){
    _actionCount++;
    FormInfo actionFormInfo = new FormInfo( action );
    String actionType = action.getAttribute( "actionType" ).getValue();
    IntegrityCheckErrorSummary actionIces = new IntegrityCheckErrorSummary( actionType, actionFormInfo );
    
    String bioClassName = actionFormInfo.getBioClassName();
    String specialFormType = actionFormInfo.getSpecialFormTypeName();
    String formSlotId = actionFormInfo.getFormSlotId();
    String tabIdx = actionFormInfo.getTabIdx();
    String widgetId = actionFormInfo.getWidgetId();
    String perspective = actionFormInfo.getPerspective();
    Perspective perspectiveObj= Metadata.getInstance()
                                        .getPerspective( perspective );
    Form form = null;
    _msgBuffer.append(  "  ** Validating Action ** - type = " + actionType + "\n");
    _msgBuffer.append( actionFormInfo.toString() );
    _msgBuffer.append( "\n" );
    // Without a perspective no form can be resolved, so the action stops here with one error.
    if( perspectiveObj == null ){
      //we need a legit perspective to go any further
      _actionErrCount++;
      _msgBuffer.append( "      PERSPECTIVE INVALID\n" );
      actionIces.addErrorMsg( "      INVALID PERSPECTIVE \n" );
      return actionIces;
    }
    _msgBuffer.append( "      PERSPECTIVE VALID\n" );
    if( !actionFormInfo.isSpecialFormType() ){
      bioClassName = actionFormInfo.getBioClassName();
      form = SerengetiMdQueryHelper.getForm( bioClassName, perspective );
    }else{
      specialFormType = actionFormInfo.getSpecialFormTypeName();
      form = SerengetiMdQueryHelper.getSpecialForm( specialFormType, perspective );
    }
    // The slot and widget checks both need the resolved form, so a missing form also ends the
    // check.
    if( form == null ){
      //can't validate any further 
      _actionErrCount++;
      _msgBuffer.append( "      FORM INVALID\n" );
      actionIces.addErrorMsg( "      FORM INVALID\n" );
      return actionIces;
    }
    _msgBuffer.append( "      FORM VALID\n" );
    formSlotId = actionFormInfo.getFormSlotId();
    //a runtime slot id carries a ':' suffix; validate only the base slot id
    int rtSlotIdx = formSlotId.indexOf(":");
    if( rtSlotIdx != -1 ){
      _msgBuffer.append( "        processing runtime slot for form: " + form.getName() );
      formSlotId = formSlotId.substring( 0, rtSlotIdx );
      _msgBuffer.append( "          runtimeSlotId: " + actionFormInfo.getFormSlotId() );
    }
    // The slot check uses only the slot id, not the resolved form.
    boolean fsExists = SerengetiMdQueryHelper.formSlotExists( formSlotId );
    if( !fsExists ){
      _actionErrCount++;
      _msgBuffer.append( "      FORMSLOT INVALID\n" );
      actionIces.addErrorMsg( "      FORMSLOT INVALID\n" );
    }else{
      _msgBuffer.append( "      FORMSLOT VALID\n" );
    }	
    tabIdx = actionFormInfo.getTabIdx();
    widgetId = actionFormInfo.getWidgetId();
    // A null widget id means no widget check, and no error is recorded.
    if( widgetId == null ){
      //this means that this action doesn't have a 
      //'focus' ie. no Form Widget 
      _msgBuffer.append( "      ACTION TAKES NO FORM WIDGET\n" );
    }else{
      // The widget is looked up within the form resolved above, so the same id can be valid on one
      // form and invalid on another.
      FormWidget fw = form.getFormWidget( widgetId );
      if( fw == null ){
        _actionErrCount++;
        _msgBuffer.append( "      FORM WIDGETID INVALID\n" );
        actionIces.addErrorMsg( "      FORM WIDGETID INVALID\n" );
      }else{
        _msgBuffer.append( "      FORM WIDGETID VALID\n" );
      }
    }
    return actionIces;
  }
 
  /**
   * Writes only past the threshold, so the file grows in chunks. Example: a buffer of 4,800
   * characters stays pending; after the next entry reaches 5,300 it is written, flushed and
   * cleared.
   */
  private void logMsg() throws Exception {
    if( _msgBuffer.length() >= _maxBuffSize){
      _output.write( _msgBuffer.toString() );
      _output.flush();
      _msgBuffer.setLength( 0 );
    }
  }
  
  /**
   * Writes the remaining buffer regardless of size, then closes the output; nothing can be logged
   * afterwards.
   */
  private void destroy() throws Exception {
    _msgBuffer.append("\n**** Destroying the Validator ****\n");
    flushMsgLog();
    _output.close();
  }
  
  /**
   * Appends processed counts, error totals and the rendered error trees to the buffer; destroy
   * writes them to the file afterwards.
   */
  private void logSummary(){
    
    _msgBuffer.append( "\n\n**** COMPLETED METADATA INTEGRITY CHECK ****\n" );
    _msgBuffer.append( " SUMMARY:\n" );
    _msgBuffer.append( "    Total SdlElements Processed: ");
    _msgBuffer.append( _sdlElemCount );
    _msgBuffer.append( "\n    Total ImplictNavigations Processed: " );
    _msgBuffer.append( _implNavCount );
    _msgBuffer.append( "\n    Total Actions Processed: ");
    _msgBuffer.append( _actionCount );
    _msgBuffer.append( "\n    Total Dictionary Entries Processed: ");
    _msgBuffer.append( _sdlElemCount + _implNavCount + _actionCount );
    // Sums only each top-level summary's own messages; errors in nested source or action summaries
    // are left out of these sums, and action errors enter the total through _actionErrCount.
    Iterator sdlIt =_sdlErrSummaries.iterator();
    while( sdlIt.hasNext() ){
      this._sdlErrCount += ((IntegrityCheckErrorSummary)sdlIt.next()).getErrorCount();
    }
    _msgBuffer.append( "\n    Errors contained in SdlElements: ");
    _msgBuffer.append( this._sdlErrCount );
    
    Iterator navIt = _navErrSummaries.iterator();
    while( navIt.hasNext() ){
      _implNavErrCount += ((IntegrityCheckErrorSummary)navIt.next()).getErrorCount();
    }
    _msgBuffer.append( "\n    Errors contained in ImplicitNavigations: ");
    _msgBuffer.append( _implNavErrCount );
    // Example: 2 SdlElement errors, 1 navigation error and 3 action errors give a total of 6.
    _msgBuffer.append( "\n    Errors contained in Actions: ");
    _msgBuffer.append(  _actionErrCount );
    _msgBuffer.append( "\n    Total Errors: " );
    _msgBuffer.append( this._sdlErrCount + this._implNavErrCount + this._actionErrCount );
    // Each stored summary is rendered with its whole subtree through
    // IntegrityCheckErrorSummary.toString.
    _msgBuffer.append( "\n\n  ** SUMMARY OF ERRANT DICTIONARY ENTRIES **\n\n");
    _msgBuffer.append( "\n  -- Errant Sdl Element Entries --\n\n");
    sdlIt = _sdlErrSummaries.iterator();
    while( sdlIt.hasNext() ){
      _msgBuffer.append( ((IntegrityCheckErrorSummary)sdlIt.next()).toString() );
    } 
    _msgBuffer.append( "\n  -- Errant Implicit Navigation Entries --\n\n");
    navIt = _navErrSummaries.iterator();
    while( navIt.hasNext() ){
      _msgBuffer.append( ((IntegrityCheckErrorSummary)navIt.next()).toString() );
    }
  }
   
  /**
   * Unconditional write used at shutdown, unlike the threshold-gated logMsg.
   */
  private void flushMsgLog() throws Exception {
   _output.write( _msgBuffer.toString() );
   _output.flush();
   _msgBuffer.setLength( 0);
  }
  
  /**
   * Provides consolidated summary of errors found
   * as associated to a specific dictionary entry.
   */
  private class IntegrityCheckErrorSummary {

    private String _elemName;
    private FormInfo _fi;
    /**
     * Error messages belonging to this entry only; getErrorCount counts just these.
     */
    private List _errors = new LinkedList();
    /**
     * Nested summaries for sources or actions that failed, rendered one level deeper.
     */
    private List _children = new LinkedList();

    public IntegrityCheckErrorSummary ( String elemName, FormInfo fi ){
      _elemName = elemName;
      _fi = fi;
    }

    public void addErrorMsg( String msg ){
      _errors.add( msg );
    }

    public void addErrorSummary( IntegrityCheckErrorSummary sum ){
      _children.add( sum );
    }

    /**
     * Starts the recursive rendering at depth zero.
     */
    public String toString(){
      return toString( this, 0);
    }

    public int getErrorCount(){
      return _errors.size();
    }

    public List getErrorSummaries(){
      return _children;
    }

    /**
     * Indents the element line and error lines by one space per depth level; example: depth 2 pads
     * with two spaces. Each child renders itself with its own name and form info at depth + 1.
     */
    private String toString( IntegrityCheckErrorSummary icse, int depth ){
      StringBuffer pad = new StringBuffer("");
      for( int i=0; i<depth; i++ ){
        pad.append(" ");
      }
      StringBuffer sb = new StringBuffer();
      sb.append( "*** Integrity Check Errors ***\n");
      sb.append( pad.toString() );
      sb.append( " Element - ");
      sb.append( _elemName );
      sb.append(  "\n");
      sb.append(  _fi.toString() );
      sb.append( "\n");
      for( int i=0; i< _errors.size(); i++ ){
        sb.append( pad.toString() );
        sb.append( "Error Message: ");
        sb.append( (String)_errors.get( i ) );
        sb.append( "\n" );
      }
      IntegrityCheckErrorSummary sum = null;
      Iterator  it = icse.getErrorSummaries().iterator();
      while( it.hasNext() ){
        sum = (IntegrityCheckErrorSummary)it.next();
        sb.append( sum.toString( sum, depth + 1 ) );
      }
      return sb.toString();
    }
  }


  /**
   * Reads -fp and -res, each taking the next argument as its value; any exception thrown during
   * construction or validation is printed rather than rethrown.
   */
  public static void main( String[] args ){
    try{
      String propFile = null;
      String resultFile = null;
      // Skips past the flag's value so it is not read as a flag itself; unknown arguments are
      // ignored.
      for( int i=0; i<args.length; i++){
        if( args[i].equals( "-fp" ) ){
          i++;
          propFile = args[i];
        }else if( args[i].equals( "-res" ) ){
          i++;
          resultFile = args[i];
        }
      }
      // Falls back to the FIST_PROP_FILE constant.
      if( propFile == null ){
        propFile = FIST_PROP_FILE;
      }
      // A result file is mandatory; without it the program prints usage and exits with status -1
      // before any parsing.
      if( resultFile == null ){
        System.err.println( "**** No results file specified for SDL Dictionary Metadata Integrity Check ****" );
        System.out.println( "Usage: <sdlValidate.sh -res <file-name> [ -fp <fist-prop-file> ]" );
        System.exit( -1 );
      }
      MetadataIntegrityValidator miv = new MetadataIntegrityValidator( propFile, resultFile );
      miv.validate();
    }catch( Exception e ){
      e.printStackTrace();
    }
  }



}
