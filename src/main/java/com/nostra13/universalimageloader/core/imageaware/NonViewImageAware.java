package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Image target without a view. Holds only the image URI, the wanted size and the scale type;
 * setting a drawable or bitmap is accepted and ignored.
 */
public class NonViewImageAware implements ImageAware {
    protected final String imageUri;
    protected final ImageSize imageSize;
    protected final ViewScaleType scaleType;

	public NonViewImageAware(ImageSize imageSize,ViewScaleType scaleType)
	{
		this(null,imageSize,scaleType);
	}
    
	public NonViewImageAware(String imageUri, ImageSize imageSize,ViewScaleType scaleType)
	{
		// Size and scale type are required because the getters read them without null checks; the
		// URI may be null.
		if (imageSize == null) {
			throw new IllegalArgumentException("imageSize must not be null");
		}
		
		if (scaleType == null) {
			throw new IllegalArgumentException("scaleType must not be null");
		}
		
		this.imageUri = imageUri;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}
    
    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
    	
        // Reports success so the loader treats the image as delivered even though nothing is
        // shown.
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
    	
        return true;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        // With no view to be garbage-collected, the target never counts as collected and its task
        // is never dropped for that reason.
        return false;
    }

    @Override
    public int getId() {
        // Two wrappers with the same non-empty URI share an id; without a URI each instance gets
        // its own identity hash, so distinct wrappers never collide.
        return TextUtils.isEmpty(imageUri) ?  super.hashCode() : imageUri.hashCode();
    }
}
