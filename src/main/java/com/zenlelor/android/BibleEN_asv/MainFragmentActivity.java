/*
 * Main activity that adds nothing to BaseMainActivity's creation steps.
 */
package com.zenlelor.android.BibleEN_asv;

import android.os.Bundle;

import app.search.BaseMainActivity;

public class MainFragmentActivity extends BaseMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
