/*
 * Drives the form for creating or editing a management unit request. Form text is read into the
 * presenter, values the presenter pushes back through the view callbacks are shown, and the user's
 * save, send and discard choices are relayed to it. collectRequestData copies the field text into
 * the presenter before each save, send, discard and state save, so the presenter works on the
 * latest input at those points. Pictures come either from a camera activity whose output path is
 * kept across recreation, or from an image chooser whose callback is moved to the UI thread.
 * Activity results are dispatched by request code into presenter updates.
 */
package info.veltavio.inspector.base.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.presenter.compartment.ManagementUnitPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.ManagementUnitPresenterComponent;
import info.veltavio.inspector.base.view.ManagementUnitView;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Only view state lives here. Request data, validation and delivery belong to the presenter
 * returned by getPresenter. The bound fields are package-visible so the binder in this package can
 * assign them.
 */
@Deprecated
public class ManagementUnitFragment extends
		PresenterControllerFragment<ManagementUnitPresenterComponent, ManagementUnitPresenter> implements
		ManagementUnitView, ImageChooserListener, HomeEnabledFragment, BackEnabledFragment {

	/**
	 * Bundle key under which cameraPicturePath is saved in onSaveInstanceState and restored in
	 * onCreate.
	 */
	private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";

	@Bind(R.id.management_unit_location)
	Button locationButton;

	@Bind(R.id.management_unit_lat_lng_fields)
	LinearLayout latLngLinearLayout;

	@Bind(R.id.management_unit_latitude)
	EditText latitudeEditText;

	@Bind(R.id.management_unit_longitude)
	EditText longitudeEditText;

	@Bind(R.id.management_unit_identification)
	EditText identificationEditText;

	@Bind(R.id.management_unit_functional_unit_prompt)
	TextView functionalUnitTextView;

	@Bind(R.id.management_unit_functional_unit)
	EditText functionalUnitEditText;

	@Bind(R.id.management_unit_type_layout)
	LinearLayout managementUnitTypeLayout;

	@Bind(R.id.management_unit_type)
	Button managementUnitTypeButton;

	@Bind(R.id.management_unit_type_search)
	IconButton managementUnitTypeSearchButton;

	@Bind(R.id.management_unit_comment)
	EditText commentEditText;

	@Bind(R.id.picture_recyclerview)
	RecyclerView recyclerView;

	@Bind(R.id.management_unit_send)
	Button sendButton;

	@Bind(R.id.management_unit_extended_form_prompt)
	TextView managementUnitExtendedFormPrompt;

	@Bind(R.id.management_unit_extended_form)
	Button managementUnitExtendedFormButton;

	/**
	 * Set just before the camera is launched and read when request code 1 returns. The camera
	 * writes the picture to this path, and the result Intent is not used for it.
	 */
	private String cameraPicturePath;

	/**
	 * Created for each gallery pick in addPicture. It is rebuilt in onActivityResult if a gallery
	 * result arrives while it is null.
	 */
	private ImageChooserManager imageChooserManager;

	/**
	 * Filled lazily by getPictureSelectionMenu. Each entry's name picks the CAMERA or GALLERY
	 * branch in addPicture.
	 */
	private List<ApplicationMenuItem> pictureSelectionMenu;

	/**
	 * Read from a boolean resource in onViewCreated and false until then.
	 */
	private boolean managementUnitCoordinatesInputAvailable = false;

	@Override
	protected ManagementUnitPresenterComponent onCreateNonConfigurationComponent() {
		return new ManagementUnitPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	public List<ApplicationMenuItem> getPictureSelectionMenu() {
		// The menu is reloaded whenever it is missing or empty, so an empty menu from the builder
		// is retried on each call instead of being cached.
		if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
			pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
		}
		return pictureSelectionMenu;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the discard, save and send actions
		// appear.
		setHasOptionsMenu(true);
		// The camera path is restored before any view exists. A camera result can reach a freshly
		// recreated fragment, and case 1 of onActivityResult needs this path to build the
		// attachment.
		if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
			cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_management_unit, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The coordinate inputs are shown only when this configuration enables them. The same flag
		// is exposed through isManagementUnitCoordinatesInputAvailable.
		managementUnitCoordinatesInputAvailable = getResources().getBoolean(
				R.bool.cfg_management_unit_lat_lng_mode_available);
		showManagementUnitCoordinatesInput(managementUnitCoordinatesInputAvailable);
		// A new request is started only when a type of service is passed and the presenter has no
		// request id yet. That way a fragment recreated with the same intent does not start a
		// second request. Otherwise a saved request passed in the intent is loaded, also only while
		// the presenter has no request id, so a recreated fragment keeps the edits in progress.
		if ((getActivity().getIntent() != null && (getActivity().getIntent().getExtras() != null))
				&& getActivity().getIntent().getExtras().containsKey("info.veltavio.works.base.typeOfService")
				&& StringUtils.isEmpty(getPresenter().getRequestId())) {
			TypeOfService tos = getActivity().getIntent().getExtras()
					.getParcelable("info.veltavio.works.base.typeOfService");
			getActivity().setTitle(
					MessageFormat.format(getString(R.string.fragment_title_management_unit_detailed),
							tos.getName()));
			getPresenter().newRequest(tos);
		} else if ((getActivity().getIntent() != null && (getActivity().getIntent().getExtras() != null))
				&& getActivity().getIntent().getExtras().containsKey("info.veltavio.works.base.savedRequest")
				&& StringUtils.isEmpty(getPresenter().getRequestId())) {
			getPresenter().loadRequest(
					(ManagementUnitRequest) getActivity().getIntent().getExtras()
							.get("info.veltavio.works.base.savedRequest"));
		}
		// With no management unit types to choose from, the type row is hidden instead of offering
		// an empty selection list.
		if (getPresenter().getManagementUnitTypesCount() == 0) {
			managementUnitTypeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_deliverable, menu);
		// Each action's icon is built from an icon font, tinted white and sized for the action
		// bar.
		menu.findItem(R.id.menu_deliverable_discard).setIcon(
				new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.white).actionBarSize());
		menu.findItem(R.id.menu_deliverable_save).setIcon(
				new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_content_save).colorRes(android.R.color.white)
						.actionBarSize());
		menu.findItem(R.id.menu_deliverable_send).setIcon(
				new IconDrawable(getActivity(), MaterialIcons.md_send).colorRes(android.R.color.white).actionBarSize());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.menu_deliverable_discard) {
			// The toolbar discard passes true for delete. The discard button, back and home all
			// pass false. The flag reaches the presenter's discardRequest unchanged.
			discardManagementUnitRequest(true);
		} else if (item.getItemId() == R.id.menu_deliverable_save) {
			saveManagementUnitRequest();
		} else if (item.getItemId() == R.id.menu_deliverable_send) {
			sendManagementUnitRequest();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();

		// Results are split by outcome. On RESULT_OK each request code maps to a presenter update.
		// Otherwise only the camera code gets its own handling.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera writes to cameraPicturePath and returns no data that is used here, so
				// the attachment is built from the stored path.
				getPresenter().addAttachment(new Attachment(cameraPicturePath));
				break;
			case ChooserType.REQUEST_PICK_PICTURE:
				// The manager is null if the fragment was recreated while the gallery was open. It
				// is rebuilt with this fragment as listener before the result is submitted, and
				// the chosen image then arrives through onImageChosen.
				if (imageChooserManager == null) {
					imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
					imageChooserManager.setImageChooserListener(this);
					imageChooserManager.reinitialize("");
				}
				imageChooserManager.submit(requestCode, data);
				break;
			case 3:
				// The extra is checked before it is read, so a result without a selected unit
				// leaves the presenter unchanged.
				if (data != null && data.hasExtra("info.veltavio.base.selectedManagementUnit")) {
					ManagementUnit mu = (ManagementUnit) data
							.getParcelableExtra("info.veltavio.base.selectedManagementUnit");
					getPresenter().updateManagementUnit(mu);
				}
				break;
			case 6:
				// The three extended form extras are applied independently. A result can update
				// the form JSON without touching the attachments or the validity flag.
				if (data != null && data.hasExtra("info.veltavio.inspector.base.extendedForm")) {
					getPresenter().updateExtendedFormJson(data.getStringExtra("info.veltavio.inspector.base.extendedForm"));
				}
				if ((data != null) && (data.hasExtra("info.veltavio.inspector.base.extendedForm.attachments"))) {
					((ManagementUnitPresenter) getPresenter())
							.updateExtendedFormAttachments((HashMap) data
									.getSerializableExtra("info.veltavio.inspector.base.extendedForm.attachments"));
				}
				if (data != null && data.hasExtra("info.veltavio.inspector.base.extendedForm.valid")) {
					getPresenter().updateExtendedFormValid(
							data.getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", true));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			switch (requestCode) {
			case 1:
				// A camera shot that did not return RESULT_OK passes null to addAttachment instead
				// of an attachment for cameraPicturePath.
				getPresenter().addAttachment(null);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Field text is pushed into the presenter without validation, so the current input sits in
		// the presenter when the instance state is saved.
		collectRequestData(false);
		outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
	}

	/********************************************************************************
	 * IMAGE CHOOSER CALLBACK METHODS
	 ********************************************************************************/
	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		// The chooser may call back off the main thread, so the presenter update is posted to the
		// UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getPresenter().addAttachment(new Attachment(chosenImage.getFilePathOriginal()));
			}
		});
	}

	@Override
	public void onError(String reason) {
	}

	/********************************************************************************
	 * VIEW CALLBACK METHODS
	 ********************************************************************************/
	@Override
	public void updateLocation(String fullLocation) {
		locationButton.setText(fullLocation);
	}

	@Override
	public void setLocationRequiredError() {
		locationButton.setError(getString(R.string.general_required_data));
		locationButton.requestFocus();
	}

	@Override
	public void updateLatitudeEditText(String latitude, boolean disableField) {
		// Each update method follows the same steps: set the text, clear any earlier error, and
		// enable the field unless disableField is true. updateCommentEditText skips the error
		// step.
		latitudeEditText.setText(latitude);
		latitudeEditText.setError(null);
		latitudeEditText.setEnabled(!disableField);
	}

	@Override
	public void updateLongitudeEditText(String longitude, boolean disableField) {
		longitudeEditText.setText(longitude);
		longitudeEditText.setError(null);
		longitudeEditText.setEnabled(!disableField);
	}

	@Override
	public void updateIdentificationEditText(String identification, boolean disableField) {
		identificationEditText.setText(identification);
		identificationEditText.setError(null);
		identificationEditText.setEnabled(!disableField);
	}

	@Override
	public void updateFunctionalUnitEditText(String functionalUnit, boolean disableField) {
		functionalUnitEditText.setText(functionalUnit);
		functionalUnitEditText.setError(null);
		functionalUnitEditText.setEnabled(!disableField);
	}

	@Override
	public void updateManagementUnitTypeButton(String managementUnitType, boolean disableField) {
		managementUnitTypeButton.setText(managementUnitType);
		managementUnitTypeButton.setError(null);
		managementUnitTypeButton.setEnabled(!disableField);
	}

	@Override
	public void updateCommentEditText(String comment, boolean disableField) {
		commentEditText.setText(comment);
		commentEditText.setEnabled(!disableField);
	}

	@Override
	public void setIdentificationError(int resourceString) {
		identificationEditText.setError(getString(resourceString));
		identificationEditText.requestFocus();
	}

	@Override
	public void showExtendedFormControls(boolean show) {
		if (show) {
			managementUnitExtendedFormPrompt.setVisibility(View.VISIBLE);
			managementUnitExtendedFormButton.setVisibility(View.VISIBLE);
		} else {
			managementUnitExtendedFormPrompt.setVisibility(View.GONE);
			managementUnitExtendedFormButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showFunctionalUnitControls(boolean show) {
		if (show) {
			functionalUnitTextView.setVisibility(View.VISIBLE);
			functionalUnitEditText.setVisibility(View.VISIBLE);
		} else {
			functionalUnitTextView.setVisibility(View.GONE);
			functionalUnitEditText.setVisibility(View.GONE);
		}
	}

	private void showManagementUnitCoordinatesInput(boolean show) {
		if (show) {
			latLngLinearLayout.setVisibility(View.VISIBLE);
		} else {
			latLngLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isManagementUnitCoordinatesInputAvailable() {
		return managementUnitCoordinatesInputAvailable;
	}

	@Override
	public void showDataDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.management_unit_delivery_dialog_title),
				getString(R.string.management_unit_data_delivery_progress_dialog_message));
	}

	@Override
	public void showActiveManagementUnitAlreadyExistAlertDialog() {
		// Overwrite sets the flag before sending again, so the second sendRequest goes out with
		// overwrite on. Cancel only closes the dialog.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getPresenter().updateOverwrite(true);
				getPresenter().sendRequest();
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogUtils.showDialog(
				getActivity(),
				getString(R.string.error_active_management_unit_exist_dialog_title),
				getString(R.string.error_active_management_unit_exist_dialog_message),
				true,
				getString(R.string.general_overwrite),
				getString(R.string.general_cancel),
				positiveListener,
				negativeListener);
	}

	@Override
	public void showRequestDeliveryErrorAlertDialog(String message) {
		DialogUtils.showAlertDialog(
				getActivity(),
				getActivity().getString(R.string.error_dialog_title),
				message,
				getActivity().getString(R.string.general_accept));
	}

	@Override
	public void showExtendedFormDataDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.management_unit_delivery_dialog_title),
				getString(R.string.extended_form_data_delivery_progress_dialog_message));
	}

	@Override
	public void showImageDeliveryProgressDialog(int current, int total) {
		// current and total are passed as strings, so MessageFormat does not group them: 1200 of
		// 1500 prints as 1200 and 1500, not 1,200 and 1,500.
		showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(
				getString(R.string.report_images_delivery_progress_dialog_message),
				String.valueOf(current), String.valueOf(total)));
	}

	@Override
	public void showAdditionalImagesDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.attachments_delivery_dialog_title),
				getString(R.string.additional_images_delivery_progress_dialog_message));
	}

	@Override
	public void showRequestSuccessfullySentAlertDialog(Long serverId) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		// serverId goes through String.valueOf, so 12345 prints without grouping and a null id
		// prints as null. Accept is the only button, and it finishes the activity.
		DialogUtils.showDialog(
				getActivity(),
				getString(R.string.management_unit_successfully_delivered_dialog_title),
				MessageFormat.format(getString(R.string.management_unit_successfully_delivered_dialog_message), String
						.valueOf(serverId)),
				false,
				getString(R.string.general_accept),
				null,
				positiveListener,
				null);
	}

	@Override
	public void showShouldSendAttachmentsOnMobileAlertDialog(Long serverId) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getPresenter().sendAttachments();
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		// Send now starts the attachment upload through the presenter. Later finishes the activity
		// without sending them.
		DialogUtils.showDialog(
				getActivity(),
				getActivity().getString(R.string.management_unit_successfully_delivered_dialog_title),
				MessageFormat
						.format(getString(R.string.management_unit_data_successfully_delivered_dialog_message), String
								.valueOf(serverId)),
				true,
				getActivity().getString(R.string.general_send_now),
				getActivity().getString(R.string.general_later),
				positiveListener,
				negativeListener);
	}

	@Override
	public void updateAttachmentPreview(List<Attachment> attachments) {
		// The list is shown only when there are attachments. The adapter and horizontal layout
		// manager are created on the first non-empty list. Later calls only call
		// notifyDataSetChanged and hand the adapter no new list.
		if (attachments != null && !attachments.isEmpty()) {
			if (recyclerView.getVisibility() == View.GONE) {
				recyclerView.setVisibility(View.VISIBLE);
			}
			if (recyclerView.getAdapter() == null) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
						false);
				recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachments, getActivity(),
						R.layout.pager_attachment_picture, getPresenter(), null));
				recyclerView.setLayoutManager(layoutManager);
			} else {
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		} else if (recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void activateSendButton(boolean activate) {
		sendButton.setEnabled(activate);
	}

	/********************************************************************************
	 * USER INTERACTION METHODS
	 ********************************************************************************/
	@OnClick(R.id.management_unit_send)
	void sendManagementUnitRequest() {
		// The button is disabled before validation so repeated taps cannot start a second send. It
		// is re-enabled only when validation fails. On the send path it stays disabled unless the
		// presenter calls activateSendButton.
		activateSendButton(false);
		// validateRequest returns 0 for a valid request, and a positive code picks the field to
		// flag. For example, 5 puts the required-data error on identification and focuses it. A
		// positive code not listed flags nothing but still re-enables send without sending.
		int validationResult = collectRequestData(true);
		if (validationResult > 0) {
			switch (validationResult) {
			case 3:
				locationButton.setError(getString(R.string.general_required_data));
				locationButton.requestFocus();
				break;
			case 4:
				managementUnitTypeButton.setError(getString(R.string.general_required_data));
				managementUnitTypeButton.requestFocus();
				break;
			case 5:
				identificationEditText.setError(getString(R.string.general_required_data));
				identificationEditText.requestFocus();
				break;
			case 6:
				managementUnitExtendedFormButton.setError(getString(R.string.extended_form_required_data_missing));
				managementUnitExtendedFormButton.requestFocus();
				break;
			default:
				break;
			}
			activateSendButton(true);
		} else {
			getPresenter().sendRequest();
		}
	}

	@OnClick(R.id.management_unit_save)
	void saveManagementUnitRequest() {
		// The save is unvalidated, so incomplete input is stored as it stands. Accepting the
		// confirmation dialog finishes the activity.
		collectRequestData(false);
		getPresenter().saveRequest();
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		DialogUtils.showDialog(
				getActivity(),
				getString(R.string.management_unit_successfully_saved_dialog_title),
				getString(R.string.management_unit_successfully_saved_dialog_message),
				false,
				getString(R.string.general_accept),
				null,
				positiveListener,
				null);
	}

	@OnClick(R.id.management_unit_discard)
	void discardManagementUnitRequest() {
		discardManagementUnitRequest(false);
	}

	void discardManagementUnitRequest(final boolean delete) {
		// Collecting first lets isDirtyRequest see text typed since the last save.
		collectRequestData(false);
		if (getPresenter().isDirtyRequest()) {
			// Save stores the request and finishes. Discard passes delete to the presenter and
			// finishes. Either choice closes the screen.
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getPresenter().saveRequest();
					getActivity().finish();
				}
			};
			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getPresenter().discardRequest(delete);
					getActivity().finish();
				}
			};
			DialogUtils.showDialog(
					getActivity(),
					getActivity().getString(R.string.discard_changes_dialog_title),
					getActivity().getString(R.string.discard_changes_dialog_message),
					true,
					getActivity().getString(R.string.general_save),
					getActivity().getString(R.string.general_discard),
					positiveListener,
					negativeListener);
		} else {
			// A request with no changes is discarded and the screen closes without a prompt.
			getPresenter().discardRequest(delete);
			getActivity().finish();
		}
	}

	@OnClick(R.id.management_unit_type)
	void selectManagementUnitType() {
		DialogUtils.showSelectionListDialog(
				getActivity(),
				R.string.management_unit_type_spinner_prompt,
				new SelectionDialogAdapter(
						getActivity(),
						false,
						((ManagementUnitPresenter) getPresenter())
								.getManagementUnitTypes()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the presenter's type list, fetched again at click time, so
						// that list must keep the order the adapter showed. The button text is set
						// here directly as well as through the presenter.
						ManagementUnitType type = ((ManagementUnitPresenter) getPresenter())
								.getManagementUnitTypes()
								.get(which);
						getPresenter().updateManagementUnitType(type);
						managementUnitTypeButton.setText(type.getDescription(getActivity()));
					}
				});
	}

	@OnClick(R.id.management_unit_picture)
	void addPicture() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (getPictureSelectionMenu().get(which).getName()) {
				case "CAMERA":
					// The path is built from the request id and stored before the camera is
					// launched, so it is known when code 1 returns. It also survives recreation
					// through onSaveInstanceState.
					cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(),
							getPresenter()
									.getRequestId());
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// From Lollipop on, the output goes as a FileProvider content URI under this
					// authority, which must match a declared provider. Older versions get a raw
					// file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
								"info.veltavio.works.lujandecuyo.provider",
								new File(cameraPicturePath)));
					} else {
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
					}
					// If no camera app resolves the intent, nothing is launched and no result
					// returns, although cameraPicturePath already holds the new path.
					if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivityForResult(takePictureIntent, 1);
					}
					break;
				case "GALLERY":
					try {
						// A new manager is built for each pick with the request's picture folder,
						// and clearOldFiles runs before choose. Any exception is printed and the
						// pick is dropped.
						imageChooserManager = new ImageChooserManager(ManagementUnitFragment.this,
								ChooserType.REQUEST_PICK_PICTURE, FileUtils.getPictureFolder
								(getActivity(), getPresenter().getRequestId(), false), false);
						imageChooserManager.setImageChooserListener(ManagementUnitFragment.this);
						imageChooserManager.clearOldFiles();
						imageChooserManager.choose();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// do nothing
					break;
				}
			}
		};
		DialogUtils.showSelectionListDialog(
				getActivity(),
				R.string.general_selection_prompt,
				new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()),
				listener);
	}

	@OnClick(R.id.management_unit_location)
	void setLocation() {
		getPresenter().showMap();
	}

	private int collectRequestData(boolean validate) {
		// All five fields are pushed every time, including the coordinate and functional unit
		// fields while they are hidden. With validate false the method returns 0 and its callers
		// ignore the result.
		getPresenter().updateLatitude(latitudeEditText.getText().toString());
		getPresenter().updateLongitude(longitudeEditText.getText().toString());
		getPresenter().updateComment(commentEditText.getText().toString());
		getPresenter().updateIdentification(identificationEditText.getText().toString());
		getPresenter().updateFunctionalUnit(functionalUnitEditText.getText().toString());
		return validate ? getPresenter().validateRequest() : 0;
	}

	@Override
	public boolean onBackPressed() {
		discardManagementUnitRequest(false);
		return true;
	}

	@Override
	public void onHomePressed() {
		discardManagementUnitRequest(false);
	}

	@OnClick(R.id.management_unit_extended_form)
	public void openExtendedForm() {
		getPresenter().openExtendedForm();
	}

	@OnClick(R.id.management_unit_type_search)
	public void switchSearchBottomSheetVisibility() {
		// Inflates the auto-complete layout without a parent and shows it in a dialog whose only
		// button, cancel, dismisses it.
		LayoutInflater inflaterFlylay = getActivity().getLayoutInflater();
		View inflatedView = inflaterFlylay.inflate(
				R.layout.dialog_auto_complete_text_view, null);
		AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) inflatedView.findViewById(
				R.id.auto_complete_text_view);

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		};

		DialogUtils.showCustomViewDialog(
				getActivity(),
				getString(R.string.management_unit_search_prompt),
				null,
				inflatedView,
				true,
				getString(R.string.general_cancel),
				null,
				negativeListener,
				null);
	}

}
