/*
 * Drives a clustered test from the master node. Construction marks the adapter as clustered, lists
 * the cluster servers with this node first, and posts a start event carrying the constructor's
 * settings to every peer. Each node's name goes into _activeNodes, and peers report their end
 * through setEndNode. end() blocks until that list is empty or the test is stopped. stopNodes
 * stops this node, then asks each peer's testing service to stop.
 */
package com.quaretec.shr.tf.process.cluster;

import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.tf.adapters.ServiceAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.util.ArrayList;
import java.util.List;

public class MasterTest extends NodeTest {

    protected static Object _log = Reporter.getLog(MasterTest.class);
    public static final String USER_NODE_NOT_FOUND = "user node not found";
    public static final String NUMBER_OF_NODES = "number of nodes = ";
    /**
     * Latest constructed master, set in the constructor; a later construction replaces it.
     */
    protected static MasterTest _theMasterTest;
    /**
     * Names of nodes not yet ended, this node included; setEndNode guards it with its own monitor.
     */
    protected List _activeNodes;
    
    public MasterTest(String viewPath, String sessionGroupPath, boolean isInServer, long timeout, long waitTime, boolean isReportModel, boolean isHeaderFooterOnly, boolean isTraceOn, TestDescriptor desc) {
		
        super(viewPath, sessionGroupPath, isInServer, timeout, waitTime, isReportModel, isHeaderFooterOnly, isTraceOn, desc);
        _theMasterTest = this;
        _isStopped = false;
        ServiceAdapter.isCluster(true);
        // Runs last because the super constructor sets _nodeName, which getServers needs to put
        // this node first.
        startNodes();

    }

    public boolean end() {
        // Removing this node first leaves only peers to wait on; with three nodes the list drops
        // from three names to two, and the loop waits for both peers.
        setEndNode(_nodeName);
        // wait until all peer nodes have reported their end
        while(!_isStopped && _activeNodes != null && _activeNodes.size() > 0) {
            try {
                Thread.sleep(1000L);
            } catch(Exception exception) {
                // An interrupted sleep ends the wait, and the test ends without the remaining
                // peers.
                break;
            }
            if(isTraceOn()) {
                report("TF_LOG_TRACE_WAIT_NODES_END", "", getLevel() + 2, _log);
		     }
        }
        return super.end();
    }

    public void startNodes() {
        // The master goes to index 0; peers receive this same list and take index 0 as their
        // master.
        _nodeRefs = getServers(_nodeName);
        report("TF_LOG_NODES", (new StringBuffer()).append("number of nodes = ").append(Integer.toString(_nodeRefs != null ? _nodeRefs.size() : 0)).toString(), getLevel() + 2, _log);

        setNodeTFS();
        // With no server list _activeNodes stays null, so end() does not wait and setEndNode
        // reports an error for the master.
        if(_nodeRefs != null) {
            int n = _nodeRefs.size();
            _activeNodes = new ArrayList();
            for(int i = 0; i < n; i++) {
                ServerRef nodeRef = (ServerRef)_nodeRefs.get(i);
                String nodeName = nodeRef.getUniqueServerName();
                _activeNodes.add(nodeName);
                // index 0 is the master node itself
                if(i > 0) {
                    // The index becomes the peer's offset for process numbering.
                    Object args[] = getNodeArguments(i);
                    report("TF_LOG_NODE_START", (new StringBuffer()).append("Starting the peer node: ").append(nodeName).toString(), getLevel() + 2, _log);
                    postNodeEvent("_nodeStart", args, nodeRef, null);
                }
            }

        }//end if

    }

    public void stopNodes() {
        if(_isStopped)
            return;
        // Setting the flag first makes a repeat call return at once.
        super.stopNode();
        if(_nodeRefs != null) {

            int n = _nodeRefs.size();
            for(int i = 0; i < n; i++) {
                ServerRef nodeRef = (ServerRef)_nodeRefs.get(i);
                String nodeName = nodeRef.getUniqueServerName();
                if(nodeName != null && !nodeName.equals(_nodeName)) {
                    TestingFrameworkService nodeTFS = getTFS(nodeRef);
                    if(nodeTFS != null)
                        nodeTFS.stopTest();
                }
            }
        }
        _nodeRefs = null;
    }

    public boolean isTestAlive() {
        boolean isAlive = _routerThread != null && _routerThread.isAlive();
        if(isTraceOn())
            reportTrace("TF_LOG_TRACE_IS_ALIVE", (new Boolean(isAlive)).toString(), getLevel() + 2, _log);
        return isAlive;
    }

    public void setEndNode(String nodeName) {
        boolean isOk = false;
        if(_activeNodes != null) {
            synchronized(_activeNodes) {
                // False when the name is absent, for example on a second end report from the same
                // node, which is then reported as an error.
                isOk = _activeNodes.remove(nodeName);
                if(isTraceOn())
                    report("TF_LOG_TRACE_ACTIVE_NODES", (new StringBuffer()).append("number of nodes = ").append(Integer.toString(_activeNodes.size())).toString(), getLevel() + 2, _log);
            }
        }
        if(isOk)
            report("TF_LOG_SET_END_NODE", nodeName, getLevel() + 2, _log);
        else
            reportError("TF_LOG_SET_END_NODE_ERROR", (new StringBuffer()).append("error : ").append(nodeName).toString(), getLevel() + 2, _log);
    }

}
