/*
 * Opens the upgrade-users screen and looks up its search field, search button and result list; no
 * listeners, adapter or data are attached to them here, so the screen shows only its layout.
 */
package com.zalvaro.baitekash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;

public class AllUpgrade_users extends AppCompatActivity {

    private EditText mSearchField;
    private ImageButton mSearchBtn;

    private RecyclerView mResultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_upgrade_users);

        mSearchBtn = findViewById(R.id.search_btn_upgrade);
        mSearchField = findViewById(R.id.search_field);
        mResultList = findViewById(R.id.result_list);


    }
}
