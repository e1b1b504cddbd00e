package com.galvira.base.support.callback;

import android.content.Intent;

/**
 * Lets an object receive activity results forwarded by the activity that owns it.
 */
public interface OnActivityResultCallback {

    /**
     * Hook method called by an activity from the {@link android.app.Activity#onActivityResult(int, int, Intent)} method with the specified parameters.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
