package com.galvira.base.support.callback;

/**
 * Implemented by components that can forward activity results to a registered callback, either for
 * all results or for one request code.
 */
public interface OnActivityResultHolder {

    /**
     * Registers the specified {@link OnActivityResultCallback} in this holder.
     *
     * @param callback
     */
    void setOnActivityResultCallback(OnActivityResultCallback callback);

    /**
     * Registers the specified {@link OnActivityResultCallback} in this holder.
     *
     * @param requestCode
     * @param callback
     */
    void setOnActivityResultCallback(int requestCode, OnActivityResultCallback callback);

}
