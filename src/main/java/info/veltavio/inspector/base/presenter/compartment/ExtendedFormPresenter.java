/*
 * Holds the state of one extended form fieldset screen. The caller sets the fieldset, its index
 * and a deliverable id. On save the fieldset and index are written to the instance-state bundle,
 * and on re-creation they are read back.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.support.util.DataHolder;
import info.veltavio.inspector.base.view.ExtendedFormView;

public class ExtendedFormPresenter extends InspectorPresenter<ExtendedFormView> {

    /**
     * Bundle keys. The presence of the fieldset key is what marks a saved state to restore.
     */
    public static final String FRAGMENT_FIELDSET = "info.veltavio.base.android.form.fieldset";
    public static final String FIELDSET_INDEX = "info.veltavio.base.android.form.index";
    public static final String CURRENT_DELIVERABLE = "info.veltavio.base.android.form.deliverable";

    private ExtendedFormFieldset fieldset;
    private int fieldsetIndex;
    /**
     * Held only in memory, because onSaveInstanceState does not write it. It stays null after
     * re-creation unless it is set again.
     */
    private String deliverableId;

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public ExtendedFormPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        super(_dbHelper, _fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

        // When the bundle holds no fieldset, for example on a first creation with a null bundle,
        // the fields keep whatever the setters gave them.
        if((savedState != null) && (savedState.containsKey(FRAGMENT_FIELDSET))) {
            fieldset = savedState.getParcelable(FRAGMENT_FIELDSET);
            fieldsetIndex = savedState.getInt(FIELDSET_INDEX);
            log.debug("Recuperado fieldset: "+fieldset.toString());

            // Besides restoring the fields, the restored fieldset is registered in DataHolder
            // under its index.
            DataHolder.getInstance().put(fieldsetIndex, fieldset);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        log.debug("Guardando fieldset: "+fieldset.toString());
        // The fieldset is stored as a Parcelable, so its class must be parcelable for this round
        // trip to work.
        outState.putParcelable(FRAGMENT_FIELDSET, fieldset);
        outState.putInt(FIELDSET_INDEX, fieldsetIndex);
    }

    public void setFieldset(ExtendedFormFieldset fieldset) {
        this.fieldset = fieldset;
    }

    public ExtendedFormFieldset getFieldset() {
        return fieldset;
    }

    public void setDeliverableId(String deliverableId) {
        this.deliverableId = deliverableId;
    }

    public String getDeliverableId() {
        return deliverableId;
    }

    public void setFieldsetIndex(int fieldsetIndex) {
        this.fieldsetIndex = fieldsetIndex;
    }
}
