package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.metadata.Metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The context for compiling a query tree.
 */
public class CompilationContext
{
    protected final UnitOfWork _uow;
    protected final BioStack _bioStack;
    protected final UserInfo _userInfo;
    /**
     * Holds node identities rather than nodes; as a HashSet, recording the same node twice leaves
     * one entry.
     */
    protected final Collection _nodesCompiled;
    protected final LogicalDeleteTransform _logicalDeleteTransform;
    protected boolean _isLogicInverted;
    protected Bio _thisBio = null;
    /**
     * Compiled elements other than ArithmeticExpression, in the order they were recorded; unlike
     * the identity set, the same node can appear twice.
     */
    private List _terminalElements;

    private Metadata _metadata;
    /**
     * Starts true; isDone also requires _queryChanges to be empty.
     */
    private boolean _isDone = true;
    /**
     * Maps the identity of a replaced node (or of the new node when there is no old one) to its
     * replacement; a later registration for the same key overwrites the earlier one.
     */
    private Map _queryChanges;
    private boolean _checkPermissions = true;

    public CompilationContext(UnitOfWork uow, Metadata metadata, UserInfo userInfo)
    {
        this(uow, metadata, userInfo, null, true);
    }

    public CompilationContext(UnitOfWork uow, Metadata metadata, UserInfo userInfo, boolean checkPermissions)
    {
        this(uow, metadata, userInfo, null, checkPermissions);
    }

    public CompilationContext(UnitOfWork uow, Metadata metadata, UserInfo userInfo, Bio thisBio, boolean checkPermissions)
    {
        _uow = uow;
        _bioStack = new BioStack();
        _userInfo = userInfo;
        _nodesCompiled = new HashSet();
        _logicalDeleteTransform = new LogicalDeleteTransform();
        _isLogicInverted = false;
        _thisBio = null;
        _metadata = metadata;
        _terminalElements = new ArrayList();
        _thisBio = thisBio;
        _queryChanges = new HashMap();
        _checkPermissions = checkPermissions;
    }

    public LogicalDeleteTransform getLogicalDeleteTransform()
    {
        return _logicalDeleteTransform;
    }

    public UnitOfWork getUnitOfWork()
    {
        return _uow;
    }

    public BioStack getBioStack()
    {
        return _bioStack;
    }

    public boolean isLogicInverted()
    {
        return _isLogicInverted;
    }

    public boolean checkPermissions()
    {
        return _checkPermissions;
    }

    public void setIsLogicInverted(boolean isLogicInverted)
    {
        _isLogicInverted = isLogicInverted;
    }

    public void invertLogic()
    {
        _isLogicInverted = !_isLogicInverted;
    }

    public void setNodeCompiled(QueryExpression node)
    {
        _nodesCompiled.add(node.identity());
    }

    /**
     * Records the identity and, unless the element is an ArithmeticExpression, appends it to the
     * terminal list, recreating the list if it is null.
     */
    public void setNodeCompiled(QueryElement node)
    {
        _nodesCompiled.add(node.identity());

        if (!(node instanceof ArithmeticExpression))
        {
            if (_terminalElements == null)
            {
                _terminalElements = new ArrayList();
            }
            _terminalElements.add(node);
        }
    }

    public boolean wasNodeCompiled(QueryString node)
    {
        return _nodesCompiled.contains(node.identity());
    }

    public Bio getThisBio()
    {
        return _thisBio;
    }

    /**
     * Returns the live list, so elements recorded later appear in it until
     * clearTerminalElementsCompiled swaps in a new list.
     */
    public List getTerminalElementsCompiled()
    {
        List terminalElements = _terminalElements;
        return terminalElements;
    }

    /**
     * Replaces the list instead of clearing it, so a list obtained earlier from
     * getTerminalElementsCompiled keeps its contents.
     */
    public void clearTerminalElementsCompiled()
    {
        if (!_terminalElements.isEmpty())
        {
            _terminalElements = new ArrayList();
        }
    }

    public Metadata getMetadata()
    {
        return _metadata;
    }

    public UserInfo getUserInfo()
    {
        return _userInfo;
    }

    /**
     * True only when no query change was registered and no node called setIsDone(false).
     */
    public boolean isDone()
    {
        return (_queryChanges.isEmpty() && _isDone);
    }

    public void setIsDone(boolean isDone)
    {
        _isDone = isDone;
    }

    /**
     * Example: if node A compiles to B, the key is A.identity() and the value B; with oldQS null
     * the key is newQS.identity(), and both null throws NullPointerException.
     */
    public void registerQueryChange(QueryString oldQS, QueryString newQS)
    {
        _queryChanges.put((oldQS != null) ? oldQS.identity() : newQS.identity(), newQS);
    }

    public Map getQueryChanges()
    {
        return _queryChanges;
    }

}
