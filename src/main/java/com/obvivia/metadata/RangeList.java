package com.obvivia.metadata;

/**
 * The include/exclude constraint
 */
public class RangeList extends Bounds {

    /**
     * Layout: [0] holds the count of single values, followed by the sorted singles, then
     * lower/upper pairs. Example: {2, 3, 7, 10, 20, 30, 40} means singles 3 and 7, and pairs
     * 10..20 and 30..40.
     */
    protected long[] mRanges;

    /**
     * @param l lower bound
     * @param u upper bound
     * @param r array of ranges
     */
    public RangeList(Long l , Long u , long[] r) {
        super(l ,u);
        mRanges = r;
    }
  
    /**
     * @param v the value to be tested
     * @param checkExcludables if true it will check excludables.
     * @return true if the value is within the bounds.
     */
    public boolean contains(long v , boolean checkExcludables) {
        boolean ret = super.contains(v, checkExcludables);

        if (ret && checkExcludables && mRanges != null) {
            // Inside the bounds, a value matching any listed single or pair is rejected.
            ret = (findClosestMember(v, false) == -1);
        }
        return ret;
    }

    /**
     * Results from findClosestMember: -1 returns v unchanged, 0 returns the upper bound, and any
     * other value is read as an index into mRanges.
     */
    public long findClosestNumber(long v) {
        if (!super.contains(v , false) || (mRanges == null)) {
            return super.findClosestNumber(v);
        }

        //Find the nearest permitted
        int closestIndex = findClosestMember(v, true);
        if (closestIndex == -1) {
            return v;
        }
        if (closestIndex == 0) {
            return getUpperBound();
        }
        return mRanges[closestIndex];
    }

	private int findClosestMember(long v , boolean neighbor) {
		int all = mRanges.length;
		// The single count is stored as a long and cast to int.
		int single = (int)mRanges[0];
		// Everything after the singles forms pairs. In the example, (7 - 2 - 1) / 2 = 2 pairs.
		int pair = (all - single - 1) / 2;
		int closestIndex = 0;

		if (single > 0) {
			int slow = 1;
			int shigh = single;
			if (v == mRanges[slow]) {
				return -1;
			}
			if (v == mRanges[shigh]) {
				return -1;
			}
			if (v > mRanges[slow] && v < mRanges[shigh]) { 
	            
				while (shigh - slow > 1) {
					int smiddle = (shigh + slow) / 2;
					if (mRanges[smiddle] == v) {
						return -1; // number found
					}

					if (v < mRanges[smiddle]) {
						shigh = smiddle;
					}
					else {
						slow = smiddle;
					}
				}

				if (neighbor) {
					closestIndex = shigh; //lower limit of some higher range
				}
            
        
			}
			else if (neighbor && v < mRanges[slow]) {
				closestIndex = slow; //lower limit of the closest range
			}
		}

		if (pair > 0) {
			int plow = single + 1;
			int phigh = plow + (pair - 1) * 2;
			// With no lower bound, the first pair also covers every value below its upper limit.
			if (((!hasLowerBound()) || v >= mRanges[plow]) && v <=
					mRanges[plow + 1]) {
				return -1;
			}

			// With no upper bound, the last pair also covers every value above its lower limit.
			if (v >= mRanges[phigh] && ((!hasUpperBound()) 
					|| v <= mRanges[phigh + 1])) {
				return -1;
			}

			if (plow < phigh && (v > mRanges[plow + 1] && v < mRanges[phigh])) {
				while (phigh - plow > 3) {
					// The step is rounded down to an even number, so pmiddle stays on a pair's
					// lower limit. Example: plow 3 and phigh 11 give pmiddle 7.
					int pmiddle = plow + ((phigh - plow) >> 2 << 1);
					if (v >= mRanges[pmiddle] && v <= mRanges[pmiddle + 1]) {
						return -1;
					}

					if (v < mRanges[pmiddle]) {
						phigh = pmiddle;
					}
					else {
						plow = pmiddle;
					}
				}
				if (neighbor) {
					// Keeps whichever candidate, single or pair, has the smaller lower limit.
					if (closestIndex == 0 ||  
							mRanges[closestIndex] > mRanges[phigh]) {
						closestIndex = phigh;
					}
				}
			}
			else if (neighbor && v < mRanges[plow] ) {
				if (closestIndex == 0 || mRanges[closestIndex] > mRanges[plow]) {
					closestIndex = plow;
				}
			}
		}
		return closestIndex;
	}
}
