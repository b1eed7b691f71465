/*
 * Converts the local replica's identity and slice id to and from a delimited string, and applies
 * that string on the receiving side to bootstrap a replica. getSerializedBootstrapInfo reads the
 * slice id over the operational connection and joins nine replica fields, writing a single space
 * in place of each missing field. getDeSerializedBootstrapInfo splits the string back into a
 * Replica plus slice id by field position. bootStrapReplica needs the replica to exist in sync
 * metadata already; it marks the slice installed, records or refreshes the child replica, and
 * fires a first-time sync event only when the slice state actually changed.
 */
package com.quaretec.shr.sync.services.syncserver.instructions;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class BootStrapReplica 
{
	/**
	 * Shared by every static method here for progress and failure messages.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(BootStrapReplica.class);

	/**
	 * StringTokenizer treats these characters as a set of single-character delimiters and merges
	 * runs of them, so an empty field would disappear; that is why absent values are written as a
	 * single space.
	 */
	public static final String DELIM = "@@@";
	/**
	 * Name of the metadata data source opened by getSourceConnection.
	 */
	public static final String OPERATIONAL_DB_DS_NAME="SQL";

	public static String getSerializedBootstrapInfo(String module) throws SyncException,EpiException
 	{
		SyncMetadataManager smm = SyncMetadataUtils.getSyncMetadataManager();
		CurrentReplica curr =smm.getCurrentReplica();
		SQLDPConnection dpConn=null;
		Connection conn=null;
		String sliceId=null;
		try{
			dpConn =getSourceConnection();
			conn=dpConn.getConnection();
			// The slice id is read and the connection closed before the replica check, so the
			// lookup runs even when null is returned.
			sliceId =SliceUtils.getSliceId(conn);
		}finally{
			if(dpConn!=null)
				dpConn.close();
		}
		if (curr!=null) {
			Replica rep = curr.getCurrentReplica();
			if (rep!=null) {
				// Field order must match the case numbers in getDeSerializedBootstrapInfo: id,
				// name, host, url, type, version, module, slice id, description.
				StringBuffer sb = new StringBuffer(rep.getID().getStringForInsert());
				sb.append(DELIM);
				sb.append(rep.getName());
				sb.append(DELIM);
				// Example: a null host writes " ", the decoder counts it as position 2 without
				// storing it, and the URL still lands at position 3.
				sb.append(rep.getHostName()!=null?rep.getHostName():" ");
				sb.append(DELIM);
				sb.append(rep.getUrl()!=null?rep.getUrl():" ");
				sb.append(DELIM);
				sb.append(rep.getReplicaType().getName());
				sb.append(DELIM);
				sb.append(rep.getVersion()==null?" ":rep.getVersion());
				sb.append(DELIM);
				sb.append(module==null?" ":module);
				sb.append(DELIM);
				sb.append(sliceId==null?" ":sliceId);
                sb.append(DELIM);
                sb.append(rep.getReplicaDesc() == null ? " " : rep.getReplicaDesc());
				sb.append(DELIM);
		
				return sb.toString();
			}
		}
		// Returned when there is no current replica record or it holds no replica.
		return null;
	}
	public static BootstrapInfo getDeSerializedBootstrapInfo(String replicaInfo)
	{
		String replicaId = null;
		String replicaName =null;
		String replicaDesc = null;
		String host=null;
		String url=null;
		String module = null;
		String version=null;
		String type=null;
		String token=null;
		int tokNumber=0;
		BootstrapInfo info=new BootstrapInfo();
		if (replicaInfo != null) 
		{
			Metadata md = Metadata.getInstance();
			StringTokenizer st = new StringTokenizer(replicaInfo,DELIM);
			while(st.hasMoreTokens())
			{
				token=st.nextToken();
				// A lone space is a placeholder, so the field stays null while the position
				// counter still advances.
				if(token.equals(" ")) {
					tokNumber++;
					continue ;
				}
				switch(tokNumber)
				{
					case 0:
						replicaId=token;
					break;
					
					case 1:
						replicaName=token;
					break;
				
					case 2:
						host=token;
					break;
					
					case 3:
						url=token;
					break;
					
					case 4:
						type=token;
					break;
					
					case 5:
						version=token;
					break;
					
					case 6:
						module=token;
					break;
					
					case 7:
						// Only a non-blank slice id is kept, so _sliceId stays null otherwise.
						if(token.trim().length()!=0)
							info._sliceId=token;
					break;
					
					case 8:
					    replicaDesc = token;
						break;
				}
				tokNumber++;
			}
			// The replica is built only from the fields read here; a null or unparsable id is left
			// for GUID to handle.
			Replica rep = new Replica(md,new GUID(replicaId),replicaName, replicaDesc,host,url,false,-1,version,type);
			rep.setModule(module);
			info._replica=rep;
			return info;
		}
		return null;
	}

	
	/**
	* Bootstraps the replica described by the serialized bootstrap info.
	*/
	public static void bootStrapReplica(SyncContext syncCtx, String replicaInfo)
		throws SyncException,SQLException,EpiException
	{
			_log.info( "LOG_BOOTSTRAP_REPLICA_START", "Attempting to bootstrap replica with the following info {0} ...", SuggestedCategory.SYNCHRONIZATION, replicaInfo );
			SyncMetadataManager smm =SyncMetadataUtils.getSyncMetadataManager() ;
			BootstrapInfo info =getDeSerializedBootstrapInfo(replicaInfo);
			Replica rep =info._replica;
			SyncEventGenerator syncEvent = new SyncEventGenerator();
			boolean fireFirstTimeSync=false;
			// Bootstrapping only updates a known replica; an id not in sync metadata is rejected
			// before any connection is opened.
			Replica actualRep = smm.getReplica(rep.getID());
			if(actualRep==null)
				throw new EpiException("EXP_BOOTSTRAPREPLICA_NOREPLICAENTRY","No replica entry exists for replica id {0}", SuggestedCategory.SYNCHRONIZATION, new Object[]{rep.getID()} );
			SQLDPConnection dpConn =null;
			Connection conn=null;
			try{
				dpConn =getSourceConnection();
				conn=dpConn.getConnection();
				// The cache is reloaded so the child replica lookup below sees current rows.
				smm.reloadReplicaCache();
				ChildReplica child= smm.getChildReplica(rep.getID());
                // A non-zero update count means the slice was moved to INSTALLED now, which is
                // what triggers first-time sync; with no slice id or no updated row, only a
                // missing child replica is added.
                if (info._sliceId != null && !info._sliceId.trim().equals("")
                		&& SliceUtils.updateSliceState(conn, info._sliceId, SliceState.INSTALLED)!=0) 
                {	
						_log.info( "LOG_BOOTSTRAP_REPLICA_UPDATESTATE", "Updating state of replica (id {0}) to installed", SuggestedCategory.SYNCHRONIZATION, actualRep.getID());
						fireFirstTimeSync=true;
						actualRep.updateReplica(rep.getReplicaDesc(),rep.getHostName(),rep.getUrl(),0);
						if(child==null)
							ChildReplica.addChildReplica(rep.getID(),(SQLDPConnection)null);
						else
							child.updateSyncUp(-1,null, null);
				} // nothing updated...so check if the replica is not there, add the child replica
				else if(child==null)
						ChildReplica.addChildReplica(rep.getID(),(SQLDPConnection)null);
			}catch (Exception e) {
				// Every failure in this block, including SQL errors, is logged and rethrown as a
				// SyncException, and the connection is still closed.
				_log.warn( "LOG_BOOTSTRAP_REPLICA1", "Unable to bootstrap {0}.", SuggestedCategory.SYNCHRONIZATION, e.getMessage() );
				throw new SyncException("EXP_BOOTSTRAP_REPLICA","Error while bootstrapping: {0}",e, new String[]{e.getMessage()} );
			} finally {
				if(dpConn!=null)
					dpConn.close();
			}
			// The event fires only after the connection is closed, and its errors are logged
			// instead of failing the bootstrap.
			if(!fireFirstTimeSync)
				return;

			try {
				_log.warn( "LOG_BOOTSTRAP_REPLICA_FIRSTTIMESYNC", "Boostrap replica, firing first time sync", SuggestedCategory.SYNCHRONIZATION );
				syncEvent.fireFirstTimeSyncEvent(syncCtx.getServiceContext(),syncCtx);
			} catch(Exception e) {
				// Handle this exception internally and dont send it downstream
				_log.warn( "LOG_BOOTSTRAP_REPLICA", "Error firing bootstrap event, continuing ... {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage() );
			}
	}

	/**
	 * The caller owns the returned connection and must close it, as both callers do in finally
	 * blocks.
	 */
	private static SQLDPConnection getSourceConnection() throws EpiException
	{
		DataSource opDS =Metadata.getInstance().getDataSource(OPERATIONAL_DB_DS_NAME);
		return (SQLDPConnection)opDS.getConnectionFactory().getConnection();
	}
	
	/**
	 * Holder for the decoded replica and slice id, filled by getDeSerializedBootstrapInfo and read
	 * inside this package.
	 */
	public static class BootstrapInfo{
		Replica _replica=null;
		String _sliceId =null;
	}

}
