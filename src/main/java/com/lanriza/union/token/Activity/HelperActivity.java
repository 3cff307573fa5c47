/*
 * Help screen that shows the text of one help question under a toolbar whose navigation button is
 * handled by MainNavigateListener. The question is chosen by the "question" extra of the launching
 * intent.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanriza.union.token.R;

public class HelperActivity extends BaseActivity
{
    @Override
    public Intent createGestureIntent() {
        // Passes this screen's extras on to GestureActivity, which reads their "from" and "for"
        // values in its onCreate.
        Intent gestureIntent = new Intent (this, GestureActivity.class);
        gestureIntent.putExtras(getIntent().getExtras());
        return gestureIntent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);

        TextView titleTextView = findViewById(R.id.HelperActivityTitle);

        Toolbar toolbar = findViewById(R.id.HelperActivityToolbar);

        // An empty toolbar title leaves titleTextView as the only heading.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_refresh_white_24dp);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new MainNavigateListener(this));

        // read the extras passed by the caller

        Bundle stringsBundle = getIntent().getExtras();
        // With no extras, or with a missing or empty question key, the title keeps its layout
        // text.
        if (stringsBundle == null) return;

        // get the key of the help question to show

        String choice = stringsBundle.getString("question");
        if ((choice == null) || (choice.length() == 0)) return;

        // 根据选择设置提示内容

        switch (choice)
        {
            // Keys question1 to question4 map to string resources of the same name. Any other key,
            // e.g. "question5", leaves the title unchanged.
            case "question1":
                titleTextView.setText(getResources().getString(R.string.question1));
                break;

            case "question2":
                titleTextView.setText(getResources().getString(R.string.question2));
                break;

            case "question3":
                titleTextView.setText(getResources().getString(R.string.question3));
                break;

            case "question4":
                titleTextView.setText(getResources().getString(R.string.question4));
                break;

            default: return;
        }
    }
}
