/*
 * An AppCompatActivity subclass adding nothing; HomeworkActivity extends it.
 */
package com.zenvadex.iseeCinderella.base;

import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
