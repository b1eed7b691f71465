package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Export handler for CSV (Comma separated value) format: a header line with each column's header
 * (or its attribute name when the column has none), then one line per bio with the values as the
 * user sees them. A value holding a comma, a quote or a line break is quoted (quotes doubled);
 * lines end in CR LF; the text is UTF-8. Each line is written as it comes.
 */
public class CSVExportHandler implements ExportHandler
{
    private static ILoggerCategory _logger = LoggerFactory.getInstance( CSVExportHandler.class );

    private transient OutputStream out;

    public boolean canStreamOutput()
    {
        return true;
    }

    public void setOutputStream( OutputStream out )
    {
        this.out = out;
    }

    public void processHeader( ColumnInfo[] columnInfos )
    {
        String[] headers = new String[ columnInfos.length ];
        for( int i = 0; i < columnInfos.length; i++ )
        {
            headers[i] = columnInfos[i].getWidgetHeader() != null ? columnInfos[i].getWidgetHeader()
                : columnInfos[i].getAttributeName();
        }
        writeLine( headers );
    }

    public void preProcessData( int size )
    {
    }

    public void processData( Bio bio, Object[] rawValues, String[] formattedValues )
    {
        writeLine( formattedValues );
    }

    public void postProcessData()
    {
        try
        {
            out.flush();
        }
        catch( IOException ioe )
        {
            _logger.error( "EXP_CSV_POST_PROCESS", "Error post processing csv export", ioe );
        }
    }

    private void writeLine( String[] values )
    {
        StringBuffer line = new StringBuffer();
        for( int i = 0; i < values.length; i++ )
        {
            line.append( i > 0 ? "," : "" ).append( ( values[i] != null ) ? StringEscapeUtils.escapeCsv( values[i] ) : "" );
        }
        try
        {
            out.write( line.append( "\r\n" ).toString().getBytes( "UTF-8" ) );
        }
        catch( IOException ioe )
        {
            _logger.error( "EXP_CSV_WRITE", "Error writing csv export", ioe );
        }
    }
}
