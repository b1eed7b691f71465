package com.quaretec.shr.metadata.export;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A tree node for export selection. Children are held in a Hashtable keyed by each child's node
 * key, so sibling keys must be unique.
 */
public class RecursiveNode
{
/** The prefix for the Choose Leaf button */
public static final String PREFIX_CHOOSE_LEAF = "L"; //$NON-NLS-1$
/** The prefix for the Choose Branch button */
public static final String PREFIX_CHOOSE_SUBTREE = "S"; //$NON-NLS-1$
/** The separator for path elements */
public static final String PATH_SEPARATOR = "~~~"; //$NON-NLS-1$

/**
 *  Constructor.
 */
public RecursiveNode()
{
	super();
	_children = new Hashtable();
}

/**
 *  getNode.
 *
 *  @return ExportRow
 */
public ExportRow getNode()
{
	return _node;
}

/**
 *  getNodeKey.
 *
 *  @return String
 */
public String getNodeKey()
{
	return _nodeKey;
}

/**
 *  getChildren.
 *  @return Hashtable
 */
public Hashtable getChildren()
{
	return _children;
}

/**
 *  getParentKey.
 *
 *  @return String
 */
public String getParentKey()
{
	return _parentKey;
}

/**
 *  getNodeLabel.
 *
 *  @return String
 */
public String getNodeLabel()
{
	return _nodeLabel;
}

/**
 *  getNodePath.
 *
 *  @return String
 */
public String getNodePath()
{
	return _nodePath;
}

/**
 *  getFullPath.  This method returns a String
 *
 *  @return String
 *
 */
public String getFullPath()
{
	return _fullPath;
}


/**
 *  isSelected.
 *
 *  @return boolean
 */
public boolean isSelected()
{
   return _isSelected;
}

/**
 *  getChildCount.
 *
 *  @return long
 */
public long getChildCount()
{
	return _children.size();
}

/**
 *  getChild.
 *
 *  @param nodeKey String
 *
 *  @return RecursiveNode
 */
public RecursiveNode getChild(String nodeKey)
{
	return (RecursiveNode)( _children.get(nodeKey) );
}

/**
 *  getChild.
 *
 *  @param childRow long
 *
 *  @return RecursiveNode
 */
public RecursiveNode getChild(long childRow)
{
	RecursiveNode retVal = null;
	// An index outside 0..size-1 returns null.
	if ( (childRow >= 0) && (childRow < _children.size()) )
	{
		Enumeration e = _children.elements();
		int count = 0;
		// The loop stops after childRow + 1 elements, leaving the element at position childRow;
		// childRow 2 returns the third one. Positions follow the Hashtable's enumeration order,
		// not the order children were added.
		while ( e.hasMoreElements() && count <= childRow )
		{ 
			retVal = (RecursiveNode)e.nextElement();
			count++;
		}
 	}
	return retVal;
}

/**
 *  setNode.
 *
 *  @param nodeValue ExportRow
 */
public void setNode(ExportRow nodeValue)
{
	_node = nodeValue;
}

/**
 *  setNodeKey.
 *
 *  @param nodeKeyValue String
 */
public void setNodeKey(String nodeKeyValue)
{
	_nodeKey = nodeKeyValue;
}

/**
 *  setParentKey.
 *
 *  @param parentKeyValue String
 */
public void setParentKey(String parentKeyValue)
{
	_parentKey = parentKeyValue;
}

/**
 *  setNodeLabel.
 *
 *  @param label String
 */
public void setNodeLabel(String label)
{
	_nodeLabel = label;
}

/**
 *  setNodePath.
 *  @param path String
 */
public void setNodePath(String path)
{
	_nodePath = path;
}

/**
 *  setFullPath.
 *  @param fullPath String
 */
public void setFullPath(String fullPath)
{
	_fullPath = fullPath;
}

/**
 *  setSelected.
 *
 *  @param selected boolean
 */
public void setSelected(boolean selected)
{
	_isSelected = selected;
}

/**
 *  addChild.
 *
 *  @param child RecursiveNode
 */
public void addChild(RecursiveNode child)
{
	// The key must be set before adding. A null key makes Hashtable.put throw
	// NullPointerException, and an existing child with the same key is replaced.
	String key = child.getNodeKey();
	_children.put(key, child);
}


/**
 * setUniqueNodePaths
 * Take a path and insert it into the NodePath and appends the FullPath with PATH_SEPARATOR and label
 *
 * Then Add the path of this node/label to the current path 
 * Function is recursive and ends when we are taking the path of a leaf, since a leaf has no children
 *
 * @param path the current path to combine with this nodes node
 *
 */
public void setUniqueNodePaths(String path)
{
	this.setNodePath(path);
	//Only Use PATH_SEPARATOR if not at root
	if(path.length()!=0)
	{
		path = path + PATH_SEPARATOR;
	}
	path = path + getNodeLabel();
	setFullPath(path);

	// Each getChild(k) walks the enumeration again, so a full pass costs time quadratic in the
	// number of children.
	for( int k=0 ; k<getChildCount() ; k++ )
	{
		// The child's base path is this node's full path, which was set just above, so this order
		// must stay.
		getChild(k).setUniqueNodePaths(_fullPath);
	}
	
}

/** The node being represented */
private ExportRow _node;
/** The prefix node key identifier */
private String _nodeKey = null;
/** The children of this node */
private Hashtable _children;
/** The prefex parent key identifier */
private String _parentKey = null;
/** If the node is selected or not */
private boolean _isSelected;
/** The label that represents this node */
private String _nodeLabel;
/** The path of this node */
private String _nodePath;
/** The full path from the selected ancestor */
private String _fullPath;
}
