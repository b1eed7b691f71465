/*
 * Fills in a MetaActivity bio's anchor activity id just before the bio is inserted, by overriding
 * bioBeforeInsert from BioExtensionBase. When no anchor is set and the linked process version is
 * published, the anchor becomes the bio's own activity id. In every other case the bio is left as
 * it was.
 */
package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This bio extension ensures that bios of type MetaActivity have their anchor_activity_id populated correctly.
 */
public class MetaActivityBioExtension extends BioExtensionBase
{
    /**
     * Used only for the info message written when an anchor is assigned.
     */
    private ILoggerCategory _log = LoggerFactory.getInstance(MetaActivityBioExtension.class);

    public static final String ANCHOR_ACTIVITY_ID  = "anchor_activity_id";
    public static final String ACTIVITY_ID         = "activity_id";
    public static final String PROCESS_VER         = "process_ver__process_ver_id";
    public static final String PUBLICATION_STATUS  = "publication_status";

    /**
     * Ensures that anchor activity points to self if the related process ver is published.
     */
    protected int bioBeforeInsert( EpnyServiceContext context, Bio bio ) throws EpiException
    {
        // An anchor that was never read into the bio raises EpiDataReadUninitializedException. The
        // empty catch swallows it, so that case is treated like a null anchor and the published
        // check still runs.
        Object anchorActId = null;
        try {        
          anchorActId = bio.get( ANCHOR_ACTIVITY_ID );
        }
        catch( EpiDataReadUninitializedException uneE ) {
        }

        if( anchorActId == null )
        {
            Bio processVer = bio.getBio( PROCESS_VER );
            // A status that is null or any value other than 1 leaves the anchor empty.
            Integer pubStatus = (Integer)processVer.get( PUBLICATION_STATUS );
            // 1 = published
            if( pubStatus != null && pubStatus.intValue() == 1 )
            {
                // For example, an activity with activity_id 42 under a published version gets
                // anchor_activity_id 42.
                bio.set( ANCHOR_ACTIVITY_ID, bio.get( ACTIVITY_ID ) );

                if( _log.isInfoEnabled() )
                {
                    _log.info( "LOG_METAACTIVITYBIOEXTENSION", "Anchor activity id for activity {0} points to itself.", 
                               SuggestedCategory.IMPLEMENTOR, 
                               new Object [] { bio.get( ACTIVITY_ID ) } );
                }
            }
        }

        return 0;
    }
    
}
