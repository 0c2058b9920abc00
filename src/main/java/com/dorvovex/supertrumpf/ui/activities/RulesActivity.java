/*
 * Static screen that only sets the rules layout and the action bar title, with no logic of its
 * own.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.os.Bundle;

import com.lorroria.esaf2013.R;

public class RulesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_rules);
        setActionBarTitle(R.string.game_rules);
    }
}
