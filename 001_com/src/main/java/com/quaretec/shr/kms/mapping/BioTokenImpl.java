package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.kms.search.IKMSToken;

/**
 * Class BioTokenImpl is implementation.
 */
public class BioTokenImpl implements IKMSToken {
    /**
     * Offsets are stored as passed; nothing checks that start is at most end or that they match
     * the token's length.
     */
    private String _token = null;
    private int _startOffset;
    private int _endOffset;

    /**
     * @param token string
     * @param aStartOffset int
     * @param aEndOffset int
     */
    public BioTokenImpl(String token, int aStartOffset, int aEndOffset) {
        _token = token;
        _startOffset = aStartOffset;
        _endOffset = aEndOffset;
    }

    /**
     * The token itself.
     */
    public String getToken() {
        return _token;
    }

    /**
     * Return the start offset
     */
    public int getOffsetBegin() {
        return _startOffset;
    }

    /**
     * Return the end offset
     */
    public int getOffsetEnd() {
        return _endOffset;
    }

    /**
     * String representation.
     */
    public String toString() {
        // Gives only the token text, without offsets, and is null if the token was null.
        return _token;
    }
}
