/*
 * Grid of photo thumbnails backed by the inner PhotoAdapter, in one of two modes. bindActivity
 * gives an editable grid with an add tile in front of the photos, and setPhotos gives a read-only
 * grid of the given photos. In edit mode the add tile opens an image chooser through openChooser.
 * handleResult then applies the chosen paths, or removes deleted ones, when the caller passes on
 * activity results. The adapter owns the photo list: saveState, restoreState and the list helpers
 * all read or replace that same list. onMeasure and the two reflective getters let the grid grow
 * to show every row when its height is unbounded.
 */
package com.talteren.view.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PhotoGridView extends GridView {

    public static final String EXTRA_DELETE_ICON_PATHS = "deleteIconPaths";
    private static final String KEY_PHOTO_LIST = "adapter_cur_photo_list";
    private PhotoAdapter adapter;
    /**
     * Matched against the "key_edit_type" extra in handleResult, so a chooser result is applied
     * only to the grid whose edit type it carries.
     */
    private int editType;
    /**
     * Defaults to no limit, so the add tile stays visible until setMaxCount lowers the limit and
     * the list reaches it.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Set by bindActivity or setPhotos and used by openChooser to launch the chooser; it must be
     * set before the add tile is clicked.
     */
    Activity activity;

    
    public PhotoGridView(Context context) {
        this(context, null);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With an unspecified height, for example inside a scroll container, the height measured by
     * super minus padding and fading edges is taken as one row's height. That row height is then
     * multiplied by the row count to fit all items.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        Adapter adapter = getAdapter();
        if (heightSpecMode == MeasureSpec.UNSPECIFIED && null != adapter) {
            int cols = getNumColumns();
            if (cols == 0) {
                return;
            }
            int count = adapter.getCount();
            if (count == 0) {
                return;
            }
            // Ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows, while 6 items give
            // exactly 2.
            int rows = count % cols == 0 ? (count / cols) : (count / cols + 1);
            // Example with no padding or fading edges, a 100 px row and 10 px spacing: 3 rows give
            // 3 * 100 + 10 * 2 = 320 px.
            int heightSize = getPaddingTop()
                    + getPaddingBottom() + getVerticalFadingEdgeLength() * 2
                    + (rows * (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getVerticalFadingEdgeLength() * 2))
                    + (getVerticalSpacing() * (rows - 1));
            setMeasuredDimension(getMeasuredWidth(), heightSize);
        }
    }
    
    /**
     * Enters edit mode. The new adapter starts empty, shows the add tile and uses the add click
     * listener.
     */
    public void bindActivity(Activity activity){
    	this.activity = activity;
    	initAdapter(this.activity);
    }
    
    /**
     * A null or empty list changes nothing except the stored activity, so an adapter set earlier
     * stays in place.
     */
    public void setPhotos(Activity activity, ArrayList<String> photos){
    	this.activity = activity;
    	if (null != photos && !photos.isEmpty()) {
        	adapter = new PhotoAdapter(this.activity);
        	adapter.setData(false, photos);
        	adapter.notifyDataSetChanged();
        	setAdapter(adapter);
		}
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    /**
     * The null list is never read, because the add-button branch of setData only installs the
     * click listener.
     */
    private void initAdapter(Context context) {
        adapter = new PhotoAdapter(context);
        adapter.setData(true, null);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs an adapter from bindActivity or setPhotos. The adapter's list itself is put in the
     * bundle.
     */
    public void saveState(Bundle outState) {
        outState.putStringArrayList(KEY_PHOTO_LIST, adapter.photos);
    }

    /**
     * Replaces the adapter's list with the saved one and falls back to an empty list, so later
     * calls can always use adapter.photos.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            adapter.photos = savedInstanceState.getStringArrayList(KEY_PHOTO_LIST);
        }
        if (null == adapter.photos) {
            adapter.photos = new ArrayList<String>();
        }
    }

    /**
     * data is read without a null check, so callers must pass a non-null intent for the two
     * handled request codes.
     */
    public void handleResult(int requestCode, Intent data) {
        if (requestCode == ImageChooseLauncher.REQUEST_CODE_CHOOSE_IMAGE) {
            int editType = data.getIntExtra("key_edit_type", 0);
            if (editType == this.editType) {
                ArrayList<String> localPaths = data.getStringArrayListExtra("key_select_image_paths");
                // The chooser result replaces the whole list instead of appending to it.
                adapter.clearPhotos();
                adapter.addPhotos(localPaths);
            }

        } else if (requestCode == 105) {
            // Requests with code 105 carry the paths to delete under EXTRA_DELETE_ICON_PATHS.
            Bundle bundle = data.getExtras();
            ArrayList<String> deletePath = null;
            deletePath = bundle.getStringArrayList(EXTRA_DELETE_ICON_PATHS);
            adapter.removePhotos(deletePath);
        }
        // Runs for every request code. Re-attaching the adapter makes the grid rebuild its views
        // from the updated list.
        setAdapter(adapter);
    }

    /**
     * Returns null rather than an empty array when there are no photos. Otherwise it returns an
     * array sized to the list.
     */
    public String[] getSelectedPaths() {
        String[] paths = null;
        if (adapter.getPhotos().size() > 0) {
            int left = adapter.getPhotos().size();
            paths = adapter.getPhotos().toArray(new String[left]);
        }
        return paths;
    }

    /**
     * Hands out the adapter's own list, so changes made through it show only after the adapter is
     * notified.
     */
    public ArrayList<String> getPhotoList() {
        return null != adapter ? adapter.getPhotos() : null;
    }

    public void clearPhotos() {
        if (null != adapter) {
            ArrayList<String> photos = adapter.getPhotos();
            if (null != photos) {
                photos.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends with addAll, so duplicate paths are kept. Nothing happens before an adapter exists.
     */
    public void addPhotos(ArrayList<String> photos) {
        if (null != adapter) {
            ArrayList<String> curPhotos = adapter.getPhotos();
            if (null != curPhotos) {
                curPhotos.addAll(photos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps grid positions to paths. When the add tile is shown, position 0 holds the addIconName
     * marker and photo i sits at position i + 1.
     */
    class PhotoAdapter extends BaseAdapter {
        final PhotoGridView gridView = PhotoGridView.this;
        ArrayList<String> photos;
        boolean showAddButton = true;
        private final String addIconName = "comp_add_more_icon";
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private Context context;
        private OnClickListener clickListener = null;

        PhotoAdapter(Context context) {
            this.context = context;
            photos = new ArrayList<String>();

            // Every photo tile shows the same default icon while loading, on failure and for an
            // empty URI. Images are cached in memory and on disk, with EXIF orientation applied.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.gable_item_default_icon)
                    .showImageForEmptyUri(R.drawable.gable_item_default_icon)
                    .showImageOnLoading(R.drawable.gable_item_default_icon)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisk(true).build();
            imageLoader = ImageLoader.getInstance();
        }

        /**
         * Decides the tile mode and the click listener that every view created afterwards
         * receives. Only read-only mode copies the given photos into the list.
         */
        private void setData(boolean showAddButton, ArrayList<String> photos) {
            this.showAddButton = showAddButton;
            if (showAddButton) {
                setAddClickListener();
            } else {
                this.photos.addAll(photos);
                setPhotoClickListener();
            }
        }

        /**
         * Example with maxCount 9: 3 photos give 4 items including the add tile, and 9 photos give
         * 9 items with the tile hidden.
         */
        @Override
        public int getCount() {
            return showAddButton && photos.size() < maxCount ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        /**
         * The same condition as getCount decides the offset: with the tile shown, position 2 maps
         * to photos.get(1); at the limit, position 2 maps to photos.get(2).
         */
        public String
        getPath(int position) {
            return showAddButton && photos.size() < maxCount ?
                    (position == 0 ? addIconName : photos.get(position - 1)) : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New views are square, one column width per side, and take whichever click listener was
         * set when they were created. The parent must be a PhotoGridView for the cast to work.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = null;
            if (convertView == null) {
                image = createPhotoView(getPath(position));
                PhotoGridView grid = (PhotoGridView) parent;
                image.setLayoutParams(new AbsListView.LayoutParams(grid.getColumnWidth(), grid.getColumnWidth()));
            } else {
                image = (ImageView) convertView;
            }

            // The image, tag and id are set again on every bind, because a recycled view still
            // carries the values of the position it showed before.
            loadImage(image, getPath(position));
            image.setTag(getPath(position));
            image.setId(position);
            return image;
        }

        public void addPhotos(ArrayList<String> photos) {
            this.photos.addAll(photos);
        }

        public void removePhotos(ArrayList<String> deletePath) {
            for (String deleteTag : deletePath) {
                photos.remove(deleteTag);
            }

        }

        public void clearPhotos() {
            photos.clear();
        }

        /**
         * The add tile's drawable is found by resource name in the app's own package. Photos go
         * through the shared image loader.
         */
        private void loadImage(ImageView iconView, String data) {
            if (data.equals(addIconName)) {
                iconView.setImageResource(context.getResources().
                        getIdentifier(addIconName, "drawable", context.getPackageName()));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String imgpath = data;
                // A path with no scheme the loader recognises, such as a plain file path, is
                // wrapped as a file URI. Paths that already carry a known scheme pass through
                // unchanged.
                String imageUri = ImageDownloader.Scheme.ofUri(imgpath) == ImageDownloader.Scheme.UNKNOWN ?
                        ImageDownloader.Scheme.FILE.wrap(imgpath) : imgpath;
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(imageUri, iconView, options);
            }
        }

        private ImageView createPhotoView(String data) {
            return createImageView();
        }

        private ImageView createImageView() {
            ImageView image = new ImageView(context);
            image.setOnClickListener(clickListener);
            return image;
        }

        private void setAddClickListener() {
            clickListener = new IconClickListener(this);
        }

        private void setPhotoClickListener() {
            clickListener = new FullScreenClickListener(this);
        }

        /**
         * Passes the current list, the limit and the edit type, so the returned result can be
         * matched in handleResult.
         */
        final void openChooser(){
            ImageChooseLauncher.launch(activity, adapter.getPhotos(),maxCount, editType);
        }

        public ArrayList<String> getPhotos() {
            return photos;
        }
    }

    /**
     * Below API 16 the width is read by reflection from GridView's private mColumnWidth field. A
     * missing field or a failed access is rethrown as a RuntimeException.
     */
    @SuppressLint("NewApi")
    @Override
    public int getColumnWidth() {

        int columnWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API version 4.1, 16
            columnWidth = super.getColumnWidth();
        } else {
            Field field;
            try {
                field = GridView.class.getDeclaredField("mColumnWidth");
                field.setAccessible(true);
                columnWidth = (Integer) field.get(this);
                field.setAccessible(false);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        return columnWidth;
    }

    /**
     * getVerticalSpacing()的api是16，所以需要做兼容处理
     */
    @SuppressLint("NewApi")
    @Override
    public int getVerticalSpacing() {

        int verticalSpacing = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API version 4.1, 16
            verticalSpacing = super.getVerticalSpacing();
        } else {
            // Unlike getColumnWidth, any reflection failure is ignored here and 0 spacing is
            // returned.
            Field field;
            try {
                field = GridView.class.getDeclaredField("mVerticalSpacing");
                field.setAccessible(true);
                verticalSpacing = (Integer) field.get(this);
                field.setAccessible(false);
            } catch (Exception e) {
            }
        }

        return verticalSpacing;
    }
}
