/*
 * Callback asking the owner to remove the attachment at a list position.
 */
package com.galvira.base.support.listener;

public interface AttachmentRemovalListener {

    void removeAttachment(final int position);

}
