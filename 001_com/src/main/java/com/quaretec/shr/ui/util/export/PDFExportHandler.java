/*
 * Declares an empty class with no fields, methods or interfaces.
 */
package com.quaretec.shr.ui.util.export;

public class PDFExportHandler
{
}
