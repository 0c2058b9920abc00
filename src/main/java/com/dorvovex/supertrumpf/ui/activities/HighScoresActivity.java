/*
 * Shows the high score list, filled through HighScoreAdapter, behind a loading dialog opened
 * before the adapter is created. A share button posts the current user's score and rank.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.ui.adapter.HighScoreAdapter;

public class HighScoresActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_scores);
        setActionBarTitle(R.string.highscores);
        ListView highScoreList = (ListView) findViewById(R.id.high_score_list);
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.load_high_scores), true);
        // The dialog is handed to the adapter, and this screen never closes it itself.
        final HighScoreAdapter highScoreAdapter = new HighScoreAdapter(this, loadingDialog);
        highScoreList.setAdapter(highScoreAdapter);

        showActionBarShareButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerState playerState = highScoreAdapter.getCurrentUserPlayerState();
                Integer userRank = highScoreAdapter.getCurrentUserRank();

                // Sharing needs both the user's player state and rank from the adapter. If either
                // is null, only a toast appears.
                if (playerState != null && userRank != null) {
                    String shareText = getString(R.string.share_highscore);
                    shareText = shareText.replace("$APP_NAME$", getString(R.string.app_name));
                    // String.replace swaps every occurrence of each placeholder literally, so the
                    // score and rank enter the text as decimal numbers.
                    shareText = shareText.replace("$SCORE$", Integer.toString(playerState.getOverallScore()));
                    shareText = shareText.replace("$RANK$", Integer.toString(userRank));
                    shareText = shareText.replace("$STORELINK$", TrumpfProperties.getInstance().getStoreLink());
                    shareMessage(getString(R.string.app_name), shareText);
                } else {
                    showToast(R.string.high_score_share_not_possible);
                }


            }
        });
    }
}
