/*
 * Builds text for an ActiveX control in two passes and then has it launch Word. Columns are joined
 * with "##" and rows are prefixed with "^^"; values are written as given, with no quoting. The
 * first `postProcessData` sends the text gathered so far as `PrimaryData` and starts a fresh
 * buffer. The second sends the new text as `SecondaryData` and calls `LaunchWord`. So each pass
 * needs its own `processHeader` and `processData` calls before its `postProcessData`.
 * `setupPrimaryBio` writes a currency symbol onto a bio, looked up from its currency through the
 * currency conversion service.
 */
package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Quote export handler is very similar to MailMergeExportHandler.
 */
public class QuoteExportHandler implements ExportHandler 
{
    //**************************************************************
    //* Static Section
    //**************************************************************

    private static ILoggerCategory _logger = LoggerFactory.getInstance( QuoteExportHandler.class );

    /**
     * Written before each data row, so the text reads header, then ^^row, ^^row.
     */
    protected static String LINEDELIMITER = "^^";
    protected static String TOKENDELIMITER = "##";

    // status values
    protected static final int PRIMARY_PROCESSING = 0;
    /**
     * `status` moves from the first to the second value after the first `postProcessData`.
     */
    protected static final int SECONDARY_PROCESSING = 1;



    //**************************************************************
    //* Member Section
    //**************************************************************

    private Writer out;
    private ColumnInfo[] columnInfos;

    private ActiveXControl control;

    /**
     * Decides which property `postProcessData` fills; it only ever increases.
     */
    private int status;



    //**************************************************************
    //* Constructor Section
    //**************************************************************

    public QuoteExportHandler( ActiveXControl control )
    {
        this.out = new StringWriter();
        this.columnInfos = new ColumnInfo[0];
        this.control = control;
        this.status = PRIMARY_PROCESSING;
    }





    //**************************************************************
    //* Operation Section
    //**************************************************************

    public void setControlProperties(
        String templateName,
        String templateData )
    {
        control.setProperty( "templateName", "'"+templateName+"'" );
        control.setProperty( "templateData","'"+ templateData+"'"  );
    }

    public void setupPrimaryBio(Bio bio)
    {
        String currency = null;
        // If reading fails, `currency` stays null and is still passed to the symbol lookup below.
        try { currency = (String)bio.get("currency"); }
        catch (EpiDataReadUninitializedException epidrue) 
        {
            // A missing currency is only logged at debug level; other read errors are logged as
            // errors.
            _logger.debug("LOG_QUOTE_NO_CURRENCY_VALUE", "Attribute currency''s value is null", SuggestedCategory.UI);
        }
        catch (EpiException epie) 
        {
            _logger.error("EXP_QUOTE_PRIMARY_BIO", "Error getting currency data", epie);
        }

        try
        {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            CurrencyConversionService ccs = (CurrencyConversionService) mgr.getLocalService( "CurrencyConversionService" );            
            String symbol = ccs.getSymbol(currency);
            // The symbol is set on the bio itself, as attribute `currency_symbol`.
            bio.set("currency_symbol", symbol);
        }
        catch (EpiException epie)
        {
            _logger.error("LOG_QUOTE_GETSYMBOL", "Error getting currency symbol", epie);
        }
    }

    public boolean canStreamOutput()
    {
        return false;
    }

    public void setOutputStream( OutputStream out )
    {

    }

    public void processHeader( ColumnInfo[] columnInfos )
    {
        // Each pass can use its own columns, because this replaces the stored array and writes
        // into the current buffer.
        this.columnInfos = columnInfos;

        try
        {
            int columnCount;

            columnCount = columnInfos.length;

            for ( int i = 0; i < columnCount; i++ )
            {
                if ( i != 0 )
                {
                    // Two columns a and b produce the header a,<type>##b,<type>.
                    out.write( TOKENDELIMITER );
                }

                out.write( columnInfos[i].getAttributeName() );
                out.write( ',' );
                out.write( columnInfos[i].getAttributeType() );
            }
        }
        catch ( IOException ioe )
        {
            _logger.error( "EXP_QUOTE_PROC_HEADER", "Error processing header", ioe );
        }
    }

    public void preProcessData( int size )
    {

    }

    public void processData( Bio bio, Object[] rawValues, String[] formattedValues )
    {
        try
        {
            int columnCount;

            columnCount = columnInfos.length;
    
            // With two columns and values 1 and 2, this call appends ^^1##2.
            out.write( LINEDELIMITER );
            for ( int i = 0; i < columnCount; i++ )
            {
                if ( i != 0 )
                {
                    out.write( TOKENDELIMITER );
                }
    
                out.write( formattedValues[i] );
            }
        }
        catch ( IOException ioe )
        {
            _logger.error( "EXP_QUOTE_PROC_DATA", "Error processing data", ioe );
        }
    }

    public void postProcessData()
    {
        // The first call passes the primary data to the control; the second
        // passes the secondary data and launches Word.
        if ( status == PRIMARY_PROCESSING )
        {
            setEncodedProperty( control, "PrimaryData", out.toString() );
            // A new buffer lets the secondary pass start empty, beginning with its own header.
            out = new StringWriter();
            // Status becomes 1, so this and any later call take the second branch.
            status++;
        }
        else
        {
            setEncodedProperty( control, "SecondaryData", out.toString() );
            // Word is launched only on the second or a later call.
            control.callFunction( "LaunchWord", null );
        }
    }
    
    private void setEncodedProperty( ActiveXControl control, String name, String data )
    {
        byte[] b = null;
        try
        {
            // UTF-8 bytes are Base64-encoded and quoted, as in the mail-merge handler.
            b = data.getBytes("UTF-8");
        }
        catch ( UnsupportedEncodingException e )
        {
            b = data.getBytes();
        }
        control.setProperty( name, "'" + new String ( Base64.encode( b ) ) + "'" );
    }
}
