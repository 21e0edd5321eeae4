/*
 * Displays BitmapCache.savedBitmap and, on the share button, writes it to a fixed JPEG file in the
 * cache folder and offers it through a send chooser. It expects the previous screen to have set
 * savedBitmap before starting it.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the last saved picture and shares it through a chooser. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapCache.savedBitmap);
        findViewById(R.id.share_back).setOnClickListener(v -> finish());
        findViewById(R.id.share_button).setOnClickListener(v -> share());
    }

    private void share() {
        // External cache is preferred, with the internal cache when external storage is
        // unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The name is the same each time, so each share overwrites the previous file.
        File file = new File(dir, "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss to its minimum.
            BitmapCache.savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, nothing is sent.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
