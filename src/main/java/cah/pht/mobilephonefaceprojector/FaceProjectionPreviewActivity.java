/*
 * Decodes the picture file into the preview image when the activity is created, and gives the back
 * control no job other than finishing the activity.
 */
package cah.pht.mobilephonefaceprojector;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one saved projection, whose file path comes in the "uripath" extra.
 */
public class FaceProjectionPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_projection_preview);
        ImageView preview = findViewById(R.id.preview_img);
        // An unreadable file makes decodeFile return null, and the image then stays empty.
        preview.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("uripath")));
        findViewById(R.id.preview_back).setOnClickListener(view -> finish());
    }
}
