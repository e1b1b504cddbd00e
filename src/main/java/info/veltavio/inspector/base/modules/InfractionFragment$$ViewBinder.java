/*
 * Wires each view of the infraction form layout into the matching package-access field of an
 * InfractionFragment, and sends clicks on ten of those views to the fragment's handler methods.
 * bind looks up each id in the given source, casts the view to the field's declared type and
 * assigns it; for clickable views it then attaches a listener that calls back into the same
 * target. unbind clears the same fields in the same order. The two field lists have to be kept in
 * step whenever a view is added to or removed from the form.
 */
package info.veltavio.inspector.base.modules;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * The type bound lets this binder fill InfractionFragment or a subclass of it. Direct field
 * assignment works because the binder is in the fragment's package and the bound fields have
 * package access.
 */
public class InfractionFragment$$ViewBinder<T extends InfractionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs top to bottom, reusing one local view for each id. Each step finds the view by id,
   * failing with the quoted description if the layout lacks it, then casts it to the field's type,
   * failing with the same description on a type mismatch. The target is captured as final so the
   * click listeners created here can reach it when a click arrives later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Plain fields use the description "field 'x'". Ids that also carry a handler add "and method
    // 'y'", so a missing-view error names both the field and the method that depended on it.
    view = finder.findRequiredView(source, R.id.infraction_act_number, "field 'infractionActNumber'");
    target.infractionActNumber = finder.castView(view, R.id.infraction_act_number, "field 'infractionActNumber'");
    view = finder.findRequiredView(source, R.id.infraction_act_number_already_exists, "field 'infractionActNumberAlreadyExists'");
    target.infractionActNumberAlreadyExists = finder.castView(view, R.id.infraction_act_number_already_exists, "field 'infractionActNumberAlreadyExists'");
    // The date button is both a bound field and a click target, so the lookup description names
    // setInfractionActDate as well.
    view = finder.findRequiredView(source, R.id.infraction_act_date, "field 'infractionDate' and method 'setInfractionActDate'");
    target.infractionDate = finder.castView(view, R.id.infraction_act_date, "field 'infractionDate'");
    // The listener is set on the found view, which is the same object just stored in the field.
    // The debouncing listener drops clicks that arrive before it re-enables itself after a click,
    // so a fast double tap opens one date dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // Calls the fragment's public method directly, so renaming or making that method private
        // there breaks this binder.
        target.setInfractionActDate();
      }
    });
    // The time button follows the same pattern as the date button, ending in setInfractionActTime.
    view = finder.findRequiredView(source, R.id.infraction_act_time, "field 'infractionTime' and method 'setInfractionActTime'");
    target.infractionTime = finder.castView(view, R.id.infraction_act_time, "field 'infractionTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setInfractionActTime();
      }
    });
    // The infraction type button opens the fragment's selection dialog; the autocomplete search
    // bound next is a second route to the same list.
    view = finder.findRequiredView(source, R.id.infraction_type_button, "field 'infractionTypeButton' and method 'selectInfractionType'");
    target.infractionTypeButton = finder.castView(view, R.id.infraction_type_button, "field 'infractionTypeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectInfractionType();
      }
    });
    // The id says fault search while the field holds the infraction type autocomplete. Only the
    // fragment's annotation ties the two together, so both must change together.
    view = finder.findRequiredView(source, R.id.infraction_fault_search, "field 'infractionTypeSearch'");
    target.infractionTypeSearch = finder.castView(view, R.id.infraction_fault_search, "field 'infractionTypeSearch'");
    // The container that the fragment empties and refills with one row per chosen infraction.
    view = finder.findRequiredView(source, R.id.infraction_list, "field 'infractionList'");
    target.infractionList = finder.castView(view, R.id.infraction_list, "field 'infractionList'");
    view = finder.findRequiredView(source, R.id.infraction_street_name, "field 'infractionStreetName'");
    target.infractionStreetName = finder.castView(view, R.id.infraction_street_name, "field 'infractionStreetName'");
    view = finder.findRequiredView(source, R.id.infraction_street_number, "field 'infractionStreetNumber'");
    target.infractionStreetNumber = finder.castView(view, R.id.infraction_street_number, "field 'infractionStreetNumber'");
    view = finder.findRequiredView(source, R.id.infraction_street_corner, "field 'infractionStreetCorner'");
    target.infractionStreetCorner = finder.castView(view, R.id.infraction_street_corner, "field 'infractionStreetCorner'");
    // The sector button is bound with a click handler; the fragment sets its text both from its
    // own picker and from the presenter.
    view = finder.findRequiredView(source, R.id.infraction_sector, "field 'infractionSectorButton' and method 'selectSector'");
    target.infractionSectorButton = finder.castView(view, R.id.infraction_sector, "field 'infractionSectorButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectSector();
      }
    });
    // Vehicle fields start here. The show-additional-data label and the section it reveals are
    // bound as separate fields, and the fragment toggles their visibility in onViewCreated rather
    // than here.
    view = finder.findRequiredView(source, R.id.infraction_vehicle_license, "field 'infractionVehicleLicense'");
    target.infractionVehicleLicense = finder.castView(view, R.id.infraction_vehicle_license, "field 'infractionVehicleLicense'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_show_additional_data, "field 'infractionVehicleShowAdditionalData'");
    target.infractionVehicleShowAdditionalData = finder.castView(view, R.id.infraction_vehicle_show_additional_data, "field 'infractionVehicleShowAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_additional_data, "field 'infractionVehicleAdditionalData'");
    target.infractionVehicleAdditionalData = finder.castView(view, R.id.infraction_vehicle_additional_data, "field 'infractionVehicleAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_brand, "field 'infractionVehicleBrand'");
    target.infractionVehicleBrand = finder.castView(view, R.id.infraction_vehicle_brand, "field 'infractionVehicleBrand'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_model, "field 'infractionVehicleModel'");
    target.infractionVehicleModel = finder.castView(view, R.id.infraction_vehicle_model, "field 'infractionVehicleModel'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_year, "field 'infractionVehicleYear'");
    target.infractionVehicleYear = finder.castView(view, R.id.infraction_vehicle_year, "field 'infractionVehicleYear'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_type, "field 'infractionVehicleType'");
    target.infractionVehicleType = finder.castView(view, R.id.infraction_vehicle_type, "field 'infractionVehicleType'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_motor_number, "field 'infractionVehicleMotorNumber'");
    target.infractionVehicleMotorNumber = finder.castView(view, R.id.infraction_vehicle_motor_number, "field 'infractionVehicleMotorNumber'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_chassis_number, "field 'infractionVehicleChassisNumber'");
    target.infractionVehicleChassisNumber = finder.castView(view, R.id.infraction_vehicle_chassis_number, "field 'infractionVehicleChassisNumber'");
    // Offender fields follow the same layout pattern as the vehicle block: a main field, a reveal
    // label, the hidden section, then its inputs.
    view = finder.findRequiredView(source, R.id.infraction_offender_document_number, "field 'infractionOffenderDocumentNumber'");
    target.infractionOffenderDocumentNumber = finder.castView(view, R.id.infraction_offender_document_number, "field 'infractionOffenderDocumentNumber'");
    view = finder.findRequiredView(source, R.id.infraction_offender_show_additional_data, "field 'infractionOffenderShowAdditionalData'");
    target.infractionOffenderShowAdditionalData = finder.castView(view, R.id.infraction_offender_show_additional_data, "field 'infractionOffenderShowAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_offender_additional_data, "field 'infractionOffenderAdditionalData'");
    target.infractionOffenderAdditionalData = finder.castView(view, R.id.infraction_offender_additional_data, "field 'infractionOffenderAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_offender_firstname, "field 'infractionOffenderFirstname'");
    target.infractionOffenderFirstname = finder.castView(view, R.id.infraction_offender_firstname, "field 'infractionOffenderFirstname'");
    view = finder.findRequiredView(source, R.id.infraction_offender_lastname, "field 'infractionOffenderLastname'");
    target.infractionOffenderLastname = finder.castView(view, R.id.infraction_offender_lastname, "field 'infractionOffenderLastname'");
    view = finder.findRequiredView(source, R.id.infraction_offender_email, "field 'infractionOffenderEmail'");
    target.infractionOffenderEmail = finder.castView(view, R.id.infraction_offender_email, "field 'infractionOffenderEmail'");
    view = finder.findRequiredView(source, R.id.infraction_offender_phone, "field 'infractionOffenderPhone'");
    target.infractionOffenderPhone = finder.castView(view, R.id.infraction_offender_phone, "field 'infractionOffenderPhone'");
    view = finder.findRequiredView(source, R.id.infraction_offender_birthdate, "field 'infractionOffenderBirthdate'");
    target.infractionOffenderBirthdate = finder.castView(view, R.id.infraction_offender_birthdate, "field 'infractionOffenderBirthdate'");
    // The legal residence reveal label and section are bound without the offender prefix, unlike
    // the residence inputs that follow.
    view = finder.findRequiredView(source, R.id.infraction_legal_residence_show_additional_data, "field 'infractionLegalResidenceShowAdditionalData'");
    target.infractionLegalResidenceShowAdditionalData = finder.castView(view, R.id.infraction_legal_residence_show_additional_data, "field 'infractionLegalResidenceShowAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_legal_residence_additional_data, "field 'infractionLegalResidenceAdditionalData'");
    target.infractionLegalResidenceAdditionalData = finder.castView(view, R.id.infraction_legal_residence_additional_data, "field 'infractionLegalResidenceAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_address, "field 'infractionOffenderLegalResidenceAddress'");
    target.infractionOffenderLegalResidenceAddress = finder.castView(view, R.id.infraction_offender_legal_residence_address, "field 'infractionOffenderLegalResidenceAddress'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_postal_code, "field 'infractionOffenderLegalResidencePostalCode'");
    target.infractionOffenderLegalResidencePostalCode = finder.castView(view, R.id.infraction_offender_legal_residence_postal_code, "field 'infractionOffenderLegalResidencePostalCode'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_city, "field 'infractionOffenderLegalResidenceCity'");
    target.infractionOffenderLegalResidenceCity = finder.castView(view, R.id.infraction_offender_legal_residence_city, "field 'infractionOffenderLegalResidenceCity'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_province, "field 'infractionOffenderLegalResidenceProvince'");
    target.infractionOffenderLegalResidenceProvince = finder.castView(view, R.id.infraction_offender_legal_residence_province, "field 'infractionOffenderLegalResidenceProvince'");
    view = finder.findRequiredView(source, R.id.infraction_license_show_additional_data, "field 'infractionLicenseShowAdditionalData'");
    target.infractionLicenseShowAdditionalData = finder.castView(view, R.id.infraction_license_show_additional_data, "field 'infractionLicenseShowAdditionalData'");
    view = finder.findRequiredView(source, R.id.infraction_license_additional_data, "field 'infractionLicenseAdditionalData'");
    target.infractionLicenseAdditionalData = finder.castView(view, R.id.infraction_license_additional_data, "field 'infractionLicenseAdditionalData'");
    // The id infraction_license_control_number goes to the field infractionLicenseNumber, and the
    // next pair crosses the other way. This matches the @Bind annotations in the fragment, so a
    // change to either side must be mirrored in both places.
    view = finder.findRequiredView(source, R.id.infraction_license_control_number, "field 'infractionLicenseNumber'");
    target.infractionLicenseNumber = finder.castView(view, R.id.infraction_license_control_number, "field 'infractionLicenseNumber'");
    view = finder.findRequiredView(source, R.id.infraction_license_number, "field 'infractionLicenseControlNumber'");
    target.infractionLicenseControlNumber = finder.castView(view, R.id.infraction_license_number, "field 'infractionLicenseControlNumber'");
    view = finder.findRequiredView(source, R.id.infraction_license_issuing, "field 'infractionLicenseIssuing'");
    target.infractionLicenseIssuing = finder.castView(view, R.id.infraction_license_issuing, "field 'infractionLicenseIssuing'");
    // The two haulage buttons each open a selection list in the fragment. The driver and hooker
    // fields after them are plain text inputs.
    view = finder.findRequiredView(source, R.id.infraction_haulage_shift, "field 'infractionHaulageShiftButton' and method 'selectHaulageShift'");
    target.infractionHaulageShiftButton = finder.castView(view, R.id.infraction_haulage_shift, "field 'infractionHaulageShiftButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectHaulageShift();
      }
    });
    view = finder.findRequiredView(source, R.id.infraction_haulage_tow, "field 'infractionHaulageTowButton' and method 'selectHaulageTow'");
    target.infractionHaulageTowButton = finder.castView(view, R.id.infraction_haulage_tow, "field 'infractionHaulageTowButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectHaulageTow();
      }
    });
    view = finder.findRequiredView(source, R.id.infraction_haulage_driver, "field 'infractionHaulageDriver'");
    target.infractionHaulageDriver = finder.castView(view, R.id.infraction_haulage_driver, "field 'infractionHaulageDriver'");
    view = finder.findRequiredView(source, R.id.infraction_haulage_hooker, "field 'infractionHaulageHooker'");
    target.infractionHaulageHooker = finder.castView(view, R.id.infraction_haulage_hooker, "field 'infractionHaulageHooker'");
    // The attachment button starts the fragment's two-step chooser: attachment type first, then
    // camera or gallery.
    view = finder.findRequiredView(source, R.id.infraction_attachment, "field 'infractionAttachmentButton' and method 'selectAttachmentType'");
    target.infractionAttachmentButton = finder.castView(view, R.id.infraction_attachment, "field 'infractionAttachmentButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectAttachmentType();
      }
    });
    // The container the fragment rebuilds with one row per attachment.
    view = finder.findRequiredView(source, R.id.attachment_list, "field 'attachmentViewList'");
    target.attachmentViewList = finder.castView(view, R.id.attachment_list, "field 'attachmentViewList'");
    // The three action buttons are bound last. The fragment's options menu reaches the same save
    // and send methods, and the same discard logic, without going through these listeners.
    view = finder.findRequiredView(source, R.id.infraction_send, "field 'sendInfactionButton' and method 'sendInfraction'");
    target.sendInfactionButton = finder.castView(view, R.id.infraction_send, "field 'sendInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendInfraction();
      }
    });
    // The save button calls the fragment's saveInfraction, which is also reachable from the
    // options menu.
    view = finder.findRequiredView(source, R.id.infraction_save, "field 'saveInfactionButton' and method 'saveInfraction'");
    target.saveInfactionButton = finder.castView(view, R.id.infraction_save, "field 'saveInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.saveInfraction();
      }
    });
    // The discard button calls the no-argument discardInfraction, which passes false for deletion.
    view = finder.findRequiredView(source, R.id.infraction_discard, "field 'discardInfactionButton' and method 'discardInfraction'");
    target.discardInfactionButton = finder.castView(view, R.id.infraction_discard, "field 'discardInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.discardInfraction();
      }
    });
  }

  /**
   * Sets every bound field back to null so the fragment stops holding the view tree once unbound.
   * Click listeners set in bind stay on the views themselves. Any fragment method that touches
   * these fields after this point throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.infractionActNumber = null;
    target.infractionActNumberAlreadyExists = null;
    target.infractionDate = null;
    target.infractionTime = null;
    target.infractionTypeButton = null;
    target.infractionTypeSearch = null;
    target.infractionList = null;
    target.infractionStreetName = null;
    target.infractionStreetNumber = null;
    target.infractionStreetCorner = null;
    target.infractionSectorButton = null;
    target.infractionVehicleLicense = null;
    target.infractionVehicleShowAdditionalData = null;
    target.infractionVehicleAdditionalData = null;
    target.infractionVehicleBrand = null;
    target.infractionVehicleModel = null;
    target.infractionVehicleYear = null;
    target.infractionVehicleType = null;
    target.infractionVehicleMotorNumber = null;
    target.infractionVehicleChassisNumber = null;
    target.infractionOffenderDocumentNumber = null;
    target.infractionOffenderShowAdditionalData = null;
    target.infractionOffenderAdditionalData = null;
    target.infractionOffenderFirstname = null;
    target.infractionOffenderLastname = null;
    target.infractionOffenderEmail = null;
    target.infractionOffenderPhone = null;
    target.infractionOffenderBirthdate = null;
    target.infractionLegalResidenceShowAdditionalData = null;
    target.infractionLegalResidenceAdditionalData = null;
    target.infractionOffenderLegalResidenceAddress = null;
    target.infractionOffenderLegalResidencePostalCode = null;
    target.infractionOffenderLegalResidenceCity = null;
    target.infractionOffenderLegalResidenceProvince = null;
    target.infractionLicenseShowAdditionalData = null;
    target.infractionLicenseAdditionalData = null;
    target.infractionLicenseNumber = null;
    target.infractionLicenseControlNumber = null;
    target.infractionLicenseIssuing = null;
    target.infractionHaulageShiftButton = null;
    target.infractionHaulageTowButton = null;
    target.infractionHaulageDriver = null;
    target.infractionHaulageHooker = null;
    target.infractionAttachmentButton = null;
    target.attachmentViewList = null;
    target.sendInfactionButton = null;
    target.saveInfactionButton = null;
    target.discardInfactionButton = null;
  }
}
