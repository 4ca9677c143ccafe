/*
 * Lists the names passed in the "profession" extra and returns the tapped position as "selectedP"
 * with RESULT_OK. The back key and the action bar back button both return RESULT_CANCELED. Callers
 * turn the position back into an entry of the array they built the names from.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.StringListAdapter;
import com.teldalix.daokoudai.util.ViewFinder;

import java.util.ArrayList;

public class ProfessionListActivity extends AppBaseActivity {

    private ArrayList<String> professionNames;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_profession_list);
        professionNames = getIntent().getStringArrayListExtra("profession");
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        StringListAdapter adapter = new StringListAdapter(professionNames);
        ListView listView = ViewFinder.findView(getContentView(), R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The position is the index into professionNames, which follows the caller's array
                // order.
                intent.putExtra("selectedP", i);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set explicitly so the caller's result handler skips reading the
        // extras.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.action_bar_back) {
            onBackPressed();
        }
    }

}
