package com.quaretec.shr.ui.util.export;

import java.io.Serializable;

/**
 * What an export request sends back: kept in the HTTP session under the id the browser then
 * asks for (request parameter EXPORT_INFO_ID), and read by the controller's export request.
 * The data is either the finished bytes of the file, or a List of BioRefs or a
 * BioCollectionRef that the export handler writes column by column.
 */
public class ExportInfo implements Serializable
{
    private Object data;
    private String contentType;
    private String contentDisposition;
    private ExportHandler exportHandler;
    private ColumnInfo[] columnInfos;

    public ExportInfo()
    {
    }

    public ExportInfo( Object data, String contentType, String contentDisposition )
    {
        this.data = data;
        this.contentType = contentType;
        this.contentDisposition = contentDisposition;
    }

    public Object getData()
    {
        return data;
    }

    public void setData( Object data )
    {
        this.data = data;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    public String getContentDisposition()
    {
        return contentDisposition;
    }

    public void setContentDisposition( String contentDisposition )
    {
        this.contentDisposition = contentDisposition;
    }

    public ExportHandler getExportHandler()
    {
        return exportHandler;
    }

    public void setExportHandler( ExportHandler exportHandler )
    {
        this.exportHandler = exportHandler;
    }

    public ColumnInfo[] getColumnInfos()
    {
        return columnInfos;
    }

    public void setColumnInfos( ColumnInfo[] columnInfos )
    {
        this.columnInfos = columnInfos;
    }
}
