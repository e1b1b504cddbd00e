/*
 * Adds toggling an attachment's visibility by list position to the removal callback.
 */
package com.galvira.base.support.listener;

public interface AttachmentVisibilityListener extends AttachmentRemovalListener {

    void switchAttachmentVisibility(final int position);

}
