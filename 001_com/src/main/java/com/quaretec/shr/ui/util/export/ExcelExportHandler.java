/*
 * Builds an HSSF (.xls) workbook in memory and writes it to the output stream only in
 * `postProcessData`, which is why `canStreamOutput` is false. `processHeader` stores the columns
 * and writes a bold, bordered header row. Each `processData` then adds one string row. When a
 * sheet's row count reaches `MAX_ROWS_PER_SHEET`, a new sheet is opened and the header repeated.
 * `processHeader` must come before `processData`; until then the column array is empty and data
 * rows get no cells.
 */
package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelExportHandler implements ExportHandler
{
    //**************************************************************
    //* Static Section
    //**************************************************************

    private static ILoggerCategory _logger = LoggerFactory.getInstance( ExcelExportHandler.class );

    // Rows written to a sheet before a new sheet is started.
    protected static int MAX_ROWS_PER_SHEET = 65500;



    //**************************************************************
    //* Member Section
    //**************************************************************

    private OutputStream out;

    /**
     * The workbook, current sheet and header style live for the whole export and are shared by
     * every call.
     */
    private HSSFWorkbook workbook;
    private HSSFSheet sheet;
    private HSSFCellStyle headerCellStyle;

    private int sheetNumber;

    /**
     * Next row index on the current sheet, counting the header row as well.
     */
    private int rowNumber;

    private ColumnInfo[] columnInfos;



    //**************************************************************
    //* Constructor Section
    //**************************************************************

    public ExcelExportHandler( OutputStream out )
    {
        // An empty array until `processHeader` runs, so early data rows produce no cells.
        columnInfos = new ColumnInfo[0];
        workbook = new HSSFWorkbook();
        sheetNumber = 0;
        rowNumber = 0;
        this.out = out;

        // Creates Sheet1 before the header style, so a sheet always exists when `processHeader` is
        // called.
        addSheet();

        headerCellStyle = workbook.createCellStyle();
        headerCellStyle.setWrapText( true );
        headerCellStyle.setAlignment( HorizontalAlignment.LEFT );
        headerCellStyle.setBorderBottom( BorderStyle.MEDIUM ); 
        headerCellStyle.setBorderTop( BorderStyle.MEDIUM ); 
        headerCellStyle.setBorderRight( BorderStyle.MEDIUM ); 
        headerCellStyle.setBorderLeft( BorderStyle.NONE );
        
        HSSFFont font = workbook.createFont();
        headerCellStyle.setFont(font);
        font.setBold(true);
        font.setFontName("Arial");
        // HSSF font heights are in twentieths of a point, so 10*20 means 10 pt.
        font.setFontHeight((short)(10*20));
    }

    private void addSheet()
    {
        // Names run Sheet1, Sheet2 and so on, because the number is incremented only after the
        // name is made.
        sheet = workbook.createSheet( "Sheet" + (sheetNumber+1) );
        sheetNumber++;
        rowNumber = 0;
    }



    //**************************************************************
    //* Operation Section
    //**************************************************************

    public boolean canStreamOutput()
    {
        return false;
    }

    /**
     * The stream the workbook is written to (e.g. the export request's response), in place of the
     * constructor's.
     */
    public void setOutputStream( OutputStream out )
    {
        this.out = out;
    }

    public void processHeader( ColumnInfo[] columnInfos )
    {
        this.columnInfos = columnInfos;

        // Create header row
        
        HSSFRow row;
        int columnCount;

        // Row 0 of the current sheet, both on the first sheet and after a rollover.
        row = sheet.createRow( rowNumber++ );

        columnCount = columnInfos.length;

        for( int i = 0; i < columnCount; i++ )
        {
            String header;
            HSSFCell cell;

	        header = columnInfos[i].getWidgetHeader();
	        if ( header == null )
	        {
	            header = columnInfos[i].getAttributeName();
	        }

            cell = row.createCell( (short)i );
            cell.setCellType(cell.CELL_TYPE_STRING);
            cell.setCellStyle(headerCellStyle);
            cell.setCellValue( header );
            // Column width is in 1/256ths of a character, so 5000 is about 19.5 characters.
            sheet.setColumnWidth( (short)i, (short)5000 );
        }
    }

    public void preProcessData( int size )
    {

    }

    public void processData( Bio bio, Object[] rawValues, String[] formattedValues )
    {
        HSSFRow row;
        int columnCount;

        // The header counts toward the limit: a sheet holds row 0 plus data rows 1 to 65499, and
        // the row that would be index 65500 starts the next sheet.
        if( rowNumber == MAX_ROWS_PER_SHEET )
        {
            addSheet();
            // Repeats the same stored columns as the header of the new sheet.
            processHeader( columnInfos );
        }

        row = sheet.createRow( rowNumber++ );

        columnCount = columnInfos.length;

        for( int i = 0; i < columnCount; i++ )
        {
            HSSFCell cell;
            cell = row.createCell( (short)i );

            // Every cell is written as a string from the formatted value; raw values are not used.
            cell.setCellValue( format( formattedValues[i] ) );
        }
    }

    private String format( String s )
    {
        // A null value becomes an empty cell.
        if( s == null || s == "" )
            return "";
        else
        {        
            // Lf delimeter can appear in fields,
            // so replace with Lf otherwise it gets expanded to 2 lines
            return StringAlgorithms.replace( s, "\r\n", "\n" );
        }
    }

    public void postProcessData()
    {
        try
        {
            // The whole workbook is serialized here in one go; the stream is flushed but not
            // closed.
            workbook.write( out );
            out.flush();
        }
        catch( IOException ioe )
        {
            _logger.error( "EXP_EXCEL_POST_PROCESS", "Error post processing excel export", ioe );
        }
    }
}
