package com.fenveno.photoframe.sweatheartphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

/**
 * My Work: the images saved in PackageSelectionActivity.appFolder; a tap opens ShareActivity.
 */
public class ViewFilesActivity extends Activity {

    static ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_files);
        ImageGridAdapter adapter = new ImageGridAdapter(this);
        adapter.clearPaths();
        File[] files = PackageSelectionActivity.appFolder.listFiles();
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))
                    adapter.addPath(file.getAbsolutePath());
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ShareActivity.class)
                .putExtra("path", adapter.getItem(position))));
    }
}
