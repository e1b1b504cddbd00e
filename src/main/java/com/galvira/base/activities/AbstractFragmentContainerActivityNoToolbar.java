/*
 * Base activity that hosts one fragment in a layout without a toolbar. It reads the fragment type
 * from an intent extra and leaves creation of the fragment to subclasses. Home and back presses go
 * to the hosted fragment first through HomeEnabledFragment and BackEnabledFragment. If the
 * fragment does not handle them, home finishes the activity and back runs the default behaviour.
 */
package com.galvira.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.galvira.base.R;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;

public abstract class AbstractFragmentContainerActivityNoToolbar extends AbstractActivity {

    /**
     * Intent extra key whose string value is passed to createFragment.
     */
    public static final String FRAGMENT_TO_CREATE = "info.veltavio.base.fragment";

    /**
     * Rebuilt in every onCreate, even after recreation when the fragment manager restores its own
     * copy, so it can differ from the fragment actually on screen.
     */
    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_no_toolbar);

        String fragmentType = null;

        // A missing intent, missing extras or missing key leaves fragmentType null, and
        // createFragment must accept that.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FRAGMENT_TO_CREATE)) {
            fragmentType = getIntent().getExtras().getString(FRAGMENT_TO_CREATE);
        }
        mFragment = createFragment(fragmentType);

        // The fragment is added only on first creation; after a restore the fragment manager has
        // already reattached the old one, and adding again would stack a duplicate in R.id.root.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
        }
    }

    /**
     * Subclass hook that gets the extra's value or null; the fragment it returns is added into
     * R.id.root.
     */
    protected abstract Fragment createFragment(String fragmentType);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // The hosted fragment may take over home; otherwise the activity closes. Either
                // way, true reports the item as handled.
                if (mFragment instanceof HomeEnabledFragment) {
                    ((HomeEnabledFragment) mFragment).onHomePressed();
                } else {
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first fragment held by the manager is checked before mFragment, which covers the
        // restored instance after recreation. Per BackEnabledFragment, true means the fragment
        // consumed the press, so the default back runs only when it returns false.
        if (!getSupportFragmentManager().getFragments().isEmpty() && getSupportFragmentManager().getFragments().get(0) instanceof BackEnabledFragment) {
            Fragment f = getSupportFragmentManager().getFragments().get(0);
            if (!((BackEnabledFragment) f).onBackPressed()) {
                super.onBackPressed();
            }
        } else if (mFragment != null && mFragment instanceof BackEnabledFragment) {
            if (!((BackEnabledFragment) mFragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
