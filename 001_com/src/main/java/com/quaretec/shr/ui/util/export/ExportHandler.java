package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.Bio;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * ExportHandler is the interface that providers of various export formats
 * and media types need to implement to satisfy the requirement of fitting
 * in with the bio export class.
 */
public interface ExportHandler extends Serializable
{
    /**
     * processHeader must precede processData, since implementations keep the columns it receives.
     * postProcessData completes the output.
     */
    public boolean canStreamOutput();
    public void setOutputStream( OutputStream out );

    public void processHeader( ColumnInfo[] columnInfos );
    public void preProcessData( int size );
    public void processData( Bio bio, Object[] rawValues, String[] formattedValues );
    public void postProcessData();
}
