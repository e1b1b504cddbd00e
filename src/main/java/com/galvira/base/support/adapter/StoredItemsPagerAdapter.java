/*
 * Builds one tab per entry in StoredItemType.getAll(), using the entry as a type code. The
 * prototype creates each tab's fragment and StoredItemType supplies its title, so tab order
 * follows the list order.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galvira.base.support.model.StoredItemType;
import com.galvira.base.support.prototype.FragmentCreationPrototype;

/**
 * Adapter for the stored items tabs.
 */
public class StoredItemsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    private final FragmentCreationPrototype prototype;

    public StoredItemsPagerAdapter(FragmentManager fm, Context c, FragmentCreationPrototype p) {
        super(fm);
        this.context = c;
        this.prototype = p;
    }

    @Override
    public Fragment getItem(int position) {
        // The entry at the tab position is cast to Integer, so getAll must hold Integer type
        // codes.
        return prototype.createFragment((Integer) StoredItemType.getAll().get(position));
    }

    @Override
    public int getCount() {
        return StoredItemType.getAll().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StoredItemType.getDescription(context, (Integer) StoredItemType.getAll().get(position));
    }
}
