package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the downloaded frame files of PackageSelectionActivity.packageFolderPath; a tap opens
 * FramesActivity with that frame.
 */
public class FramesSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_selection);
        File[] frames = new File(PackageSelectionActivity.packageFolderPath).listFiles();
        if (frames == null)
            frames = new File[0];
        Arrays.sort(frames);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<File>(this, R.layout.grid_item, frames) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
                ImageGridAdapter.showScaled(view.findViewById(R.id.picture), getItem(position));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, FramesActivity.class)
                .putExtra("frame", ((File) parent.getItemAtPosition(position)).getAbsolutePath())));
    }
}
