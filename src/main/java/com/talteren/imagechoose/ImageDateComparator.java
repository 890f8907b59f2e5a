/*
 * Sorts ImageInfo objects by date taken, larger value first, returning -1, 0 or 1 from comparisons
 * rather than subtracting, so the long difference never has to fit into an int.
 */
package com.talteren.imagechoose;

import java.util.Comparator;

class ImageDateComparator implements Comparator {
	
	final ImageChooseManager manager;
	ImageDateComparator(ImageChooseManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((ImageInfo)lhs, (ImageInfo)rhs);
	}
	
	public int compareByDate(ImageInfo lhs, ImageInfo rhs) {
		// from bigger to smaller(latest to first)
		long lhsDate = lhs.getDateTaken();
		long rhsDate = rhs.getDateTaken();
		return lhsDate == rhsDate ? 0 : (lhsDate > rhsDate ? -1 : 1);
	}

}
