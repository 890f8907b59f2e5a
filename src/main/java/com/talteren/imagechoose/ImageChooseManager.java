/*
 * Holds the picker's shared state for the process: the scanned buckets, the list of images the
 * user has selected and the bucket shown now. setBuckets sorts each bucket's images newest first
 * with ImageDateComparator; getAllImages merges all buckets into a new sorted list, which
 * restoreSelection uses to re-mark images by path. getImagesInBucket maps two sentinel ids to the
 * selection and the current bucket.
 */
package com.talteren.imagechoose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// singleton
public class ImageChooseManager {
	
	private static ImageChooseManager instance;
	
	private ArrayList<ImageBucket> buckets;
	private ArrayList<ImageInfo> selectedImages;
	private ImageBucket selectedBucket;
	private Comparator<ImageInfo> imageComparator;
	
	/**
	 * Get the single instance
	 */
	public synchronized static ImageChooseManager getInstance() {
		if (instance == null) {
			instance = new ImageChooseManager();
		}
		
		return instance;
	}
	
	private ImageChooseManager() {
		initComparator();
		// Starts as an empty list so getSelectedCount and additions work before anything sets it.
		selectedImages = new ArrayList<ImageInfo>();
	}
	
	private void initComparator() {
		imageComparator = new ImageDateComparator(this);
	}

	public ArrayList<ImageBucket> getBuckets() {
		return buckets;
	}
	
	public void setBuckets(ArrayList<ImageBucket> buckets) {
		this.buckets = buckets;
		// Sorts in place on each bucket's own list, so the lists the caller handed in are
		// reordered.
		sortImages();
	}

	public ArrayList<ImageInfo> getSelectedImages() {
		return selectedImages;
	}

	public void setSelectedImages(ArrayList<ImageInfo> selectedImages) {
		this.selectedImages = selectedImages;
	}
	
	public ArrayList<ImageInfo> getAllImages() {
		if (buckets == null || buckets.isEmpty()) {
			return null;
		}

		ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
		ImageBucket tmpBucket = null;
		ArrayList<ImageInfo> tmpImages = null;
		int bucketCount = buckets.size();
		for (int i = 0; i < bucketCount; i += 1) {
			tmpBucket = buckets.get(i);
			if (tmpBucket == null) continue;
			tmpImages = tmpBucket.getImages();
			if (tmpImages == null || tmpImages.isEmpty()) {
				continue;
			}
			imageList.addAll(tmpImages);
		}
		// A new list each call, so sorting it leaves the bucket lists untouched.
		Collections.sort(imageList, imageComparator);
		return imageList;
	}
	
	private void sortImages() {
		if (buckets == null || buckets.isEmpty()) return;
		ImageBucket tmpBucket = null;
		ArrayList<ImageInfo> tmpImages = null;
		int bucketCount = buckets.size();
		for (int i = 0; i < bucketCount; i += 1) {
			tmpBucket = buckets.get(i);
			if (tmpBucket == null) continue;
			tmpImages = tmpBucket.getImages();
			if (tmpImages == null || tmpImages.isEmpty()) {
				continue;
			}

			Collections.sort(tmpImages, imageComparator);
		}
	}
	
	public int getSelectedCount() {
		return selectedImages == null ? 0 : selectedImages.size();
	}
	
	public ArrayList<String> getSelectedPaths() {
		if (selectedImages == null) return null;
		ArrayList<String> selectedPaths = new ArrayList<String>();
		for (ImageInfo image : selectedImages) {
			if (image == null) continue;
			// Only entries still flagged selected contribute; an image left in the list but
			// unflagged is skipped.
			if (image.isSelected()) {
				selectedPaths.add(image.getPath());
			}
		}

		return selectedPaths;
	}

	public void restoreSelection(ArrayList<String> selectedPaths) {
		// Each path marks the first image whose path is equal and adds it to the selection once;
		// paths with no match are ignored. Buckets must be set first, since getAllImages returns
		// null without them.
		if (selectedPaths == null || selectedPaths.isEmpty()) return;
		ArrayList<ImageInfo> allImages = getAllImages();
		if (allImages == null) return;
		for (String itrPath : selectedPaths) {
			if (itrPath == null) continue;
			for (ImageInfo itrImage : allImages) {
				if (itrPath.equals(itrImage.getPath())) {
					itrImage.setSelected(true);
					if (selectedImages != null && !selectedImages.contains(itrImage)) {
						selectedImages.add(itrImage);
					}
					break;
				}
			}
		}

	}
	
	public ArrayList<ImageInfo> getImagesInBucket(long bucketId) {
		// Returns null before setBuckets, even for the sentinel ids.
		if (buckets == null) return null;
		// pseudo bucket id for the selected images
		if (bucketId == Long.MIN_VALUE) {
			return selectedImages;
		// pseudo bucket id for the currently selected bucket
		} else if (bucketId == Integer.MIN_VALUE) {
			return selectedBucket != null ? selectedBucket.getImages() : null;
		} else {
			for (ImageBucket bucket : buckets) {
				if (bucket == null) continue;
				if (bucket.getBucketId() == bucketId) {
					return bucket.getImages();
				}
			}

			// An id matching no bucket falls back to the selection list.
			return selectedImages;
		}
	}

	public ImageBucket getSelectedBucket() {
		return selectedBucket;
	}

	public void setSelectedBucket(ImageBucket selectedBucket) {
		this.selectedBucket = selectedBucket;
	}
	
}
