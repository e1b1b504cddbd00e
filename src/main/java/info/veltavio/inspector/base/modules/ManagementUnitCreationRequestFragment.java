/*
 * Runs the form for creating a management unit request. It binds the form views, forwards field
 * values and user choices to an injected presenter, and renders whatever the presenter sends back
 * through the view interface methods. Injection happens in onCreate, onViewCreated attaches this
 * view together with the fragment arguments, and onDestroyView detaches it. Before any save, send,
 * discard or state save, collectRequestData copies the text fields into the presenter; send also
 * reads back a numeric validation code that decides which control shows an error. Camera and
 * gallery pictures, the map and the extended form all return through onActivityResult, which hands
 * their data to the presenter.
 */
package info.veltavio.inspector.base.modules;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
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
import com.galvira.base.model.Street;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.adapter.StreetCompletionAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.presenter.di.ManagementUnitCreationRequestPresenter;
import info.veltavio.inspector.base.support.adapter.ManagementUnitTypeCompletionAdapter;
import info.veltavio.inspector.base.support.fragment.InspectorFragment;
import info.veltavio.inspector.base.view.ManagementUnitCreationRequestView;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides the presenter's view interface, it implements the image chooser listener and the back
 * and home hooks, so the hosting activity and the chooser library both call back into this
 * fragment.
 */
public class ManagementUnitCreationRequestFragment extends InspectorFragment implements
        ManagementUnitCreationRequestView,
        ImageChooserListener,
        HomeEnabledFragment,
        BackEnabledFragment {
	
	/**
	 * The camera writes its picture to a path chosen before it starts. This bundle key keeps that
	 * path across recreation, so the request code 1 result can still build an Attachment from it.
	 */
	private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";

	/**
	 * Filled by the component injection in onCreate. Everything below that uses presenter depends
	 * on that call having run first.
	 */
	@Inject
	ManagementUnitCreationRequestPresenter presenter;
	
	/**
	 * Its visibility also serves as state: collectRequestData reads the street fields only while
	 * this layout is VISIBLE. showOfflineLocationFields and updateAlternativeAddressEditText are
	 * what switch it.
	 */
	@Bind(R.id.management_unit_offline_location)
    LinearLayout offlineLocationLinearLayout;
	@Bind(R.id.management_unit_location)
    Button locationButton;
	@Bind(R.id.management_unit_street_name)
	AutoCompleteTextView locationStreetName;
    @Bind(R.id.management_unit_street_number)
	EditText locationStreetNumber;
    @Bind(R.id.management_unit_alternative_address)
    TextView locationAlternativeAddress;
    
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
    
    @Bind(R.id.management_unit_extended_form_prompt)
    TextView managementUnitExtendedFormPrompt;
    @Bind(R.id.management_unit_extended_form)
    Button managementUnitExtendedFormButton;
    
    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;
    
    @Bind(R.id.management_unit_comment)
    EditText commentEditText;
    
    @Bind(R.id.management_unit_send)
    Button sendButton;

    /**
     * Holds the last suggestion picked in the search dialog and is never reset. Accepting a later
     * search dialog without a new pick therefore reapplies the earlier type.
     */
    private ManagementUnitType selectedManagementUnitType;
    
    /**
     * Loaded lazily by getPictureSelectionMenu. The selection dialog adapter and its click handler
     * both index this same list, so position which maps to the item that was shown.
     */
    private List<ApplicationMenuItem> pictureSelectionMenu;
    
    /**
     * Created when the gallery is chosen. onActivityResult rebuilds it if it is null by the time
     * the gallery result arrives.
     */
    private ImageChooserManager imageChooserManager;
    
    /**
     * Set just before the camera starts and read when request code 1 comes back OK. It may still
     * be null if the camera was never used.
     */
    private String cameraPicturePath;
    
    /**
     * Stays false until onViewCreated reads the configuration resource.
     */
    private boolean managementUnitCoordinatesInputAvailable = false;
    
    /**
     * Builds the intent that opens this screen inside FragmentContainerActivity, with the
     * fragment's name as a string extra.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "managementUnitCreationRequestFragment");
        return intent;
    }

    /**
     * Arguments set here reach the presenter through getArguments in onViewCreated.
     */
    public static ManagementUnitCreationRequestFragment newInstance(Bundle args) {
        ManagementUnitCreationRequestFragment managementUnitFragment = new ManagementUnitCreationRequestFragment();
        managementUnitFragment.setArguments(args);
        return managementUnitFragment;
    }
    
    /**
     * The menu is reloaded whenever the cached list is null or empty, so an empty result is
     * fetched again on every call instead of being kept.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
    	if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
    		pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
    	}
    	
    	return pictureSelectionMenu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of presenter, and onViewCreated depends on it.
        Inspector.getInstance().getApplicationComponent().inject(this);
        
        // Needed so that onCreateOptionsMenu is called to add the discard, save and send actions.
        setHasOptionsMenu(true);
        
        // Restores the camera output path when the fragment is recreated while the camera was
        // open, so the pending request code 1 result still points at the right file.
        if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
			cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_management_unit, container, false);
        // Runs the view binder, which fills the bound fields and attaches the click handlers
        // before onViewCreated uses them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
        // The presenter has to be attached before the calls below read the type count and the
        // street list from it.
        presenter.attachView(this, getArguments());

        // The flag is stored so the presenter can later read it back through
        // isManagementUnitCoordinatesInputAvailable.
        managementUnitCoordinatesInputAvailable = getResources().getBoolean(R.bool.cfg_management_unit_lat_lng_mode_available);
        showManagementUnitCoordinatesInput(managementUnitCoordinatesInputAvailable);

        //Hide the management unit type controls when there are no management unit types.
        if (presenter.getManagementUnitTypesCount() == 0) {
            managementUnitTypeLayout.setVisibility(View.GONE);
        }
        
        //Setting up the AutoCompleteTextView for street names
        locationStreetName.setThreshold(3);
        // setThreshold(3) on the line above means suggestions appear only from the third typed
        // character: two letters show nothing, and the third queries this adapter.
        locationStreetName.setAdapter(new StreetCompletionAdapter(getActivity(), presenter.getStreets()));
        locationStreetName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the picked Street object to the presenter. Typed text without a pick
				// reaches the presenter only later, through updateStreetName in
				// collectRequestData.
				presenter.updateStreet((Street) parent.getItemAtPosition(position));
			}
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deliverable, menu);
        // Each of the three menu items gets a white font icon sized for the action bar, replacing
        // the layout's icon.
        menu.findItem(R.id.menu_deliverable_discard).setIcon(
                new IconDrawable(getActivity(), MaterialIcons.md_delete)
                        .colorRes(android.R.color.white)
                        .actionBarSize());
        menu.findItem(R.id.menu_deliverable_save).setIcon(
                new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_content_save)
                        .colorRes(android.R.color.white)
                        .actionBarSize());
        menu.findItem(R.id.menu_deliverable_send).setIcon(
                new IconDrawable(getActivity(), MaterialIcons.md_send)
                        .colorRes(android.R.color.white)
                        .actionBarSize());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled starts as true, so each of the three menu actions reports the event as consumed.
        // Any other id uses the superclass result instead.
        boolean handled = true;
        if (item.getItemId() == R.id.menu_deliverable_discard) {
            // The menu discard passes true as discardAndDeleteRequest, while the bound discard
            // button, back and home pass false.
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

        // Request codes: 1 is the camera. 3 is the map opened by setLocation and carries a
        // selected management unit, 6 is the extended form, and 291 is the gallery chooser.
        if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1 :
					// Depends on cameraPicturePath having been set in addPicture or restored in
					// onCreate.
					presenter.addAttachment(new Attachment(cameraPicturePath));
					break;
				case 3:
					if (data != null) {
						// Only a result that carries the parcelable extra updates the management
						// unit. A null intent or a missing extra leaves it unchanged.
						if (data.hasExtra("info.veltavio.base.selectedManagementUnit")) {
							ManagementUnit managementUnit = data.getParcelableExtra("info.veltavio.base.selectedManagementUnit");
							presenter.updateManagementUnit(managementUnit);
						}
					}
					break;
				case 6:
					if (data != null) {
						// The three extended form extras are each checked on their own, so the
						// form can return any subset of them.
						if (data.hasExtra("info.veltavio.inspector.base.extendedForm")) {
							presenter.updateExtendedFormJson(data.getStringExtra("info.veltavio.inspector.base.extendedForm"));
						}
						if (data.hasExtra("info.veltavio.inspector.base.extendedForm.attachments")) {
							Object dataExtra = data.getSerializableExtra("info.veltavio.inspector.base.extendedForm.attachments");
							presenter.updateExtendedFormAttachments((HashMap) dataExtra);
						}
						if (data.hasExtra("info.veltavio.inspector.base.extendedForm.valid")) {
							presenter.updateExtendedFormValid(data.getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", true));
						}
					}
					break;
				// If imageChooserManager is null when the gallery result arrives, a new manager is
				// built with this fragment as its listener before the result is submitted.
				case ChooserType.REQUEST_PICK_PICTURE:
					if (imageChooserManager == null) {
						imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
						imageChooserManager.setImageChooserListener(this);
						imageChooserManager.reinitialize("");
					}

					// The library then reports the picked image through onImageChosen.
					imageChooserManager.submit(requestCode, data);
					break;
				default :
					super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			switch (requestCode) {
				case 1:
					// Any cancel or failure from the camera calls addAttachment(null). The
					// presenter must tolerate null.
					presenter.addAttachment(null);
					break;
				default :
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Copies the current field text into the presenter without validating, while the views
		// still exist.
		collectRequestData(false);

		// The stored value may be null, and onCreate restores whatever value was saved.
		outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
	}

	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		// The chooser callback may arrive off the main thread, so the presenter update is posted
		// to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				presenter.addAttachment(new Attachment(chosenImage.getFilePathOriginal()));
			}
		});
	}

	@Override
	public void onError(String s) {

	}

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
    public void updateLatitudeEditText(String fullLatitude, boolean disableField) {
		latitudeEditText.setText(fullLatitude);
	    latitudeEditText.setError(null);
	    
	    latitudeEditText.setEnabled(!disableField);
    }
	
	@Override
	public void updateLongitudeEditText(String fullLongitude, boolean disableField) {
		longitudeEditText.setText(fullLongitude);
	    longitudeEditText.setError(null);
	    
	    longitudeEditText.setEnabled(!disableField);
	}

    @Override
    public void updateIdentificationEditText(String fullIdentification, boolean disableField) {
        identificationEditText.setText(fullIdentification);
        identificationEditText.setError(null);
        
        identificationEditText.setEnabled(!disableField);
    }
    
    @Override
    public void updateFunctionalUnitEditText(String fullFunctionalUnit, boolean disableField) {
    	functionalUnitEditText.setText(fullFunctionalUnit);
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
    public void updateCommentEditText(String fullComment, boolean disableField) {
        // Unlike the other fields, the comment never has an error set on it in this class, so
        // there is none to clear.
        commentEditText.setText(fullComment);
        
        commentEditText.setEnabled(!disableField);
    }

    @Override
    public void setIdentificationError(int resourceString) {
        identificationEditText.setError(getString(resourceString));
        identificationEditText.requestFocus();
    }
    
    @Override
    public void showExtendedFormControls(boolean showExtendedFormControls) {
    	if (showExtendedFormControls) {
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
    
    /**
     * Called only from onViewCreated, with the configuration flag. Hidden coordinate fields are
     * still read by collectRequestData.
     */
    private void showManagementUnitCoordinatesInput(boolean showAlternativeCoordinatesInput) {
    	if (showAlternativeCoordinatesInput) {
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
    public void showActiveManagementUnitAlreadyExistAlertDialog() {
    	// Overwrite sets the flag and calls sendRequest directly, with no new collectRequestData
    	// or validation, so it sends whatever the presenter already holds.
    	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				presenter.updateOverwrite(true);
				presenter.sendRequest();
			}
		};
		
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
    	
		DialogUtils.showDialog(getActivity(), 
				getString(R.string.error_active_management_unit_exist_dialog_title), 
				getString(R.string.error_active_management_unit_exist_dialog_message), 
				true, getString(R.string.general_overwrite), getString(R.string.general_cancel), 
				positiveListener, negativeListener);
	}

	@Override
	public void showOfflineLocationFields() {
		// The check makes repeated calls do nothing once the offline fields are showing.
		if (offlineLocationLinearLayout.getVisibility() == View.GONE) {
			offlineLocationLinearLayout.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateStreetNameEditText(String fullStreetName, boolean disableField) {
		locationStreetName.setText(fullStreetName);
		locationStreetName.setError(null);

		locationStreetName.setEnabled(!disableField);
	}

	@Override
	public void updateStreetNumerEditText(String fullStreetNumber, boolean disableField) {
		locationStreetNumber.setText(fullStreetNumber);
		locationStreetNumber.setError(null);

		locationStreetNumber.setEnabled(!disableField);
	}


    @Override
    public void updateAlternativeAddressEditText(String alternativeAddress, boolean disableFields) {
		// A null or empty address leaves every location view as it is. A non-empty one hides the
		// offline fields and the map button and shows the text instead; with the offline layout
		// GONE, collectRequestData stops sending street name and number.
		if (StringUtils.isNotEmpty(alternativeAddress)) {
            if (offlineLocationLinearLayout.getVisibility() == View.VISIBLE) {
                offlineLocationLinearLayout.setVisibility(View.GONE);
            }
			locationButton.setVisibility(View.GONE);
			locationAlternativeAddress.setText(alternativeAddress);
			locationAlternativeAddress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateAttachmentPreview(List<Attachment> attachments) {
		if (attachments != null && !attachments.isEmpty()) {
			if (recyclerView.getVisibility() == View.GONE) {
				recyclerView.setVisibility(View.VISIBLE);
			}
			// The adapter is built only once. Later calls only notifyDataSetChanged and do not
			// pass the new list to the adapter.
			if (recyclerView.getAdapter() == null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture, presenter, null));
                recyclerView.setLayoutManager(mLayoutManager);
			} else {
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		} else if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
		}
    }

	@Override
	public void activateSendButton(boolean activateSendButton) {
		sendButton.setEnabled(activateSendButton);
	}
    
    @OnClick(R.id.management_unit_send)
    void sendManagementUnitRequest() {
    	// The button is disabled before collecting, so repeated taps cannot start a second send.
    	// This method re-enables it only when validation fails; otherwise the presenter drives it
    	// through activateSendButton.
    	activateSendButton(false);
    	
        // With validate set to true, the result is presenter.validateRequest(). Any value above 0
        // selects which control shows an error below.
        int collectRequestDataResult = collectRequestData(true);
        
        if (collectRequestDataResult > 0) {
        	switch (collectRequestDataResult) {
	        	// Codes 1, 2 and 3 all mark the street name, street number and map button
	        	// together, then focus the map button.
	        	case(1):
	        	case(2):
	        	case(3):
	        		locationStreetName.setError(getString(R.string.general_required_data));
        			locationStreetNumber.setError(getString(R.string.general_required_data));
	        		locationButton.setError(getString(R.string.general_required_data));
	        		locationButton.requestFocus();
					break;
	        	case(4):
	        		managementUnitTypeButton.setError(getString(R.string.general_required_data));
	        		managementUnitTypeButton.requestFocus();
	        		break;
	        	case(5):
	        		identificationEditText.setError(getString(R.string.general_required_data));
	        		identificationEditText.requestFocus();
	        		break;
	        	case(6):
	        		managementUnitExtendedFormButton.setError(getString(R.string.extended_form_required_data_missing));
	        		managementUnitExtendedFormButton.requestFocus();
	        		break;
				// An unlisted positive code shows no error but still re-enables the button.
				default:
					break;
        	}
        	activateSendButton(true);
        } else {
            // Zero or a negative result goes straight to sending.
            presenter.sendRequest();
        }
    }

    @OnClick(R.id.management_unit_save)
    void saveManagementUnitRequest() {
        // Saves without validating. The success dialog is shown unconditionally afterwards, and
        // its only button finishes the activity.
        collectRequestData(false);
        presenter.saveRequest();
        
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		DialogUtils.showDialog(getActivity(), getString(R.string.management_unit_successfully_saved_dialog_title), 
				getString(R.string.management_unit_successfully_saved_dialog_message), false, 
				getString(R.string.general_accept), null, 
				positiveListener, null);
    }
    
    @OnClick(R.id.management_unit_discard)
    void discardManagementUnitRequest() {
    	// The bound button, back and home all reach here and pass false.
    	discardManagementUnitRequest(false);
    }

    void discardManagementUnitRequest(final boolean discardAndDeleteRequest) {
        // Fields are collected first so that isDirtyRequest sees text typed since the last update.
        collectRequestData(false);

        // For a dirty request, either Save (which calls saveRequest) or Discard finishes the
        // activity. A clean request is discarded and the activity finishes with no prompt.
        if (presenter.isDirtyRequest()) {
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					presenter.saveRequest();
					getActivity().finish();
				}
			};
			DialogInterface.OnClickListener negateListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					presenter.discardRequest(discardAndDeleteRequest);
					getActivity().finish();
				}
			};

			DialogUtils.showDialog(getActivity(), getActivity().getString(R.string.discard_changes_dialog_title),
					getActivity().getString(R.string.discard_changes_dialog_message), true,
					getActivity().getString(R.string.general_save), getActivity().getString(R.string.general_discard),
					positiveListener, negateListener);
        } else {
            presenter.discardRequest(discardAndDeleteRequest);
            getActivity().finish();
        }
    }
    
    @OnClick(R.id.management_unit_type)
    void selectManagementUnitType() {
    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the presenter's type list, the same list the selection adapter
				// below is built from.
				ManagementUnitType selectedManagementUnitType = presenter.getManagementUnitTypes().get(which);

				//Updating the button with the option selected and sending the type of management unit 
				presenter.updateManagementUnitType(selectedManagementUnitType);
				managementUnitTypeButton.setText(selectedManagementUnitType.getDescription(getActivity()));
			}
        };

        DialogUtils.showSelectionListDialog(getActivity(), R.string.management_unit_type_spinner_prompt, 
        		new SelectionDialogAdapter(getActivity(), false, presenter.getManagementUnitTypes()), listener);
    }
    
    @OnClick(R.id.management_unit_picture)
    void addPicture() {
    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ApplicationMenuItem applicationMenuItem = getPictureSelectionMenu().get(which);
				
				switch(applicationMenuItem.getName()) {
	    		    case("CAMERA") :
	                    // The output path is chosen before the camera starts and kept in
	                    // cameraPicturePath, because with EXTRA_OUTPUT set the camera does not
	                    // hand back a path of its own.
	                    cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), presenter.getRequestId());
	                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        //From Lollipop on, a content Uri from the FileProvider is used instead of a regular File one
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                    "info.veltavio.works.exampletown.provider",
                                    new File(cameraPicturePath)));
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }

	                    // Ensure that there's a camera activity to handle the intent
	                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
	                        // If no camera app resolves the intent, nothing starts, and
	                        // cameraPicturePath keeps the new path with no file behind it.
	                        startActivityForResult(takePictureIntent, 1);
	                    }
	    		        break;
	    		    case ("GALLERY") :
						try {
							// A fresh manager is created for each gallery pick, aimed at this
							// request's picture folder. clearOldFiles runs before choose opens the
							// picker.
							imageChooserManager = new ImageChooserManager(ManagementUnitCreationRequestFragment.this,
									ChooserType.REQUEST_PICK_PICTURE,
									FileUtils.getPictureFolder(getActivity(), presenter.getRequestId(), false),
									false);
							imageChooserManager.setImageChooserListener(ManagementUnitCreationRequestFragment.this);
							imageChooserManager.clearOldFiles();
							imageChooserManager.choose();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
	    		        break;
	    		}
			}
        };

        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, 
        		new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), listener);
    }
    
    @OnClick(R.id.management_unit_location)
    void setLocation() {
        // Passes deliverable item type 1; Navigator starts the map with request code 3.
        navigator.navigateToMap(this, 1, presenter.getTypeOfService());
    }

    /**
     * Pushes every text field into the presenter and returns the validation code when validate is
     * true, or 0 otherwise. Only send passes true; save, discard and state saving pass false.
     */
    private int collectRequestData(boolean validate) {
        // Only get the values of the location controls if they are visible.
        if (offlineLocationLinearLayout.getVisibility() == View.VISIBLE) {
            presenter.updateStreetName(locationStreetName.getText().toString());
            presenter.updateStreetNumber(locationStreetNumber.getText().toString());
        }

    	// Latitude and longitude are read even when their layout is GONE, so hidden fields still
    	// pass their text.
    	presenter.updateLatitude(latitudeEditText.getText().toString());
    	presenter.updateLongitude(longitudeEditText.getText().toString());

    	presenter.updateComment(commentEditText.getText().toString());
        
        presenter.updateIdentification(identificationEditText.getText().toString());
        presenter.updateFunctionalUnit(functionalUnitEditText.getText().toString());
        
        return validate ? presenter.validateRequest() : 0;
    }

    @OnClick(R.id.management_unit_extended_form)
    public void openExtendedForm() {
        // The presenter decides how the form opens; its result returns through request code 6 in
        // onActivityResult.
        presenter.openExtendedForm();
    }

	@Override
	public void showDataDeliveryProgressDialog() {
		// Uses the base fragment's progress dialog with the data delivery message.
		showProgressDialog(getString(R.string.management_unit_delivery_dialog_title), 
        		getString(R.string.management_unit_data_delivery_progress_dialog_message));
	}
	
	@Override
	public void showDeliveryErrorDialog(String errorMessage) {
		DialogUtils.showAlertDialog(getActivity(), getActivity().getString(R.string.error_dialog_title),
				errorMessage, 
				getActivity().getString(R.string.general_accept));
	}
	
	@Override
	public void showDeliverySuccessDialog(Long mobileId) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		// String.valueOf keeps MessageFormat from grouping digits, so an id of 12345 shows as
		// "12345" and not "12,345". A null id becomes the text "null".
		DialogUtils.showDialog(getActivity(), getString(R.string.management_unit_successfully_delivered_dialog_title), 
				MessageFormat.format(getString(R.string.management_unit_successfully_delivered_dialog_message), String.valueOf(mobileId)), 
				false, getString(R.string.general_accept), null, 
				positiveListener, null);
	}
    
    @Override
	public void showMobileAttachmentDeliveryConfirmationDialog(Long mobileId) {
    	// Send now starts the attachment upload and leaves the screen open for its progress. Later
    	// finishes the activity without calling sendAttachments.
    	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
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
		
		DialogUtils.showDialog(getActivity(), getActivity().getString(R.string.management_unit_successfully_delivered_dialog_title), 
				MessageFormat.format(getString(R.string.management_unit_data_successfully_delivered_dialog_message), String.valueOf(mobileId)), 
				true, getActivity().getString(R.string.general_send_now), getActivity().getString(R.string.general_later), 
				positiveListener, negativeListener);
	}
    
    @Override
    public void showAttachmentDeliveryProgressDialog(int sent, int total) {
    	// Both counts are passed as strings, so MessageFormat adds no number formatting. For
    	// example, sent 2 and total 5 fill the first and second placeholders.
    	showProgressDialog(getString(R.string.attachments_delivery_dialog_title), 
        		MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message), String.valueOf(sent), String.valueOf(total)));
    }

	@Override
	public void showAdditionalDataDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.management_unit_delivery_dialog_title), 
				getString(R.string.extended_form_data_delivery_progress_dialog_message));
	}

	@Override
	public void showAdditionalAttachmentDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.attachments_delivery_dialog_title), 
        		getString(R.string.additional_images_delivery_progress_dialog_message));
	}

	@Override
	public boolean onBackPressed() {
        // Runs the discard flow and reports the press as handled. The activity then closes only
        // through the finish calls in that flow.
        discardManagementUnitRequest();
        return true;
	}

    @Override
    public void onHomePressed() {
        discardManagementUnitRequest();
    }

    @Override
    public void onDestroyView() {
    	System.out.println("Destroy View...");
    	super.onDestroyView();

    	// Detaching last stops the presenter from calling back into this view after its fields are
    	// gone.
    	presenter.detachView();
    }

	@OnClick(R.id.management_unit_type_search)
	public void switchSearchBottomSheetVisibility() {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// Inflated with no parent because the dialog hosts the view, not this fragment's
		// hierarchy.
		View view = layoutInflater.inflate(R.layout.dialog_auto_complete_text_view, null);

        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.auto_complete_text_view);
        // As with streets, type suggestions start from the third typed character.
        autoCompleteTextView.setThreshold(3);
        autoCompleteTextView.setAdapter(new ManagementUnitTypeCompletionAdapter(getActivity(), presenter.getManagementUnitTypes()));
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only stores the pick; nothing is applied until the dialog's accept button is
				// pressed.
				selectedManagementUnitType = (ManagementUnitType) parent.getItemAtPosition(position);
			}
		});

		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Accepting with no pick in this or any earlier search dialog changes nothing.
				if (selectedManagementUnitType != null) {
					presenter.updateManagementUnitType(selectedManagementUnitType);
					managementUnitTypeButton.setText(selectedManagementUnitType.getDescription(getActivity()));
				}
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		};

        DialogUtils.showCustomViewDialog(getActivity(), getString(R.string.management_unit_type_prompt), null, view, true,
                getString(R.string.general_accept), getString(R.string.general_cancel), positiveListener, negativeListener);
	}
}
