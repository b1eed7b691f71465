package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.util.exceptions.EpiException;

public class LabeledImpl extends CustomizationImpl implements Labeled {

    private MetadataObject obj;


    /**
     * The wrapped object is also kept here because getLabel needs its id.
     */
    public LabeledImpl(MetadataObject obj) {
        super(obj);
        this.obj = obj;

    }

    /**
     *
     * Return the label of the object
     *
     * @param labelType         The type of label to return
     * @param localeName                The locale to use
     * @return                  the label, or null if it could not be looked up
     */
    public String getLabel(String labelType, String localeName) {
        // Stays null when the lookup throws, so callers must handle a null label.
        String label = null;
        try {
            // Uses the default Metadata instance, not the one for the object's application.
            Metadata meta = Metadata.getInstance();
            LabelLookup ll = meta.getLabelLookup();
            // The locale name is turned into a locale through the same Metadata instance.
            label = ll.getLabel(obj.getId(),labelType,meta.getLocale(localeName));
        } catch (Exception e) {
            new EpiException("TXT_CHECK_YOUR_CUSTOM_XML", "Relation not defined properly in your custom.xml",e);
        }
        return label;
    }

}
