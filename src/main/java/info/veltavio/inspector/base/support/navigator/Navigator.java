/*
 * Builds an intent for each inspection screen and attaches one Parcelable extra under a fixed key
 * before starting it. A null context or fragment turns each call into a no-op. Each argument is
 * cast to Parcelable, so an object whose runtime class does not implement it throws
 * ClassCastException before anything is launched. The map screen alone is started for a result.
 */
package info.veltavio.inspector.base.support.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.galvira.base.support.model.Deliverable;

import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.modules.HaulageFragment;
import info.veltavio.inspector.base.modules.InfractionFragment;
import info.veltavio.inspector.base.modules.ManagementUnitCreationRequestFragment;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment;

public class Navigator {

    public void navigateToManagementUnitCreationRequestScreen(Context context,
                                                              TypeOfService typeOfService) {
        if (context != null) {
            Intent intentToLaunch = ManagementUnitCreationRequestFragment.getCallingIntent(context);
            // The receiving screen must read the extra under this exact key. A null typeOfService
            // is passed through as a null extra.
            intentToLaunch.putExtra("info.veltavio.works.base.typeOfService", (Parcelable) typeOfService);
            context.startActivity(intentToLaunch);
        }
    }

    /**
     * This overload is chosen by the argument's static type. It opens the same screen with a saved
     * request instead of a service type.
     */
    public void navigateToManagementUnitCreationRequestScreen(Context context,
                                                              Deliverable request) {
        if (context != null) {
            Intent intentToLaunch = ManagementUnitCreationRequestFragment.getCallingIntent(context);
            intentToLaunch.putExtra("info.veltavio.works.base.savedRequest", (Parcelable) request);
            context.startActivity(intentToLaunch);
        }
    }

    public void navigateToMap(Fragment fragment, int deliverableItemType, TypeOfService typeOfService) {
        if (fragment != null) {
            // The hosting activity serves as the intent's context.
            Intent intentToLaunch = ManagementUnitMapFragment.getCallingIntent(fragment.getActivity());
            intentToLaunch.putExtra("info.veltavio.base.deliverableItemType", deliverableItemType);
            intentToLaunch.putExtra("info.veltavio.base.tos", (Parcelable) typeOfService);
            // Starting from the fragment sends the result to that fragment's onActivityResult with
            // request code 3, so the fragment must check that code.
            fragment.startActivityForResult(intentToLaunch, 3);
        }
    }

    public void navigateToInfractionScreen(Context context, Deliverable infraction) {
        if (context != null) {
            Intent intentToLaunch = InfractionFragment.getCallingIntent(context);
            // The saved infraction travels under its own key, separate from the request and
            // haulage keys.
            intentToLaunch.putExtra("info.veltavio.works.base.savedInfraction", (Parcelable) infraction);
            context.startActivity(intentToLaunch);
        }
    }

    public void navigateToHaulageScreen(Context context, Deliverable haulage) {
        if (context != null) {
            Intent intentToLaunch = HaulageFragment.getCallingIntent(context);
            // Mirrors the infraction case, using the haulage screen and key.
            intentToLaunch.putExtra("info.veltavio.works.base.savedHaulage", (Parcelable) haulage);
            context.startActivity(intentToLaunch);
        }
    }
}
