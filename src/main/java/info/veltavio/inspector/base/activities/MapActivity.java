/*
 * Hosts one map fragment inside the fragment container base activity: createFragment picks the
 * fragment type from a key and passes it the map extras of the launching intent as its arguments.
 * The Up button closes the activity. The system back press goes entirely to the hosted fragment,
 * so the fragment decides whether to leave.
 */
package info.veltavio.inspector.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.galvira.base.activities.AbstractFragmentContainerActivity;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.model.ManagementUnit;

import info.veltavio.inspector.base.fragment.ManagementUnitSearchFragment;
import info.veltavio.inspector.base.fragment.MapFragment;
import info.veltavio.inspector.base.model.TypeOfService;

public class MapActivity extends AbstractFragmentContainerActivity {
    /**
     * Only NEW_MAP_FRAGMENT is matched in createFragment, so REGULAR_MAP_FRAGMENT and any unknown
     * key fall through to the default MapFragment.
     */
    public static final String REGULAR_MAP_FRAGMENT = "regualMapFragment";
    public static final String NEW_MAP_FRAGMENT = "managementUnitSearchMapFragment";
    @Override
    protected Fragment createFragment(String fragmentKey) {

        BackEnabledFragment fragment = null;
        // Switching on a String throws NullPointerException for a null key, so fragmentKey must be
        // non-null.
        switch(fragmentKey) {


            case NEW_MAP_FRAGMENT:
                fragment = new ManagementUnitSearchFragment();
                break;
            default:
                fragment = new MapFragment();
                break;
        }
        Bundle bundle = new Bundle();

        // An extra is copied only when it is present under its key, so absent values are left out
        // of the arguments rather than filled with defaults. With no intent or no extras, the
        // fragment gets an empty Bundle.
        if( ( getIntent() != null) && (getIntent().getExtras() != null) ){
            if( getIntent().getExtras().containsKey("info.veltavio.base.latitude") )
                bundle.putFloat( "info.veltavio.base.latitude", getIntent().getExtras().getFloat("info.veltavio.base.latitude") );

            if( getIntent().getExtras().containsKey("info.veltavio.base.longitude") )
                bundle.putFloat( "info.veltavio.base.longitude", getIntent().getExtras().getFloat("info.veltavio.base.longitude") );

            if( getIntent().getExtras().containsKey("info.veltavio.base.tos") )
                bundle.putParcelable( "info.veltavio.base.tos", (TypeOfService) getIntent().getExtras().getParcelable("info.veltavio.base.tos") );

            if( getIntent().getExtras().containsKey("info.veltavio.base.deliverableItemType") )
                bundle.putInt( "info.veltavio.base.deliverableItemType", getIntent().getExtras().getInt("info.veltavio.base.deliverableItemType") );

            if( getIntent().getExtras().containsKey("info.veltavio.base.newManagementUnit") )
                bundle.putParcelable( "info.veltavio.base.newManagementUnit", (ManagementUnit) getIntent().getExtras().getParcelable("info.veltavio.base.newManagementUnit") );
        }
        ((Fragment) fragment).setArguments(bundle);
        return (Fragment) fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch(item.getItemId())
        {
            case android.R.id.home:
                returnValue = true;
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * The superclass is not called, so the activity never finishes on back by itself. The cast
     * relies on the inherited mFragment being a BackEnabledFragment, as both types built in
     * createFragment are.
     */
    @Override
    public void onBackPressed() {
        ((BackEnabledFragment)mFragment).onBackPressed();
    }
}
