/*
 * Opens the image whose path arrives in the EXTRA_IMAGE extra, loads it through FileStorage into a
 * zoomable view, and closes when the back arrow is tapped.
 */
package de.ixlenor.holztraining;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import de.ixlenor.backend.file.FileStorage;
import de.ixlenor.holztraining.ui.views.ScaleImageView;

public class ZoomImage extends Activity implements View.OnClickListener {
    public static String EXTRA_IMAGE = "zoom_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        String image_path = getIntent().getStringExtra(EXTRA_IMAGE);
        // With no path the layout stays empty and the back arrow gets no listener, so only the
        // system back key leaves the screen.
        if (image_path == null) return;

        ScaleImageView image = findViewById(R.id.zoom_image);

        FileStorage storage = new FileStorage(ZoomImage.this);
        Bitmap bitmap = storage.getImage(image_path);
        image.setImageBitmap(bitmap);

        findViewById(R.id.actionbar_back_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
