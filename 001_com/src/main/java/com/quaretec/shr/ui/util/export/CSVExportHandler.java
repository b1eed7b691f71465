package com.quaretec.shr.ui.util.export;

/**
 * Export handler for CSV (Comma separated value) format.
 */
public class CSVExportHandler 
{
}
