/*
 * Grid adapter backed by the static list ViewFilesActivity.imagePaths. Count, items and views all
 * read that shared list, and addPath and clearPaths change it, so any other writer to the list
 * changes what the grid shows. Each cell view caches its ImageView in a tag and shows its file
 * decoded at a reduced size through showScaled.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

public class ImageGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public ImageGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void addPath(String path) {
        ViewFilesActivity.imagePaths.add(path);
    }

    void clearPaths() {
        ViewFilesActivity.imagePaths.clear();
    }

    @Override
    public int getCount() {
        return ViewFilesActivity.imagePaths.size();
    }

    @Override
    public String getItem(int position) {
        return ViewFilesActivity.imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, viewGroup, false);
            // Caching the ImageView under the R.id.picture tag saves a findViewById call when a
            // recycled view is reused.
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        }
        ImageView picture = (ImageView) view.getTag(R.id.picture);
        File file = new File(getItem(position));
        showScaled(picture, file);
        return view;
    }

    /**
     * Shows the file decoded at a power-of-two fraction of its size that still covers the
     * picture's height, so a full-size image is never held whole in a grid cell.
     */
    static void showScaled(ImageView picture, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Example: a 2000 px tall image in a 300 px cell gives 6, and an image shorter than the
        // cell gives 0, raised to 1 for full size. The layout height must be a positive pixel
        // value: 0 divides by zero, and the negative MATCH_PARENT or WRAP_CONTENT values give a
        // sample of 1.
        options.inSampleSize = Math.max(1, options.outHeight / picture.getLayoutParams().height);
        options.inJustDecodeBounds = false;
        picture.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
    }
}
