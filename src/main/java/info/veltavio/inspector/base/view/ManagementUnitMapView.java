/*
 * Declares the callbacks for a map of management units. It receives units keyed by int in a
 * SparseArray, centres on a coordinate and shows generic or message-bearing alerts.
 */
package info.veltavio.inspector.base.view;

import android.util.SparseArray;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.view.View;

public interface ManagementUnitMapView extends View {

    void updateNewManagementUnitmarker();

    void focus(double latitude, double longitude);

    /**
     * SparseArray maps int keys to units, so a duplicate key keeps only one unit.
     */
    void addManagementUnitsToMap(SparseArray<ManagementUnit> managementUnits);

    void showAlertDialog(String message);

    void showUnknownErrorAlertDialog();
}
