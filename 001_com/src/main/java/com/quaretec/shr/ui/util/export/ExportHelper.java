/*
 * Feeds bios to an export handler in a fixed call sequence: processHeader with the columns,
 * preProcessData with the bio count, processData once per bio, then postProcessData. Call
 * setExportHandler and setColumnInfos before either export method. Bios are read from the default
 * unit of work of the state's bean manager. Each row carries two arrays parallel to the columns:
 * the raw attribute values and their display texts.
 */
package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Feeds bios to an ExportHandler: the header from the column infos, then for every bio the raw
 * value of each column and its text as the user sees it (dropdown label, or the value formatted
 * with the user's date, number and currency settings).
 */
public class ExportHelper
{
    private EpnyControllerState state;
    private BioAttributeFormatter formatter;
    /**
     * Defaults to an empty array, so rows have no values rather than failing when no columns are
     * set.
     */
    private ColumnInfo[] columnInfos = new ColumnInfo[0];
    private ExportHandler exportHandler;

    public ExportHelper( EpnyControllerState state )
    {
        this.state = state;
        // Built once from the user bean, so every row uses the same date, number and currency
        // settings.
        this.formatter = new BioAttributeFormatter( state.getUserBean() );
    }

    public void setColumnInfos( ColumnInfo[] columnInfos )
    {
        this.columnInfos = ( columnInfos != null ) ? columnInfos : new ColumnInfo[0];
    }

    public void setExportHandler( ExportHandler exportHandler )
    {
        this.exportHandler = exportHandler;
    }

    /**
     * Exports the bios of a list of BioRefs (or their string forms), in list order.
     */
    public void exportBioRefList( List bioRefs ) throws EpiException
    {
        UnitOfWork uow = getUnitOfWork();
        exportHandler.processHeader( columnInfos );
        // The count is the list size; each bio is then fetched one by one in list order.
        exportHandler.preProcessData( bioRefs.size() );
        for( int i = 0; i < bioRefs.size(); i++ )
        {
            Object ref = bioRefs.get( i );
            // BioRefs are used as they are; any other element is parsed from its string form.
            BioRef bioRef = ( ref instanceof BioRef ) ? (BioRef)ref : BioRef.createBioRefFromString( String.valueOf( ref ) );
            exportBio( uow.fetchBio( bioRef ) );
        }
        exportHandler.postProcessData();
    }

    /**
     * Exports every bio of a collection.
     */
    public void exportBioCollectionRef( BioCollectionRef bioCollectionRef ) throws EpiException
    {
        // The whole collection is fetched first, and its size is read once for both preProcessData
        // and the loop.
        BioCollection bios = getUnitOfWork().fetchBioCollection( bioCollectionRef );
        int size = bios.size();
        exportHandler.processHeader( columnInfos );
        exportHandler.preProcessData( size );
        for( int i = 0; i < size; i++ )
        {
            exportBio( bios.elementAt( i ) );
        }
        exportHandler.postProcessData();
    }

    private void exportBio( Bio bio ) throws EpiException
    {
        // Index i of both arrays belongs to column i, so the handler can pair each value with its
        // column.
        Object[] rawValues = new Object[ columnInfos.length ];
        String[] formattedValues = new String[ columnInfos.length ];
        for( int i = 0; i < columnInfos.length; i++ )
        {
            ColumnInfo column = columnInfos[i];
            Object raw = bio.get( column.getAttributeName() );
            rawValues[i] = raw;
            formattedValues[i] = format( bio, column, raw );
        }
        exportHandler.processData( bio, rawValues, formattedValues );
    }

    private String format( Bio bio, ColumnInfo column, Object raw ) throws EpiException
    {
        // A missing value exports as an empty text, not as "null".
        if( raw == null )
        {
            return "";
        }
        // Looks up the dropdown label by the value's string form; for example, raw 2 with a label
        // for "2" exports that label. Without a label, the value falls through to the formatter.
        if( column.isWidgetDropdown() )
        {
            String label = column.getWidgetLabel( raw.toString() );
            if( label != null )
            {
                return label;
            }
        }
        String text = formatter.format( raw, bio.getTypeName(), column.getAttributeName(), column.getWidget(), state, null );
        // A null from the formatter also becomes an empty text, so formatted values are never
        // null.
        return ( text != null ) ? text : "";
    }

    private UnitOfWork getUnitOfWork()
    {
        // Looked up again on each call, so each export uses whatever the bean manager holds as the
        // default unit of work at that time.
        return UnitOfWorkBean.getDefaultUOW( state.getBeanManager() ).getUOW();
    }
}
