/*
 * Hands out sequence numbers per object type, backed by e_sequence rows keyed by a replica name
 * and an object type. The replica name comes from the ReplicaId global constant through the sync
 * metadata manager, or is the literal "Prefix" when no Replica is found. getNextSequence raises
 * the stored row by one on every call. Both getNext overloads reserve a block of numbers in the
 * row, then serve the rest of the block from the two static maps without touching storage. The
 * three-argument getNext runs its own optimistic transaction and retries on lock conflicts; the
 * four-argument one works inside the caller's UnitOfWork and never saves it. All three methods are
 * static synchronized, so within one JVM they run one at a time on the class lock.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 *  This class is used to generate sequences automatically based a the current replicaId.
 *  Sequences are stored per <tt>Replica</tt> object name. If a
 *  <tt>Replica</tt> object is not available for the given <tt>ReplicaId</tt>, a default
 *  replica name, "Prefix", is used.
 *
 */

public class SequenceGenerator {

    //Fields
    public static final String defaultPrefix = "###";
    public static final int NUM_OF_RETRIES = 25;

    /**
     * Block size that getNext uses when the global constant named below reads as zero or less.
     */
    private static final int INCREMENT_DEFAULT = 10;
    /**
     * Name of the global constant whose positive value sets how many numbers getNext reserves in
     * each storage round trip.
     */
    private static final String GLOBAL_RESERVE_BLOCK_CONSTANT = "ReservedSequenceBlockSize";

    /**
     * Per object name, the last number getNext handed out. Keys are the object name alone, not the
     * replica name, and both getNext overloads read and write the same entries.
     */
    public static final HashMap objectCurrentSequence = new HashMap();
    /**
     * Per object name, the highest number in the block reserved last. While the current value is
     * below it, getNext serves numbers from memory.
     */
    public static final HashMap objectMaxSequence = new HashMap();

    /**
    *  Returns the next sequence number for the given object type, stored per replica.
    *
    *  @param    objectName  the object type for which a sequence is being generated.
    *  @return               the next sequence number as a String, or null if more than
    *  one sequence record matches.
    *  @throws EpiException SHR exception class
    */
    public static synchronized String getNextSequence(String objectName) throws EpiException {
        String sequence = null;

        BioService bs = null;
        Bio bio = null;
        UnitOfWork uow = null;
        HelperBio hBio = null;
        int seqValue = 0;
        BioCollection bc = null;

        int tries = 0;
        Metadata.getInstance();
        String replicaId = Metadata.getGlobalConstantString("ReplicaId");
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        // The ReplicaId string is turned into a GUID from its raw bytes. Without a manager, a
        // ReplicaId or a matching Replica, rows are keyed by "Prefix" instead.
        Replica replica = (mgr != null && replicaId != null) ? mgr.getReplica(new GUID(replicaId.getBytes())) : null;
        String replicaName = null;
        if (replica != null) {
            replicaName = replica.getName();
        }
        else {
            replicaName = "Prefix";
        }

        // Each pass takes a fresh optimistic BioService. An OptimisticLockFailureException sends
        // the loop round again; it ends only by a return or a thrown exception.
        while (true) {
            bs = BioServiceUtil.getBioService(UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();
            try {
                hBio = uow.createHelperBio("e_sequence");
                hBio.set("prefix", replicaName);
                hBio.set("object_type", objectName);
                // The query matches on the prefix and object_type set on the helper bio, so each
                // replica name and object type pair is expected to map to one row.
                bc = uow.findByQuery(hBio.getQuery());
                switch (bc.size()) {
                    // No row yet: a new row is created holding 1. Since seqValue is still 0, the
                    // caller also gets "1".
                    case 0:
                        {
                            bio = uow.createBio(hBio);
                            bio.set("sequence_number", new Integer(1));
                        }
                        break;
                    // The stored value is the last number issued, so it is raised by one and that
                    // value is returned; for example, stored 41 becomes 42 and "42" is returned.
                    case 1:
                        {
                            bio = bc.elementAt(0);
                            seqValue = ((Integer) bio.get("sequence_number")).intValue();
                            bio.set("sequence_number", new Integer(seqValue + 1));
                        }
                        break;
                    // More than one matching row returns null without saving; the finally block
                    // still cleans up the service.
                    default:
                        return null;
                }
                // The result string is formed only after save returns, so a pass that throws hands
                // out no number. This row is the same one getNext uses for the same replica name
                // and object type.
                uow.save();
                sequence = String.valueOf(seqValue + 1);
                return sequence;
            }
            catch (OptimisticLockFailureException olfe) {
                // retry on optimistic lock failure
            }
            catch (EpiException ee) {
                // re-throw all other exceptions
                throw ee;
            }
            finally {
                // Runs after every pass, whether it returned, threw or is about to retry, so each
                // iteration releases the service it acquired.
                if (bs != null) {
                    bs.cleanup();
                }
            }
        }
    }

    public static synchronized String getNext( String seqObjectName, int precision, boolean addReplicaPrefix ) throws EpiException
        {
        String sequence = null;

        BioService bs = null;
        Bio bio = null;
        UnitOfWork uow = null;
        HelperBio hBio = null;
        int seqValue = 0;
        BioCollection bc = null;
        Replica replica = null;
        String replicaName = null;

        int curSeq = 0;
        int maxSeq = 0;
        // First use of a name seeds both maps with 0. This makes curSeq equal maxSeq and forces a
        // block reservation below.
        if( !objectCurrentSequence.containsKey( seqObjectName ) )
        {
            objectCurrentSequence.put( seqObjectName, new Integer( 0 ) );
            objectMaxSequence.put( seqObjectName, new Integer( 0 ) );
        }
        else
        {
            curSeq = ( ( Integer ) objectCurrentSequence.get( seqObjectName ) ).intValue();
            maxSeq = ( ( Integer ) objectMaxSequence.get( seqObjectName ) ).intValue();
        }

        Metadata.getInstance();
        String replicaId = Metadata.getGlobalConstantString( "ReplicaId" );
        if( replicaId != null )
        {
            if ( SyncMetadataUtils.getSyncMetadataManager() != null )
            {
                replica = SyncMetadataUtils.getSyncMetadataManager().getReplica( new GUID( replicaId.getBytes() ) );
            }
        }

        if ( replica != null )
        {
            replicaName = replica.getName();
        }
        else
        {
            replicaName = "Prefix";
        }


        StringBuffer sb = new StringBuffer();
        // Fast path: numbers remain in the reserved block, so storage is not touched; for example,
        // current 31 and max 40 yields 32.
        if( curSeq < maxSeq )
        { //
            // if current seq < maxSeq, then just increment the seq and return.
            //
            curSeq++;
            String intStr = String.valueOf( curSeq );
            // Left-pads with zeros to precision digits, so precision 5 turns 32 into "00032". A
            // longer number, or a precision of zero or less, is left as is and never truncated.
            if( intStr.length() < precision )
            {
                for(int diff = 0; diff < ( precision - intStr.length() ); diff++)
                {
                    sb.append( "0" );
                }
            }
            sb.append( intStr );

            if( addReplicaPrefix )
            {
                // This prefix comes from getReplicaPrefix and is separate from the replica name
                // that keys the stored row.
                String prefix = SyncMetadataUtils.getReplicaPrefix();
                if( prefix == null || prefix.length() == 0 )
                {
                    sequence = sb.toString();
                }
                else
                {
                    sequence = prefix + sb.toString();
                }
            }
            else
            {
                sequence = sb.toString();
            }

            // Only the current value moves; the max stays put until the block is used up.
            objectCurrentSequence.put( seqObjectName, new Integer( curSeq ) );
            return sequence;
        }

        //
        // Block size used to get reserved sequences in bulk to minimize contention.
        //
        int blockSize = INCREMENT_DEFAULT;

        Metadata.getInstance();
        // A positive ReservedSequenceBlockSize overrides the default of 10.
        int reserveBlocksize = Metadata.getGlobalConstantInt( GLOBAL_RESERVE_BLOCK_CONSTANT );
        if( reserveBlocksize > 0 )
        {
            blockSize = reserveBlocksize;
        }

        // Repeats the whole read, modify and save with a fresh service after an
        // OptimisticLockFailureException. The loop is left by break, by returning null or by an
        // exception.
        while( true )
        {
            bs = BioServiceUtil.getBioService( UnitOfWork.TRANSACTION_OPTIMISTIC );
            uow = bs.getUnitOfWork();
            try
            {
                hBio = uow.createHelperBio( "e_sequence" );
                hBio.set( "prefix", replicaName );
                hBio.set( "object_type", seqObjectName );
                bc = uow.findByQuery( hBio.getQuery() );
                switch( bc.size() )
                {
                    // The stored value is the highest number reserved so far. A new row stores
                    // blockSize while seqValue stays 0, so this node owns 1 through blockSize.
                    case 0: // first time sequence is being generated
                            // create a new sequence bio with the initial sequence number in the block reserved in this node
                        bio = uow.createBio( hBio );
                        bio.set( "sequence_number", new Integer( blockSize ) );
                        break;

                    case 1: //update sequence and save
                            //
                            // Get the current sequence number from db and increment it by the blockSize
                            //
                        bio = bc.elementAt( 0 );
                        // For example, stored 30 with block size 10 becomes 40, and this call owns
                        // 31 through 40.
                        seqValue = ( ( Integer )bio.get( "sequence_number" ) ).intValue();
                        bio.set( "sequence_number", new Integer( seqValue + blockSize ) );
                        break;

                    default: //can't have more than one match!
                        // Returns null without changing the maps, so the next call for this name
                        // tries to reserve again.
                        return null;
                }

                uow.save();

                // The maps are set only after the save succeeds, so a lock failure leaves them as
                // they were for the retry. In the example, current becomes 31 and max 40, letting
                // the next nine calls take 32 to 40 from memory.
                objectCurrentSequence.put( seqObjectName, new Integer( seqValue + 1 ) );
                objectMaxSequence.put( seqObjectName, new Integer( seqValue + blockSize ) );

                // deliver the first sequence from this block back to the caller.
                String intStr = String.valueOf( seqValue + 1 );
                if( intStr.length() < precision )
                {
                    for(int diff = 0; diff < ( precision - intStr.length() ); diff++)
                    {
                        sb.append( "0" );
                    }
                }
                sb.append( intStr );
                if( addReplicaPrefix )
                {
                    String prefix = SyncMetadataUtils.getReplicaPrefix();
                    if( prefix == null || prefix.length() == 0 )
                    {
                        sequence = sb.toString();
                    }
                    else
                    {
                        sequence = prefix + sb.toString();
                    }
                }
                else
                {
                    sequence = sb.toString();
                }

                // Leaves the retry loop; the finally block still releases the service.
                break;
            }
            catch (OptimisticLockFailureException olfe)
            {
                // retry on optimistic lock failure
            }
            catch( EpiException ee )
            {
                // re-throw all other exceptions
                throw ee;
            }
            finally
            {
                if( bs != null )
                {
                    bs.cleanup();
                }
            }
        }
        return sequence;
    }

    public static synchronized String getNext( String seqObjectName, int precision, boolean addReplicaPrefix, UnitOfWork uow ) throws EpiException
    {
        String sequence = null;

        Bio bio = null;
        HelperBio hBio = null;
        int seqValue = 0;
        BioCollection bc = null;
        Replica replica = null;
        String replicaName = null;

        int curSeq = 0;
        int maxSeq = 0;
        // Shares the maps with the three-argument overload, so a block started by one overload can
        // be continued by the other.
        if( !objectCurrentSequence.containsKey( seqObjectName ) )
        {
            objectCurrentSequence.put( seqObjectName, new Integer( 0 ) );
            objectMaxSequence.put( seqObjectName, new Integer( 0 ) );
        }
        else
        {
            curSeq = ((Integer)objectCurrentSequence.get( seqObjectName )).intValue();
            maxSeq = ((Integer)objectMaxSequence.get( seqObjectName )).intValue();
        }

        Metadata.getInstance();
        String replicaId = Metadata.getGlobalConstantString( "ReplicaId" );
        if( replicaId != null )
        {
            if ( SyncMetadataUtils.getSyncMetadataManager() != null )
            {
                replica = SyncMetadataUtils.getSyncMetadataManager().getReplica( new GUID( replicaId.getBytes() ) );
            }
        }

        if ( replica != null )
        {
            replicaName = replica.getName();
        }
        else
        {
            replicaName = "Prefix";
        }


        StringBuffer sb = new StringBuffer();
        if( curSeq < maxSeq )
        { //
            // if current seq < maxSeq, then just increment the seq and return.
            //
            curSeq++;
            String intStr = String.valueOf( curSeq );
            if( intStr.length() < precision )
            {
                for(int diff = 0; diff < ( precision - intStr.length() ); diff++)
                {
                    sb.append( "0" );
                }
            }
            sb.append( intStr );

            if( addReplicaPrefix )
            {
                String prefix = SyncMetadataUtils.getReplicaPrefix();
                if( prefix == null || prefix.length() == 0 )
                {
                    sequence = sb.toString();
                }
                else
                {
                    sequence = prefix + sb.toString();
                }
            }
            else
            {
                sequence = sb.toString();
            }

            objectCurrentSequence.put( seqObjectName, new Integer( curSeq ) );
            return sequence;
        }

        //
        // Block size used to get reserved sequences in bulk to minimize contention.
        //
        int blockSize = INCREMENT_DEFAULT;

        Metadata.getInstance();
        int reserveBlocksize = Metadata.getGlobalConstantInt( GLOBAL_RESERVE_BLOCK_CONSTANT );
        if( reserveBlocksize > 0 )
        {
            blockSize = reserveBlocksize;
        }

        // A UnitOfWork is needed only when a new block must be reserved. While the in-memory block
        // has numbers left, a null uow reaches the fast path and returns normally.
        if( uow == null )
        {
            throw new EpiException( "EXP_BIO_DEFAULT_SEQUENCE_UNITOFWORK_NOT_SET",
                "UnitOfWork is required for generating the next sequence number, if the BIO attribute's Default Value is set to any sequence value.",
                new Object[] {seqObjectName} );
        }

        hBio = uow.createHelperBio( "e_sequence" );
        hBio.set( "prefix", replicaName );
        hBio.set( "object_type", seqObjectName );
        // Works inside the caller's unit of work with no retry loop and no save, so the changed
        // row is written only when the caller saves.
        bc = uow.findByQuery( hBio.getQuery() );
        switch( bc.size() )
        {
            // A new row stores blockSize while seqValue stays 0, so this node owns 1 through
            // blockSize.
            case 0: // first time sequence is being generated
                    // create a new sequence bio with the initial sequence number in the block reserved in this node
                bio = uow.createBio( hBio );
                bio.set( "sequence_number", new Integer( blockSize ) );
                break;

            case 1: //update sequence and save
                    //
                    // Get the current sequence number from db and increment it by the blockSize
                    //
                bio = bc.elementAt( 0 );
                // For example, stored 30 with block size 10 becomes 40, and numbers 31 through 40
                // belong to this node.
                seqValue = ( ( Integer )bio.get( "sequence_number" ) ).intValue();
                bio.set( "sequence_number", new Integer( seqValue + blockSize ) );
                break;

            default: //can't have more than one match!
                // Returns null with the maps unchanged.
                return null;
        }

        // The maps advance here, before the caller has saved the row, so the block counts as taken
        // from this point on.
        objectCurrentSequence.put( seqObjectName, new Integer( seqValue + 1 ) );
        objectMaxSequence.put( seqObjectName, new Integer( seqValue + blockSize ) );

        // deliver the first sequence from this block back to the caller.
        String intStr = String.valueOf( seqValue + 1 );
        if( intStr.length() < precision )
        {
            for(int diff = 0; diff < ( precision - intStr.length() ); diff++)
            {
                sb.append( "0" );
            }
        }
        sb.append( intStr );
        if( addReplicaPrefix )
        {
            String prefix = SyncMetadataUtils.getReplicaPrefix();
            if( prefix == null || prefix.length() == 0 )
            {
                sequence = sb.toString();
            }
            else
            {
                sequence = prefix + sb.toString();
            }
        }
        else
        {
            sequence = sb.toString();
        }

        return sequence;
    }
}
