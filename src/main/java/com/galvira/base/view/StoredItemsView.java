package com.galvira.base.view;

/**
 * List of saved or sent items; the presenter needs nothing beyond the common view.
 */
public interface StoredItemsView extends View {
}
