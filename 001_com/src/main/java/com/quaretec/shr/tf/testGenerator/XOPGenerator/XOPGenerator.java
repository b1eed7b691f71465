package com.quaretec.shr.tf.testGenerator.XOPGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

/**
 *
 * XOPGenerator generates XOP and XOPC entries from a script and its data. The variables and functions in this class are:
 * <UL>
 * <LI>_script, _subscript, _data, _xop, _xopc pairs for input and output.</LI>
 * <LI>getScript returns the input script ( _script ) </LI>
 * <LI>getData returns the input data ( _data ) </LI>
 * <LI>get is the entry point for xop/xopc generation</LI>
 * <LI>_stack ( StackEntry[] ) is an element array containing 
 *            script [0], data [1], loop [2], 
 *            XOP [ 3 corresponding to _parentIndex [3] = 2], 
 *            child loop [4 corresponding to _parentIndex[4] = 3], 
 *            child data [5 corresponding to _parentIndex[5] = 1],
 *            xopc [ 6 corresponding to _parentIndex[6] = 4].</LI>
 * <LI> {_iXop, _nXop} {_iXopc, _nXopc} for indicating the current repetition.</LI>
 * </UL>
 *
 *
 */
public class XOPGenerator
{
    /**
     * Logger handle returned by Reporter.getLog; it is passed to every trace and error report.
     */
    protected static Object _log = Reporter.getLog( XOPGenerator.class );

    public static final String __XOP   = "__xop";
    public static final String __XOPC  = "__xopc";
    public static final String _XOPC   = "_xopc";
    
    public static final int SCRIPT_INDEX    = 0;
    public static final int DATA_INDEX      = 1;
    public static final int LOOP_INDEX      = 2;

    public static final int XOP_INDEX       = 3;
    public static final int CHILD_LOOP_INDEX= 4;
    public static final int CHILD_DATA_INDEX= 5;
    public static final int XOPC_INDEX      = 6;
    
    /**
     * Parent level of each stack level, indexed by level; -1 marks a root whose parent is supplied
     * directly. Child data (5) hangs off the main data row (1), not off the child loop.
     */
    private static int[] _parentIndex = { -1, -1, SCRIPT_INDEX, LOOP_INDEX, XOP_INDEX, DATA_INDEX, CHILD_LOOP_INDEX };
    
    /**
     * Current cursor path, one StackEntry per level; levels stay null until first positioned.
     */
    private StackEntry[] _stack;
    /**
     * Snapshots of _stack taken when an XOP or XOPC is built; they are restored so that every
     * repetition starts from the same position.
     */
    private StackEntry[] _XOPStack;
    private StackEntry[] _XOPCStack;
    /**
     * _isCompleted marks the whole walk as finished; _isXopc selects XOPC mode for get; _isEndXopc
     * marks that the children of the current XOP are exhausted.
     */
    private boolean _isCompleted, _isXopc, _isEndXopc;
    
    private Info _script, _subscript, _data, _xop, _xopc;
    /**
     * Current repetition index and repetition count of the current XOP and XOPC.
     */
    private int _iXop, _nXop, _iXopc, _nXopc;
    
    /**
     * Records the _repeat rewrites made at XOPC level so they can be undone when an XOP's children
     * are exhausted.
     */
    private InfoModificationLog _xopcRepeatModificationLog = new InfoModificationLog( );
    
	public XOPGenerator( Info script, Info data, int level, Processor processor )
	{
		try
        {
            _script = script;
            _data = data;

            // The stack is allocated only when both trees are given; when it is not, the next line
            // throws and the catch below only prints the exception.
            if( script != null && data != null ) _stack = new StackEntry[ 7 ];

            _stack[ SCRIPT_INDEX ] = new StackEntry( SCRIPT_INDEX, script, level, processor );
            // Positions the script cursor on its first entry, then either holds a subscript or
            // sets up the data level and everything beneath it.
            setNextMain( true, level, processor );
        }
        catch( Exception e ) { e.printStackTrace( ); }
	}

    public boolean hasChild( boolean isXOPScript, int level, Processor processor )
    {
        // True only while the walk is unfinished and the requested kind matches the current mode:
        // an XOP script in XOP mode, or a non-XOP script in XOPC mode.
        boolean isOk = !isCompleted( ) && ( isXOPScript && !_isXopc || !isXOPScript && _isXopc );

        if( processor.isTraceOn( ) )
        {
            processor.reportTrace( "TF_LOG_TRACE_XOP_GEN_HAS_CHILD", isOk ? "true" : "false", level, _log );
        }

        return isOk;
    }

    public Info get( int level, Processor processor )
    {
        if( processor.isTraceOn( ) )
        {
            processor.reportTrace( "TF_LOG_TRACE_XOP_GEN_GET", new Boolean( _isXopc ).toString( ), level, _log );
        }

        Info result = null;

        try
        {
            // Mode decides the producer; an exception is printed and leaves the result null, which
            // a caller cannot tell apart from the end of the walk.
            if( !isCompleted( ) )
            {
                if( !_isXopc ) result = getXOP( level, processor );
                else           result = getXOPC( level, processor );
            }
        }
        catch( Exception e ) { e.printStackTrace( ); }

        if( result == null && processor.isTraceOn( ) )
        {
            processor.reportTrace( "TF_LOG_TRACE_XOP_GEN_END", "", level + 1, _log );
        }

		return result;
	}

    public boolean isSubscript( )
    {
        return _subscript != null;
    }

    public Info getSubscript( int level, Processor processor )
    {
        // The pending subscript is captured before setNextMain clears _subscript and moves the
        // script cursor past it.
        Info subscript = _subscript;
        setNextMain( false, level, processor );

        if( processor.isTraceOn( ) )
        {
            processor.reportTrace( "TF_LOG_TRACE_XOP_GEN_SUBSCR", subscript.getLink( ), level + 1, _log );
        }

        return subscript; 
    }

    public Info getXOP( int level, Processor processor )
	{
		// A new XOP is built only when none exists yet or its repetitions are used up; otherwise
		// the same object is returned again with a new range.
		if( _xop == null || ++_iXop >= _nXop )
		{
			_xop = null;
			
			// Keeps advancing the loop level until some op yields a positive repeat count or the
			// script is exhausted.
			while( !_isCompleted && _xop == null )
            {
				_iXop = 0;

                StackEntry opEntry = _stack[ XOP_INDEX ];
                StackEntry dataEntry = _stack[ DATA_INDEX ];
                // The op used is the loop item that holds the XOP level (its _parent); the repeat
                // lookup uses the name of the XOP level's current element.
                if( opEntry._parent != null && dataEntry != null )
                {
                    Info data = dataEntry.find( );
					_nXop = getRepeat( XOP_INDEX, _stack, data, getName( XOP_INDEX, opEntry.find( ) ), level, processor );
					if( _nXop > 0 )
                    {
						_xop = compose( opEntry._parent, data, DATA_INDEX );
                        // Snapshot taken right after building, so later repetitions can rewind any
                        // movement of the deeper levels.
                        _XOPStack = copy( _stack );
					}
				}
						
				// No XOP here: moves to the next "__xop" loop item, which falls back to the data
				// row and then the script when the loop is exhausted.
				if( _xop == null ) setNext( LOOP_INDEX, level, processor );
			} 
		}
        else
        {
            // Restores a copy so that the snapshot itself is never modified and can serve every
            // remaining repetition.
            _stack = copy( _XOPStack );
        }

		if( _iXop < _nXop ) setRange( _xop, _stack[ XOP_INDEX ]._parent, _iXop );
		// After the last repetition, advancing the XOP level sets up the child loop and the levels
		// below it, so XOPCs can follow.
		if( _xop != null && _iXop == _nXop - 1 ) setNext( XOP_INDEX, level, processor );

        // Advancing deeper levels may have marked the walk complete; this is undone while
        // repetitions of this XOP remain.
        if( _iXop < _nXop - 1 ) _isCompleted = false;
		
		// Forces the next getXOPC to build a new XOPC for this XOP.
		_xopc = null;

        if( _xop != null && processor.isTraceOn( ) )
        {
            _xop.report(
                    "TF_LOG_TRACE_XOP_GEN", processor.getReportPrefix( ),
                    level + 2, true, false, _log
            );
        }

		return _xop;
	}
	
	public Info getXOPC( int level, Processor processor )
	{
        // Same repeat scheme as getXOP, applied at the XOPC level.
        if( _xopc == null || ++_iXopc >= _nXopc )
		{
			_xopc = null;
			_isEndXopc = false;
            _isXopc = true;
			
			// The loop also stops at _isEndXopc, which setNext raises when the child loop under
			// the current XOP has no more elements.
			while( !_isCompleted && !_isEndXopc && _xopc == null )
            {
				_iXopc = 0;
				_isXopc = false;
				
				StackEntry opcEntry = _stack[ XOPC_INDEX ];
				StackEntry childTableEntry = _stack[ CHILD_DATA_INDEX ];
                // Requires both an XOPC container and a "__child" element in the current data row;
                // the repeat count comes from the current XOPC element's "__xopc" value.
                if( opcEntry._parent != null && childTableEntry._parent != null )
                {
                    Info data = childTableEntry.find( );
                    _nXopc = getRepeat( XOPC_INDEX, _stack, data, opcEntry.find( ).getValue( __XOPC ), level, processor );
					
					if( _nXopc > 0 )
                    {
						_xopc = compose( opcEntry.find( ), data, CHILD_DATA_INDEX );
                        _XOPCStack = copy( _stack );
					}
					
					// Links each XOPC to the XOP it was produced under.
					if( _xopc != null && _xop != null ) _xopc.setParent( _xop );
				}
				
				if( _xopc == null ) 
                {
                    setNext( XOPC_INDEX, level, processor );
                }
                else
                {
                    _isXopc = true;
                }
			}
		}
        else
        {
            _stack = _XOPCStack;
        }

		// Unlike getXOP, the range base is the current XOPC element, not its container.
		if( _iXopc < _nXopc ) setRange( _xopc, _stack[ XOPC_INDEX ].find( ), _iXopc );
		if( _xopc != null && _iXopc == _nXopc - 1 ) setNext( XOPC_INDEX, level, processor );
		
		// End of the children: get switches back to XOP mode, and the logged _repeat rewrites in
		// the child data are reverted so a later pass over the same children sees the original
		// counts.
		if( _isEndXopc ) 
		{
			_isXopc = false;

            _xopcRepeatModificationLog.undoAll( );
            _xopcRepeatModificationLog = new InfoModificationLog( );
		}

        // Either level having repetitions left keeps the walk open.
        if( _iXop < _nXop - 1 || _iXopc < _nXopc - 1 ) _isCompleted = false;

        if( _xopc != null && processor.isTraceOn( ) )
        {
            _xopc.report(
                    "TF_LOG_TRACE_XOPC_GEN", 

                    processor.getReportPrefix( ),
                    
                    level + 3, true, false, _log
            );
        }

		return _xopc;
    }

	private Info compose( Info op, Info data, int iData )
	{
        Info xop = new Info( );

		int n = op.size( );
        for( int i = 0; i < n; i ++ )
        {
            Info property = op.find( i );

            String link = property.getLink( );
            // Any link starting "__xop" (this includes "__xopc") becomes the link of the new
            // entry, using the property's value.
            if( link.startsWith( __XOP ) )
            {
                xop.resetLink( property.getValue( ) );
            }
            else if( link.equals( "__set" ) || link.equals( "__verify" ) 
                ||  ( !link.startsWith( "__" ) && !"_repeat".equals( link ) && !"_from".equals( link ) && !"_to".equals( link )) )
            {
                Info propertyCopy = xop.add( link, new Info( ), null );
                propertyCopy.copyFrom( property, null );
            }
        }
		
		n = data.size( );
		for( int i = 0; i < n; i ++ )
        {
            Info property = data.find( i ); 
	
			String link = property.getLink( );
            // Data properties are copied only up to the first "__" link; everything from there on,
            // such as a "__child" block, is left out.
            if( link.startsWith( "__" ) ) break;

            Info propertyCopy = xop.add( link, new Info( ), null );
            propertyCopy.copyFrom( property, null );

        }
		
		return xop;
	}

    public boolean setNextMain( boolean bFirst, int level, Processor processor )
    {
        // bFirst moves to the first script entry; otherwise the cursor steps past the current one.
        if( bFirst ) _stack[ SCRIPT_INDEX ].setFirst( );
        else         _stack[ SCRIPT_INDEX ].setNext( );

        if( !setNextSubscript( level, processor ) )
        {
            // The data level is set up only when the entry is not a subscript and the script still
            // has entries.
            if( !_isCompleted ) setEntry( DATA_INDEX, _data, level, processor );
        }

        return !_isCompleted;
    }

    public boolean setNextSubscript( int level, Processor processor )
    {
        // Cleared first, so a stale subscript never survives a move of the script cursor.
        _subscript = null;

		Info info = _stack[ SCRIPT_INDEX ].find( );

        if( info != null )
        {
            if( "_script".equals( info.getLink( ) ) )
            {
                // A "_script" entry is resolved by reference; a resolved target is left pending
                // for getSubscript instead of being walked here.
                _subscript = Info.byReference( info );

                if( _subscript != null )
                {
                    if( processor.isTraceOn( ) )
                    {
                        processor.reportTrace(
                            "TF_LOG_TRACE_XOP_GEN_SUBSCR_ENTRY", _subscript.getLink( ), 
                            level + SCRIPT_INDEX + 1, _log
                        );
                    }
                    return true;
                }
                else
                {
                    processor.reportError( "TF_LOG_XOP_GEN_SUBSCR_ERR", "error : null", level + SCRIPT_INDEX + 1, _log );
                }
            }
        }
        else
        {
            // No script entry at the cursor means the script is exhausted, which ends the whole
            // walk.
            _isCompleted = true;
        }

        return false;
    }
	
	private boolean setNext( int index, int level, Processor processor )
	{
		boolean isOk = doSetNext( index, level, processor );

		if( !isOk )
		{
			// Falls back level by level: an exhausted XOPC (6) tries child data (5), then the
			// child loop (4), and so on down to data (1), which moves the script cursor instead.
			// Exhausting the child loop also flags the end of the XOPC region.
			if( index > 0 ) 
            {
                if( index == CHILD_LOOP_INDEX ) _isEndXopc = true;
                isOk = index == DATA_INDEX ? setNextMain( false, level, processor ) : setNext( index - 1, level, processor );
            }
			else            _isCompleted = true;
		}

        if( isOk && processor.isTraceOn( ) )
        {
            processor.reportTrace( 
                "TF_LOG_TRACE_XOP_GEN_NXT", Integer.toString( index ) + " " + getStackState( ), 
                level + index + 1, _log
            );
        }

		return isOk;
	}
    
	private boolean doSetNext( int index, int level, Processor processor ) 
	{
		boolean isOk = false;

		StackEntry entry = _stack[ index ];
		Info next = null;
		if( entry != null && entry._parent != null )
		{
            do
            {
				// Steps to the next element; once the level runs out, isOk stays false and the
				// caller falls back.
				if( !entry.setNext( ) )	break;
	
                // On the XOP level's first element, positioning stops without building deeper
                // levels; the XOP is built from this position, and only later advances set up the
                // child loop.
                if( index == XOP_INDEX && entry.isFirst( ) ) 
				{	
					isOk = true;
				}
				else
                {
                    // Every other level is valid only if the level below can be positioned from
                    // the new element; elements with nothing below are skipped by looping. XOPC is
                    // the leaf and needs nothing below.
                    isOk = index == XOPC_INDEX || setEntry( index + 1, null, level, processor );
                }
			}
			while( !isOk );
		}

        // A positioned XOPC switches get into XOPC mode.
        if( isOk && index == XOPC_INDEX ) _isXopc = true;

        return isOk;
	}
    
	private boolean setEntry( int index, Info parent, int level, Processor processor )
	{
        StackEntry entry = _stack[ index ];
        if( entry == null )
        {
            // A null parent lets the StackEntry derive its parent from the level above, as given
            // by _parentIndex.
            entry = _stack[ index ] = new StackEntry( index, parent, level, processor );
        }
        else
        {
            entry.init( parent, level, processor );
        }
		
        // While a subscript is pending, positioning stops and reports success so that the
        // subscript is handled first.
        if( _subscript != null ) return true;

        return entry._parent != null ? setNext( index, level, processor ) : false;
	}
	
	private static String getName( int index, Info info )
	{
		if( info == null ) return "null";
		
		// A loop item is named after its first child when it has one.
		if( index == LOOP_INDEX && info.size( ) > 0 ) info = info.find( 0 );

		// Data levels are named by their "_type" value; other levels by their value, or by their
		// link when there is no value.
		return index != DATA_INDEX && index != CHILD_DATA_INDEX ? info.getValue( ) != null ? info.getValue( ) : info.getLink( ) : info.getValue( "_type" );
	}
	
    private int getRepeat( int index, StackEntry[] stack, Info data, String opName, int level, Processor processor )
    {
        Info opParent = stack[ index ]._parent;
        // The op's _repeat caps the count, and 1 is used without it. A data entry named after the
        // op may lower the cap. Example: op _repeat 3 and data _repeat 5 give n 3 and store 2; the
        // next pass gives n 2 and stores 0; then n 0, so the op is skipped.
        int n = opParent.getValue( "_repeat" ) != null ? opParent.getIntValue( "_repeat" ) : 1;
        int r = -1;

        Info op = data.firstIndexed( opName );
        if (op != null && op.getValue("_repeat") != null) {
            r = op.getIntValue("_repeat");
            int r1;
            if (r < n) {
                n = r;
                r1 = 0;
            } else {
                r1 = r - n;
            }
            // Only op levels write the remainder back; XOPC writes are logged so they can be
            // undone, while XOP writes persist.
            if (index == XOP_INDEX || index == XOPC_INDEX) {
                // store the remaining repeat count back into the data
                String newValue = Integer.toString(r1);
                if (!newValue.equals(op.getValue("_repeat")) &&
                        (!newValue.equals("0") || (op.getValue("_repeat")) != null)) {
                    op.replaceValue("_repeat", newValue, ((index == XOPC_INDEX) ? _xopcRepeatModificationLog : null));
                }
            }
        }

        if( processor.isTraceOn( ) )
        {
            processor.reportTrace(
                    "TF_LOG_TRACE_XOP_GEN_REPEAT", opName,
                    getName( DATA_INDEX, data) + (op != null ? ("[" + r + "]") : ""),
                    null, null, Integer.toString( n ), level + XOP_INDEX, _log
            );
        }
        
        return n;
    }
	
	/**
	 * For repetition i, _from becomes the op's _from plus i and _to is copied from the op; each is
	 * written only when positive, and i > 0 also sets _offset. With _from 10, repetition 2
	 * gives _from 12 and _offset 2.
	 */
	private static void setRange( Info xop, Info op, int i )
	{
        setFromTo( xop, op, "_from", i );
        setFromTo( xop, op, "_to", 0 );
        // _offset is the repetition index, which getOffset reads back, and 0 when xop is null.
        if( i > 0 ) setLinkValue( xop, "_offset", i );
	}

    private static void setFromTo( Info xop, Info op, String link, int i )
    {
        // The base is the op's integer value for the link; a non-positive sum leaves the link
        // unwritten, and compose never copies _from or _to.
        i += op.getIntValue( link );
        if( i > 0 ) setLinkValue( xop, link, i );
    }

    /**
     * Sets the first link entry of xop to i, appending the entry if xop has none.
     */
    private static void setLinkValue( Info xop, String link, int i )
    {
        String s = Integer.toString( i );

        Info info = xop.firstIndexed( link );
        if( info != null ) info.setValue( s );
        else xop.append( link, new Info( s ), null );
    }

    public static int getOffset( Info xop )
    {
        return xop != null ? xop.getIntValue( "_offset" ) : 0;
    }

    public static int size( int index, Info parent )
    {
        int size = 0;

        if( parent != null )
        {
            // Op and child-data levels count x-entries; a first x-entry linked "_type" makes the
            // container itself the single element, which matches the find rule below.
            if( index == XOP_INDEX || index == XOPC_INDEX || index == CHILD_DATA_INDEX )
            {
                size = parent.xSize( );
                if( size > 0 )
                {
                    if( "_type".equals( parent.xFind( 0 ).getLink( ) ) ) size = 1;
                }
            }
            else
            {
                size = parent.size( );
            }
        }

        return size;
    }

    public static Info find( int index, Info parent, int i )
    {
        Info info = null;

        // Negative or out-of-range positions give null, which is also how StackEntry.skip detects
        // the end of a level.
        if( parent != null && i >= 0 )
        {
            if( index == XOP_INDEX || index == XOPC_INDEX || index == CHILD_DATA_INDEX )
            {
                if( i < parent.xSize( ) )
                {
                    info = parent.xFind( i );
                    // With a "_type" entry, the container itself is the element.
                    if( "_type".equals( info.getLink( )) ) info = parent;
                }
            }
            else if( i < parent.size( ) )
            {
                info = parent.find( i );
            }
        }

        return info;
    }

    private String getStackState( )
    {
        StringBuffer buffer = new StringBuffer( "{" );

        // Builds "{n0;n1;...;n6}" from the element name at each level, with "null" for levels that
        // have no current element.
        for( int i = SCRIPT_INDEX; i <= XOPC_INDEX; i ++ )
        {
            String name = null;

            StackEntry entry = _stack[ i ];
            if( entry != null )
            {
                Info info = entry.find( );
                if( info != null ) name = getName( i, info );
            }

            if( i > 0 ) buffer.append( ";" );
            buffer.append( name );
        }

        return buffer.append( "}" ).toString( );
    }

	public boolean isCompleted( )       { return _isCompleted; }
	public Info getScript( )            { return _script; } 
	public Info getData( )              { return _data; }

    public StackEntry[] copy( StackEntry[] stack )
    {
        // Each entry is cloned so that positions (_i, _n) are independent, while the Info
        // references stay shared.
        StackEntry[] copy = new StackEntry[ stack.length ];
        
        for( int i = 0; i < stack.length; i ++ )
        {
            if( stack[ i ] != null ) copy[ i ] = stack[ i ].copy( );
        }

        return copy;
    }

    /**
     * Cursor over one level: _parent is the container, _n its size, _i the current position, and
     * _isReverse the direction of travel.
     */
    public class StackEntry implements Cloneable
    {
        private Info _parent;
        private int _index, _i, _n;

        private boolean _isReverse;

        public StackEntry( int index, Info parent, int level, Processor processor )
        {
            _index = index;
            init( parent, level, processor );
        }

        public void init( Info parent, int level, Processor processor )
        {
            _isReverse = false;
            // Reverse order applies only to the data level, and only when the current script entry
            // has _reverse "true".
            if( _index == DATA_INDEX )
            {
                Info info = _stack[ SCRIPT_INDEX ].find( );
                if( info != null )
                {
                    _isReverse = "true".equals( info.getValue( "_reverse" ) );
                }
            }

            _parent = getParent( parent );
            if( _parent != null )
            {
                _n = size( );
                init( );

                if( processor.isTraceOn( ) )
                {
                    processor.reportTrace(
                        "TF_LOG_TRACE_XOP_GEN_ENTRY", 
                        Integer.toString( _index ) + " " + 
                        Integer.toString( _n ) + " " + 
                        ( _n > 0 ? getName( _index, XOPGenerator.find( _index, _parent, next( ) ) ) : getName( _parentIndex[ _index ], _parent ) ),
                        level + _index + 1, _log
                    );
                }
            }
            else
            {
                _n = 0;
                init( );
            }

        }

        public Info getParent( Info parent )
        {
            if( parent == null )
            {
                int parentIndex = _parentIndex[ _index ];
                // Root levels (-1) keep their previous container; other levels take the current
                // element of their parent level.
                parent = parentIndex != -1 ?  _stack[ parentIndex ].find( ) : _parent;
                if( _index == CHILD_DATA_INDEX && parent != null ) parent = parent.firstIndexed( "__child" );
            }

            return parent;
        }

        public int size( )
        {
            return XOPGenerator.size( _index, _parent );
        }

        public Info find( )
        {
            return XOPGenerator.find( _index, _parent, _i );
        }

        public void init( )
        {
            // Places the cursor just before the first element in the travel direction: -1 going
            // forward, _n going back.
            if( _isReverse ) _i = _n;
            else _i = -1;
        }

        public boolean isFirst( )
        {
            // First means the first position reachable from the start, so skipped loop items are
            // taken into account.
            if( _isReverse ) return _i == next( _n );
            else return _i == next( -1 );
        }

        public void setFirst( )
        {
            if( _isReverse ) _i = next( _n );
            else _i = next( -1 );
        }

        public boolean setNext( )
        {
            _i = next( );

            // In range while _i stays within 0.._n-1 in the direction of travel.
            if( _isReverse ) return _i > -1;
            else return _i < _n;
        }

        public int next( )
        {
            return next( _i );
        }

        public int next( int i )
        {
            do
            {
                // Steps by one in the direction of travel and keeps stepping while skip rejects
                // the position.
                i = _isReverse ? i - 1 : i + 1;
            }
            while( skip( i ) );

            return i;
        }

        public boolean skip( int i )
        {
            // On the loop level only "__xop" items count; other items are stepped over, and past
            // the end find returns null, so stepping stops.
            if( _index == LOOP_INDEX )
            {
                Info info = XOPGenerator.find( _index, _parent, i );
                if( info != null && !"__xop".equals( info.getLink( ) ) ) return true;
            }

            return false;
        }

        public StackEntry copy( )
        {
            try
            {
                // clone is shallow: _parent is shared, while _i, _n and _isReverse are copied by
                // value.
                return ( StackEntry ) clone( );
            }
            catch( CloneNotSupportedException e )
            {
                e.printStackTrace( );
            }

            return null;
        }
    }
}
