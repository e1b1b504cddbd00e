package com.galvira.base.support.listener;

/**
 * Интерфейс-слушатель нажатий на картинки.
 */
public interface OnImageViewerClickListener {

    /**
     * Receives the path of the image that was tapped.
     */
    void openImageViewer(final String path);
}
