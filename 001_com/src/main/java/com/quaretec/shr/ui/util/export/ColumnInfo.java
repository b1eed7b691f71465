/*
 * Holds what an export handler needs to know about one exported column, built either from
 * attribute metadata alone or from a form widget plus a locale. The widget constructor reads the
 * header, the checked flag and the dropdown flag at construction. For dropdowns it also loads the
 * value and label lists, so `getWidgetLabel` can map a stored value to its label later. Methods
 * that read attribute metadata need it to be set, through the first constructor or
 * `setAttributeMetadata`.
 */
package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.util.List;

/**
 * ColumnInfo is a class that is required by the ExportHandler. It is
 * really just a data structure that contains the necessary information
 * about a column/attribute. The column info may also be connected with a
 * form field/widget.
 */
public class ColumnInfo implements Serializable
{
    //**************************************************************
    //* Static Section
    //**************************************************************

    private static ILoggerCategory _logger = LoggerFactory.getInstance( ColumnInfo.class );



    //**************************************************************
    //* Member Section
    //**************************************************************

    private String attributeName;

    /**
     * Only the metadata constructor fills this; after the widget constructor it stays null until
     * `setAttributeMetadata` is called.
     */
    private BioAttributeMetadata attributeMetadata;

    /**
     * Transient, so it is null after deserialization, while the header and flags copied from it
     * are kept.
     */
    private transient RuntimeFormWidgetInterface widget;

    private String header;
    private boolean checked;
    private boolean dropdown;
    /**
     * Element 0 holds the dropdown values and element 1 the matching labels at the same positions;
     * null when the widget is no dropdown or its contents failed to load.
     */
    private List[] valuesAndLabels;



    //**************************************************************
    //* Constructor Section
    //**************************************************************

    public ColumnInfo( BioAttributeMetadata abm )
    {
        this.attributeName = abm.getName();
        this.attributeMetadata = abm;
    }

    public ColumnInfo( RuntimeFormWidgetInterface widget, LocaleInterface locale )
    {
        this.attributeName = widget.getAttribute();
        this.widget = widget;

        // A header stays null in the metadata constructor, which makes the CSV and Excel handlers
        // fall back to the attribute name.
        header = widget.getHeader( locale );
        // True when the property exists at all, whatever its value.
        checked = (widget.getProperty( "checked" ) != null);
        dropdown = ( widget.getProperty( "attribute domain" ) != null);
        if ( isWidgetDropdown() )
        {
            try
            {
                DropdownContentsContext dropdownContext;
                DropdownContents dropdownContents;

                dropdownContext = widget.getDropdownContext();
                dropdownContents = widget.getDropdownContents();
    
                valuesAndLabels = dropdownContents.getValuesAndLabels( dropdownContext );
            }
            catch( EpiException epie )
            {
                // On failure the column is still built, with no labels, so `getWidgetLabel`
                // returns null for every value.
                _logger.error( "EXP_COLUMN_INFO", "Error getting dropdown contents", epie );
            }
        }
    }



    //**************************************************************
    //* Operation Section
    //**************************************************************

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeMetadata( BioAttributeMetadata attributeMetadata )
    {
        this.attributeMetadata = attributeMetadata;
    }

    public BioAttributeMetadata getAttributeMetadata()
    {
        return attributeMetadata;
    }

    public int getAttributeType()
    {
        // Throws NullPointerException when no metadata has been set.
        return attributeMetadata.getType();
    }

    public String getAttributeTypeName()
    {
        // The type code is used directly as an index into the type-name table.
        return BioAttributeTypes.TYPE_STRINGS[ getAttributeType() ];
    }

    public boolean hasAttributeDomain()
    {
        return attributeMetadata.hasAttributeDomain();
    }

    public String getBioType()
    {
        return attributeMetadata.getBioType();
    }

    public RuntimeFormWidgetInterface getWidget()
    {
        return widget;
    }

    public String getWidgetHeader()
    {
        return header;
    }

    public boolean isWidgetChecked()
    {
        return checked;
    }

    public boolean isWidgetDropdown()
    {
        return dropdown;
    }

    /**
     * Returns null when there are no lists or the value is absent.
     */
    public String getWidgetLabel( String value )
    {
        String label = null;
        
        if ( valuesAndLabels != null )
        {
            int index;
            
            // Matching uses `equals` and takes the first hit: with values [A, B] and labels
            // [Alpha, Beta], value B gives index 1 and label Beta.
            index = valuesAndLabels[0].indexOf( value );
            if ( index != -1 )
            {
                label = (String)valuesAndLabels[1].get( index );
            }
        }

        return label;
    }
}
