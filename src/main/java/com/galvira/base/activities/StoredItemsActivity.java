/*
 * Activity with a toolbar and a tabbed ViewPager whose pages come from a StoredItemsPagerAdapter
 * built from a FragmentCreationPrototype passed in the intent extras. Without that extra the pager
 * gets no adapter and no tabs appear. The up button finishes the activity.
 */
package com.galvira.base.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvira.base.R;
import com.galvira.base.support.adapter.StoredItemsPagerAdapter;
import com.galvira.base.support.prototype.FragmentCreationPrototype;

public class StoredItemsActivity extends AbstractActivity {

    /**
     * Extra key; its value is read with Bundle.get and cast, so anything other than a
     * FragmentCreationPrototype fails with ClassCastException.
     */
    public static final String FRAGMENT_CREATION_PROTOTYPE = "com.galvira.base.storedItems.fragmentCreationPrototype";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FRAGMENT_CREATION_PROTOTYPE)) {
            FragmentCreationPrototype prototype = (FragmentCreationPrototype) getIntent().getExtras().get(FRAGMENT_CREATION_PROTOTYPE);
            ViewPager pager = (ViewPager) findViewById(R.id.report_list_pager);
            // The support fragment manager and this activity are handed to the adapter, which
            // builds each tab's page from the prototype.
            pager.setAdapter(new StoredItemsPagerAdapter(getSupportFragmentManager(), this, prototype));
            TabLayout tabLayout = (TabLayout) findViewById(R.id.report_list_tabs);
            // Binding must come after the adapter is set, because TabLayout takes its tabs and
            // their titles from the pager's adapter.
            tabLayout.setupWithViewPager(pager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
