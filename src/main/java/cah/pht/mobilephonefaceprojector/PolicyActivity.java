/*
 * Shows a privacy-policy HTML page bundled in the app's assets in a WebView with JavaScript
 * enabled. The screen closes when the user taps the on-screen back icon or uses the system back
 * action, and both paths end in finish.
 */
package cah.pht.mobilephonefaceprojector;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyActivity extends AppCompatActivity {
    WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        backButton = findViewById(R.id.settingback);
        webView = findViewById(R.id.webViewprivacy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacyoption.html");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
