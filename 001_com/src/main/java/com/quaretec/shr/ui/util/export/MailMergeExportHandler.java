/*
 * Collects every exported row as CSV-like text in an in-memory writer and hands it to an ActiveX
 * control, which is then told to launch Word. The header line is a fixed prefix followed by each
 * attribute name and its type. Every data line starts with a quoted fixed field, then each
 * formatted value in quotes with embedded quotes doubled. While rows are processed,
 * `individual_id` and `customer_id` values are gathered into comma lists. `postProcessData` passes
 * the Base64-encoded text, and the ID lists and URL when present, as control properties. The
 * expected order is `setControlProperties`, then `processHeader`, one `processData` per bio, and a
 * single `postProcessData`.
 */
package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Mail Merge output is achieved by routing the data contained in this
 * object to an ActiveX control, which then launches Word to do the
 * mail merge. The format is basically a CSV file.
 */
public class MailMergeExportHandler implements ExportHandler 
{
    //**************************************************************
    //* Static Section
    //**************************************************************

    private static ILoggerCategory _logger = LoggerFactory.getInstance( MailMergeExportHandler.class );

    /**
     * Used before each data line, not after it.
     */
    protected static String LINEDELIMITER = "\r\n";
    protected static String TOKENDELIMITER = ",";
    protected static String QUOTE = "\"";
    protected static String TWO_QUOTES = "\"\"";



    //**************************************************************
    //* Member Section
    //**************************************************************

    private Writer out;
    private ColumnInfo[] columnInfos;

    /**
     * Receives all properties and the final `LaunchWord` call.
     */
    private ActiveXControl control;

    private String EAIURL;
    /**
     * Each ID is stored with a leading comma, for example ",12,34", which `postProcessData`
     * strips.
     */
    private StringBuffer contactIDs;
    private StringBuffer customerIDs;



    //**************************************************************
    //* Constructor Section
    //**************************************************************

    public MailMergeExportHandler( ActiveXControl control )
    {
        this.out = new StringWriter();
        this.columnInfos = new ColumnInfo[0];
        this.contactIDs = new StringBuffer();
        this.customerIDs = new StringBuffer();
        this.control = control;
    }





    //**************************************************************
    //* Operation Section
    //**************************************************************

    public void setControlProperties(
        String templateName,
        String templateData,
        String server,
        int port,
        String EAIURL )
    {
        // String values are sent wrapped in single quotes; the port is sent as a bare number.
        control.setProperty( "templateName", "'"+templateName+"'" );
        control.setProperty( "templateData","'"+ templateData+"'"  );
        control.setProperty( "server", "'" + server + "'" );
        control.setProperty( "port", new Integer( port ).toString() );
        this.EAIURL = EAIURL;
    }

    public boolean canStreamOutput()
    {
        return false;
    }

    /**
     * Output goes only to the control, so the stream is ignored.
     */
    public void setOutputStream( OutputStream out )
    {

    }

    /**
     * The first header field is this fixed token, ahead of the attribute columns.
     */
    protected static String HEADER_PREFIX = "_________________" + TOKENDELIMITER;
    public void processHeader( ColumnInfo[] columnInfos )
    {
        this.columnInfos = columnInfos;

        try
        {
            int columnCount;

            columnCount = columnInfos.length;

            out.write( HEADER_PREFIX );

            for ( int i = 0; i < columnCount; i++ )
            {
                if ( i != 0 )
                {
                    out.write( TOKENDELIMITER );
                }

                out.write( columnInfos[i].getAttributeName() );
                out.write( ',' );
                out.write( columnInfos[i].getAttributeType() );
            }
        }
        catch ( IOException ioe )
        {
            _logger.error( "EXP_MAILMERGE_PROC_HEADER", "Error processing header", ioe );
        }
    }

    public void preProcessData( int size )
    {

    }

    /**
     * Every data line opens with the quoted field +1, before the column values.
     */
    protected static String DATA_PREFIX = QUOTE + "+1" + QUOTE + TOKENDELIMITER;
    public void processData( Bio bio, Object[] rawValues, String[] formattedValues )
    {
        try
        {
            int columnCount;

            columnCount = columnInfos.length;
    
            // The delimiter comes first, so the header line ends only when the first row starts
            // and the text has no trailing line break.
            out.write( LINEDELIMITER );
            out.write( DATA_PREFIX );
    
            for ( int i = 0; i < columnCount; i++ )
            {
                if ( i != 0 )
                {
                    out.write( TOKENDELIMITER );
                }
    
                out.write( QUOTE );
                // Doubling embedded quotes keeps them inside the field: the value say "hi" becomes
                // "say ""hi""".
                out.write( StringAlgorithms.replace( formattedValues[i], QUOTE, TWO_QUOTES ) );
                out.write( QUOTE );
            }
        }
        catch ( IOException ioe )
        {
            _logger.error( "EXP_MAILMERGE_PROC_DATA", "Error processing data", ioe );
        }

        // Save the contact and customer IDs to be passed in as properties to the control.
        addToCSV( bio, "individual_id", contactIDs );
        // IDs are collected even if writing the row failed; null IDs are skipped and duplicates
        // are kept.
        addToCSV( bio, "customer_id", customerIDs );
    }

    public void postProcessData()
    {
        // All rows and the header are sent in one property, after encoding.
        setEncodedProperty( control, "PrimaryData", out.toString() );

        // The ID lists and URL are passed only when a URL was set and at least one list is
        // non-empty.
        if ( EAIURL != null && ((contactIDs.length() > 0) || (customerIDs.length() > 0)) )
        {
            if ( contactIDs.length() > 0 )
            {
                // `substring(1)` drops the leading comma, so ",12,34" is sent as '12,34'.
                control.setProperty( "contactID", "'" + contactIDs.toString().substring( 1 ) + "'" );
            }
            if ( customerIDs.length() > 0 )
            {
                control.setProperty( "customerID", "'" + customerIDs.toString().substring( 1 ) + "'" );
            }
            control.setProperty( "EAIURL", "'" + EAIURL + "'" );
        }
        
        // Word is launched whether or not any rows or IDs were collected.
        control.callFunction( "LaunchWord", null );
    }
    
    private void setEncodedProperty( ActiveXControl control, String name, String data )
    {
        byte[] b = null;
        try
        {
            // Every Java platform supports UTF-8, so the default-charset branch is a formality.
            b = data.getBytes("UTF-8");
        }
        catch ( UnsupportedEncodingException e )
        {
            b = data.getBytes();
        }
        // The Base64 text is wrapped in single quotes, like the other string properties.
        control.setProperty( name, "'" + new String ( Base64.encode( b ) ) + "'" );
    }

    private void addToCSV( Bio bio, String attribute, StringBuffer csv )
    {
        try
        {
            Object o;
    
            // A failed read is logged, and that bio adds no ID to the list.
            o = bio.get( attribute );
            if ( o != null )
            {
                csv.append( "," ).append( o.toString() );
            }
        }
        catch( EpiException epie )
        {
            _logger.error( "EXP_MAILMERGE_GET_ATTR", "Error getting bio attribute value", epie );
        }
    }
}
