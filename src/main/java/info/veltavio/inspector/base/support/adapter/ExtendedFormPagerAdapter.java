/*
 * Supplies a view pager with one form page per fieldset, building every ExtendedFormFragment up
 * front and keeping fragments and fieldsets in parallel lists, so index i of each describes the
 * same page. The page count comes from the fragment list, while page titles and getFieldset read
 * the fieldset list.
 */
package info.veltavio.inspector.base.support.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import info.veltavio.inspector.base.fragment.ExtendedFormFragment;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedFormPagerAdapter extends FragmentPagerAdapter {

    protected Logger log;
    private List<ExtendedFormFieldset> fieldsets;
    private List<Fragment> fragments;
    private final String deliverableId;

    public ExtendedFormPagerAdapter(FragmentManager fm, List<ExtendedFormFieldset> fieldsets, String deliverableId) {
        super(fm);
        this.fieldsets = fieldsets;
        this.deliverableId = deliverableId;
        this.log = LoggerFactory.getLogger(getClass());
        this.fragments = new ArrayList<>();
        // One fragment per fieldset, created eagerly
        for (int i = 0; i < fieldsets.size(); i++) {
            this.fragments.add(ExtendedFormFragment.createInstance(i, fieldsets.get(i), this.deliverableId));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fieldsets.get(position).getTitle();
    }

    public ExtendedFormFieldset getFieldset(int position) {
        return this.fieldsets.get(position);
    }

}
