package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class that represents relationships among recordsets in the database.
 * Assumes that the relationships passed are all currently valid (i.e. relationships are not in the process of being
 * created or being deleted).
 * 
 */
public class RelationshipForest {

    //
    // Internal data structure: one Node per recordset, linked to the
    // recordsets it is related to
    //
    private static class Node {

        //
        // RecordSetType associated with the Node
        //
        RecordSetType _rst;

        //
        // Child nodes of this node
        //
        ArrayList     _children;

        //
        // Parent nodes of this node
        //

        ArrayList     _parents;
        /**
         * Set only while this node's children are being walked, so meeting it set again means the
         * walk came back to this node through a cycle.
         */
        boolean       _computingDepth = false;

        /**
         * Constructor for node.
         * 
         * @param rst
         */
        Node(RecordSetType rst) {

            _rst = rst;
            _children = new ArrayList(5);
            _parents = new ArrayList(5);
        }

        void addChild(Node n) {

            _children.add(n);
        }

        void addParent(Node n) {

            _parents.add(n);
        }

        /**
         * @return rst
         */
        RecordSetType getRecordSetType() {

            return _rst;
        }

        /**
         * @return children
         */
        ArrayList getChildren() {

            return _children;
        }

        /**
         * @return parents
         */
        ArrayList getParents() {

            return _parents;
        }

        /**
         * Compute the depth of the Tree ending at this Node. Leaf nodes will produce 0. Assumes that this method will be
         * called after all the children of this node have been constructed.
         * 
         * @return depth
         * @exception CycleException
         */
        int getDepth() throws CycleException, MetadataException {

            // A depth of -1 means not yet computed. The result is cached on the RecordSetType, so
            // a node reached from several roots is walked only once.
            if (_rst.getRelationshipTreeDepth() == -1) {
                // Re-entering a node that is still on the call stack closes a cycle. The new
                // exception records this node as the one where the cycle was found.
                if (_computingDepth)
                    throw new CycleException(this);
                _computingDepth = true;
                try {
                    MetadataLoader.getLog().debug("LOG_RELTREECOMPUTINGDEPTH",
                                                  "Computing depth for {0}, num children {1}",
                                                  524544L,
                                                  _rst.getRecordSetName(),
                                                  new Integer(_children.size()));
                    int depth = 0;
                    for (int i = 0; i < _children.size(); i++) {
                        Node childNode = (Node)_children.get(i);
                        // Depth is the longest path down to a leaf. A leaf gives 0, and a node
                        // whose children have depths 0 and 2 gets 3.
                        int childDepthPlus1 = childNode.getDepth() + 1;
                        if (depth < childDepthPlus1)
                            depth = childDepthPlus1;
                    }
                    // Reached only when no child hit a cycle, so a depth is never cached from a
                    // partial walk.
                    _rst.setRelationshipTreeDepth(depth);
                }
                catch (CycleException ex) {
                    // The exception unwinds until it reaches the node where the cycle was found,
                    // which is always further up this same stack. There it is logged and 0 is
                    // returned without caching a depth.
                    if (ex.getRootNode().getRecordSetType().equals(_rst)) {
                        EpiException eex = new EpiException("EXP_DATA_METADATA_REL_CYCLE_EXCEPTION",
                                                            "Cycle in the relationships, Recordsets involved - {0}",
                                                            null,
                                                            new Object[] { ex.getRecordSetString() });
                        MetadataLoader.getLog().error(eex);
                        return 0;
                    }
                    else {
                        // Each node between the re-entry point and the detecting node adds itself,
                        // so the list ends up holding the whole cycle.
                        ex.addNode(this);
                        throw ex;
                    }
                }
                finally {
                    // Cleared on every exit, including the rethrow, so a later walk from another
                    // root does not report a false cycle.
                    _computingDepth = false;
                }
            }

            return _rst.getRelationshipTreeDepth();
        }
    }

    //
    // Helper class that represents the nodes that form a cycle.
    //
    private static class CycleException extends Throwable {

        //
        // List of nodes in this cycle
        //
        ArrayList _nodesInCycle;

        /**
         * Constructor for CycleException.
         * 
         * @param node : Node at which the cycle was detected.
         */
        CycleException(Node node) {

            // The detecting node must stay at index 0, because getRootNode reads it from there.
            _nodesInCycle = new ArrayList(5);
            _nodesInCycle.add(node);
        }

        /**
         * @param node : Node to be added.
         */
        void addNode(Node node) {

            _nodesInCycle.add(node);
        }

        /**
         * @return Node at which the cycle was detected
         */
        Node getRootNode() {

            return (Node)_nodesInCycle.get(0);
        }

        /**
         * @return String A string representation of the cycle.
         */

        String getRecordSetString() {

            StringBuffer sb = new StringBuffer();

            // Listed in reverse order of addition. For A -> B -> C -> A the list is [A, C, B],
            // which prints as B, C, A, following the edges out of A.
            for (int i = _nodesInCycle.size() - 1; i >= 0; i--) {
                Node node = (Node)_nodesInCycle.get(i);
                sb.append("\n\t").append(node.getRecordSetType().getRecordSetName());
            }

            return sb.toString();
        }
    }

    //
    // Set of trees (i.e. Nodes that represent the root) of the forest.
    //
    private ArrayList _trees;

    private int       _numRecordSets;

    /**
     * Constructor for RelationshipForest.
     * 
     * @param rsts : Array of RecordSetTypes
     * @param rels : Array of RelationshipTypes
     * @exception MetadataException
     */
    public RelationshipForest(RecordSetType[] rsts, RelationshipType[] rels) throws MetadataException {

        _numRecordSets = rsts.length;

        // Nodes are keyed by recordset name, so a duplicate name replaces the earlier node.
        HashMap nodes = new HashMap(_numRecordSets);
        Node leftNode;
        Node rightNode;

        //
        // Create an index of Recordsets to Nodes so that all Node creation happens
        // before we populate the relationship of one node with the another.
        //
        for (int i = 0; i < _numRecordSets; i++)
            nodes.put(rsts[i].getRecordSetName(), new Node(rsts[i]));

        //
        // Now populate the parent - child relationships of all Nodes.
        //
        for (int i = 0; i < rels.length; i++) {
            //
            // Only relationships with enforced constraints count; self
            // relationships are skipped.
            //
            if (!rels[i].enforcedConstraints())
                continue;
            // Both sides must name recordsets passed in rsts. Otherwise the lookup yields null and
            // the equals call below throws a NullPointerException.
            leftNode = (Node)nodes.get(rels[i].getLeftRecordSetType().getRecordSetName());
            rightNode = (Node)nodes.get(rels[i].getRightRecordSetType().getRecordSetName());
            if (!leftNode.getRecordSetType().equals(rightNode.getRecordSetType())) {
                // The right side is treated as the parent and the left side as the child.
                leftNode.addParent(rightNode);
                rightNode.addChild(leftNode);
                MetadataLoader.getLog().debug("LOG_RELTREERELATIONSHIP",
                                              "Parent - {0}, child - {1}",
                                              524544L,
                                              rightNode.getRecordSetType().getRecordSetName(),
                                              leftNode.getRecordSetType().getRecordSetName());
            }
        }

        _trees = new ArrayList(5);

        //
        // Now find all trees
        //
        Iterator iter = nodes.values().iterator();
        while (iter.hasNext()) {
            Node node = (Node)iter.next();
            // A recordset with no enforced relationships has no parents, so it forms a one-node
            // tree of depth 0.
            if (node.getParents().size() == 0) {
                //
                // Root nodes of trees.
                //
                _trees.add(node);
            }
        }

        // When every node has a parent, each one lies on or below a cycle. The error is logged and
        // construction stops with no depths computed. An empty rsts skips this check.
        if ((rsts.length > 0) && (_trees.size() == 0)) {
            EpiException ex = new EpiException("EXP_DATA_METADATA_REL_CYCLE_NOROOT_EXCEPTION",
                                               "There are cycles in relationships. There is no recordset which can be clearly identified as an ancestor",
                                               null, null);
            MetadataLoader.getLog().error(ex);
            return;
        }
        // A root has no parents and so cannot sit on a cycle. Any cycle below it is caught inside
        // getDepth at the detecting node, so the catch here is not expected to run.
        for (int i = 0; i < _trees.size();) {
            try {
                ((Node)_trees.get(i)).getDepth();
                i++;
            }
            catch (CycleException cex) {
                throw new MetadataException("Unexpected exception");
            }
        }

        // Nodes reachable only through a cycle that no root leads to keep depth -1 in this log.
        iter = nodes.values().iterator();
        while (iter.hasNext()) {
            Node node = (Node)iter.next();
            MetadataLoader.getLog().debug("LOG_RELTREEDEPTH",
                                          "Depth of {0} is {1}",
                                          524544L,
                                          node.getRecordSetType().getRecordSetName(),
                                          new Integer(node.getRecordSetType().getRelationshipTreeDepth()));
        }
    }

    /**
     * Load metadata into the RelationshipForest object.
     * 
     * @param loader - the metadataloader
     * @param metadata - the Metadata object being loaded
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException {

        // Checked before the collections are read, so a null argument fails with a
        // MetadataException.
        if ((loader == null) || (metadata == null))
            throw new MetadataException("Illegal argument for loadRelationshipTypes.");

        // The forest is built from the recordset and relationship types present in metadata at the
        // time of this call.
        RelationshipForest forest = new RelationshipForest((RecordSetType[])metadata.getRecordSetTypesCollection().toArray(new RecordSetType[0]),
                                                           (RelationshipType[])metadata.getRelationshipTypesCollection().toArray(new RelationshipType[0]));
        metadata.setRelationshipForest(forest);
    }

}
