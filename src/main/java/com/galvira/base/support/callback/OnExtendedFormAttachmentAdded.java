/*
 * Lets a form report an attachment added under a key and get a file path's extension.
 */
package com.galvira.base.support.callback;

import com.galvira.base.model.Attachment;

public interface OnExtendedFormAttachmentAdded {

    void onAttachmentAdded(String key, Attachment attachment);

    String getAttachmentExtension(String filePath);

}
