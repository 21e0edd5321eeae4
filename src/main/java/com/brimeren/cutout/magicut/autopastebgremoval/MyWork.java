/*
 * Lists the .jpg files in the app-named folder under /sdcard as a grid of thumbnails a third of
 * the screen wide, newest first. The sorted list is shared by the adapter and the click handler,
 * so a grid position maps to the same file in both. A tap decodes the full picture into
 * BitmapCache.savedBitmap, which ShareActivity reads when it starts.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Grid of the pictures saved by the editor, newest first; a tap opens one in ShareActivity. */
public class MyWork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        File[] found = new File("/sdcard/" + getString(R.string.app_name))
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        final List<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty and the empty view shows.
        if (found != null) {
            files.addAll(Arrays.asList(found));
        }
        // Descending modification time puts the newest file first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Used both as the cell size and as the smallest side thumbnails are decoded for.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.grid_work);
        grid.setEmptyView(findViewById(R.id.tv_empty_work));
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(MyWork.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each bind decodes the file again.
                view.setImageBitmap(thumbnail(getItem(position), size));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            BitmapCache.savedBitmap = BitmapFactory.decodeFile(files.get(position).getPath());
            startActivity(new Intent(this, ShareActivity.class));
        });
    }

    private static Bitmap thumbnail(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // The sample doubles only while both sides stay at least size after the next halving: a
        // 4000x3000 picture for a 360 cell stops at 8, giving 500x375.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
