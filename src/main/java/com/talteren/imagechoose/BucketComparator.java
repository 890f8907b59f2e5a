/*
 * Orders ImageBucket objects by folder display name using the default-locale Collator, so names
 * follow the locale's collation order rather than raw character codes.
 */
package com.talteren.imagechoose;

import java.text.Collator;
import java.util.Comparator;

class BucketComparator implements Comparator {
	
	final ImageChooseController controller;
	
	BucketComparator(ImageChooseController controller) {
		this.controller = controller;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareBuckets((ImageBucket) lhs, (ImageBucket) rhs);
	}
	
	public int compareBuckets(ImageBucket lhs, ImageBucket rhs) {
		String lhsName = lhs.getBucketName();
		String rhsName = rhs.getBucketName();
		return Collator.getInstance().compare(lhsName, rhsName);
	}

}
