/*
 * Callback that receives the menu item picked from a RecyclerView list.
 */
package com.galvira.base.support.menu;

public interface ApplicationMenuClickListener {

    void recyclerViewListClicked(final ApplicationMenuItem item);

}
