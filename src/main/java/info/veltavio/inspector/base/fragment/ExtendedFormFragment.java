/*
 * Renders one fieldset of a dynamic form as a vertical run of labels and input views. The
 * fieldset, deliverable id and fieldset index travel in the argument bundle made by
 * createInstance. They are copied into the presenter in onCreate, and buildForm reads them back
 * once the view exists. Activity results are sent to one catch-all callback when it is set,
 * otherwise to a callback registered for the request code, otherwise to the default handling.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvira.base.support.callback.OnActivityResultCallback;
import com.galvira.base.support.callback.OnActivityResultHolder;
import com.galvira.base.support.callback.OnExtendedFormAttachmentAdded;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.presenter.compartment.ExtendedFormPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.ExtendedFormPresenterComponent;
import info.veltavio.inspector.base.support.model.ExtendedFormCheckField;
import info.veltavio.inspector.base.support.model.ExtendedFormDateField;
import info.veltavio.inspector.base.support.model.ExtendedFormField;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.model.ExtendedFormImgField;
import info.veltavio.inspector.base.support.model.ExtendedFormRadioField;
import info.veltavio.inspector.base.support.model.ExtendedFormReadOnlyField;
import info.veltavio.inspector.base.support.view.ExtendedFormCheckGroup;
import info.veltavio.inspector.base.support.view.ExtendedFormDatePicker;
import info.veltavio.inspector.base.support.view.ExtendedFormEditText;
import info.veltavio.inspector.base.support.view.ExtendedFormImageButton;
import info.veltavio.inspector.base.support.view.ExtendedFormRadioGroup;
import info.veltavio.inspector.base.view.ExtendedFormView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a series of view fields created based on the field attributes.
 */
public class ExtendedFormFragment extends PresenterControllerFragment<ExtendedFormPresenterComponent,
        ExtendedFormPresenter> implements ExtendedFormView, OnActivityResultHolder {

    @Bind(R.id.extended_form_layout) LinearLayout linearLayout;
    /**
     * When set, this single callback receives every activity result whatever its request code,
     * ahead of the per-code map.
     */
    OnActivityResultCallback callback;
    /**
     * Created on the first per-code registration, so it stays null until
     * setOnActivityResultCallback(int, ...) is called.
     */
    Map<Integer, OnActivityResultCallback> callbacks;

    /**
     * Builds the presenter component from the application context and the hosting activity.
     */
    @Override
    protected ExtendedFormPresenterComponent onCreateNonConfigurationComponent() {
        return new ExtendedFormPresenterComponent(getActivity().getApplicationContext(),
                getActivity());
    }

    @Override
    public void showSnackbarNotification(String message) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so the fragment has to be created with an
        // argument bundle such as the one from createInstance.
        super.onCreate(savedInstanceState);

        // Restoring the fieldset from the fragment arguments
        if (getArguments().containsKey("info.veltavio.base.android.form.fieldset") && getArguments().containsKey("info.veltavio.base.android.form.deliverable") && getArguments().containsKey("info.veltavio.base.android.form.index")) {
            // The three values are copied only when all three keys are present; buildForm later
            // calls getFieldset().getFields(), so the presenter must hold a fieldset by then.
            getPresenter().setFieldset((ExtendedFormFieldset)getArguments().getParcelable("info.veltavio.base.android.form.fieldset"));
            getPresenter().setDeliverableId(getArguments().getString("info.veltavio.base.android.form.deliverable"));
            getPresenter().setFieldsetIndex(getArguments().getInt("info.veltavio.base.android.form.index"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extended_form, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form is built only after binding in onCreateView has set linearLayout. Each call
        // appends views to the freshly inflated, empty container.
        buildForm();
    }

    /**
     * Based on a list of Fields, generates the corresponding View objects and adds it to the
     * LinearLayout view container.
     */
    private void buildForm() {
        // Dynamically generating the fields for the form
        for(ExtendedFormField field : getPresenter().getFieldset().getFields()) {
            // Every field gets a label above its input, including types that match no case below,
            // which end up with a label alone.
            final TextView fieldLabel = new TextView(getActivity());
            fieldLabel.setText(field.getLabel());
            // Top padding separates each label from the input of the field before it.
            fieldLabel.setPadding(0, FormatUtils.convertDpToPx(getActivity(), getResources().getDimension(R.dimen.activity_vertical_small_margin)), 0, 0);
            // The setTextAppearance(int) overload exists only from API 23 (M); older versions need
            // the overload that also takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fieldLabel.setTextAppearance(getContext(), R.style.Theme_Galvira_TextView_Prompt);
            } else {
                fieldLabel.setTextAppearance(R.style.Theme_Galvira_TextView_Prompt);
            }
            linearLayout.addView(fieldLabel);

            // The type string chooses the view, and the casts below require the field object to be
            // the matching subclass. For example, a "select" field must be an
            // ExtendedFormRadioField and is shown as a radio group, like "radio".
            switch(field.getType()) {
                case "text":
                case "int":
                case "float":
                    linearLayout.addView(new ExtendedFormEditText(getActivity(), field));
                    break;
                case "radio":
                case "select":
                    linearLayout.addView(new ExtendedFormRadioGroup(getActivity(), (ExtendedFormRadioField) field));
                    break;
                case "check":
                    linearLayout.addView(new ExtendedFormCheckGroup(getActivity(), (ExtendedFormCheckField) field));
                    break;
                case "img":
                    // The image button is given the presenter, the fieldset name and the
                    // deliverable id. The hosting activity is cast to
                    // OnExtendedFormAttachmentAdded, so it must implement that interface.
                    linearLayout.addView(new ExtendedFormImageButton(getActivity(), getPresenter(), getPresenter().getFieldset().getName(), (ExtendedFormImgField) field, getPresenter().getDeliverableId(), ((OnExtendedFormAttachmentAdded)getActivity())));
                    break;
                case "date":
                    linearLayout.addView(new ExtendedFormDatePicker(getActivity(), (ExtendedFormDateField) field));
                    break;
                case "date_time":
                case "coord":
                case "read_only":
                    // These three types show the field's value as fixed text, so the field must be
                    // an ExtendedFormReadOnlyField and offers no input.
                    final TextView fixedValue = new TextView(getActivity());
                    fixedValue.setText(((ExtendedFormReadOnlyField)field).getValue());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        fixedValue.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
                    } else {
                        fixedValue.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
                    }
                    linearLayout.addView(fixedValue);
                    break;
            }

        }
    }

    /**
     * Creates a new instance of the fragment.
     * @param fIndex The represented fieldset index.
     * @param fieldset The fieldset data for the form.
     * @return The generated Fragment object.
     */
    public static Fragment createInstance(int fIndex, ExtendedFormFieldset fieldset,
                                          String deliverableId) {
        // The bundle keys must match the ones onCreate checks; all three are always written here,
        // so a fragment made this way passes the presence check.
        Fragment fragment = new ExtendedFormFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("info.veltavio.base.android.form.index", fIndex);
        bundle.putParcelable("info.veltavio.base.android.form.fieldset", fieldset);
        bundle.putString("info.veltavio.base.android.form.deliverable", deliverableId);
        fragment.setArguments(bundle);

        return fragment;
    }

    // OnActivityResultHolder interface implementation

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the single callback is null and the map holds codes 5 and 9, a result with code 5
        // goes to the callback for 5, and one with code 7 goes to the superclass.
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else if (callbacks != null && callbacks.get(requestCode) != null) {
            // A request code with no registered entry falls through to the default handling.
            callbacks.get(requestCode).onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setOnActivityResultCallback(int requestCode, OnActivityResultCallback callback) {
        // Registering a second callback for the same request code replaces the first.
        if (this.callbacks == null) {
            this.callbacks = new HashMap<>();
        }

        this.callbacks.put(requestCode, callback);
    }

    @Override
    public void setOnActivityResultCallback(OnActivityResultCallback callback) {
        // Passing null restores routing through the per-code map.
        this.callback = callback;
    }

    /**
     * Hands back the presenter's fieldset, the one restored from the arguments in onCreate.
     */
    public ExtendedFormFieldset getFieldset() {
        return getPresenter().getFieldset();
    }
}
