/*
 * Declares one callback that receives management units as a List, where the other map views use a
 * SparseArray.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.view.View;

import java.util.List;

public interface MapView extends View {

    void addManagementUnitsToMap(List<ManagementUnit> managementUnits);
}
