/*
 * Home menu with four buttons leading to the rules, the gallery, the high scores and the game
 * options.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

public class HomeActivity extends BaseActivity implements View.OnClickListener, GameDataProvider.GameDataReadyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        findViewById(R.id.rulesButton).setOnClickListener(this);
        findViewById(R.id.galleryButton).setOnClickListener(this);
        findViewById(R.id.highScoresButton).setOnClickListener(this);
        findViewById(R.id.startGameButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While getFullGameInfo returns null, a tap only opens the loading dialog and registers
        // for the ready notice. No screen is opened.
        if (GameDataProvider.getInstance().getFullGameInfo() == null) {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.gamedata_loading), true);
            GameDataProvider.getInstance().registerGameDataReadyListener(this);
        } else {
            Class<? extends Activity> targetActivity = null;

            if (v.getId() == R.id.rulesButton) {
                targetActivity = RulesActivity.class;
            } else if (v.getId() == R.id.galleryButton) {
                targetActivity = GalleryActivity.class;
            } else if (v.getId() == R.id.highScoresButton) {
                targetActivity = HighScoresActivity.class;
            } else if (v.getId() == R.id.startGameButton) {
                targetActivity = GameOptionsActivity.class;
            }

            // This stays null for a view whose id matches no button, and then nothing is started.
            if (targetActivity != null) {
                Intent intent = new Intent(this, targetActivity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onGameDataReady() {
        // This only closes the dialog. The tapped screen is not opened, but the next tap finds the
        // data and navigates.
        loadingDialog.dismiss();
    }
}
