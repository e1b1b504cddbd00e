/*
 * Drives the screen where an infraction act is filled in, as the view half of a presenter pair.
 * User edits flow into the InfractionPresenter, and the presenter pushes stored values back
 * through the InfractionView update methods. Text fields are copied to the presenter in bulk just
 * before save, send or discard, while dates, times and list choices are pushed as soon as they are
 * picked. Attachments come from the camera or a gallery chooser. The chosen attachment type and
 * camera path are kept in fields and in saved state so they survive recreation while the other app
 * is open.
 */
package info.veltavio.inspector.base.modules;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.support.adapter.InfractionTypeCompletionAdapter;
import info.veltavio.inspector.base.support.fragment.InspectorFragment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.view.InfractionView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class InfractionFragment extends InspectorFragment implements InfractionView, HomeEnabledFragment, BackEnabledFragment, ImageChooserListener {

    /**
     * Bundle key for cameraPicturePath, so it survives a recreation of this fragment.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";
    /**
     * Bundle key for the position of attachmentType in the presenter's record taxonomy list. A
     * missing key reads back as -1, meaning no type was chosen.
     */
    private static final String ATTACHMENT_TYPE_INDEX = "info.veltavio.inspector.base.attachmentTypeIndex";

    /**
     * Builds an intent that opens FragmentContainerActivity with a string extra naming this
     * fragment; it does not create the fragment itself.
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, FragmentContainerActivity.class);
        callingIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.infraction");
        return callingIntent;
    }

    /**
     * The arguments bundle is later handed unchanged to presenter.attachView in onViewCreated.
     */
    public static InfractionFragment newInstance(Bundle parameters) {
        InfractionFragment fragment = new InfractionFragment();
        fragment.setArguments(parameters);
        return fragment;
    }

    /**
     * Cached menu of picture sources; filled lazily by getPictureSelectionMenu.
     */
    private List<ApplicationMenuItem> pictureSelectionMenu;
    /**
     * Target file for the camera capture. It is set before the camera intent starts and read again
     * in onActivityResult, so it is also saved in the instance state.
     */
    private String cameraPicturePath;
    /**
     * Type chosen for the next attachment. It is set before the source picker opens and used when
     * the picture comes back.
     */
    private RecordTaxonomyItem attachmentType;
    /**
     * Gallery chooser. It is kept as a field so onActivityResult can hand the picked result back
     * to the same manager that started the pick.
     */
    private ImageChooserManager imageChooserManager;


    /**
     * The bound fields have package access so the generated binder can assign them. They are valid
     * from ButterKnife.bind in onCreateView until unbind.
     */
    @Bind(R.id.infraction_act_number)
    TextInputEditText infractionActNumber;
    @Bind(R.id.infraction_act_number_already_exists)
    TextView infractionActNumberAlreadyExists;
    @Bind(R.id.infraction_act_date)
    Button infractionDate;
    @Bind(R.id.infraction_act_time)
    Button infractionTime;
    @Bind(R.id.infraction_type_button)
    IconButton infractionTypeButton;
    @Bind(R.id.infraction_fault_search)
    AutoCompleteTextView infractionTypeSearch;
    @Bind(R.id.infraction_list)
    LinearLayout infractionList;
    @Bind(R.id.infraction_street_name)
    TextInputEditText infractionStreetName;
    @Bind(R.id.infraction_street_number)
    TextInputEditText infractionStreetNumber;
    @Bind(R.id.infraction_street_corner)
    TextInputEditText infractionStreetCorner;
    @Bind(R.id.infraction_sector)
    Button infractionSectorButton;
    @Bind(R.id.infraction_vehicle_license)
    TextInputEditText infractionVehicleLicense;
    @Bind(R.id.infraction_vehicle_show_additional_data)
    TextView infractionVehicleShowAdditionalData;
    @Bind(R.id.infraction_vehicle_additional_data)
    LinearLayout infractionVehicleAdditionalData;
    @Bind(R.id.infraction_vehicle_brand)
    TextInputEditText infractionVehicleBrand;
    @Bind(R.id.infraction_vehicle_model)
    TextInputEditText infractionVehicleModel;
    @Bind(R.id.infraction_vehicle_year)
    TextInputEditText infractionVehicleYear;
    @Bind(R.id.infraction_vehicle_type)
    TextInputEditText infractionVehicleType;
    @Bind(R.id.infraction_vehicle_motor_number)
    TextInputEditText infractionVehicleMotorNumber;
    @Bind(R.id.infraction_vehicle_chassis_number)
    TextInputEditText infractionVehicleChassisNumber;
    @Bind(R.id.infraction_offender_document_number)
    TextInputEditText infractionOffenderDocumentNumber;
    @Bind(R.id.infraction_offender_show_additional_data)
    TextView infractionOffenderShowAdditionalData;
    @Bind(R.id.infraction_offender_additional_data)
    LinearLayout infractionOffenderAdditionalData;
    @Bind(R.id.infraction_offender_firstname)
    TextInputEditText infractionOffenderFirstname;
    @Bind(R.id.infraction_offender_lastname)
    TextInputEditText infractionOffenderLastname;
    @Bind(R.id.infraction_offender_email)
    TextInputEditText infractionOffenderEmail;
    @Bind(R.id.infraction_offender_phone)
    TextInputEditText infractionOffenderPhone;
    @Bind(R.id.infraction_offender_birthdate)
    TextInputEditText infractionOffenderBirthdate;
    @Bind(R.id.infraction_legal_residence_show_additional_data)
    TextView infractionLegalResidenceShowAdditionalData;
    @Bind(R.id.infraction_legal_residence_additional_data)
    LinearLayout infractionLegalResidenceAdditionalData;
    @Bind(R.id.infraction_offender_legal_residence_address)
    TextInputEditText infractionOffenderLegalResidenceAddress;
    @Bind(R.id.infraction_offender_legal_residence_postal_code)
    TextInputEditText infractionOffenderLegalResidencePostalCode;
    @Bind(R.id.infraction_offender_legal_residence_city)
    TextInputEditText infractionOffenderLegalResidenceCity;
    @Bind(R.id.infraction_offender_legal_residence_province)
    TextInputEditText infractionOffenderLegalResidenceProvince;
    @Bind(R.id.infraction_license_show_additional_data)
    TextView infractionLicenseShowAdditionalData;
    @Bind(R.id.infraction_license_additional_data)
    LinearLayout infractionLicenseAdditionalData;
    @Bind(R.id.infraction_license_control_number)
    TextInputEditText infractionLicenseNumber;
    @Bind(R.id.infraction_license_number)
    TextInputEditText infractionLicenseControlNumber;
    @Bind(R.id.infraction_license_issuing)
    TextInputEditText infractionLicenseIssuing;
    @Bind(R.id.infraction_haulage_shift)
    Button infractionHaulageShiftButton;
    @Bind(R.id.infraction_haulage_tow)
    Button infractionHaulageTowButton;
    @Bind(R.id.infraction_haulage_driver)
    TextInputEditText infractionHaulageDriver;
    @Bind(R.id.infraction_haulage_hooker)
    TextInputEditText infractionHaulageHooker;
    @Bind(R.id.infraction_attachment)
    Button infractionAttachmentButton;
    @Bind(R.id.attachment_list)
    LinearLayout attachmentViewList;
    @Bind(R.id.infraction_send)
    Button sendInfactionButton;
    @Bind(R.id.infraction_save)
    Button saveInfactionButton;
    @Bind(R.id.infraction_discard)
    Button discardInfactionButton;


    /**
     * Filled by the application component in onCreate; every handler below assumes it is already
     * set.
     */
    @Inject
    InfractionPresenter presenter;

    /**
     * Reloads the menu when the cache is null or empty, so an empty result is retried on the next
     * call. The dialog in addAttachment and its click handler both read it through here, which
     * keeps the clicked index aligned with the row shown.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
            pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return pictureSelectionMenu;
    }

    /**
     * Injection happens before the view is created, because onCreateView's focus listener and
     * onViewCreated both use the presenter. setHasOptionsMenu is required for onCreateOptionsMenu
     * to be called at all.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Inspector.getInstance().getApplicationComponent().inject(this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_infraction, container, false);
        // Must run before the focus listener is set, since infractionActNumber is null until
        // bound.
        ButterKnife.bind(this, view);

        infractionActNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The lookup runs only when the field loses focus with text in it. Gaining focus,
                // or leaving the field empty, hides the duplicate warning instead. For example,
                // typing 123 and moving on checks 123, and tapping back into the field clears the
                // warning until focus leaves again.
                if (!hasFocus && !((EditText) view).getText().toString().isEmpty()) {
                    presenter.checkIfRecordExists(((EditText) view).getText().toString());
                } else {
                    markActNumberAsAlreadyUsed(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached first because restoring attachmentType below reads the
        // presenter's taxonomy list.
        presenter.attachView(this, getArguments());
        if (savedInstanceState != null) {
            cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
            // A negative index, either the -1 default or a saved -1 from indexOf, leaves
            // attachmentType null.
            int typeIndex = savedInstanceState.getInt(ATTACHMENT_TYPE_INDEX, -1);
            if (typeIndex >= 0) {
                attachmentType = presenter.getRecordTaxonomyItemList().get(typeIndex);
            }
        }
        // Suggestions appear only after three typed characters.
        infractionTypeSearch.setThreshold(3);
        infractionTypeSearch.setAdapter(new InfractionTypeCompletionAdapter(getActivity(), presenter.getInfractionTypeList()));
        infractionTypeSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks the type up by the adapter's row id rather than by position. Clearing the
                // text afterwards lets the next search start empty while the choice shows in the
                // infraction list.
                presenter.addInfractionToAct(presenter.getInfractionType(id));
                infractionTypeSearch.setText(null);
            }
        });
        // Each reveal label gets a gray plus icon on its left. A tap hides the label and shows its
        // section; nothing in this class hides the section again.
        infractionVehicleShowAdditionalData.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        infractionVehicleShowAdditionalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infractionVehicleShowAdditionalData.setVisibility(View.GONE);
                infractionVehicleAdditionalData.setVisibility(View.VISIBLE);
            }
        });
        infractionOffenderShowAdditionalData.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        infractionOffenderShowAdditionalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infractionOffenderShowAdditionalData.setVisibility(View.GONE);
                infractionOffenderAdditionalData.setVisibility(View.VISIBLE);
            }
        });
        infractionLegalResidenceShowAdditionalData.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        infractionLegalResidenceShowAdditionalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infractionLegalResidenceShowAdditionalData.setVisibility(View.GONE);
                infractionLegalResidenceAdditionalData.setVisibility(View.VISIBLE);
            }
        });
        infractionLicenseShowAdditionalData.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        infractionLicenseShowAdditionalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infractionLicenseShowAdditionalData.setVisibility(View.GONE);
                infractionLicenseAdditionalData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored even when null, and onViewCreated reads it back as null.
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
        if (attachmentType != null) {
            // Stores a position rather than the object. The restore relies on the presenter
            // returning the list in the same order after recreation.
            outState.putInt(ATTACHMENT_TYPE_INDEX, presenter.getRecordTaxonomyItemList().indexOf(attachmentType));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deliverable, menu);
        // Each menu item is given a white icon drawable at action bar size.
        menu.findItem(R.id.menu_deliverable_discard).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_save).setIcon(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_content_save).colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_send).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_send).colorRes(android.R.color.white).actionBarSize());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_deliverable_discard) {
            // Only the menu's discard asks the presenter to delete, passing true. Back, home and
            // the discard button all pass false.
            discardInfraction(true);
        } else if (item.getItemId() == R.id.menu_deliverable_save) {
            saveInfraction();
        } else if (item.getItemId() == R.id.menu_deliverable_send) {
            sendInfraction();
        } else {
            // Any item not matched here goes to the superclass, and its result is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press is consumed here. The activity is finished inside
        // discardInfraction, either at once or after the dialog.
        discardInfraction(false);
        return true;
    }

    @Override
    public void onHomePressed() {
        // Handles the home action the same way as back, without deleting.
        discardInfraction(false);
    }

    @OnClick(R.id.infraction_act_date)
    public void setInfractionActDate() {
        // The dialog opens on today's date. The listener then writes the picked values into this
        // same captured calendar, which keeps today's time of day. Both DatePicker and Calendar
        // use zero-based months, so the month passes through unchanged.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.YEAR, selectedYear);
                // The same formatted string goes to the presenter and the button, so what is shown
                // matches what is stored.
                presenter.updateInfractionDate(FormatUtils.getSimpleDateFormat().format(calendar.getTime()));
                infractionDate.setText(FormatUtils.getSimpleDateFormat().format(calendar.getTime()));
            }
        };
        new DatePickerDialog(getActivity(), onDateSetListener, year, month, day).show();
    }

    @OnClick(R.id.infraction_act_time)
    public void setInfractionActTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Zero-pads hour and minute to two digits: 9 and 5 become "09:05", and 14 and 30
                // become "14:30". The string is built twice, once for the presenter and once for
                // the button.
                presenter.updateInfractionTime(new StringBuilder().append(selectedHour < 10 ? "0" + selectedHour : selectedHour).append(":").append(selectedMinute < 10 ? "0" + selectedMinute : selectedMinute).toString());
                infractionTime.setText(new StringBuilder().append(selectedHour < 10 ? "0" + selectedHour : selectedHour).append(":").append(selectedMinute < 10 ? "0" + selectedMinute : selectedMinute).toString());
            }
        };
        // The final true opens the picker in 24-hour mode, matching the 0–23 hour values formatted
        // above.
        new TimePickerDialog(getActivity(), onTimeSetListener, hour, min, true).show();
    }

    /**
     * The update methods below are the presenter's way to fill the form, for example when an
     * existing act is loaded. Text fields are read back only when collectInfractionData runs.
     */
    @Override
    public void updateInfractionActNumber(String infractionActNumber) {
        this.infractionActNumber.setText(infractionActNumber);
    }

    @Override
    public void updateInfractionDate(String infractionDate) {
        this.infractionDate.setText(infractionDate);
    }

    @Override
    public void updateInfractionTime(String infractionTime) {
        this.infractionTime.setText(infractionTime);
    }

    @Override
    public void updateInfractionStreetName(String infractionStreetName) {
        this.infractionStreetName.setText(infractionStreetName);
    }

    @Override
    public void updateInfractionStreetNumber(String infractionStreetNumber) {
        this.infractionStreetNumber.setText(infractionStreetNumber);
    }

    @Override
    public void updateInfractionStreetCorner(String infractionStreetCorner) {
        this.infractionStreetCorner.setText(infractionStreetCorner);
    }

    @Override
    public void updateVehicleLicense(String vehicleLicense) {
        infractionVehicleLicense.setText(vehicleLicense);
    }

    @Override
    public void updateVehicleBrand(String vehicleBrand) {
        infractionVehicleBrand.setText(vehicleBrand);
    }

    @Override
    public void updateVehicleModel(String vehicleModel) {
        infractionVehicleModel.setText(vehicleModel);
    }

    @Override
    public void updateVehicleYear(String vehicleYear) {
        infractionVehicleYear.setText(vehicleYear);
    }

    @Override
    public void updateVehicleType(String vehicleType) {
        infractionVehicleType.setText(vehicleType);
    }

    @Override
    public void updateVehicleMotorNumber(String vehicleMotorNumber) {
        infractionVehicleMotorNumber.setText(vehicleMotorNumber);
    }

    @Override
    public void updateVehicleChassisNumber(String vehicleChassisNumber) {
        infractionVehicleChassisNumber.setText(vehicleChassisNumber);
    }

    @Override
    public void updateOffenderDocumentNumber(String offenderDocumentNumber) {
        infractionOffenderDocumentNumber.setText(offenderDocumentNumber);
    }

    @Override
    public void updateOffenderFirstname(String offenderFirstname) {
        infractionOffenderFirstname.setText(offenderFirstname);
    }

    @Override
    public void updateOffenderLastname(String offenderLastname) {
        infractionOffenderLastname.setText(offenderLastname);
    }

    @Override
    public void updateOffenderEmail(String offenderEmail) {
        infractionOffenderEmail.setText(offenderEmail);
    }

    @Override
    public void updateOffenderPhone(String offenderEmail) {
        infractionOffenderPhone.setText(offenderEmail);
    }

    @Override
    public void updateOffenderBirthdate(String offenderBirthdate) {
        infractionOffenderBirthdate.setText(offenderBirthdate);
    }

    @Override
    public void updateOffenderLegalResidenceAddress(String offenderLegalResidenceAddress) {
        infractionOffenderLegalResidenceAddress.setText(offenderLegalResidenceAddress);
    }

    @Override
    public void updateOffenderLegalResidencePostalCode(String offenderLegalResidencePostalCode) {
        infractionOffenderLegalResidencePostalCode.setText(offenderLegalResidencePostalCode);
    }

    @Override
    public void updateOffenderLegalResidenceCity(String offenderLegalResidenceCity) {
        infractionOffenderLegalResidenceCity.setText(offenderLegalResidenceCity);
    }

    @Override
    public void updateOffenderLegalResidenceProvince(String offenderLegalResidenceProvince) {
        infractionOffenderLegalResidenceProvince.setText(offenderLegalResidenceProvince);
    }

    @Override
    public void updateLicenseNumber(String licenseNumber) {
        infractionLicenseNumber.setText(licenseNumber);
    }

    @Override
    public void updateLicenseControlNumber(String licenseControlNumber) {
        infractionLicenseControlNumber.setText(licenseControlNumber);
    }

    @Override
    public void updateLicenseIssuing(String licenseIssuing) {
        infractionLicenseIssuing.setText(licenseIssuing);
    }

    /**
     * A null item leaves the button's current text as it is.
     */
    @Override
    public void updateHaulageShift(RecordTaxonomyItem haulageShift) {
        if (haulageShift != null) {
            infractionHaulageShiftButton.setText(haulageShift.getTerm());
        }
    }

    /**
     * A null item leaves the tow button's current text in place, the same rule as for haulage
     * shift.
     */
    @Override
    public void updateHaulageTow(RecordTaxonomyItem haulageTow) {
        if (haulageTow != null) {
            infractionHaulageTowButton.setText(haulageTow.getTerm());
        }
    }

    @Override
    public void updateHaulageDriver(String haulageDriver) {
        infractionHaulageDriver.setText(haulageDriver);
    }

    @Override
    public void updateHaulageHooker(String haulageHooker) {
        infractionHaulageHooker.setText(haulageHooker);
    }

    @Override
    public void updateInfractionSector(RecordTaxonomyItem infractionSector) {
        // A null sector leaves the button's current text in place.
        if (infractionSector != null) infractionSectorButton.setText(infractionSector.getTerm());
    }

    @Override
    public void updateInfractionList(List<InfractionType> infractions) {
        // Rebuilds the whole list on each call, so rows never duplicate when the presenter pushes
        // the list again after an add or remove.
        infractionList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // One delete icon is created per rebuild and shared by every row.
        final Drawable drawableDelete = new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.black).sizeDp(25);
        for (InfractionType inf : infractions) {
            final TextView tv = new TextView(getActivity());
            tv.setCompoundDrawables(null, null, drawableDelete, null);
            tv.setLayoutParams(params);
            // Read before addView, so it is one-based. The third infraction shows as "3. title"
            // and removes index 2 from the presenter.
            final int currentIndex = infractionList.getChildCount() + 1;
            tv.setText(currentIndex + ". " + inf.getTitle());
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int[] textLocation = new int[2];
                        tv.getLocationOnScreen(textLocation);
                        // A tap on the trailing delete icon removes the entry
                        if (event.getRawX() >= (textLocation[0] + tv.getWidth() - tv.getTotalPaddingRight())) {
                            presenter.removeInfractionFromAct(currentIndex - 1);
                        }
                    }
                    // Every touch is consumed, so a tap elsewhere on the row does nothing.
                    return true;
                }
            });
            tv.setPadding(0, 10, 0, 10);
            // setTextAppearance taking only a style id exists from API 23 (M). Older devices use
            // the form that also takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tv.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
            } else {
                tv.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
            }
            infractionList.addView(tv);
        }
    }

    @OnClick(R.id.infraction_type_button)
    public void selectInfractionType() {
        // The list is captured once, so the dialog's which index maps into the same list that the
        // adapter displayed.
        final List<InfractionType> infractionTypeList = presenter.getInfractionTypeList();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                presenter.addInfractionToAct(infractionTypeList.get(which));
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.infraction_type_selection_dialog_title, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, infractionTypeList), onClickListener);
    }

    @OnClick(R.id.infraction_save)
    public void saveInfraction() {
        // Copies text fields without validation, so a partly filled act can still be saved.
        collectInfractionData(false);
        presenter.saveInfraction();
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        // The dialog's accept button finishes the activity, closing the form after saving.
        DialogUtils.showDialog(getActivity(), getString(R.string.infraction_successfully_saved_dialog_title), getString(R.string.infraction_successfully_saved_dialog_message), false, getString(R.string.general_accept), null, positiveListener, null);
        presenter.saveInfraction();
    }

    /**
     * Copies every text input into the presenter. Date, time, sector, haulage shift and tow are
     * not read here because they were stored when picked. Returns the presenter's validation code
     * when validate is true, and 0 otherwise.
     */
    private int collectInfractionData(boolean validate) {
        presenter.updateInfractionActNumber(infractionActNumber.getText().toString());
        presenter.updateInfractionStreetName(infractionStreetName.getText().toString());
        presenter.updateInfractionStreetNumber(infractionStreetNumber.getText().toString());
        presenter.updateInfractionStreetCorner(infractionStreetCorner.getText().toString());
        presenter.updateVehicleLicense(infractionVehicleLicense.getText().toString());
        presenter.updateVehicleBrand(infractionVehicleBrand.getText().toString());
        presenter.updateVehicleModel(infractionVehicleModel.getText().toString());
        presenter.updateVehicleYear(infractionVehicleYear.getText().toString());
        presenter.updateVehicleType(infractionVehicleType.getText().toString());
        presenter.updateVehicleMotorNumber(infractionVehicleMotorNumber.getText().toString());
        presenter.updateVehicleChassisNumber(infractionVehicleChassisNumber.getText().toString());
        presenter.updateOffenderDocumentNumber(infractionOffenderDocumentNumber.getText().toString());
        presenter.updateOffenderFirstname(infractionOffenderFirstname.getText().toString());
        presenter.updateOffenderLastname(infractionOffenderLastname.getText().toString());
        presenter.updateOffenderEmail(infractionOffenderEmail.getText().toString());
        presenter.updateOffenderPhone(infractionOffenderPhone.getText().toString());
        presenter.updateOffenderBirthdate(infractionOffenderBirthdate.getText().toString());
        presenter.updateOffenderLegalResidenceAddress(infractionOffenderLegalResidenceAddress.getText().toString());
        presenter.updateOffenderLegalResidencePostalCode(infractionOffenderLegalResidencePostalCode.getText().toString());
        presenter.updateOffenderLegalResidenceCity(infractionOffenderLegalResidenceCity.getText().toString());
        presenter.updateOffenderLegalResidenceProvince(infractionOffenderLegalResidenceProvince.getText().toString());
        presenter.updateLicenseNumber(infractionLicenseNumber.getText().toString());
        presenter.updateLicenseControlNumber(infractionLicenseControlNumber.getText().toString());
        presenter.updateLicenseIssuing(infractionLicenseIssuing.getText().toString());
        presenter.updateHaulageDriver(infractionHaulageDriver.getText().toString());
        presenter.updateHaulageHooker(infractionHaulageHooker.getText().toString());
        return validate ? presenter.validateInfraction() : 0;
    }

    @OnClick(R.id.infraction_send)
    public void sendInfraction() {
        // Clears errors left by a previous failed send before validating again.
        infractionActNumber.setError(null);
        infractionDate.setError(null);
        infractionTime.setError(null);
        // Disables send while this attempt runs, so a second tap cannot start a second delivery.
        activateSendButton(false);

        int validationResult = collectInfractionData(true);
        // Codes 1, 2 and 3 mark the act number, date and time field in that order and move focus
        // to it. Any other positive code only re-enables the button, without marking a field.
        if (validationResult > 0) {
            switch (validationResult) {
                case 1:
                    infractionActNumber.setError(getString(R.string.general_required_data));
                    infractionActNumber.requestFocus();
                    break;
                case 2:
                    infractionDate.setError(getString(R.string.general_required_data));
                    infractionDate.requestFocus();
                    break;
                case 3:
                    infractionTime.setError(getString(R.string.general_required_data));
                    infractionTime.requestFocus();
                    break;
            }
            activateSendButton(true);
        } else {
            // On success the button stays disabled until activateSendButton(true) is called again.
            presenter.sendInfraction();
        }
    }

    @OnClick(R.id.infraction_discard)
    public void discardInfraction() {
        // The button path never deletes; see the options menu for the path that does.
        discardInfraction(false);
    }

    private void discardInfraction(final boolean delete) {
        // Collects the current field text first so the dirty check sees edits the presenter has
        // not received yet.
        collectInfractionData(false);
        if (presenter.isDirtyInfraction()) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog's save choice saves and closes; its discard choice discards with
                    // the same delete flag. Both finish the activity.
                    presenter.saveInfraction();
                    getActivity().finish();
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.discardInfraction(delete);
                    getActivity().finish();
                }
            };
            DialogUtils.showDialog(getActivity(), getString(R.string.discard_changes_dialog_title), getString(R.string.discard_changes_dialog_message), true, getString(R.string.general_save), getString(R.string.general_discard), positiveListener, negativeListener);
        } else {
            // With no unsaved changes, the form is discarded and closed at once, without a dialog.
            presenter.discardInfraction(delete);
            getActivity().finish();
        }
    }

    @Override
    public void activateSendButton(boolean activate) {
        sendInfactionButton.setEnabled(activate);
    }

    @Override
    public void showInfractionDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.act_delivery_dialog_title), getString(R.string.act_data_delivery_progress_dialog_message));
    }

    @Override
    public void showInfractionDeliveryErrorAlertDialog(String message) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), message, getString(R.string.general_accept));
    }

    @Override
    public void showInfractionDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showInfractionSuccessfullySentAlertDialog(String actNumber) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        // Fills the act number into the message pattern with MessageFormat; the accept button
        // closes the screen.
        DialogUtils.showDialog(getActivity(), getString(R.string.act_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.act_successfully_delivered_dialog_message), actNumber), false, getString(R.string.general_accept), null, positiveListener, null);
    }

    @Override
    public void markActNumberAsAlreadyUsed(boolean used) {
        // GONE removes the warning's space from the layout rather than leaving a blank gap.
        if (used) {
            infractionActNumberAlreadyExists.setVisibility(View.VISIBLE);
        } else {
            infractionActNumberAlreadyExists.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.infraction_haulage_shift)
    public void selectHaulageShift() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Re-reads the shift list on click, so the picked index assumes the presenter
                // returns the same list that the dialog was built from.
                RecordTaxonomyItem item = presenter.getShiftTaxonomyItemList().get(which);
                presenter.updateHaulageShift(item);
                // Sets the button text here because the presenter is not asked to push it back.
                infractionHaulageShiftButton.setText(item.getTerm());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getShiftTaxonomyItemList()), onClickListener);
    }

    @OnClick(R.id.infraction_haulage_tow)
    public void selectHaulageTow() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Same flow as shift: store the picked item, then show its term on the button.
                RecordTaxonomyItem item = presenter.getTowTaxonomyItemList().get(which);
                presenter.updateHaulageTow(item);
                infractionHaulageTowButton.setText(item.getTerm());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getTowTaxonomyItemList()), onClickListener);
    }

    @OnClick(R.id.infraction_attachment)
    public void selectAttachmentType() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The type is stored before the source picker opens, because the picture arrives
                // later in a separate callback that needs it.
                attachmentType = presenter.getRecordTaxonomyItemList().get(which);
                addAttachment();
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.infraction_attachment_selection_dialog_title, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getRecordTaxonomyItemList()), onClickListener);
    }

    private void addAttachment() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Dispatches on the menu item's name. Any name other than CAMERA or GALLERY does
                // nothing.
                switch (getPictureSelectionMenu().get(which).getName()) {
                    case "CAMERA":
                        // The file path is derived from the record id and stored before launching,
                        // since the camera app writes to it and onActivityResult reads it back.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), presenter.getRecordId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Lollipop on, the output is passed as a FileProvider content URI
                        // under the given authority. Older devices receive a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "info.veltavio.works.lujandecuyo.provider", new File(cameraPicturePath)));
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }
                        // If no app can take pictures, nothing is launched. The path is already
                        // set but stays unused.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Request code 1 is the camera case in onActivityResult.
                            startActivityForResult(takePictureIntent, 1);
                        }
                        break;
                    case "GALLERY":
                        try {
                            // The picked image is stored in the record's picture folder.
                            // clearOldFiles runs before choose, and the result comes back through
                            // onActivityResult, then onImageChosen.
                            imageChooserManager = new ImageChooserManager(InfractionFragment.this, ChooserType.REQUEST_PICK_PICTURE, FileUtils.getPictureFolder(getActivity(), presenter.getRecordId(), false), false);
                            imageChooserManager.setImageChooserListener(InfractionFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException e) {
                            // Any failure to start the chooser is printed and otherwise ignored,
                            // so the dialog just closes.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), onClickListener);
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The chooser may call back off the main thread, so the presenter update, which can redraw
        // the preview, is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the type picked in selectAttachmentType together with the original file
                // path of the chosen image.
                presenter.addAttachment(new RecordAttachment(attachmentType, chosenImage.getFilePathOriginal()));
            }
        });
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void updateAttachmentPreview(List<RecordAttachment> attachments) {
        // Rebuilt in full on each call, with the same numbering and tap-to-delete rule as
        // updateInfractionList, plus a photo icon on the left of each row.
        attachmentViewList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        final Drawable drawableDelete = new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.black).sizeDp(25);
        final Drawable drawableImage = new IconDrawable(getActivity(), MaterialIcons.md_photo).colorRes(android.R.color.black).sizeDp(25);
        for (RecordAttachment att : attachments) {
            final TextView tv = new TextView(getActivity());
            tv.setLayoutParams(params);
            tv.setCompoundDrawables(drawableImage, null, drawableDelete, null);
            // One-based row number. Removing the second attachment passes index 1 to the
            // presenter.
            final int currentIndex = attachmentViewList.getChildCount() + 1;
            tv.setText(currentIndex + ". " + att.getType().getTerm());
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int[] textLocation = new int[2];
                        tv.getLocationOnScreen(textLocation);
                        // A tap on the trailing delete icon removes the attachment
                        if (event.getRawX() >= (textLocation[0] + tv.getWidth() - tv.getTotalPaddingRight())) {
                            presenter.removeAttachment(currentIndex - 1);
                        }
                    }
                    return true;
                }
            });
            tv.setPadding(0, 10, 0, 10);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tv.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
            } else {
                tv.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
            }
            attachmentViewList.addView(tv);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Cancelled or failed results all go to the superclass, so a cancelled camera capture adds
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Relies on cameraPicturePath and attachmentType, both restored from saved
                    // state if the fragment was recreated while the camera app was open.
                    presenter.addAttachment(new RecordAttachment(attachmentType, cameraPicturePath));
                    break;
                case ChooserType.REQUEST_PICK_PICTURE:
                    // After recreation the chooser field is null, so a new manager with this
                    // fragment as listener is built before the result is handed to it.
                    if (imageChooserManager == null) {
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    // submit processes the pick and reports back through onImageChosen.
                    imageChooserManager.submit(requestCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showShouldSendAttachmentsOnMobileAlertDialog(String actNumber) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Send now starts the attachment upload. Later closes the screen without sending
                // them.
                presenter.sendAttachments();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(), getString(R.string.act_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.act_data_successfully_delivered_dialog_message), actNumber), true, getString(R.string.general_send_now), getString(R.string.general_later), positiveListener, negativeListener);
    }

    @Override
    public void showImageDeliveryProgressDialog(int current, int total) {
        // The counts are turned into strings before formatting, so MessageFormat shows them as
        // plain digits without number grouping, for example "3" of "12".
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message), String.valueOf(current), String.valueOf(total)));
    }

    @OnClick(R.id.infraction_sector)
    public void selectSector() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Re-reads the sector list on click; the index is valid only if the presenter
                // returns the same list that the dialog displayed.
                RecordTaxonomyItem item = presenter.getSectorItemList().get(which);
                presenter.updateInfractionSector(item);
                infractionSectorButton.setText(item.getTerm());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getSectorItemList()), onClickListener);
    }

}
