/*
 * Runs one node's share of a clustered test and carries the messages between nodes. The master
 * builds a ten-element argument array with getNodeArguments and posts it as a start event. On the
 * peer, processNodeEvent rebuilds a NodeTest from that array and runs it in a new thread. Nodes
 * reach each other through per-server testing services from getTFS, kept in _nodeTFS in the same
 * order as _nodeRefs, where index 0 is the master. Peers forward status counts, stop requests and
 * their end to the master, and send each logged-on user's node to every other node so that later
 * lookups by user id find it.
 */
package com.quaretec.shr.tf.process.cluster;

import com.quaretec.shr.push.util.ASMHelper;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.ClusterImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.tf.adapters.ServiceAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class NodeTest extends Test {

    protected static Object _log = Reporter.getLog(NodeTest.class);
    public static final String _NODE = "_node";
    public static final String END = "End";
    public static final String OFFSET = "offset = ";
    public static final String START = "Start";
    public static final String STATUS = "Status";
    public static final String TFC_LOGON = "TFCLogon";
    public static final String USER = "User";
    /**
     * Offset of this node in _nodeRefs; stays 0 on the master, which uses the other constructor.
     */
    protected int _iNode;
    protected ServerRef _nodeRef;
    protected String _nodeName;
    protected ASMHelper _asm;
    protected ServerRef _masterRef;
    protected TestingFrameworkService _masterTFS;
    protected boolean _isStopped;
    /**
     * Cluster servers with the master first; a peer receives the master's list through the start
     * arguments.
     */
    protected List _nodeRefs;
    /**
     * Parallel to _nodeRefs: the same index gives the service of that server, with null at this
     * node's own index.
     */
    protected List _nodeTFS;
    /**
     * User id to the service of the node that reported the user, filled by setTestUser.
     */
    protected HashMap _userTestTFS;
    /**
     * User id to the service of the user's agent server, cached by getTargetTFS.
     */
    protected HashMap _userTargetTFS;
    
    public NodeTest(String viewPath, String sessionGroupPath, boolean isInServer, long timeout, long waitTime, boolean isReportModel, boolean isHeaderFooterOnly, boolean isTraceOn, TestDescriptor desc) {
	
        super(viewPath, sessionGroupPath, isInServer, timeout, waitTime, isReportModel, isHeaderFooterOnly, isTraceOn, desc);
        initNode();
		
    }

    // args as built by getNodeArguments
    public NodeTest(Object args[]) {
        // Every value except the list at index 9 arrives as a string and is parsed back; no
        // descriptor is passed on.
        super((String)args[0], (String)args[1], Boolean.parseBoolean((String)args[2]), Long.parseLong((String)args[3]), Long.parseLong((String)args[4]), Boolean.parseBoolean((String)args[5]), Boolean.parseBoolean((String)args[6]), Boolean.parseBoolean((String)args[7]), null);
        _iNode = Integer.parseInt((String)args[8]);
        _nodeRefs = (List)args[9];
        ServiceAdapter.isCluster(true);
        // initNode must run before setNodeTFS and getTFS, since both compare server names with
        // _nodeName.
        initNode();
        setNodeTFS();
        _isStopped = false;
        if(_nodeRefs != null) {
            // Index 0 holds the master because getServers placed it there.
            _masterRef = (ServerRef)_nodeRefs.get(0);
            if(_masterRef != null)
                _masterTFS = getTFS(_masterRef);
        }//end if
        report("TF_LOG_NODE_TEST", (new StringBuffer("TEST")).append(" ").append(args[0]).append(" ").append(args[1]).append(" ").append(Long.parseLong((String)args[3])).append(" ").append(Long.parseLong((String)args[4])).append(" ").append(Boolean.parseBoolean((String)args[5]) ? "true" : "false").append(" ").append(Boolean.parseBoolean((String)args[6]) ? "true" : "false").append(" ").append(Boolean.parseBoolean((String)args[7]) ? "true" : "false").append("offset = ").append(args[8]).toString(), _level, _log);
        report("TF_LOG_TRACE_NODE_TEST_START", (new StringBuffer()).append("Test started on node ").append(_nodeName).toString(), _level + 2, _log);
    }

    public Object[] getNodeArguments(int iNode) {
        // Positions must match the parsing in the NodeTest(Object[]) constructor.
        Object args[] = new Object[10];
        args[0] = _viewPath;
        args[1] = _sessionGroupPath;
        args[2] = (new Boolean(_isInServer)).toString();
        args[3] = Long.toString(_timeout);
        args[4] = Long.toString(_waitTime);
        args[5] = (new Boolean(_isReportModel)).toString();
        args[6] = (new Boolean(_isHeaderFooterOnly)).toString();
        args[7] = (new Boolean(_isTraceOn)).toString();
        args[8] = Integer.toString(iNode);
        args[9] = _nodeRefs;
        report("TF_LOG_NODE_TEST_ARGS", (new StringBuffer("TEST")).append(" ").append(args[0]).append(" ").append(args[1]).append(" ").append(Long.parseLong((String)args[3])).append(" ").append(Long.parseLong((String)args[4])).append(" ").append(Boolean.parseBoolean((String)args[5]) ? "true" : "false").append(" ").append(Boolean.parseBoolean((String)args[6]) ? "true" : "false").append(" ").append(Boolean.parseBoolean((String)args[7]) ? "true" : "false").append("offset = ").append(args[8]).toString(), _level, _log);
        return args;
    }

    protected void initNode() {
        // If no local reference comes back, _nodeName stays null, and setNodeTFS and getTFS then
        // treat no server as local.
        _nodeRef = EpnyServiceManagerFactory.getInstance().getLocalServerRef();
        _userTestTFS = new HashMap();
        _userTargetTFS = new HashMap();		
		
        if(ASMHelper.isASMEnabled()) {
            try {
                _asm = ASMHelper.getInstance();
            }
            catch(Exception exception) {
                // A failed ASM lookup leaves _asm unset, and the node carries on.
                exception.printStackTrace();
            }
        }
        if(_nodeRef != null) {
            _nodeName = _nodeRef.getUniqueServerName();
        }
    }

    /**
     * Waits a fixed ten seconds and ignores interruption.
     */
    protected void syncNodes() {
        try {
            Thread.sleep(10000L);
        }
        catch(Exception exception) { }
    }

    public void setNodeTFS() {
        _nodeTFS = new Vector();
       
	    int n = _nodeRefs != null ? _nodeRefs.size() : 0;
        for(int i = 0; i < n; i++) {
            ServerRef nodeRef = (ServerRef)_nodeRefs.get(i);
            // no service entry for the local node
            if(_nodeName != null && _nodeName.equals(nodeRef.getUniqueServerName())) {
                _nodeTFS.add(null);
            } else {
                _nodeTFS.add(getTFS(nodeRef));
            }		    
	   }
    }

    public void stopNodes() {
        // Does nothing without a master reference or once stopped, so a stop is forwarded at most
        // once.
        if(_masterRef != null && !_isStopped) {
            if(isTraceOn())
                report("TF_LOG_TRACE_STOP_NODES", (new StringBuffer()).append("Node ").append(_nodeName).append(" received the message, will forward to Master node").toString(), getLevel() + 2, _log);
            stopNode();
            _masterTFS.stopTest();
        }
    }

    public void stopNode() {
        _isStopped = true;
    }

    public boolean end() {
        // Only peers have _masterRef, so the master never posts its own end; the event name ends
        // with End, which processNodeEvent maps to setEndNode.
        if(_masterRef != null && !_isStopped) {
            if(isTraceOn())
                report("TF_LOG_TRACE_SEND_END_NODE_EVENT", (new StringBuffer()).append("Ending node ").append(_nodeName).toString(), getLevel() + 2, _log);
            postNodeEvent("_nodeEnd", _nodeName, _masterRef, _masterTFS);
        }
        return super.end();
    }

    public void postNodeEvent(String type, Object data, ServerRef nodeRef, TestingFrameworkService nodeTFS) {
        String nodeName = null;
        if(nodeRef != null) {
            nodeName = nodeRef.getUniqueServerName();
            // A service passed in skips the lookup.
            if(nodeTFS == null)
                nodeTFS = getTFS(nodeRef);
            if(nodeTFS != null)
                nodeTFS.post(null, null, type, null, null, data);
        }
        String text = Info.composePath(nodeName, type);
        // Reported as an error when no reference was given or the service lookup failed.
        if(nodeTFS != null)
            report("TF_LOG_TRACE_SEND_NODE_EVENT", text, getLevel() + 2, _log);
        else
            reportError("TF_LOG_TRACE_SEND_NODE_EVENT_ERROR", (new StringBuffer()).append("error : ").append(text).toString(), getLevel() + 2, _log);
    }

    /**
     * Dispatches on the suffix of the event type. A start that arrives when a test already exists
     * is ignored, and every other event needs an existing test. The test, new or unchanged, is
     * returned so the caller can hold the one a start event created.
     */
    public static Test processNodeEvent(String type, String userId, Object data, Test test) {
        if(type.endsWith("Start")) {
            if(test == null) {
                test = new NodeTest((Object[])data);
				new Thread(test).start();
            }
        } else
        if(type.endsWith("TFCLogon")) {
            if(test != null)
                test.postTestUser(userId);
        } else
        if(type.endsWith("User")) {
            if(test != null)
                test.setTestUser((Object[])data);
        } else
        if(type.endsWith("Status")) {
            if(test != null)
                test.setStatistics(((Integer)data).intValue());
        } else
        if(type.endsWith("End") && test != null) {
            test.setEndNode((String)data);
        }//end if
		
        return test;
		
    }

    /**
     * Peers report the master's status; with tracing on, the first entry is prefixed with this
     * node's name.
     */
    public String[] getStatus() {
        String status[] = super.getStatus();
        if(_iNode != 0)
            status = _masterTFS.getStatus();
        if(status != null && isTraceOn())
            status[0] = (new StringBuffer(_nodeName)).append(" ").append(status[0]).toString();
        return status;
    }

    /**
     * Gives each node its own block of numbers: with _iProcess at 0, 1, 2 and _nProcesses 5, node
     * 2 returns 10, 11, 12, while node 0 starts at 0.
     */
    public int nextIProcess() {
        return _iProcess++ + _iNode * _nProcesses;
    }

    /**
     * Sends the user id and this node's reference to every other node. The null entry at this
     * node's own index skips it, and the trace reads the name from _nodeRefs at the same index.
     */
    public void postTestUser(String userId) {
        int n = _nodeTFS.size();
        for(int i = 0; i < n; i++) {
            TestingFrameworkService nodeTFS = (TestingFrameworkService)_nodeTFS.get(i);
            if(nodeTFS != null) {
                nodeTFS.post(null, null, "_nodeUser", null, null, new Object[] {
                    userId, _nodeRef
                });
                if(isTraceOn())
                    reportTrace("TF_LOG_TRACE_NODE_POST_USER", _nodeName, userId, "->", null, ((ServerRef)_nodeRefs.get(i)).getUniqueServerName(), getLevel() + 2, _log);
            }
        }//end for

    }

    /**
     * data holds the user id and the reference of the sending node, as built by postTestUser.
     */
    public void setTestUser(Object data[]) {
        String userId = (String)data[0];
        ServerRef nodeRef = (ServerRef)data[1];
        _userTestTFS.put(userId, getTFS(nodeRef));
        if(isTraceOn())
            reportTrace("TF_LOG_TRACE_NODE_TEST_USER", null, nodeRef.getUniqueServerName(), ":", null, userId, getLevel() + 2, _log);
    }

    public boolean setStatistics(int result) {
        // On a peer this forwards the count to the master as a status event; the master has no
        // _masterRef and counts it locally.
        if(_masterRef != null) {
            postNodeEvent("_nodeStatus", new Integer(result), _masterRef, _masterTFS);
            return true;
        } else {
            return super.setStatistics(result);
        }
    }

    // cluster servers with the master node placed first
    protected Vector getServers(String masterName) {
        // Null when there is no cluster or no server list, and an empty vector when masterName is
        // null. If masterName matches no server, index 0 is simply the first server.
        Vector servers = null;
        EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();
        ClusterImpl cluster = (ClusterImpl)((EpnyServiceManagerServer)serviceMgr).getCluster();
        if(cluster != null) {
            List tmp = cluster.getServers();
            if(tmp != null) {
                int n = tmp.size();
                servers = new Vector(n);
                if(masterName != null) {
                    for(int i = 0; i < n; i++) {
                        ServerRef nodeRef = (ServerRef)tmp.get(i);
                        if(masterName.equals(nodeRef.getUniqueServerName()))
                            servers.add(0, nodeRef);
                        else
                            servers.add(nodeRef);
                    }//end for
                }//end if
            }//end if

        }//end if
		
        return servers;
		
    }

    protected TestingFrameworkService getTFS(ServerRef serverRef) {
        if(serverRef != null) {
            EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();
            ((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();
            try {
                if(_nodeName != null && _nodeName.equals(serverRef.getUniqueServerName())) {
                    return (TestingFrameworkService)serviceMgr.getLocalService("TestingFrameworkService");
                } else {
                    return (TestingFrameworkService)serviceMgr.getServiceAtServer("TestingFrameworkService", serverRef);
                }
            }
            catch(Exception exception) {
                // Failures print the stack trace and return null.
                exception.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    public TestingFrameworkService getTargetTFS(String userId, int level, Processor processor) {
        TestingFrameworkService targetTFS = (TestingFrameworkService)_userTargetTFS.get(userId);
        // Only a non-null result is cached. A failed lookup, including any exception from the
        // agent server query, is retried on the next call.
        if(targetTFS == null) {
            ServerRef nodeRef = null;
            try {
                nodeRef = _asm.getAgentServer(userId);
                targetTFS = getTFS(nodeRef);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            if(targetTFS != null) {

                _userTargetTFS.put(userId, targetTFS);
                if(processor.isTraceOn())
                    processor.reportTrace("TF_LOG_TRACE_NODE_TARGET_TFS", null, userId, "->", null, nodeRef.getUniqueServerName(), level, _log);
            }
        }
        return targetTFS;
    }

    public TestingFrameworkService getTestTFS(String userId) {
        return (TestingFrameworkService)_userTestTFS.get(userId);
    }

}
