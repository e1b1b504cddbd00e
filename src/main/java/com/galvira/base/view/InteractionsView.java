package com.galvira.base.view;

import java.util.List;

/**
 * History of a claim; the list holds the interactions as the presenter loaded them.
 */
public interface InteractionsView extends View {

    /**
     * A raw list, so its element type is not checked.
     */
    void updateInteractions(List interactions);
}
