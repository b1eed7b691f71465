/*
 * Wraps a generated navigation def record, one step of a Navigation, with property defaults from
 * the "navigation_def" object type. Each reference getter reads a raw id column, converts it with
 * BaseMetaObject.convertID, looks the object up in the metadata and casts it to the expected type.
 * Nothing is cached, so this happens afresh on every call.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class NavigationDef extends PropertiedTable implements IMetadataConstants {

    /**
     * Codes 0 to 4 line up by index with the labels in BIO_REFERENCE_SOURCE_TYPES; for example
     * FROM_SOURCE_FORM, 2, is "From Source Form".
     */
    public static final int NONE = 0;
    public static final int FROM_EXTENSION = 1;
    public static final int FROM_SOURCE_FORM = 2;
    public static final int FROM_TARGET_FORM = 3;
    public static final int FROM_TARGET_FORM_PARENT = 4;

    public static final String[] BIO_REFERENCE_SOURCE_TYPES = {
        "None", "From Extension", "From Source Form", "From Target Form", "From Target Form's parent"
    };

    com.quaretec.shr.metadata.objects.generated.np.NavigationDef internal;

    public NavigationDef(com.quaretec.shr.metadata.objects.generated.np.NavigationDef internal) {
        super(internal, null);
        this.internal = internal;
        setDefaults(internal.getMetaFactory().getMetadata().getObjectType("navigation_def"), null);
    }

    public BioReference getBioReference() {
        // The cast throws ClassCastException if the id resolves to an object of another type; the
        // same holds for the getters below.
        return (BioReference)internal.getMetaFactory().getMetadata().lookup(BaseMetaObject.convertID(internal.get("bio_reference_id")));
    }

    public Perspective getPerspective() {
        return (Perspective)internal.getMetaFactory().getMetadata().lookup(BaseMetaObject.convertID(internal.get("perspective_id")));
    }

    public ScreenSlot getScreenSlot() {
        return (ScreenSlot)internal.getMetaFactory().getMetadata().lookup(BaseMetaObject.convertID(internal.get("screen_slot_id")));
    }

    public FormSlot getFormSlot() {
        return (FormSlot)internal.getMetaFactory().getMetadata().lookup(BaseMetaObject.convertID(internal.get("form_slot_id")));
    }

    public SpecialFormType getSpecialFormType() {
        return (SpecialFormType)internal.getMetaFactory().getMetadata()
            .lookup(BaseMetaObject.convertID(internal.get("special_form_type_id")));
    }

    /**
     * Navigation sorts its defs by this value.
     */
    public int getTabListOrder() {
        return internal.getTabListorder();
    }

    public TabIdentifier getTabIdentifier() {
        return (TabIdentifier)internal.getMetaFactory().getMetadata()
            .lookup(BaseMetaObject.convertID(internal.get("tab_identifier_id")));
    }

    public int getFormReferenceType() {
        // Passes the record's is-reference-from-result value through as a plain int.
        return internal.getIsReferenceFromResult();
    }

    public UiHandler getUIHandler() {
        return (UiHandler)internal.getMetaFactory().getMetadata()
            .lookup(BaseMetaObject.convertID(internal.get("ui_handler_id")));
    }

}
