package com.galvira.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvira.base.R;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;

/**
 * Activity hosting a single fragment, chosen by the optional string extra FRAGMENT_TO_CREATE, in
 * the root container below a toolbar that offers up navigation.
 */
public abstract class AbstractFragmentContainerActivity extends AbstractActivity {

    /**
     * Intents must carry the fragment type under this exact key string. The activity compares the
     * string as written, not the package name.
     */
    public static final String FRAGMENT_TO_CREATE = "info.veltavio.base.fragment";

    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Not null here, because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String fragmentType = null;

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FRAGMENT_TO_CREATE)) {
            fragmentType = getIntent().getExtras().getString(FRAGMENT_TO_CREATE);
        }
        // As in the toolbar-less container, createFragment may receive null.
        mFragment = createFragment(fragmentType);

        // After recreation the fragment manager restores the old fragment itself, and that one is
        // kept as mFragment.
        if (savedInstanceState == null) {
            // The fragment is added only on first creation. On recreation the restored fragment
            // already sits in root, and adding again would stack a second copy.
            getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.root);
        }
    }

    /**
     * Called on every onCreate, even when the result is replaced by the restored fragment.
     * fragmentType is null when the extra is absent.
     */
    protected abstract Fragment createFragment(String fragmentType);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes to the fragment when it opts in; otherwise it closes the activity.
            if (mFragment instanceof HomeEnabledFragment) {
                ((HomeEnabledFragment) mFragment).onHomePressed();
            } else {
                finish();
            }
            // True marks the home item as handled, whichever branch ran.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A false return from the fragment lets the default back handling run.
        if (!(mFragment instanceof BackEnabledFragment) || !((BackEnabledFragment) mFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
