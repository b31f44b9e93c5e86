/*
 * Shows a full-screen advertisement in an AdWebView and closes itself when the close button is
 * tapped, when back is pressed, or when a countdown read from resources runs out. All three exits
 * go through onBackPressed, which first starts Main if the launching intent asked for it and then
 * finishes.
 */
package de.ixlenor.holztraining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import de.ixlenor.holztraining.ui.views.AdWebView;

public class FullscreenAd extends Activity implements View.OnClickListener {
    public static String EXTRA_AD = "advertisement";
    public static String EXTRA_GOTO_MAIN = "goto_main";

    private CountDownTimer timer;

    private boolean goto_main;
    private String ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fullscreen_ad);

        // goto_main defaults to false, so without the extra the activity just finishes and returns
        // to whatever started it.
        goto_main = getIntent().getBooleanExtra(EXTRA_GOTO_MAIN, false);
        ad = getIntent().getStringExtra(EXTRA_AD);

        AdWebView ad_view = findViewById(R.id.ad_fullscreen);
        // Without the extra the view keeps whatever advertisement it already has, and load runs
        // either way.
        if (ad != null) ad_view.setAdvertisement(ad.toString());
        ad_view.load();

        // The timer ticks once a second, but onTick is empty; only onFinish acts.
        timer = new CountDownTimer(getResources().getInteger(R.integer.timeout_fullscreen_ad), 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() { onBackPressed(); }
        };
        timer.start();

        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from calling onBackPressed after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    public void onBackPressed() {
        if (goto_main) {
            Intent intent = new Intent(this, Main.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
