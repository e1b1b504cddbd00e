/*
 * Declares the callbacks for searching management units on a map. Units arrive keyed by int in a
 * SparseArray, either alone or together with a coordinate to show them around.
 */
package info.veltavio.inspector.base.view;

import android.util.SparseArray;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.view.View;

public interface ManagementUnitSearchView extends View {

    /**
     * Combines the coordinate and the units in one call; addManagementUnitsToMap takes only the
     * units.
     */
    void showManagementUnits(double latitude, double longitude, SparseArray<ManagementUnit> managementUnits);

    void updateNewManagementUnitmarker();

    void focus(double latitude, double longitude);

    void addManagementUnitsToMap(SparseArray<ManagementUnit> managementUnits);

    void showAlertDialog(String message);

    void showUnknownErrorAlertDialog();
}
