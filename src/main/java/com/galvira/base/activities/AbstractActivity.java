package com.galvira.base.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the application's activities.
 */
public abstract class AbstractActivity extends AppCompatActivity {
}
