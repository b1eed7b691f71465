package com.quaretec.shr.kms.mapping;

/**
 * Traversal limits: maximum level and number of bios per index and per usage.
 */
class TraverseInfo {
    /**
     * All limits default to 0 and are stored exactly as given, with no range or sign checks.
     */
    private int _maxLevel = 0;
    private int _noOfBiosPerIndex = 0;
    private int _noOfBiosPerUsage = 0;

    /**
     * @param maxLevel int
     * @param noOfBiosPerIndex int
     * @param noOfBiosPerUsage int
     */
    public TraverseInfo(int maxLevel, int noOfBiosPerIndex, int noOfBiosPerUsage) {
        _noOfBiosPerUsage = noOfBiosPerUsage;
        _noOfBiosPerIndex = noOfBiosPerIndex;
        _maxLevel = maxLevel;
    }

    /**
     * Limits can be changed after construction without any validation.
     */
    public void setMaxLevel(int maxLevel) {
        _maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return _maxLevel;
    }

    public void setNoOfBiosPerIndex(int noOfBiosPerIndex) {
        _noOfBiosPerIndex = noOfBiosPerIndex;
    }

    public int getNoOfBiosPerIndex() {
        return _noOfBiosPerIndex;
    }

    public void setNoOfBiosPerUsage(int noOfBiosPerUsage) {
        _noOfBiosPerUsage = noOfBiosPerUsage;
    }

    public int getNoOfBiosPerUsage() {
        return _noOfBiosPerUsage;
    }
}
