/*
 * Turns form metadata into JSP pages by merging named templates into a writer, and records each
 * page's resource row in the metadata database. The command-line entry parses options, loads
 * metadata and picks forms by name, by module or all of them. It calls the public generateForm on
 * each form: that method first inserts or updates the web_page_resource row and the form's link to
 * it, then the private generateForm writes a temporary file template by template and copies it
 * over the real page only when the content differs. List, calendar, subdivided and plain grid
 * forms each take their own layout path, and list forms with a filter row also get a separate
 * filter page. Root location, connection, verbosity and run status are static fields, so every
 * instance and every run in the process shares them.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.qa.metadata.initialization.ModuleDTDEntityResolver;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.MemoryProfiler;
import com.quaretec.shr.util.profiling.Timer;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.UpdateStatement;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Instance state is only the writer for the page being generated. Everything else lives in static
 * fields, so a second JSPGen built with another root also moves the output of the first.
 */
public class JSPGen
{   
    // Username for forcing the usage of bucketName
    public static final String LOGIN_USERNAME_FW = "User Name";

    // Password for forcing the usage of bucketName
    public static final String LOGIN_PASSWORD_FW = "Password";
    /**
     * Form widget name that, on a login form, binds the widget to the mobileLoginType attribute in
     * place of its own bucket attribute, in the same way as the user name and password names
     * above.
     */
    public static final String MOBILE_LOGIN_TYPE_FW = "MobileConnectedType";

    /**
     * webRoot is the directory to which files should be written, i.e.
     * the web root plus the gen path.
     */
    public JSPGen( String webRoot )
    {
        // Stored in the static rootLocation, which setupWriter, copyOver and both public generate
        // methods put in front of every resource name. Names built by generateForm start with '/',
        // so webRoot is expected without a trailing separator; mainInternal also relies on this
        // when it cuts the root off a path by its length plus one.
        rootLocation = webRoot;
    }

    /**
     * Not implemented; does nothing.
     */
    public void generateScreen( String screenId )
    {
    }
    
    /**
     * Opens the page writer on a temporary sibling of the target, named resName plus '.cwwtmp'
     * under the root. Every merge for the page goes into this file, so the real JSP is only
     * touched later by copyOver.
     */
    private void setupWriter( String resName ) throws IOException
    {
        // The temporary name must match the one copyOver builds, or the copy would read a
        // different file.
        File tempFile = new File( rootLocation+resName+".cwwtmp" );
        FileUtils.createParentDirs( tempFile );
        // Parent directories are created first so nested resource names work. If the temporary
        // file already exists from a failed run, createNewFile leaves it and the FileWriter opened
        // next truncates it.
        tempFile.createNewFile();
        _jspWriter = new FileWriter( tempFile );
    }
    
    /**
     * Must run after closeWriter so the temporary file holds all output. It copies the temporary
     * file onto the real resource only when their contents differ, so unchanged pages are not
     * rewritten.
     */
    private void copyOver( String resName ) throws IOException
    {
        File tempFile = new File( rootLocation+resName+".cwwtmp" );
        File goodFile = new File( rootLocation+resName );
        // The returned flag only chooses which verbose log line is written; it has no effect on
        // the rest of the run.
        boolean wasCopied = FileUtils.copyIfDifferent( tempFile, goodFile );
        if ( _verbosePrinting )
        {
            Object[] args = { resName };
            if ( wasCopied )
                _logger.info( "LOG_JSP_CHANGE_WRIT", "  New JSP file written: {0}", 0l, args );
            else
                _logger.info( "LOG_JSP_NOT_CHANGES", "  no change to {0}", 0l, args );
        }
        // The temporary file is removed whether or not a copy happened.
        tempFile.delete();
    }
    
    /**
     * Called twice on the success path: once before copyOver and again from the finally block of
     * generateForm or generateListFilterForm.
     */
    private void closeWriter()
    {
        // The field is replaced by what safeClose returns, so the second call acts on that result
        // and not on the writer that was already closed.
        _jspWriter = FileUtils.safeClose( _jspWriter );
    }
    
    /**
     * Renders one slot placeholder by putting the slot id and the name of its usage into the
     * shared context and merging the slot template. The slot must have a usage, because getName is
     * called on it directly. Both keys stay in the context for later merges until another slot
     * overwrites them.
     */
    private void generateSlot( FormSlot slot, TemplateContext context ) throws EpiException
    {
        context.put( "slotId", slot.getID() );
        String slotUsage = slot.getFormSlotUsage().getName();
        context.put( "slotUsage", slotUsage );
        merge( SLOT, context );
    }
    
    /**
     * Used for LIST forms that have no toolbar slot of their own. It fills the same keys as
     * generateSlot, but with a fixed id, the TOOLBAR usage and a formDefNames value.
     */
    private void generateListToolBarSlot(  TemplateContext context ) throws EpiException
    {
        context.put( "slotId", "Dynamic Toolbar Slot" );
        context.put( "slotUsage", "TOOLBAR" );
        // formDefNames is stored as Java source text for the template, not as an array object.
        context.put( "formDefNames", "new String[] { SpecialFormType.BLANK_TOOLBAR }" );
        merge( SLOT, context );
    }

    /**
     * Main driver for JSP generation.
     */
    private void generateForm( Form form, Resource res, ArrayList generatedForms, ArrayList jsps ) throws EpiException, IOException
    {
        // Writes the page in template order: form header, an optional toolbar shell, section
        // header and error area, the body chosen by form type or layout, then footers that close
        // tables in the reverse of the order they were opened. One context is shared by every
        // merge, so a key set for an earlier template stays visible to later ones unless it is
        // overwritten.
        GUID formId = form.getID();
        String formTypeName = form.getFormType().getName();
        String formLayout = (String)form.getProperty( "form layout" );
        Resource formResource = res;
        // The writer is opened before the try, so if setupWriter fails there is nothing to close.
        // Once inside the try, the finally block closes the writer even when a merge throws; the
        // temporary file is then left on disk and the real JSP is unchanged.
        setupWriter( formResource.getName() );
        try
        {
        FormDisplay formDisplay = new FormDisplay( form );
        FormSlot toolbar = formDisplay.getToolbarFormSlot();
        FormSlot belowToolbar = formDisplay.getBelowToolbarFormSlot();
        
        TemplateContext context = new TemplateContext();
        // All four padding keys start at zero. Only the plain grid branch overwrites them per row
        // and column; list, calendar and subdivided pages keep these values.
        context.put( "tpad", NO_PADDING );
        context.put( "bpad", NO_PADDING );
        context.put( "lpad", NO_PADDING );
        context.put( "rpad", NO_PADDING );
        context.put( "stringEncoder", StringAlgorithms.getInstance() );
        context.put( "formId", formId.toString() );
        context.put( "formType", formTypeName );
        context.put( "labelWidgetTagName", "bucketValue" );
        boolean isSubdivided = "subdivided".equals( formLayout );
        // The key is always set to FALSE first so templates always find it. The two toolbar flags
        // below are only put for the subdivided layout.
        context.put( "isSubdivided", Boolean.FALSE );
        if ( isSubdivided )
        {
            context.put( "isSubdivided", Boolean.TRUE );
            context.put( "hasToolbar", new Boolean( null != toolbar ) );
            context.put( "hasBelowToolbar", new Boolean( null != belowToolbar ) );
        }
        // Only a CssClass instance is used. Any other property value, including a plain string or
        // null, leaves cssClass unset.
        Object cssClass = form.getProperty( "form class" );
        if ( cssClass instanceof CssClass )
        {
            context.put( "cssClass", ((CssClass)cssClass).getName() );
        }

        merge( FORM_HEADER, context );
        
        // list forms without a toolbar slot get a dynamic toolbar slot
        boolean generateListToolbar = false;
        // Example: a LIST form with no toolbar slot gets the dynamic slot from
        // generateListToolBarSlot, while a NORMAL form with no toolbar slot gets no toolbar shell
        // at all.
        if ( toolbar == null && "LIST".equals( formTypeName ) )
            generateListToolbar = true;
        
        if ( toolbar != null  || generateListToolbar)
        {
            // The shell opens an outer table and a single-cell row for the toolbar. It then opens
            // a second row and a column that stay open around the rest of the form. Those are
            // closed near the end, either in the subdivided loop when the second main section
            // starts or in the non-subdivided footer.
            context.put( "cellspacing", "0" );
            merge( TABLE_HEADER, context );
            merge( FORM_ROW_START, context );
            context.put( "rowSpan", new Integer( 1 ) );
            context.put( "colSpan", new Integer( 1 ) );
            context.put( "columns", new Integer( 1 ) );
            if ( toolbar != null )
                generateSlot( toolbar, context );
            else
                generateListToolBarSlot(  context );
            merge( FORM_ROW_END, context );
            merge( FORM_ROW_START, context );
            context.put( "rowSpan", new Integer( 1 ) );
            context.put( "colSpan", new Integer( 1 ) );
            context.put( "columns", new Integer( 1 ) );
            // processingToolbarShell is TRUE only while this column start is merged, so the
            // template can tell the outer shell column from the ordinary columns opened later.
            context.put( "processingToolbarShell", Boolean.TRUE );
            merge( FORM_COL_START, context );
            context.put( "processingToolbarShell", Boolean.FALSE );        
        }
        // In the subdivided layout the section header, error area and below-toolbar slot are
        // merged later, inside the first row of the shell loop.
        if ( !isSubdivided )
        {
            merge( SECTION_HEADER, context );

            merge( FORM_ERROR, context );
            
            mergeBelowToolbar( context, belowToolbar );
        }
        
        // cellspacing and isToolbar set here are read by the body TABLE_HEADER merge below.
        // widgetCount counts every form widget and is only put for toolbar forms.
        if ( "TOOLBAR".equals( formTypeName ) )
        {
            context.put( "cellspacing", "0" );
            context.put( "isToolbar", Boolean.TRUE );
            
            int noofWidgets =form.getNumFormWidgets();
            context.put( "widgetCount", new Integer( noofWidgets ) );
            
        }
        else 
        {
            // These four types get a tight table with no cell spacing; every other non-toolbar
            // type gets a spacing of 7.
            if ( "LINKED ITEMS".equals( formTypeName ) ||
                    "LIST".equals(formTypeName) ||
                    "CALENDAR".equals(formTypeName)||
                    "BELOW TOOLBAR".equals(formTypeName))
            {
                
                context.put( "cellspacing", "0" );
            }
            else
            {
                context.put( "cellspacing", "7" );
            }
            context.put( "isToolbar", Boolean.FALSE );
        }
        
        
        if ( !isSubdivided )
        {
            merge( TABLE_HEADER, context );
        }
                        
        // addBlankRow only becomes true for NORMAL forms on the plain grid path; every other path
        // leaves it false.
        boolean addBlankRow = false;
        // set only if the form is a login form
        boolean isLogin = false; 
        // Read once here. It also sets how many entries of each row's section list are visited in
        // both grid loops, so every row must hold at least numCols entries.
        int numCols = formDisplay.getNumberOfColumns();
        if ( "LOGIN".equals( formTypeName ) )
        {
            isLogin = true;
        }
        
        // LIST and CALENDAR pages are rendered whole by a single template each, so none of the row
        // and column handling below applies to them.
        if ( "LIST".equals( formTypeName ) )
        {
            generateList( form, context, formDisplay  );
        }
        else if ( "CALENDAR".equals( formTypeName ) )
        {
            generateCalendar( form, context, formDisplay );
        }
        else
        {

        // Rows come already laid out by FormDisplay, with null for an empty cell and a shared
        // placeholder for cells covered by another section's span.
        FormRow[] rows = formDisplay.getFormRows();
        context.put( "columns", new Integer( numCols ) );

        if ( isSubdivided )
        {
            // iShellSection counts main sections. It starts at -1 and goes up on each row whose
            // first cell is a slot with a missing or non-TOOLBAR usage. The first such row
            // therefore becomes 0, and the next one 1.
            int iShellSection = -1;
            for ( int i = 0; i < rows.length; i++ )
            {
                ArrayList rowSections = rows[ i ].getSections();

                if ( isNextShellSection( rowSections ) )
                    iShellSection++;

                ArrayList subsectionsList = new ArrayList();
                for ( int j = 0; j < numCols; j++ )
                {
                    // Null cells and cells without slot metadata are skipped, so subsections holds
                    // only the row's slots, in column order.
                    FormSection section = (FormSection)rowSections.get( j );
                    if ( null != section )
                    {
                        FormSlot slot = section.getSlotMetadata();
                        if ( null != slot )
                            subsectionsList.add( slot );
                    }
                }
                FormSlot[] subsections = (FormSlot[])subsectionsList.toArray( new FormSlot[0] );
                // Uses the first slot's heightRatio, or 0.5 when it is unset. Each row must
                // contain at least one slot for subsections[0] to exist.
                String heightRatio = getProperty( subsections[ 0 ], "heightRatio", DEFAULT_SECTION_HEIGHT_RATIO ).toString();
                 
                //per section
                if ( 0 == i )
                {
                    // Only the first row merges the section header and error area. When there is a
                    // below-toolbar slot, it first gets its own single-column table ahead of them.
                    context.put( "heightRatio", heightRatio );
                    if ( null != belowToolbar )
                    {
                        context.put( "cellspacing", "0" );
                        merge( TABLE_HEADER, context );
                        merge( FORM_ROW_START, context );
                         context.put( "rowSpan", new Integer( 1 ) );
                        context.put( "colSpan", new Integer( 1 ) );
                        context.put( "columns", new Integer( 1 ) );
                        
                        generateSlot( belowToolbar, context );
                        merge( FORM_ROW_END, context );
                    }
                    // The below-toolbar table is closed right away and a new row and column are
                    // opened, so the section header that follows sits in a fresh cell beneath it.
                    if ( null != belowToolbar )
                    {
                        merge( TABLE_FOOTER, context );
                        merge( FORM_COL_END, context );
                        merge( FORM_ROW_END, context );
                        merge( FORM_ROW_START, context );
                        merge( FORM_COL_START, context );
                    }
                    merge( SECTION_HEADER, context );
                    merge( FORM_ERROR, context );
                }
                
                // per subshellsection
                if ( iShellSection < 1 )
                {
                    // Rows up to and including the first main section (iShellSection -1 or 0) are
                    // laid out side by side. Slots take even subdividedIndex values and a vertical
                    // divider takes the odd value between neighbours. For three slots the indices
                    // are 0, 2 and 4 for the slots and 1 and 3 for the dividers, while
                    // numSubdividedSections is 3.
                    context.put( "numSubdividedSections", new Integer( subsections.length ) );                    
                    int iShellSubsection = 0;
                    for ( int j = 0; j < subsections.length; j++ )
                    {
                        context.put( "subdividedIndex", new Integer( iShellSubsection ) );
                        context.put( "widthRatio", getProperty( subsections[ j ], "widthRatio", DEFAULT_SUBSECTION_WIDTH_RATIO ).toString() );
                        generateSlot( subsections[ j ], context );
                        iShellSubsection++;
                        if ( j < subsections.length - 1 )
                        {
                            context.put( "subdividedIndex", new Integer( iShellSubsection ) );
                            merge( SUBSECTION_VERTICAL_DIVIDER, context );
                            iShellSubsection++;
                        }
                    }
                }
                
                //per different main section
                if ( iShellSection > 0 )
                {
                    // When the second main section starts, the first section is closed. If a
                    // toolbar shell was opened, its column, row and table are closed too. The
                    // divider between main sections is merged once, at this point only.
                    if ( 1 == iShellSection )
                    {
                        merge( SECTION_FOOTER, context );
                        if (toolbar != null  || generateListToolbar)
                        {
                            merge( FORM_COL_END, context );
                            merge( FORM_ROW_END, context );
                            merge( TABLE_FOOTER, context );
                            context.put( "processingToolbarShell", Boolean.FALSE );
                        }
                        merge( SUBDIVIDED_DIVIDER, context );
                    }
                    // A later main section with exactly one slot is merged through SUBDIVIDED_SLOT
                    // with its own section number and ratio. slotUsage is removed when the slot
                    // has no usage, so an earlier slot's usage does not carry into this merge.
                    if ( subsections.length == 1 )
                    {
                        context.put( "sectionNumber", new Integer( iShellSection ) );
                        context.put( "slotId", subsections[ 0 ].getID() );
                        FormSlotUsage fsu = subsections[ 0 ].getFormSlotUsage();
                        if ( null != fsu )
                            context.put( "slotUsage", fsu.getName() );
                        else
                            context.remove( "slotUsage" );
                        // Unlike the first-row value, the ratio here is put as the raw property
                        // value, not its string form.
                        context.put( "heightRatio", getProperty( subsections[ 0 ], "heightRatio", DEFAULT_SECTION_HEIGHT_RATIO ) );
                        merge( SUBDIVIDED_SLOT, context );
                    }
                    else if ( subsections.length > 1 )
                    {
                        for ( int j = 0; j < subsections.length; j++ )
                        {
                        }
                    }
                }
            }
            
        }
        else
        {
            // rowArr gets one list per row holding the recorded widths of that row's filled cells,
            // for shouldAddBlankRow.
            ArrayList rowArr = new ArrayList(); // number of rows
            // border defaults to true when the property is missing, so only forms that explicitly
            // turn it off lose padding on their outer edges.
            boolean border = Algorithms.getBooleanValueFromObjectValue( 
                    form.getProperty( "border" ), true );
            for ( int i = 0; i < rows.length; i++ )
            {
                // if this is the first or last row and the form does not
                // have a border then set the padding to 0, otherwise set it to PADDING. All
                // values are in pixels.
                int tPad = ( i == 0 && !border) ? NO_PADDING : PADDING;
                // Example: with three rows and no border, row 0 gets tpad 0 and bpad 2, row 1 gets
                // 2 and 2, and row 2 gets 2 and 0. A single borderless row gets 0 on both.
                int bPad = ( i == rows.length - 1 && !border) ? NO_PADDING : PADDING;
                context.put( "tpad", tPad );
                context.put( "bpad", bPad );                
                
                merge( FORM_ROW_START, context );
                ArrayList sections = rows[ i ].getSections();
                
                // Computed once per row and given to every cell in that row as the string "true"
                // or "false", so all cells of a row see the same flag.
                boolean pushDownFlag = checkForWidgetsWithTopCaptions( numCols, sections );
                ArrayList colArr = new ArrayList(); // number of columns
                // A toolbar form with no columns still gets its list controls once, in the first
                // row. With columns, the controls are merged after the widget of the first cell
                // instead.
                if ( i == 0 && numCols == 0 && "TOOLBAR".equals( formTypeName ) )
                {
                    merge( LIST_CONTROLS, context );
                }
                for ( int j = 0; j < numCols; j++ )
                {
                    // if this is the first or last column and the form does not
                    // have a border then set the padding to 0, otherwise set it to PADDING. All
                    // values are in pixels.
                    int lPad = ( j == 0 && !border ) ? NO_PADDING : PADDING;
                    // Example: with three columns and no border, column 0 gets lpad 0 and rpad 2,
                    // and column 2 gets lpad 2 and rpad 0.
                    int rPad = ( j == numCols - 1 && !border ) ? NO_PADDING : PADDING;
                    context.put( "lpad", lPad );
                    context.put( "rpad", rPad );                                      
                    
                    // put col num into context
                    context.put( "colNum", new Integer( j ) );
                    context.put( "pushDownFlag", String.valueOf( pushDownFlag ) );
                    
                    // A null entry is an unfilled cell and gets a 1x1 empty template. The span
                    // placeholder emits nothing, because the spanning section's own cell covers
                    // it.
                    FormSection section = (FormSection)sections.get( j );
                    if ( null == section )
                    {
                        // empty table cell
                        context.put( "rowSpan", new Integer( 1 ) );
                        context.put( "colSpan", new Integer( 1 ) );
                        merge( EMPTY, context );
                    }
                    else if ( section == FormSection.ROWSPAN_COLSPAN_FORM_SECTION )
                    {
                        // filled in by rowspan and colspan in another form section
                    }
                    else
                    {
                        // colArr records the span minus any label span. For example, a section 3
                        // columns wide whose label takes 1 is recorded as 2, while the template
                        // still gets the full colSpan of 3.
                        context.put( "rowSpan", new Integer( section.getRowspan() ) );
                        int colSpan = section.getColspan();
                        int labelColSpan = section.getLabelColspan();
                        if (labelColSpan > 0) {
                            colArr.add( new Integer (colSpan - labelColSpan));
                        } else {
                            colArr.add( new Integer( colSpan ) );
                        }
                                
                        context.put( "colSpan", new Integer( colSpan ) );
                        if ( section.isWidgetSection() )
                        {
                            // The _focus bucket name reaches the template only for widgets with a
                            // bio attribute or widgets on a login form. generateWidget works on a
                            // cloned context, so the keys it sets do not reach later cells.
                            generateWidget( section, context, isLogin, "_focus" );
                            
                            if ( i == 0 && j == 0)
                            {
                                if (  "TOOLBAR".equals( formTypeName ) ) 
                                { 
                                    merge( LIST_CONTROLS, context);
                                }
                               
                            }                       
                         
                        }
                        else
                        {
                            // A non-widget section is a slot; its id and usage are left in the
                            // shared context after the merge.
                            FormSlot slot = section.getSlotMetadata();
                            generateSlot( slot, context );
                        }
                    }

                }
                
                // Every row adds its list, even when all its cells were empty or span
                // placeholders; in that case the list is empty.
                rowArr.add( colArr );
                merge( FORM_ROW_END, context );
            }

            
            // the blank row is only considered for forms of type normal
            if ( "NORMAL".equals( formTypeName ) )
            {
                // Only NORMAL forms consult the recorded widths. Every other type keeps
                // addBlankRow false.
                addBlankRow = shouldAddBlankRow( rowArr );
            }
            }

            
        }
                
        // Closes in reverse order of opening: the body table, the below-toolbar wrapper if
        // present, the section, then the toolbar shell if one was opened. The subdivided layout
        // closes its own pieces inside the row loop instead.
        if ( !isSubdivided )
        {
            if ( addBlankRow )
            {            
                merge( FORM_ROW_START, context );
                // One blank column is merged for each grid column, so the extra row matches the
                // grid width.
                for ( int i = 0; i < numCols; i++ )
                {
                    merge( BLANK_TABLE_COL, context );
                }
                merge( FORM_ROW_END, context );
            }
            
                        
            merge( TABLE_FOOTER, context );
            if ( null != belowToolbar )
            {
                merge( FORM_COL_END, context );
                merge( FORM_ROW_END, context );
                merge( TABLE_FOOTER, context );
            }
            merge( SECTION_FOOTER, context );
            if (toolbar != null || generateListToolbar)
            {
                context.put( "processingToolbarShell", Boolean.TRUE );   
                merge( FORM_COL_END, context );
                merge( FORM_ROW_END, context );
                merge( TABLE_FOOTER, context );
                context.put( "processingToolbarShell", Boolean.FALSE ); 
            }
            // The divider template is also merged on this path; the context holds isSubdivided
            // FALSE here.
            merge( SUBDIVIDED_DIVIDER, context );
            
            
        }

        merge( FORM_FOOTER, context );
 
        // The writer must be closed before copyOver so that the temporary file holds all the
        // output. The finally block's second close then acts on the stored safeClose result.
        closeWriter();
        copyOver( formResource.getName() );
        
        //now generate the list filter form if the list has the filter row property
        if ( "LIST".equals( formTypeName ) )
        {
            // The filter page is generated only after this page's file has been closed and copied,
            // because generateListFilterForm reuses the same _jspWriter field. The filter row
            // property defaults to false when missing.
            boolean hasFilterRow = Algorithms.getBooleanValueFromObjectValue( 
                    form.getProperty( "filter row" ), false );
            if ( hasFilterRow && form.hasSearchMoreFieldsForm()) 
            {

                // The form gets its resource before generateListFilterForm reads
                // getFilterFormResource from it.
                form.setResource( formResource );
                String listFilterForm = generateListFilterForm( form );
                // The filter page path goes into both lists, so the copy and compile steps of
                // mainInternal include it.
                generatedForms.add (listFilterForm);
                jsps.add( listFilterForm );
            }
        }
        }
        finally
        {
            closeWriter();
            
        }
    }
    
    /**
     * Looks only at the first numCols cells of the row and returns at the first match. Empty cells
     * and cells without form widget metadata are skipped. Captions and dropdown menus are excluded
     * as well as triggers, and widgets with no labelPos property count as not top.
     */
    private boolean checkForWidgetsWithTopCaptions( int numCols, ArrayList sections )
    {
        // true if any non-trigger widget in the row has its label on top
        for ( int j = 0; j < numCols; j++ )
        {
            FormSection section = (FormSection)sections.get( j );
            if ( null != section )
            {
                FormWidget metadata = section.getFormWidgetMetadata();
                if ( null != metadata )
                {
                    String widgetName = metadata.getWidget()
                            .getName();
                    if ( !isWidgetTrigger( widgetName )
                            && !widgetName.equals( "caption" ) &&
                            !widgetName.equals( "dropdown menu" ) )
                    {
                        String labelPosition = 
                            (String)metadata
                                .getProperty( "labelPos" );
                        if ( "top".equals( labelPosition ) )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false as soon as any non-empty row records width 1 for every cell; otherwise it
     * returns true. Within a row, cells of width 1 are stepped over and the first wider cell
     * breaks to the next row. Example: rows [1,1] and [2] give false at the end of the first row,
     * while rows [2,1] and [1,2] both break at a wider cell, so the result is true. With no rows,
     * or only empty rows, the result is also true.
     */
    private boolean shouldAddBlankRow( ArrayList rowArray )
    {
        boolean shouldAddBlankRow = true;
        for ( int i = 0; i < rowArray.size(); i++)
        {
            ArrayList colArray = (ArrayList)rowArray.get( i );         
            for ( int j = 0; j < colArray.size(); j++ )
            {
                int colSpan = ((Integer)colArray.get( j )).intValue();
                if ( colSpan == 1)
                {
                    if ( j == colArray.size() - 1)
                     {
                         //if the col span of all the row columns are 1 then no blank row is added.
                         return false;
                     }
                }
                else
                {
                    break;
                }
            }
        }
        return shouldAddBlankRow;
    }

    /**
     * The default is used only when the property is absent or null. A present value of any type,
     * even an empty string, is returned unchanged.
     */
    private Object getProperty( Propertied props, String propertyName, Object defaultValue )
    {
        Object r = props.getProperty( propertyName );
        if ( null == r )
        {
            r = defaultValue;
        }
        return r;
    }

    /**
     * Wraps the below-toolbar slot in its own single-column table, then leaves a row and a column
     * open around the body. The non-subdivided footer closes them with FORM_COL_END, FORM_ROW_END
     * and TABLE_FOOTER whenever belowToolbar is not null. Does nothing for a null slot.
     */
    private void mergeBelowToolbar(TemplateContext context, FormSlot belowToolbar)
            throws EpiException 
    {
        if ( belowToolbar != null)
        {
            context.put( "cellspacing", "0" );
            merge( TABLE_HEADER, context );
            merge( FORM_ROW_START, context );
            context.put( "rowSpan", new Integer( 1 ) );
            context.put( "colSpan", new Integer( 1 ) );
            context.put( "columns", new Integer( 1 ) );
            generateSlot( belowToolbar, context );
            merge( FORM_ROW_END, context );
            merge( FORM_ROW_START, context );
            context.put( "rowSpan", new Integer( 1 ) );
            context.put( "colSpan", new Integer( 1 ) );
            context.put( "columns", new Integer( 1 ) );
            merge( FORM_COL_START, context );
        }
        
    }

    /**
     * Looks only at the first cell of the row. An empty first cell, or a first cell without slot
     * metadata, gives false.
     */
    private boolean isNextShellSection(ArrayList rowSections) 
    {
        boolean fNextShellSection = false;
        
        FormSection formSection = (FormSection) rowSections.get( 0 );
        if ( null != formSection )
        {
            FormSlot slot = formSection.getSlotMetadata();
            if ( null != slot )
            {
                FormSlotUsage fsu = slot.getFormSlotUsage();
                // A slot with no usage, or with any usage but TOOLBAR, starts a new main section.
                // So a row that begins with a TOOLBAR slot stays in the current one.
                fNextShellSection = null == fsu || !"TOOLBAR".equals( fsu.getName() );
            }
        }
        return fNextShellSection;
    }

    public void generateListFilterForm( Form form, String resourceName ) throws EpiException, IOException
    {
        // Renders a list form's filter page as a plain grid into its own temporary file, which is
        // then copied over resourceName. Unlike generateForm, there is no toolbar shell, no
        // subdivided layout and no type-specific body; every widget is bound to the SearchFilter
        // bucket and is never treated as a login widget. The writer lifecycle matches
        // generateForm: it is opened before the try and closed both before the copy and in the
        // finally block.
        GUID formId = form.getID();
        String formTypeName = form.getFormType().getName();
        setupWriter( resourceName );
        try
        {
        FormDisplay formDisplay = new FormDisplay( form, true );
        
        TemplateContext context = new TemplateContext();
        context.put( "stringEncoder", StringAlgorithms.getInstance() );
        context.put( "formId", formId.toString() );
        context.put( "formType", formTypeName );
        context.put( "labelWidgetTagName", "bucketValue" );
        // generateForm never sets this key, so templates see it only on filter pages.
        context.put( "isListFilterForm", Boolean.TRUE );
        merge( FORM_HEADER, context );
        merge( SECTION_HEADER, context );
        context.put( "cellspacing", "7" );
        context.put( "isToolbar", Boolean.FALSE );
        merge( TABLE_HEADER, context );
                        
        FormRow[] rows = formDisplay.getFormRows();
        int numCols = formDisplay.getNumberOfColumns();
        context.put( "columns", new Integer( numCols ) );
        
        boolean border = Algorithms.getBooleanValueFromObjectValue( 
                form.getProperty( "border" ), true );
        ArrayList rowArr = new ArrayList();
        for ( int i = 0; i < rows.length; i++ )
        {
            int tPad = ( i == 0 && !border) ? NO_PADDING : PADDING;
            int bPad = ( i == rows.length - 1 && !border) ? NO_PADDING : PADDING;

            merge( FORM_ROW_START, context );
            ArrayList sections = rows[ i ].getSections();
            
            ArrayList colArr = new ArrayList(); // number of columns
            for ( int j = 0; j < numCols; j++ )
            {
                int lPad = ( j == 0 && !border ) ? NO_PADDING : PADDING;
                int rPad = ( j == numCols - 1 && !border ) ? NO_PADDING : PADDING;

                // put col num into context
                context.put( "colNum", new Integer( j ) );

                FormSection section = (FormSection)sections.get( j );
                if ( null == section )
                {
                    // empty table cell
                    context.put( "rowSpan", new Integer( 1 ) );
                    context.put( "colSpan", new Integer( 1 ) );
                    merge( EMPTY, context );
                }
                else if ( section == FormSection.ROWSPAN_COLSPAN_FORM_SECTION )
                {
                    // filled in by rowspan and colspan in another form section
                }
                else
                {
                    context.put( "rowSpan", new Integer( section.getRowspan() ) );  
                    int colSpan = section.getColspan();
                    int labelColSpan = section.getLabelColspan();
                    if (labelColSpan > 0) {
                        colArr.add( new Integer (colSpan - labelColSpan));
                    } else {
                        colArr.add( new Integer( colSpan ) );
                    }
                    context.put( "colSpan", new Integer( colSpan ) );
                    if ( section.isWidgetSection() )
                    {
                        // Generate the widget 
                        generateWidget( section, context, false, "SearchFilter" );
                    }
                    else
                    {
                        FormSlot slot = section.getSlotMetadata();
                        generateSlot( slot, context );
                    }
                }

            }
            rowArr.add( colArr );
            merge( FORM_ROW_END, context );
                            
        }
        
        // Unlike generateForm, the blank-row check here applies whatever the form type is.
        boolean addBlankRow = shouldAddBlankRow( rowArr );
            
        if ( addBlankRow )
        {            
            merge( FORM_ROW_START, context );
            for ( int i = 0; i < numCols; i++ )
            {
                merge( BLANK_TABLE_COL, context );
            }
            merge( FORM_ROW_END, context );
        }
            
        merge( TABLE_FOOTER, context );
        merge( SECTION_FOOTER, context );
        merge( FORM_FOOTER, context );
            
        closeWriter();
        copyOver(resourceName);
        }
        finally
        {
            closeWriter();
        }
    }
    
    /**
     * Scans every extension instance attached to the object and returns true at the first event
     * mapping whose category code is 2 and whose event type name matches. A null instance list
     * gives false. The inner break only leaves the mapping loop; the found check right after it
     * then returns at once.
     */
    private boolean hasExtensionForEventType(Metadata meta, GUID objectId, String eventTypeName)
    {
        boolean found = false;
        ArrayList extensionInstances = meta.getExtensionInstances( objectId );
        if (extensionInstances == null)
            return false;
        for ( int i = 0; i < extensionInstances.size(); i++ )
        {
            ExtensionInstance ei = ( ExtensionInstance )extensionInstances.get( i );
            ArrayList etms = ei.getEventTypeMappings();
            for ( int j = 0; j < etms.size(); j++ )
            {
                EventTypeMapping etm = ( EventTypeMapping )etms.get( j );
                EventType et = etm.getEventType();
                if ( et.getEventTypeCategory().getEventCategoryCode().intValue() == 2 &&
                        eventTypeName.equals( et.getEventTypeName() ))
                {
                    // action events
                    found = true;
                    break;
                }
            }
            if ( found )
            {
                return found;
            }
        }
        return found;
    }
    
    /**
     * Prepares the context for the calendar template. events maps the form type's category-2 event
     * names to codes, and validEvents flags each of those names by whether this form has an
     * extension for it. Each client event property of the calendar widget is then put under its
     * event name. No rows or cells are walked; the single CALENDAR merge writes the whole body.
     */
    public void generateCalendar( Form form, TemplateContext context, FormDisplay formDisplay ) throws EpiException, IOException
    {
        Metadata meta = form.getMetadata();
        HashMap events = getEventCodes( meta,form.getFormType().getID().toString(),
                new GUID( "FORM_TYPE" ).toString() );
        HashMap validEvents = new HashMap();
        Iterator iter = events.keySet().iterator();
        while ( iter.hasNext() )
        {
            String eventTypeName = ( String )iter.next();
            boolean found = hasExtensionForEventType(meta,form.getID(),eventTypeName);
                     
            if ( found )
            {
                validEvents.put( eventTypeName, Boolean.TRUE );
            }
            else
            {
                validEvents.put( eventTypeName, Boolean.FALSE );
            }
        }    
        // Both maps hold exactly the same set of event names, because validEvents is filled by
        // walking the keys of events.
        context.put( EVENTS, events );
        context.put( VALID_EVENTS, validEvents );
        context.put( CALENDAR_TAG_BUCKET_NAME, "calendarTagBucket" );
        String formWidgetName = CALENDAR_WIDGET_NAME;
        ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties( meta, 
                form.getID().toString(), formWidgetName );
         
        for ( int i = 0; i < clientEventProperties.length; i++ )
        {
            // Keys are event names such as onclick, so a client event property replaces any
            // earlier context value stored under the same name.
            context.put( clientEventProperties[ i ].getEventName(), clientEventProperties[i] ); 
        }
        
        HashMap widgetClientSideProperties = new HashMap();
        widgetClientSideProperties.put( WIDGET_NAME, CALENDAR_WIDGET_NAME );
        widgetClientSideProperties.put( FORM_WIDGET_NAME_FOR_BUCKET, CALENDAR_WIDGET_NAME );
        context.put( WIDGET_CLIENT_SIDE_PROPERTIES, widgetClientSideProperties );
        
        merge( CALENDAR,context );
    }
    
    /**
     * Builds the context for the list template: event maps as in generateCalendar, the selectable
     * and sortOrder settings, fixed bucket names, and per-column lists gathered from the first
     * form row. Every per-column list is appended in the same column order, so index i in each
     * list refers to the same widget.
     */
    public void generateList( Form form, TemplateContext context, FormDisplay formDisplay ) throws EpiException, IOException
    {
        Metadata meta = form.getMetadata();
        HashMap events = getEventCodes( meta,form.getFormType().getID().toString(),
                new GUID( "FORM_TYPE" ).toString() );
        HashMap validEvents = new HashMap();
        context.put( EVENTS, events );
        context.put( VALID_EVENTS, validEvents );
        Iterator iter = events.keySet().iterator();
        while ( iter.hasNext() )
        {
            String eventTypeName = ( String )iter.next();
            boolean found = hasExtensionForEventType(meta,form.getID(),eventTypeName);
                             
            if ( found )
            {
                validEvents.put( eventTypeName, Boolean.TRUE );
            }
            else
            {
                validEvents.put( eventTypeName, Boolean.FALSE );
            }
        }

        String formWidgetName = LIST_WIDGET_NAME;
        ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties( meta, 
                form.getID().toString(), formWidgetName );
         
        for ( int i = 0; i < clientEventProperties.length; i++ )
        {
            context.put( clientEventProperties[ i ].getEventName(), clientEventProperties[i] ); 
        }
        
        boolean selectable = Algorithms.getBooleanValueFromObjectValue( 
                form.getProperty( "selectable" ), false );
        if ( selectable )
        {
            context.put( "selectable", Boolean.TRUE );
        }
        else
        {
            context.put( "selectable", Boolean.FALSE );
        }
        
        // The three known labels map to NOSORT, ASC and DESC, ignoring case; any other string
        // passes through unchanged. A missing property leaves sortOrder unset. A present value
        // must be a String for the cast to succeed.
        Object sortOrderObj =   form.getProperty( "sorting" );
        if (  sortOrderObj != null )
        {
            String sortOrder = (String)sortOrderObj;
            if (sortOrder.equalsIgnoreCase( "No Sort" ))
            {
                sortOrder = "NOSORT";
            }
            else if ( sortOrder.equalsIgnoreCase( "Ascending First" ) )
            {
                sortOrder = "ASC";
            }
            else if ( sortOrder.equalsIgnoreCase( "Descending First" ) )
            {
                sortOrder = "DESC";
            }
                
            context.put( "sortOrder", sortOrder );            
        }

        context.put( LIST_TAG_BUCKET_NAME, "listTagBucket" );
        context.put( LIST_TAG_INT_BUCKET_NAME, "listTagIntBucket" );
        context.put( LIST_TAG_COL_BUCKET_NAME, "listTagColBucket" );
        // The change bucket key is stored with its own name as the value.
        context.put( LIST_TAG_CHANGE_BUCKET, LIST_TAG_CHANGE_BUCKET );
        context.put( LIST_TAG_SORT_COL_BUCKET_NAME, "sortColName" );
        context.put( LIST_TAG_SORT_OLD_COL_BUCKET_NAME, "sortOldColName" );
        context.put( LIST_TAG_SORT_ORDER_BUCKET_NAME, "sortOrder" );  
       
        // num is the form's column count, and the first row must hold exactly that many cells.
        int num = formDisplay.getNumberOfColumns();
        context.put( "columns", new Integer( num ) );            
        context.put( "colSpan", new Integer( 1 ) );        
        context.put( "columns", new Integer( 1 ) );
        context.put( "colWidth", new Integer( 100 ) );
        
        HashMap widgetClientSideProperties = new HashMap();
        widgetClientSideProperties.put( WIDGET_NAME, LIST_WIDGET_NAME );
        widgetClientSideProperties.put( FORM_WIDGET_NAME_FOR_BUCKET, LIST_WIDGET_NAME );
        context.put( WIDGET_CLIENT_SIDE_PROPERTIES, widgetClientSideProperties );
        
        FormRow[] rows = formDisplay.getFormRows();

        // A list needs at least one row. Only the first row's cells define the list columns; later
        // rows are not read.
        if ( rows == null || rows.length == 0 )
        {
            throw new EpiException("EXP_LIST_NOROW","Need form widgets defined in the first row to set the list columns in form " +
                    "[{0}]",new Object[] {form.getName()});
        }      
        ArrayList sections = rows[0].getSections();
        if ( sections.size() != num )
        {
            throw new EpiException("EXP_LIST_NUMCOLS",
                "The columns property on the list form [{0}] does not match the number of form widgets",
                new Object[] {form.getName()});
        }
        ArrayList widgetEvents = new ArrayList( num );
        ArrayList widgetClientClickEvents = new ArrayList( num );
        ArrayList widgetClientChangeEvents = new ArrayList( num );
        ArrayList formWidgetIds = new ArrayList(num);
        ArrayList widgetTypes = new ArrayList( num );
        int numFullWidth = 0;
        ArrayList colWidths = new ArrayList( num );
        ArrayList urls = new ArrayList(num);
 
        final Integer one = new Integer( 1 );
        // Every cell must be a widget. An empty cell or a slot aborts the whole list with an
        // exception, so no partial list template is merged.
        for ( int i = 0; i < num; i++ )
        {
            FormSection section = (FormSection)sections.get( i );
            if ( null == section )
            {
                throw new EpiException("EXP_LIST_MISSSECTION","No form widget defined in column {0} in form [{1}]",
                        null, new Object[] {new Integer(i+1),form.getName()});
            }
            else if ( section.isWidgetSection() )
            {
                FormWidget fw = section.getFormWidgetMetadata();
                String attName = fw.getAttributeName();
                String type = null;
                final String widgetType = fw.getWidget().getName();
                // Links and ordinary widgets share the remaining width, while image buttons get a
                // fixed width of 1. Only non-link, non-image-button widgets without an attribute
                // are typed "nonattr"; every other column's type is null.
                if ( widgetType.equals( "link" ) ) 
                {
                    numFullWidth++;
                    colWidths.add( null );
                }
                else if ( widgetType.equals("image button") )
                {
                    colWidths.add(one);
                }
                else
                {
                    numFullWidth++;
                    colWidths.add( null );
                    if (attName == null )
                    {
                        type = "nonattr";
                    }
                }
                // Keeps only the widget's events that have a navigation, plus a click entry when a
                // url property is set.
                HashMap widgetEvent = getWidgetEventCodes( fw, new GUID( "WIDGET_TYPE" ).toString() );
                widgetEvents.add( widgetEvent );
                widgetTypes.add( type );
                formWidgetIds.add( fw.getID() );
                ClientEventProperties[] clientWidgetEventProperties = ClientEventProperties.getClientEventProperties( 
                        fw.getMetadata(), fw.getID().toString(), fw.getName() );
                boolean clickFound = false;
                boolean changeFound = false;
                // An onclick or onchange script is added for each matching client event. An empty
                // string stands in when none exists, so a column without scripts still takes its
                // place in both lists.
                for ( int j = 0; j < clientWidgetEventProperties.length ; j++ )
                {
                    if ( "onclick".equals( clientWidgetEventProperties[ j ].getEventName() ))
                    {
                        widgetClientClickEvents.add( clientWidgetEventProperties[j].getJavascript());
                        clickFound = true;
                    }
                    if ( "onchange".equals( clientWidgetEventProperties[ j ].getEventName() ))
                    {
                        widgetClientChangeEvents.add( clientWidgetEventProperties[j].getJavascript());
                        changeFound = true;
                    }
                }
                if ( !clickFound )
                {
                    widgetClientClickEvents.add("");
                }
                if ( !changeFound )
                {
                    widgetClientChangeEvents.add( "" );
                }
                urls.add(fw.getProperty("url"));
            }
            else
            {
                throw new EpiException("EXP_LIST_SLOT","Can't have a form slot in the form, [{0}], of type list",
                        new Object[] {form.getName()});
            }
        }
        // Example: with four columns of which one is an image button, numFullWidth is 3, so each
        // null width becomes 100/3 = 33 and the image button keeps 1. Integer division drops the
        // remainder. When every column is an image button, no share is computed.
        if ( numFullWidth != 0 )
        {
            Integer each = new Integer( 100/numFullWidth );
            for ( int i = 0; i < num; i++ )
            {
                if ( colWidths.get( i ) == null )
                {
                    colWidths.set( i,each );
                }
            }
        }
        
        context.put( "colWidths", colWidths );
        context.put( "widgetTypes", widgetTypes );
        context.put( "widgetEvents", widgetEvents );
        context.put( "widgetClientClickEvents", widgetClientClickEvents );
        context.put( "widgetClientChangeEvents", widgetClientChangeEvents );
        context.put( "formWidgetIds", formWidgetIds );
        
        ArrayList jsClickCodes = new ArrayList( num );
        context.put( "jsClickCodes" , jsClickCodes );   
        ArrayList jsChangeCodes = new ArrayList( num );
        context.put( "jsChangeCodes" , jsChangeCodes );         
        context.put( "urls", urls);
        
        merge( LIST,context );
    }
    
    /**
     * Wrapper for the template merge method.
     */
    private void merge( String template, TemplateContext context ) throws EpiException
    {    
        // Each template is looked up under the "gen" group and written to the current _jspWriter.
        // A writer must therefore be open, which setupWriter does for each page.
        Template.merge( template, "gen", context, _jspWriter );
    }
    
    /**
     * Maps event type name to event type code for the object's mappings whose category code is 2.
     * A null mapping array gives an empty map, and a later mapping with the same name replaces an
     * earlier one.
     */
    private HashMap getEventCodes( Metadata meta, String objectId, String objectTypeId )
    {
        HashMap hash = new HashMap();
        EventTypeMapping[] evts = meta.getEventTypeMappings( objectId, objectTypeId );        
        int len = (evts == null ? 0 : evts.length);
        for ( int i = 0; i < len; i++ )
        {
            EventType et = evts[i].getEventType();
            if ( et.getEventTypeCategory().getEventCategoryCode().intValue() == 2 )
            {
                hash.put( et.getEventTypeName(), et.getEventTypeCode() );
            }
        }
        return hash;
    }
    
    
    // just like above except for widgets, only keeping events that have a navigation.
    // Used for list cells only
    private HashMap getWidgetEventCodes( FormWidget fw, String objectTypeId )
    {
        // Mappings are looked up by the widget type's id, while navigations are checked on the
        // form widget itself with category 2 and the event's code.
        HashMap hash = new HashMap();
        EventTypeMapping[] evts = fw.getMetadata().getEventTypeMappings( fw.getWidget().getID().toString(), objectTypeId );        
        int len = (evts == null ? 0 : evts.length);
        for ( int i = 0; i < len; i++ )
        {
            EventType et = evts[i].getEventType();
            if ( et.getEventTypeCategory().getEventCategoryCode().intValue() == 2 )
            {
                Navigation nav= fw.getNavigation(2,et.getEventTypeCode().intValue(),(GUID)null ,null );
                if ( nav != null )
                {
                    hash.put( et.getEventTypeName(), et.getEventTypeCode() );                    
                }
            }
        }

        // add "click" event name navigation if a "url" property exists
        Object potentialUrl = fw.getProperty("url");
        // A url property that is a String adds the first EVENT_CODE_STRINGS entry with code 0,
        // whether or not a navigation exists for it. Non-string url values add nothing.
        if ( potentialUrl instanceof String ) {
            hash.put( ActionExtensionBase.EVENT_CODE_STRINGS[0], new Integer( 0 ) );
        }

        return hash;
    }
    
    /**
     * Chooses the template for one widget cell from the widget name and fills a cloned context
     * with the widget's ids, event maps, bucket binding and event codes. SneakyThrows lets checked
     * exceptions raised in the body pass to the caller without being declared.
     */
    @SneakyThrows
    private void generateWidget( FormSection section, TemplateContext context, 
            boolean isLogin, String bucketName  ) throws EpiException
    {
        // Because of the clone, keys such as menuID, bucketName, forceBioAttributeName or event
        // codes set for one cell never reach the merge of the next cell.
        context = (TemplateContext)context.clone();
        FormWidget formWidget = section.getFormWidgetMetadata();
        Widget widget = formWidget.getWidget();
        String formWidgetId = formWidget.getID().toString();
        String formWidgetName = formWidget.getName();
        String widgetName = widget.getName();
        // The templates receive the widget's Java class name as the tag name.
        String widgetTagName = widget.getJavaClass();
        HashMap events = getEventCodes( formWidget.getMetadata(),widget.getID().toString(),
                new GUID( "WIDGET_TYPE" ).toString() );
        context.put( "widgetTagName", widgetTagName );
        context.put( "formWidgetName", formWidgetName );
        context.put( "formWidgetId", formWidgetId );
        context.put( EVENTS, events );
        
        // Menu widgets need a Menu object in menuID, or generation fails with a message naming the
        // form. They use a per-widget bucket named menuTagBucket plus the form widget id, and skip
        // all client-side property and event handling below.
        if ( widgetName.equals( "navigation menu" ) ||
                widgetName.equals( "dropdown menu" ) ||
                widgetName.equals( "tree menu" ) )
        {    
        	Menu menu = (Menu) formWidget.getProperty( "menuID" );
        	if (menu == null) {
        		throw new EpiException("EXP_MISS_MENUID", "Form widget {0} is missing required property " +
        				"menuID. Current form: {1}", new Object[] { formWidgetName, formWidget.getForm().getName() });
        	}
        	String menuID = menu.getID().toString();
            context.put( "menuID", menuID );           
            context.put( "bucketName", bucketName );
            context.put( "menuTagBucketName", "menuTagBucket" + formWidgetId );
            merge( MENU,context );
        }
        else
        {
            // Starts with no local entries, so templates see the form widget's own properties
            // through it.
            WidgetProps widgetProperties = new WidgetProps( formWidget );
            context.put( "widgetProperties", widgetProperties );
            HashMap widgetClientSideProperties = new HashMap();
            widgetClientSideProperties.put( FORM_WIDGET_NAME_FOR_BUCKET, formWidgetName );
            widgetClientSideProperties.put( FORM_WIDGET_ID, formWidgetId );
            widgetClientSideProperties.put( WIDGET_NAME, widgetName );
            
            // The bucket binding takes one of three routes. A widget with a bio attribute uses the
            // passed bucket name. A login-form widget also uses it and forces an attribute name
            // for the known login widget names. Any other widget binds to a bucket named after the
            // form widget itself.
            BioDisplayAttribute bioDisplayAttribute =
                formWidget.getBioDisplayAttribute();    
            if ( bioDisplayAttribute != null)
            {
                String bioAttributeName = 
                    bioDisplayAttribute
                        .getAttributeType()
                            .getName();
                
                widgetClientSideProperties.put( BIO_ATTRIBUTE_NAME, bioAttributeName);        
                context.put( "bucketName", bucketName );
                widgetClientSideProperties.put( "Bucket", bucketName );
            } 
            else if ( isLogin )
            {
                context.put( "bucketName", bucketName );                
                widgetClientSideProperties.put( "Bucket", bucketName );
                // generate login name and password attribute bindings
                if ( LOGIN_USERNAME_FW.equals(formWidgetName))
                {
                    context.put( "forceBioAttributeName", "userName" );
                    widgetClientSideProperties.put( BIO_ATTRIBUTE_NAME, "userName");
                }
                else if ( LOGIN_PASSWORD_FW.equals(formWidgetName))
                {
                    context.put( "forceBioAttributeName", "password" );
                    widgetClientSideProperties.put( BIO_ATTRIBUTE_NAME, "password");
                    // The password widget's template bucket is always _focus, while its
                    // client-side Bucket keeps the passed name. The two are the same for the login
                    // call from generateForm, which passes _focus.
                    context.put( "bucketName", "_focus" );
                    widgetClientSideProperties.put( "Bucket", bucketName );
                }
                else if ( MOBILE_LOGIN_TYPE_FW.equals(formWidgetName))
                {
                    context.put( "forceBioAttributeName", "mobileLoginType" );
                    widgetClientSideProperties.put( BIO_ATTRIBUTE_NAME, "mobileLoginType"); 
                }
            }
            else
            {
                context.put("bucketName", formWidgetName);
                widgetClientSideProperties.put( "Bucket", formWidgetName );
            }
            context.put( WIDGET_CLIENT_SIDE_PROPERTIES, widgetClientSideProperties );
            
            // The widget's label gets its own small property map that names the form widget it
            // belongs to.
            HashMap widgetLabelClientSideProperties = new HashMap();            
            widgetLabelClientSideProperties.put( "LabelFormWidgetName", formWidgetName );
            widgetLabelClientSideProperties.put( "WidgetName", "widget label" );
            context.put( "widgetLabelClientSideProperties", widgetLabelClientSideProperties );
            
            ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties( 
                    formWidget.getMetadata(),formWidgetId,formWidgetName );
             
            for ( int i = 0; i < clientEventProperties.length; i++ )
            {
                context.put( clientEventProperties[ i ].getEventName(), clientEventProperties[i] ); 
            }
            
            // Each event code key is first put as null so it is always present. It is replaced
            // only when the form widget has a navigation for that code, here 16.
            context.put( "labelClickEventCode", null );
            Navigation labelClickNav = formWidget.getNavigation( 2, 16, (GUID)null, null);
            if ( null != labelClickNav )
            {
                context.put( "labelClickEventCode", new Integer( 16 ));
            }
            
            String template;
            context.put( "changeEventCode", null );            
            context.put( "clickEventCode", null);
            // Trigger names are tested first, so an image button uses the trigger template and not
            // the image one.
            if ( isWidgetTrigger( widgetName ) )
            {            
                template = TRIGGER;
            }
            else if ( widgetName.equals( "label" ) )
            {
                template = LABEL;
            }
            else if ( widgetName.equals("breadcrumb")) {
                template = BREADCRUMB;
            }
            else if ( widgetName.equals( "caption" ) )
            {
                template = CAPTION;
            }
            else if ( widgetName.equals( "image" ) )
            {
                template = IMAGE;
            }
            else if ( widgetName.equals( "html" ) )
            {
                template = HTML;
            }
            else if ( widgetName.equals( "checkbox" ) )
            {
                // Checkboxes only get a click code, and only when a navigation exists for event
                // code 0.
                Navigation nav = formWidget.getNavigation( 2, 0, (GUID)null, null);    
                if ( null != nav )
                {
                    context.put( "clickEventCode", new Integer( 0 ) );
                    context.put( "clickObjectID", formWidgetId );
                }
                    
                template = CHECKBOX;
            }
            else if ( widgetName.equals( "popup" ) )
            {
                // Popups only get a change code, and only when a navigation exists for event code
                // 13.
                Navigation nav = formWidget.getNavigation( 2, 13, (GUID)null, null);    
                if ( null != nav )
                {
                    context.put( "changeEventCode", new Integer( 13 ) );
                    context.put( "changeObjectID", formWidgetId );
                }
                    
                template = POPUP;
            }
            else 
            {
                // Any other widget uses the input template and can carry both a change code and a
                // click code when navigations exist for each.
                Navigation nav = formWidget.getNavigation( 2, 13, (GUID)null, null);    
                if ( null != nav )
                {
                    context.put( "changeEventCode", new Integer( 13 ) );
                    context.put( "changeObjectID", formWidgetId );
                }
                nav = formWidget.getNavigation( 2, 0, (GUID)null, null);    
                if ( null != nav )
                {
                    context.put( "clickEventCode", new Integer( 0 ) );
                    context.put( "clickObjectID", formWidgetId );
                }
                template = INPUT;
            }

            merge( template, context );
        }
    }
    
    /**
     * Exact, case-sensitive match against the six names. Used both to choose the trigger template
     * and to exclude triggers from the top-label check.
     */
    private boolean isWidgetTrigger( String widgetName )
    {
        return widgetName.equals( "link" ) || 
        widgetName.equals( "button" ) || 
        widgetName.equals( "cancel button" ) || 
        widgetName.equals( "login button" ) ||
        widgetName.equals( "image button" ) ||
        widgetName.equals( "toolbar button" );       
    }
    
    /**
     * Must be called before generating screens to initialize the template engine.
     */
    public void init()
    {
        Template.start(true);
    }
     
    /** Generate a resource name prefix for a string. 
     *  A resource name prefix contains only characters from Ascii range a-z, A-Z, 0-9 and 
     *  underscore character.  So a string like "!@h~#" will be reduced to "h".
     *  
     */
    private static String generateResourceNamePrefix(String name)
    {
        // Letters outside the plain ASCII ranges are dropped as well. A name with no kept
        // characters gives an empty prefix, and the page name then becomes '/_' plus the id.
        StringBuffer resourceNameBuf = new StringBuffer();
        final int len = name.length();
        for (int i = 0; i < len; i++)
        {
            char c = name.charAt( i );
            // The three ranges are a to z, A to Z and 0 to 9, with the underscore as the only
            // other character kept.
            if ( ( ( ( SA <= c ) && ( c <= SZ ) ) ||
                ( ( BA <= c ) && ( c <= BZ ) ) ||
                ( ( ZE <= c ) && ( c <= NI ) ) ||
                ( c == UN ) ) )                   
            {
                resourceNameBuf.append(c);
            }
        }
        // If the resource name prefix is too long, cut it off to the fixed length.
        if (resourceNameBuf.length()> JSPRES_COL_NAME_TRUNCATED_LENGTH)
            return resourceNameBuf.toString().substring(0, JSPRES_COL_NAME_TRUNCATED_LENGTH);
        return resourceNameBuf.toString();
    }
    
    /**
     * Builds the name '/' + cleaned prefix + '_' + form id + '.jsp', makes the database record
     * that name for the form, then renders the page and returns the root plus the name. For a form
     * named "Order Entry!" the name is '/OrderEntry_' followed by the id's string form and '.jsp'.
     * A prefix longer than 62 characters is cut before the id is appended.
     */
    public String generateForm( Form f, ArrayList generatedForms, ArrayList jsps ) throws EpiException, SQLException, IOException
    {
        StringBuffer resourceNameBuf = new StringBuffer();
        resourceNameBuf.append( '/' );
        resourceNameBuf.append( generateResourceNamePrefix(f.getName()) );
        resourceNameBuf.append( '_' ); // so that generated names stay distinct if the prefix is already taken
        resourceNameBuf.append( f.getID() );        
        resourceNameBuf.append( ".jsp" );
        String resourceName = resourceNameBuf.toString();
        
        // A form without a resource gets a new web_page_resource row with a random id, type jsp
        // and its app module, defaulting to SYSTEM, and its form row is pointed at that id. A form
        // that already has a resource gets that row's name and type overwritten instead.
        Resource res = f.getResource();
        if ( null == res )
        {
            // Find out / assign resource variables
            GUID appModuleID = f.getAppModuleId();
            if (appModuleID == null) {
                appModuleID = new GUID("SYSTEM");
            }
    
            // Assign resource variables            
            String[] colNames = new String[]
                                       {
                                           JSPRES_COL_NAME_RESOURCEID,
                                           JSPRES_COL_NAME_RESOURCENAME,
                                           JSPRES_COL_NAME_RESOURCETYPE,
                                           JSPRES_COL_NAME_APPMODULEID
                                       };
    
            // The same id string is used for the insert, its search condition, the form update and
            // the in-memory Resource, so all four refer to the same row.
            String resourceId = GUID.getRandomGuidAsStringForInsert();
            String[] colValues = new String[]
                                       {
                                           resourceId,
                                           resourceName,
                                           JSPRES_VALUE_RESOURCETYPE_JSP,
                                           appModuleID.getStringForInsert()
                                       };
            
            // insertComplexHelper closes this statement at the end of a successful insert.
            Statement stmt = s_conn.createStatement();
            // Insert record in WEB_PAGE_RESOURCE
            insertComplexHelper(
                    WEB_PAGE_RESOURCE_TABLE_NAME, 
                    colNames, 
                    colValues, 
                    stmt, 
                    resourceId
                    );		
            
            // Associate the form with the resource
            UpdateStatement updateStmt = null;
            try 
            {
                SQLFactory sql = SQLFactory.getInstance(s_conn.getMetaData());
                
                // Ids are compared case-insensitively on both sides.
                String whereClause = "UPPER(form_id) = UPPER('" + f.getID() + "')";
                updateStmt = sql.newUpdate(s_conn.createStatement()).table(FORM_TABLE_NAME,"")
                    .addCol(JSPRES_COL_NAME_RESOURCEID, "'" + resourceId + "'") 
                    .where(whereClause )                        
                    ; 
                updateStmt.executeUpdate();
            }
            finally
            {
                SQLFactory.safeClose(updateStmt);
            }
            
            // The in-memory Resource is created only after both statements have succeeded.
            res = new Resource( f.getMetadata(), new GUID( resourceId ), resourceName, JSPRES_VALUE_RESOURCETYPE_JSP );
            f.setResource( res );
        }
        else
        {
            // Assign resource variables            
            UpdateStatement updateStmt = null;
            try 
            {
                SQLFactory sql = SQLFactory.getInstance(s_conn.getMetaData());
            
                String whereClause = "UPPER(web_page_resource_id) = UPPER('" + res.getID() + "')";
                updateStmt = sql.newUpdate(s_conn.createStatement()).table(WEB_PAGE_RESOURCE_TABLE_NAME,"")
                    .addCol(JSPRES_COL_NAME_RESOURCENAME, "'" + resourceName + "'") 
                    .addCol(JSPRES_COL_NAME_RESOURCETYPE, "'" + JSPRES_VALUE_RESOURCETYPE_JSP + "'") 
                    .where(whereClause );                        
                ; 
                updateStmt.executeUpdate();
            }
            finally
            {
                SQLFactory.safeClose(updateStmt);
            }
            
            // The in-memory name is updated only after the database update has run.
            res.setName( resourceName );
        }
        // Rendering happens after the database step, so a rendering failure still leaves the new
        // name recorded in the table.
        generateForm( f, res, generatedForms, jsps );
        
        return rootLocation+resourceName;
    }
    
    private void insertComplexHelper(String tableName, String[] colNames, Object[] values, Statement stmt, 
            String id) throws EpiException, SQLException
    {
        // skipPreprocess is set before any column is added, and it applies to the whole insert.
        InsertStatement insertStatement = SQLFactory.getInstance(s_conn.getMetaData() ).newInsert(stmt);
        insertStatement.table(tableName);
        insertStatement.skipPreprocess();
        for (int i = 0; i < colNames.length; i++)
        {
            // Each column is added according to its SQL type as reported by DBHelper. Character
            // columns take a GUID's insert string or a String, and any other value type becomes
            // null. Numeric columns take the value as a String. CLOB columns take a unicode value
            // with the first flag set. A column of any other type is left out of the insert.
            int type = DBHelper.getColumnType(tableName,colNames[i],stmt);
            if (type == Types.LONGVARCHAR || type == Types.VARCHAR || type == Types.CHAR)
            {
                String tmp = null;
                if (values[i] instanceof GUID)
                    tmp = ((GUID)values[i]).getStringForInsert();
                else if (values[i] instanceof String)
                    tmp = (String)values[i];
                insertStatement.addColUnicodeValue(colNames[i], tmp,false,false);
            }
            else if (type == Types.BIGINT || type == Types.DECIMAL ||
                     type == Types.DOUBLE || type == Types.FLOAT ||
                     type == Types.INTEGER || type == Types.NUMERIC ||
                     type == Types.SMALLINT || type == Types.TINYINT)
            {
                insertStatement.addCol(colNames[i], (String)values[i]);
            }
            else if (type == Types.CLOB)
            {
                insertStatement.addColUnicodeValue(colNames[i], (String)values[i], true, false );
            }
        }
        // The condition matches the column named tableName plus '_id' against id; for
        // web_page_resource that is web_page_resource_id.
        SearchCondition searchCondition = SQLFactory.getInstance().newSearch(tableName +"_id =" + "'" + id + "'");
        insertStatement.executeUpdate( searchCondition );
        SQLFactory.safeClose(insertStatement);
        SQLFactory.safeClose(stmt);
    }
    
    public String generateListFilterForm(Form f) throws EpiException, IOException
    {
        // Unlike generateForm, no resource row is written here. The name is taken from the form
        // unchanged, and the returned path is the root plus that name.
        String resourceName = f.getFilterFormResource();
        generateListFilterForm( f, resourceName );
        
        return rootLocation + resourceName;
    }

    /**
     * Static and set by every constructor. mainInternal also uses its length to cut the root off
     * generated page paths.
     */
    private static String rootLocation;
    /**
     * Opened by mainInternal before any form is generated and closed at the end of the run. The
     * database steps in generateForm need it open.
     */
    private static Connection s_conn;
    /**
     * Set to the installed-app directory during the copy step, or reset to empty when that
     * directory does not exist.
     */
    private static String installedAppDestinationDir = "";    
    /**
     * Set by -cachesize; it makes a metadata-loading run profile memory and end the process
     * without generating anything.
     */
    private static boolean s_cacheSize = false;
    /**
     * Set by -v or -verbose; it enables the per-file change logging in copyOver.
     */
    private static boolean _verbosePrinting = false;
    /**
     * Writer for the page currently being generated. There is one per instance: setupWriter opens
     * it and closeWriter closes it.
     */
    private Writer _jspWriter;
    /**
     * Bounds of the characters kept by generateResourceNamePrefix.
     */
    private final static char SA = 'a', BA = 'A';
    private final static char SZ = 'z', BZ = 'Z';
    private final static char ZE = '0', NI = '9';
    private final static char UN = '_';
    /**
     * statusMsg and statusCode report the last run to callers that skip System.exit. mainInternal
     * resets them, and any nonzero code means the run failed.
     */
    public static String statusMsg = null;
    public static int statusCode = 0;
    private static void usage()
    {
        CommandLineParser.printUsage( "usages/JSPGen.properties" );
    }

    /**
     * Accepts only .jsp names whose last underscore is followed by exactly 32 characters before
     * the next dot.
     */
    public static class JspGenFileFilter implements FilenameFilter
    {
        public boolean accept(File dir, String fileName)
        {
            // Generated jsp names end with "_" followed by the 32-length formId.
            if (fileName.endsWith(".jsp"))
            {
                // Example: for 'Orders_' plus 32 characters plus '.jsp', the dot sits 33 positions
                // after the underscore and the file is accepted. A name with no underscore gives
                // -1 for both indices, a difference of 0, and is rejected.
                int startIndex = fileName.lastIndexOf("_");
                int endIndex = -1;
                if ( startIndex != -1 )
                    endIndex = fileName.indexOf(".", startIndex); 
                if ((endIndex - startIndex) == 33) // 32-length formId and _
                    return true;
            }
            return false;
        }
        
    }

    public static void main( String[] args )
    {
        // When -tryRemote is the second argument, a JSPGenClient handles the whole run. Any
        // exception from it falls back to local generation with System.exit and metadata loading
        // both on.
        if ( args.length > 1 && "-tryRemote".equalsIgnoreCase( args[ 1 ] ) ) 
        {
            try
            {
                JSPGenClient jgc = new JSPGenClient();            
                jgc.doMain( args );
                return;
            }
            catch ( Exception e )
            {
                // if remote won't work try regular
            }
        }
        main( args, true, true );
    }

    // allows turning off System.exit and metadata loading
    public static void main( String[] args, boolean shouldCallSystemExit, boolean shouldLoadMetadata )
    {
        // args[0] is the default web directory, and the option loop visits it too. An unknown
        // option at index 0 is tolerated; at any later index it sets status -1, prints usage and
        // stops.
        String[] formNames = new String[0];
        String[] moduleNames = new String[0];
        String loc = args[0];
        boolean skipFormGen = false;
        boolean compile = false;

        // set default platform
        PlatformType platform = PlatformType.getCurrent();

        // Parse Args
        for ( int i = 0; i < args.length; i++ )
        {
            // -form and -module consume the next argument through ++i and keep only the latest
            // value, as a one-element array.
            if ( ( i <= args.length - 1 ) && ( args[ i ].equalsIgnoreCase( "-form" ) || args[ i ].equalsIgnoreCase( "-f" ) ) )
                formNames = new String[] { args[ ++i ] };
            else if (  ( i <= args.length - 1 ) && ( args[ i ].equalsIgnoreCase( "-module" ) || args[ i ].equalsIgnoreCase( "-m" ) ) )
                 moduleNames = new String[] { args[ ++i ] };

            else if ( args[ i ].equalsIgnoreCase( "-compile" ) || args[ i ].equalsIgnoreCase( "-c" ) ) 
                compile = true;
            else if ( args[ i ].equalsIgnoreCase( "-cachesize" ) ) 
                s_cacheSize = true;
            else if ( args[ i ].equalsIgnoreCase( "-webDir" ) ) 
                loc = args[ ++i ];
            else if ( args[ i ].equalsIgnoreCase( "-skipformgen" ) ) 
                skipFormGen = true;
            else if ( args[i].equalsIgnoreCase( "-s" ))
            {
                // -s is still accepted and rewritten to -skipformgen in args, so
                // MetadataLoaderApp.setup later sees the new spelling.
                _logger.error( "LOG_MAKEJSP_MINUS_S_CHANGED", "The -s argument has been changed to -skipformgen. Please " +
                        "use that instead. Resetting -s to -skipformgen", 0l );
                skipFormGen = true;
                try { args[ i ] = "-skipformgen"; } catch ( Exception Ex ) {}
            }
            else if ( ( args[ i ].indexOf( "epi_fast" ) != -1 ) ||( args[ i ].equalsIgnoreCase( "-clean" ) ) )
            {
                // ignored
            }                    
            else if ( CommandLineParser.isHelpCommandLineArg( args[ i ] ) )
            {
                usage();
                return;
            }                
            else if ( args[ i ].equalsIgnoreCase( "-v" ) || args[ i ].equalsIgnoreCase( "-verbose" ) )
            {
                _verbosePrinting = true;
            }   
            else if ( args[i].equalsIgnoreCase( "-tryRemote" ) )
            {
                // handled in main(String[])
            }
            else if ( args[i].equalsIgnoreCase( "-test" ) )
            {
                testCompileForm();
                return;
            }
            else if ( args[ i ].equalsIgnoreCase( "-platform" )) 
            {
                // Only the five listed names are accepted, compared ignoring case. Any other name
                // prints a message and returns without running, leaving statusCode unchanged.
                String platformStr = args[ ++i ];

                if ( "weblogic81".equalsIgnoreCase( platformStr ) )
                {
                    platform = PlatformType.WEBLOGIC_81_TYPE;
                }
                else if ( "weblogic61".equalsIgnoreCase( platformStr ) )
                {
                    platform = PlatformType.WEBLOGIC_61_TYPE;
                }
                else if ( "jboss".equalsIgnoreCase( platformStr ) )
                {
                    platform = PlatformType.JBOSS_TYPE;
                }
                else if ( "websphere45".equalsIgnoreCase( platformStr ) )
                {
                    platform = PlatformType.WEBSPHERE_60_TYPE;
                }
                else if ( "weblogic50".equalsIgnoreCase( platformStr ) )
                {
                    platform = PlatformType.WEBSPHERE_50_TYPE;
                }           
                else
                {
                    System.out.println( "Platform " + platformStr + " is not supported" );
                    return;
                }
            }
            else if ( i > 0 )
            {
                statusMsg = "Invalid command line option " + args[i];
                System.out.println( "" );
                System.out.println( statusMsg );
                System.out.println( "" );
                System.out.println( "" );
                statusCode = -1;
                usage();
                return;
            }
        }

        // setup receives the full argument array and returns the application name used to load
        // metadata.
        String appName = MetadataLoaderApp.setup( args );
        try
        {
            mainInternal( loc, appName, formNames, moduleNames, skipFormGen, compile, shouldLoadMetadata,
                new PlatformType[]{platform} );
            // statusCode can be nonzero here without an exception, because mainInternal sets it to
            // 1 when any form failed. The success message is printed only for 0.
            if ( statusCode == 0 )
                CommandLineParser.printOperationSuccess();
        }
        catch ( Throwable t )
        {
            // Embedded callers get the error in statusMsg, with its stack trace, and status -1
            // instead of a process exit.
            if ( shouldCallSystemExit )
            {
                CommandLineParser.handleErrorInMain( t );
            }
            else
            {
                EpiException ex = new EpiException( "EXP_SYSTEM_EXCEPTION", "Error in JSPGen", t );
                _logger.error( ex );
                statusMsg = ex.getMessage() + "\n" + ex.getThisStackTrace();
                statusCode = -1;                                
            }
        }
        if ( shouldCallSystemExit )
        {
            // Exit code 0 only for status 0; both -1 and 1 become exit code 1.
            System.exit( statusCode == 0 ? 0 : 1 );
        }
    }

    /**
     * Performs a whole run. It resets the status, sets the platform flags and, unless skipFormGen
     * is set, opens the connection, chooses forms and generates each one while counting failures,
     * then copies pages to an installed-app directory when doWebsphere is set. After that it
     * compiles if asked and logs the timings. Per-form errors are logged and recorded rather than
     * thrown, and any of them sets statusCode to 1 at the end. The result is null unless compile
     * is set.
     */
    private static JSPContainer mainInternal( String loc, String appName, String[] formNames,
        String[] moduleNames, boolean skipFormGen, boolean compile, 
        boolean shouldLoadMetadata, PlatformType[] platforms ) throws Exception
    {
        boolean errorsGeneratingJsps = false;

        statusMsg = null;
        statusCode = 0;

        // Array list to track jsps generated by this utilty
        ArrayList jsps = new ArrayList();

        // Array list to track forms that are processed by this utility
        ArrayList formNamesList = new ArrayList();
        
        // Array list to track jsps generated
        ArrayList generatedForms = new ArrayList();
        
        boolean doJBoss = false;
        boolean doWeblogic = false;
        boolean doWebsphere = false;
        
        JSPContainer resultingJSPContainer = null;
        
        // If platforms is null, make it an empty array
        if ( platforms == null )
        {
            // A null platform array becomes empty, so the loop below sets no flags.
            platforms = new PlatformType[0];
        }
        
        for ( int i = 0; i < platforms.length; i++ )
        {
            if ( platforms[ i ].equals(PlatformType.JBOSS_TYPE) )
            {
                doJBoss = true;
            }

            if ( platforms[ i ].equals(PlatformType.WEBLOGIC_61_TYPE)
                    || platforms[ i ].equals(PlatformType.WEBLOGIC_81_TYPE) )
            {
                doWeblogic = true;
            }

            if ( platforms[ i ].equals(PlatformType.WEBSPHERE_60_TYPE)
                    || platforms[ i ].equals(PlatformType.WEBSPHERE_50_TYPE) )
            {
                doWebsphere = true;
            }
        }
        
        // This timer covers metadata access and form selection, up to the stopTimer call before
        // generation starts.
        Timer.getInstance().startTimer( "JSP_GEN_META" );
                 
        if (skipFormGen == false)
        {
            // Load up metadata from the db
            Metadata meta = Metadata.getInstance( appName );
            // The connection is opened before any form is chosen, because generateForm writes
            // resource rows through it.
            s_conn = meta.createNewMetadataConnection();            
            MemoryProfiler m = null;
            long t0 = 0, t1 = 0;
            // With shouldLoadMetadata and -cachesize, timing and memory figures are logged and the
            // process exits before any form is generated.
            if ( shouldLoadMetadata )
            {
                if ( s_cacheSize )
                {
                    MemoryProfiler.disable = false;
                    m = MemoryProfiler.createMemoryProfiler("metadata load");
                    t0 = (new Date()).getTime();
                }
                
                if ( s_cacheSize )
                {
                    t1 = (new Date()).getTime();
                    _logger.info( "LOG_JSP_GEN_JUNK", "Loading metadata took {0}s", 0l, new Object[] { String.valueOf((t1-t0)/1000) } );
                    m.endProfilerWithLogging();
                    
                    System.exit( 88 );
                }
            }
            
            _logger.info( "LOG_JSP_GEN", "Generated JSP files will be written to {0}", 0l, new Object[] { loc } );       
            // Every form in this run shares this one instance and its writer field.
            JSPGen gen = new JSPGen( loc ); // Construct a JSPGen object
            gen.init();
            
            // An explicit form name wins; module names are only consulted when no form name was
            // given.
            if ( formNames == null || formNames.length == 0 )
            {
                // ---- If no form name is supplied, we'll generate jsps for all the forms
                GUID[] moduleIds = null;
                if ( null != moduleNames && moduleNames.length > 0 )
                {
                    moduleIds = new GUID[ moduleNames.length ];
                    for ( int k = 0; k < moduleNames.length; k++ )
                    {                    
                        // A name that is not a known module is tried as a module file. A failure
                        // is logged, marks the run as having errors and leaves that id null, and
                        // null ids are skipped when matching forms.
                        Table appModule = meta.getApplicationModule( moduleNames[ k ] );
                        if ( null == appModule )
                        {
                            // Maybe it's a module file, not a module name?
                            if ( null != moduleNames[ k ] )
                            {
                                try
                                {
                                    moduleIds[ k ] = new GUID(findModuleIdFromFile( moduleNames[ k ] ) );
                                }
                                catch ( EpiException ee ) // bad file
                                {
                                    errorsGeneratingJsps = true;
                                    _logger.error( "LOG_ERROR_READING_MODULE", "There was an error reading the module {0}", 0l, moduleNames[ k ] );
                                }
                                catch ( FileNotFoundException fnfe ) // no such file found
                                {
                                    errorsGeneratingJsps = true;
                                    _logger.error( "LOG_NO_SUCH_MODULE", "There is no module file with name {0}", 0l, moduleNames[ k ] );
                                }
                            }
                        }
                        else
                        {
                            moduleIds[ k ] = appModule.getID();
                        }
                    }
                }

                Iterator i = meta.getForms(); 
                while (i.hasNext()) 
                {
                    Form form = (Form)i.next();

                    // A form joins the list when its own module, any of its slots' modules or any
                    // of its widgets' modules matches one of the ids. The contains checks keep
                    // each name in the list at most once.
                    if ( moduleIds != null && moduleIds.length > 0 )
                    {
                        // a form belongs to a module if the form, one of its slots or one of its widgets does
                        for ( int k = 0; k < moduleIds.length ; k++ )
                        {
                            if (moduleIds[ k ] != null)
                            {                               
                                GUID formModuleID = form.getAppModuleId();
                                if ( moduleIds[ k ].equals( formModuleID ))
                                {
                                    if ( !formNamesList.contains( form.getName() ) )
                                    {
                                        formNamesList.add( form.getName() );
                                    }
                                    // A direct form match stops checking the remaining module ids.
                                    break; // Dont want duplicate names in the array
                                }
                                // keepBreaking carries a slot match out of the slot loop so the
                                // module loop stops as well. A widget match only leaves the widget
                                // loop, and the later ids then find the name already listed.
                                boolean keepBreaking = false;
                                Iterator j = form.getFormSlots();
                                while ( j.hasNext() )
                                {
                                    FormSlot fs = (FormSlot)j.next();
                                    GUID slotModuleId = fs.getAppModuleId();
                                    if ( moduleIds[ k ].equals( slotModuleId ))
                                    {
                                        if ( !formNamesList.contains( form.getName() ) )
                                        {
                                            formNamesList.add( form.getName() );
                                        }
                                        keepBreaking = true;
                                        break;
                                    }                                                                       
                                }

                                if ( keepBreaking )
                                {
                                    break;
                                }

                                Iterator j1 = form.getFormWidgets();
                                while ( j1.hasNext() )
                                {
                                    FormWidget fw = (FormWidget)j1.next();
                                    GUID widgetModuleId = fw.getAppModuleId();

                                    if ( moduleIds[ k ].equals( widgetModuleId ))
                                    {
                                        if ( !formNamesList.contains( form.getName() ) )
                                        {
                                            formNamesList.add( form.getName() );
                                        }
                                        break;
                                    }
                                }
                            }                           
                        }                                              
                    }
                    else
                    {    
                        // Without module filters every form is taken, in the order the metadata
                        // iterator returns them.
                        formNamesList.add( form.getName() );
                    }
                }
            }
            else
            {
                // Build names list
                for ( int i = 0; i < formNames.length; i++ )
                {
                    formNamesList.add(formNames[i]);
                }
            }
            Timer.getInstance().stopTimer( "JSP_GEN_META" );
            
            // Process all the forms to generate jsps
            Timer.getInstance().startTimer( "JSP_FORM_GEN" );
            for ( int k = 0; k < formNamesList.size(); k++ )
            {
                // A name not found in metadata is logged, stored in statusMsg and counted as an
                // error, and the loop goes on.
                Form form = meta.getForm((String)formNamesList.get(k));
                if ( form == null)
                {
                    _logger.error( "LOG_INVALID_FORM", "Form [{0}] not found in metadata. Please make sure the name you have entered is valid", 0l,
                               new Object[] {formNamesList.get(k)} );
                    statusMsg = "Form " + (String)formNamesList.get(k) + " not found in metadata.  Please make sure the name you have entered is valid.";
                    errorsGeneratingJsps = true;
                }
                else {
                    _logger.info( "LOG_PROCESSING_FORM", "Processing form {0}", 0l, new Object[] {formNamesList.get(k)} );
                    // Each kind of failure is logged and the loop moves on to the next form, so
                    // one bad form does not stop the run.
                    try
                    {
                        String jspPath = gen.generateForm( form, jsps, generatedForms );
                        // The page path is recorded in both lists; the copy and compile steps
                        // below read generatedForms.
                        jsps.add( jspPath );
                        generatedForms.add( jspPath );                        
                    }
                    catch (EpiException ex1)
                    {
                        _logger.error( ex1 );
                        errorsGeneratingJsps = true;
                    }
                    catch (EpiRuntimeException ex2)
                    {
                        _logger.error( ex2 );
                        errorsGeneratingJsps = true;
                    }
                    catch (Throwable t)
                    {
                        EpiException ex = new EpiException("EXP_PROCESSING_FORM","There was an uncaught exception processing form {0}",t,new Object[] {formNamesList.get(k)});
                        _logger.error( ex );
                        errorsGeneratingJsps = true;
                    }                
                }
            }
            
            Timer.getInstance().stopTimer( "JSP_FORM_GEN" );
            
            // When doWebsphere is set, pages are copied only for app-server version 5.0 or 4.0 of
            // the current platform. The destination directory is built from system properties
            // under server.root/installedApps, and the 5.0 layout has an extra cell.name level.
            // webApp.name defaults to "app".
            if ( doWebsphere )
            {
                // The version is read from the current platform, not from the platforms passed in.
                boolean isWebsphere5 = "5.0".equals( PlatformType.getCurrent().getAppServerVersion());
                boolean isWebsphere4 = "4.0".equals( PlatformType.getCurrent().getAppServerVersion());
                
                if (isWebsphere5)
                {               
     
                    _logger.info( "LOG_JSP_DESTINATION_ELEMENTS",
                                  "Makejsp Destination elements : server.root = {0}, cell.name = {1}, ear.name = {2}, webApp.name = {3}",
                                  0l,
                                  System.getProperty( "server.root" ), System.getProperty( "cell.name" ),
                                  System.getProperty( "ear.name" ), System.getProperty( "webApp.name", "app" ) );
                    installedAppDestinationDir = System.getProperty( "server.root" ) + File.separator + "installedApps" + File.separator +
                    System.getProperty( "cell.name" ) + File.separator + System.getProperty( "ear.name" ) + ".ear" + File.separator + System.getProperty( "webApp.name", "app" ) + ".war";                                                    
                    _logger.info( "LOG_JSP_DESTINATION_DIRECTORY", "Destination directory for JSP files is {0}", 0l, installedAppDestinationDir );                
    
                    File d = new File( installedAppDestinationDir );
                    if (d.exists() && d.isDirectory())
                    {
                        Iterator i = generatedForms.iterator();
                        while ( i.hasNext() )
                        {
                            String srcFileName = (String)i.next();
                            File srcFile = new File( srcFileName );
                                                           
                            // The destination keeps the page's path below the root: adding one to
                            // the root length drops the root and the separator that follows it.
                            String destFileName = installedAppDestinationDir + File.separator + srcFileName.substring( rootLocation.length() + 1 );
                           
                            File destFile = new File( destFileName );
                            // Only pages whose content differs from the installed copy are copied.
                            if ( !FileUtils.filesEqual( srcFile, destFile ) )
                            {
                                copyFile( srcFile, destFile );
                            }
                        }
                    }
                    else
                    {
                        // A missing destination directory means nothing is copied, and
                        // installedAppDestinationDir is reset to empty.
                        installedAppDestinationDir = "";
                    }
                }
                else if (isWebsphere4)
                {
                    _logger.info( "LOG_JSP_DESTINATION_ELEMENTS_WS4",
                                  "Makejsp Destination elements : server.root = {0}, ear.name = {1}, webApp.name = {2}",
                                  0l,
                                  System.getProperty( "server.root" ),  System.getProperty( "ear.name" ), System.getProperty( "webApp.name", "app" ) );
                    installedAppDestinationDir = System.getProperty( "server.root" ) + File.separator + "installedApps" + File.separator +
                    System.getProperty( "ear.name" ) + ".ear" + File.separator + System.getProperty( "webApp.name", "app" ) + ".war";                                                    
                    _logger.info( "LOG_JSP_DESTINATION_DIRECTORY", "Destination directory for JSP files is {0}", 0l, installedAppDestinationDir );                
    
                    File d = new File( installedAppDestinationDir );
                    if (d.exists() && d.isDirectory())
                    {
                        Iterator i = generatedForms.iterator();
                        while ( i.hasNext() )
                        {
                            String srcFileName = (String)i.next();
                            File srcFile = new File( srcFileName );
                                                           
                            String destFileName = installedAppDestinationDir + File.separator + srcFileName.substring( rootLocation.length() + 1 );
                           
                            File destFile = new File( destFileName );
                            if ( !FileUtils.filesEqual( srcFile, destFile ) )
                            {
                                copyFile( srcFile, destFile );
                            }
                        }
                    }
                    else
                    {
                        installedAppDestinationDir = "";
                    }
                }
              }
            
        }

        // Now compile all the jsps we processed in this session
        if ( compile )
        {
            File[] jspFiles = null;

            Timer.getInstance().startTimer( "JSP_COMPILE" );
            if (_logger.isInfoEnabled())
                _logger.info( "LOG_COMPILINGJSPS", "Compiling JSPs", 0l );
            
            File webDir = new File( loc );
            CompiledJSP[] compiledJsps = null;
            // The array is sized from generatedForms, which holds both form pages and filter pages
            // from this run.
            jspFiles = new File[generatedForms.size()];
            Iterator genFormsIter = generatedForms.iterator();
            int i = 0;
            while ( genFormsIter.hasNext() )
            {
                String jspName = (String) genFormsIter.next();
                jspFiles[i++] = new File( jspName );
            }

            // With a form or module filter, only this run's pages are compiled; otherwise the
            // whole web directory is compiled.
            if ( ( formNames != null && formNames.length != 0 ) || 
              ( moduleNames != null && moduleNames.length != 0)   
               )
            {                
                compiledJsps = JSPCompile.compile( webDir, jspFiles, platforms);               
            }
            else 
            {
                compiledJsps = JSPCompile.compileAll( webDir, platforms );               
            }
            // The container takes the status at this point; it is raised to 1 below when errors
            // were found.
            resultingJSPContainer = new JSPContainer( jspFiles, compiledJsps, statusCode );
        }
        
        Timer.getInstance().stopTimer( "JSP_COMPILE" );
            
        // s_conn is only opened on the generation path, so with skipFormGen this acts on whatever
        // the field already held.
        SQLFactory.safeClose( s_conn );

        // Log time taken to load metadata, generate forms and compile them.
        long metaTime = Timer.getInstance().getElapsedTime( "JSP_GEN_META" ) / 1000;
        long formGenTime = Timer.getInstance().getElapsedTime( "JSP_FORM_GEN" ) / 1000;
        long formCompileTime = Timer.getInstance().getElapsedTime( "JSP_COMPILE" ) / 1000;

        // numForms stays null when no forms were selected, for example with skipFormGen.
        Integer numForms = null;
        if ( null != formNamesList && formNamesList.size() > 0 )
            numForms = new Integer( formNamesList.size() );

        _logger.info( "LOG_MAKE_JSP_META_TIME", "Time taken to load metadata : {0} s", SuggestedCategory.UI, String.valueOf(metaTime) );
        _logger.info( "LOG_MAKE_JSP_GEN_TIME", "Time taken to generate {0} forms : {1} s", SuggestedCategory.UI, numForms, String.valueOf( formGenTime ) );
        if ( compile )
        {
            _logger.info( "LOG_MAKE_JSP_COMPILE_TIME", "Time taken to compile {0} jsp pages : {1} s", SuggestedCategory.UI,
                numForms, String.valueOf( formCompileTime ) );
        }

        if (errorsGeneratingJsps == false)
            EpnyCriticalMessage.log("LOG_MAKEJSP_COMPLETED", "Generating the jsps completed successfully");
        else
        {
            EpnyCriticalMessage.log("LOG_MAKEJSP_COMPLETED_WITH_ERRORS", "Generating jsps completed with errors. Look at the logs to see the forms that had errors");
            // Any form error turns the run into status 1, even though every other form was still
            // generated.
            statusCode = 1;
            
            if ( resultingJSPContainer != null )
            {
                resultingJSPContainer.setStatusCode( statusCode );
            }
        }
        return resultingJSPContainer;
    }
  
    /**
     * @param moduleFile
     * @return returns the module id located in the moduleFile;
     * @throws EpiException
     * @throws FileNotFoundException
     */
    private static String findModuleIdFromFile( String moduleFile ) throws EpiException, FileNotFoundException
    {
        // Reads the id attribute of the module element in a module XML file. Only the root's first
        // child and its next sibling are examined, so the module element must be one of the first
        // two child nodes, for example after a single whitespace text node.
        if ( null == moduleFile )
        {
            return null;
        }
        File f = new File(moduleFile);
        if (!f.exists() )
        {
            throw new FileNotFoundException( moduleFile );
        }
            
        Document d = null;
        // Any parse failure is wrapped in an EpiException, which the caller logs as an error
        // reading the module.
        XMLUtil.XMLLoadDescriptor ld = new XMLUtil.XMLLoadDescriptor(false, false, true, true, false, new ModuleDTDEntityResolver());
        try 
        {
             d = XMLUtil.createDocumentFromFile(f.getAbsolutePath(), ld );
        }
        catch (Exception e)
        {
            // The document could not be read from the file
            throw new EpiException("EXP_GET_MODULE_ID_FROM_FILE",
                "Error introspecting the module id from file {0}",
                e, new Object[]{moduleFile});
        }

        // A root element with no children leaves root null and gives the "document root was null"
        // error.
        Node root = d.getDocumentElement().getFirstChild();
        if ( null != root && !root.getNodeName().equals( "module" ) )
        {
            root = root.getNextSibling();
        }
        if ( null != root && root.getNodeName().equals("module") )
        {
            NamedNodeMap attrs = root.getAttributes();
            String modID = (attrs.getNamedItem("id") != null) ? attrs.getNamedItem("id").getNodeValue() : null; 
            // A missing or empty id attribute is an error, not a null return.
            if ( (null == modID) || modID.length() == 0)
            {
                throw new EpiException("EXP_EMPTY_MODULE_ID_IN_FILE",
                    "Module file {0} does not contain a module id",
                    new Object[]{moduleFile});
            }
            return modID;
        }
        else if ( null == root )
        {
            throw new EpiException("EXP_MODULE_DOC_NULL",
                "Invalid module file -- document root was null");
        }
        else
        {
            throw new EpiException("EXP_MODULE_DOC_NULL1",
                "Invalid module file -- document root element was named {0} instead of being named module.",
                new String[] {root.getNodeName()});
        }
    }
    
    /**
     * Copies in 1024-byte chunks, writing only as many bytes as each read returned. The
     * destination is created or truncated, and its parent directory must already exist.
     */
    private static void copyFile( File in, File out ) throws Exception 
    {
    FileInputStream fis  = new FileInputStream( in );
    FileOutputStream fos = new FileOutputStream(out);
    byte[] buf = new byte[1024];
    int i = 0;
    while( (i=fis.read(buf)) != -1 )
    {
        fos.write(buf, 0, i);
    }
    fis.close();
    fos.close();
    }


    /**
     * Generates and compiles the pages of every form into web.root/webApp.name. No form or module
     * filter is passed, so compileAll of the whole directory is used. Errors are logged and
     * rethrown.
     */
    public static JSPContainer compileAll( PlatformType[] platforms ) throws Exception
    {
        String appName = MetadataLoaderApp.setup( null );
        String webAppName = System.getProperty( "webApp.name", "app" );

        if ( webAppName == null )
        {
            _logger.info( "LOG_USING_DEFAULT_WEB_APP_NAME", 
                    "webApp.name property not found in configuration. Defaulting to value of \"app\".", null );
            webAppName = "app";
        }

        // Both web.root and webApp.name come from system properties; webApp.name defaults to
        // "app".
        String loc = System.getProperty( "web.root" ) + File.separator + webAppName;       

        JSPContainer jsps = null;
        try
        {
            jsps = mainInternal( loc, appName, null, new String[0], false, true, false, platforms);
            return jsps;
        }
        catch ( Exception e )
        {
            _logger.error( "EXP_COMPILE_FORMS_ERROR", "Error compiling forms into jsps", 0l, e );
            throw e;
        }        
    }

    /**
     * Works like compileAll but only for forms belonging to the given modules, and compiles only
     * when preCompileJSPs is set; otherwise the result is null.
     */
    public static JSPContainer compileModules( String modules[], PlatformType[] platforms, boolean preCompileJSPs ) throws Exception
    {
        String appName = MetadataLoaderApp.setup( null );
        String loc = System.getProperty( "web.root" ) + File.separator + System.getProperty( "webApp.name", "app" );

        JSPContainer jsps = null;
        try
        {
            jsps = mainInternal( loc, appName, null, modules, false, preCompileJSPs, false, platforms);
            return jsps;
        }
        catch ( Exception e )
        {
            _logger.error( "EXP_COMPILE_FORMS_ERROR", "Error compiling forms into jsps", 0l, e );
            throw e;
        }        
    }
    
    /**
     * Unlike the other two entry points, it asks for metadata loading, and on failure it prints
     * and logs the exception and returns null instead of throwing.
     */
    public static JSPContainer compileForms( String[] forms, PlatformType[] platforms )
    {        
        JSPContainer jsps = null;
        
        String appName = MetadataLoaderApp.setup( null );
        String loc = System.getProperty( "web.root" ) + File.separator + System.getProperty( "webApp.name", "app" );
        try
        {
            jsps = mainInternal( loc, appName, forms, null, false, true, true, platforms);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            _logger.error( "EXP_COMPILE_FORMS_ERROR", "Error compiling forms into jsps", 0l, e );
        }
        return jsps;
    }

    public static void testCompileForm()
    {
    }

    /**
     * Result of a compiling run: the page files of this run, the compiled results and a status
     * that mainInternal raises to 1 when any form failed. It keeps the arrays it is given, as
     * passed.
     */
    public static class JSPContainer
    {
        private File[] jspFiles;
        private CompiledJSP[] compiledJsps;
        private int statusCode;

        public JSPContainer( File[] jspFiles, CompiledJSP[] compiledJsps, int status )
        {
            this.jspFiles = jspFiles;
            this.compiledJsps = compiledJsps;
            statusCode = status;
        }

        public File[] getJSPs()
        {
            return jspFiles;
        }

        public CompiledJSP[] getCompiledJSPs()
        {
            return compiledJsps;
        }

        public int getStatusCode()
        {
            return statusCode;
        }

        public void setStatusCode( int status )
        {
            statusCode = status;
        }
    }

    // Widget properties with local overrides; falls back to the widget's own properties
    public static class WidgetProps
    {
        private final Propertied _widget;
        private final HashMap _map;

        public WidgetProps( Propertied widget )
        {
            _widget = widget;
            _map = new HashMap();
        }

        /**
         * A local entry wins. A missing key, or a key stored with a null value, falls through to
         * the wrapped object's property.
         */
        public Object get( String key )
        {
            Object retVal = _map.get( key );
            if ( retVal == null )
            {
                retVal = _widget.getProperty( key );
            }
            return retVal;
        }

        public void put( String key, Object value )
        {
            _map.put( key, value );
        }
    }

    /**
     * Template file names passed to merge, which resolves each one under the "gen" group.
     */
    private static final String FORM_HEADER                 = "formHeader.vm",
                                TABLE_HEADER                = "tableHeader.vm", 
                                SECTION_HEADER              = "sectionHeader.vm", 
                                FORM_ERROR                  = "formError.vm", 
                                FORM_FOOTER                 = "formFooter.vm", 
                                TABLE_FOOTER                = "tableFooter.vm",
                                BLANK_TABLE_COL             = "blankTableCol.vm", 
                                SECTION_FOOTER              = "sectionFooter.vm", 
                                FORM_ROW_START              = "formRowStart.vm", 
                                FORM_ROW_END                = "formRowEnd.vm",
                                FORM_COL_START              = "formColStart.vm",
                                FORM_COL_END                = "formColEnd.vm",
                                SUBDIVIDED_SLOT             = "subdivided.vm",
                                SUBDIVIDED_DIVIDER          = "subdivided_divider.vm",
                                SUBSECTION_VERTICAL_DIVIDER = "subsection_vertical_divider.vm",
                                EMPTY                       = "empty.vm", 
                                INPUT                       = "input.vm", 
                                IMAGE                       = "image.vm",
                                LABEL                       = "label.vm", 
                                BREADCRUMB                  = "breadcrumb.vm", 
                                LIST                        = "list.vm",
                                LIST_CONTROLS               = "listControls.vm",
                                CALENDAR                    = "calendar.vm",
                                SLOT                        = "slot.vm",
                                TRIGGER                     = "trigger.vm",                                
                                CHECKBOX                    = "checkbox.vm", 
                                HTML                        = "html.vm",
                                MENU                        = "menu.vm",
                                POPUP                       = "popup.vm",
                                CAPTION                     = "caption.vm";
    /**
     * Keys of the client-side property maps that generateWidget, generateList and generateCalendar
     * put into the context.
     */
    private static final String BIO_ATTRIBUTE_NAME = "BioAttributeName";    
    private static final String FORM_WIDGET_ID = "FormWidgetId";
    private static final String FORM_WIDGET_NAME_FOR_BUCKET = "FormWidgetName"; 
    private static final String EVENTS = "events";
    private static final String VALID_EVENTS = "validEvents";
    private static final String LIST_WIDGET_NAME = "list";
    private static final String CALENDAR_WIDGET_NAME = "calendar";
    private static final String LIST_TAG_BUCKET_NAME = "listTagBucketName";
    private static final String LIST_TAG_INT_BUCKET_NAME = "listTagIntBucketName";
    private static final String LIST_TAG_COL_BUCKET_NAME = "listTagColBucketName"; 
    private static final String LIST_TAG_CHANGE_BUCKET = "listTagChangeBucket";
    private static final String LIST_TAG_SORT_COL_BUCKET_NAME = "listTagSortColBucketName";
    private static final String LIST_TAG_SORT_OLD_COL_BUCKET_NAME = "listTagSortOldColBucketName";
    private static final String LIST_TAG_SORT_ORDER_BUCKET_NAME = "listTagSortOrderBucketName";    
    private static final String CALENDAR_TAG_BUCKET_NAME = "calendarTagBucketName";
    private static final String WIDGET_CLIENT_SIDE_PROPERTIES = "widgetClientSideProperties";
    private static final String WIDGET_NAME = "WidgetName";   
    /**
     * Used when a slot has no heightRatio or widthRatio property of its own; only the subdivided
     * layout reads them.
     */
    private static final String DEFAULT_SECTION_HEIGHT_RATIO = "0.5";
    private static final String DEFAULT_SUBSECTION_WIDTH_RATIO = "0.5";
    
    /**
     * Context key names for padding; the code puts the same literal strings directly.
     */
    private static final String LEFT_PADDING = "lpad"; // value in pixels
    private static final String RIGHT_PADDING = "rpad"; // value in pixels
    private static final String TOP_PADDING = "tpad"; // value in pixels
    private static final String BOTTOM_PADDING = "bpad"; // value in pixels
    
    /**
     * Pixel padding: 0 for the outer edges of borderless forms, 2 for every other cell edge.
     */
    private static final int NO_PADDING = 0; // in pixels
    private static final int PADDING = 2; // in pixels    
    
    protected static ILoggerCategory _logger = LoggerFactory.getInstance( JSPGen.class );
    
    /**
     * Column, type and table names used when inserting and updating resource rows and linking
     * forms to them.
     */
    private static final String JSPRES_COL_NAME_RESOURCEID = "web_page_resource_id";
    private static final String JSPRES_COL_NAME_RESOURCENAME = "web_page_resource_name";
    private static final String JSPRES_COL_NAME_RESOURCETYPE = "web_page_resource_type";
    private static final String JSPRES_COL_NAME_APPMODULEID = "app_module_id";
    private static final String JSPRES_VALUE_RESOURCETYPE_JSP = "jsp";
    private static final String FORM_TABLE_NAME = "form";
    private static final String WEB_PAGE_RESOURCE_TABLE_NAME = "web_page_resource";

    /**
     * Upper bound on the prefix length. The slash, underscore, id and extension are added after
     * truncation, so full names are longer than this.
     */
    private static final int JSPRES_COL_NAME_TRUNCATED_LENGTH = 62;    
}
