/*
 * Fills the homework screen's title, course, teacher and time text views from four string extras
 * of the starting intent, and closes the screen when the back arrow is tapped.
 */
package com.zenvadex.iseeCinderella;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvadex.iseeCinderella.base.BaseAppCompatActivity;

/** Shows the homework task that JsCallAndroid.toHomework opened it for. */
public class HomeworkActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        // A missing extra gives null, which setText shows as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("taskTitle"));
        ((TextView) findViewById(R.id.tv_course)).setText(intent.getStringExtra("courseName"));
        ((TextView) findViewById(R.id.tv_teacher)).setText(intent.getStringExtra("teacherName"));
        ((TextView) findViewById(R.id.tv_time)).setText(intent.getStringExtra("sendTaskTime"));
        findViewById(R.id.arrow_back).setOnClickListener(view -> finish());
    }
}
