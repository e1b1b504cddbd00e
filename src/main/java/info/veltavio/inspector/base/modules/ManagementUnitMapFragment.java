/*
 * Shows management units as markers on a Google map held in a child SupportMapFragment, and lets
 * the user pick one, place a new one or search by street. Injection happens in onCreate, the
 * fragment attaches itself and its arguments to the presenter in onViewCreated, and the map is
 * requested asynchronously on resume, with listeners registered once it arrives. Camera moves ask
 * the presenter for nearby units, and the presenter answers through the view methods that add
 * markers, move the camera, refresh the new-unit marker or show alerts. Marker clicks open a
 * confirm dialog, or an address form for a new unit.
 */
package info.veltavio.inspector.base.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;
import com.galvira.base.support.adapter.StreetCompletionAdapter;
import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.di.ManagementUnitMapPresenter;
import info.veltavio.inspector.base.support.fragment.InspectorFragment;
import info.veltavio.inspector.base.view.ManagementUnitMapView;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ManagementUnitMapFragment extends InspectorFragment implements ManagementUnitMapView,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerDragListener, BackEnabledFragment {

	/**
	 * Zoom used by focus when animating the camera to a position.
	 */
	protected static final float DEFAULT_ZOOM_LEVEL = 17;
	@Inject ManagementUnitMapPresenter presenter;

	/**
	 * Null until the map-ready callback runs; addManagementUnitsToMap and focus dereference it, so
	 * they need the map to be ready first.
	 */
	private GoogleMap map;
	private SupportMapFragment mapFragment;
	/**
	 * Marker of the unit whose id equals EMPTY_MANAGEMENT_UNIT_DEFAULT_ID, kept so
	 * updateNewManagementUnitmarker can refresh it later; it stays null until such a unit is
	 * added.
	 */
	private Marker newMUMarker;

	/**
	 * <p>Provides the intent to call the Map fragment container activity.</p>
	 * 
	 * @param context {@link Context} The application context.
	 * @return {@link Intent}
	 */
	public static Intent getCallingIntent(final Context context) {
		final Intent intent = new Intent(context, FragmentContainerActivity.class);
		// The string extra names this map fragment for the container activity started by this
		// intent.
		intent.putExtra("info.veltavio.base.fragment", "managementUnitMapFragment");
		return intent;
	}

	/**
	 * <p>Creates a new instance of the management unit map and partial report fragment.</p>
	 * 
	 * @param args {@link Bundle}
	 * @return {@link ManagementUnitMapFragment}
	 */
	public static ManagementUnitMapFragment newInstance(final Bundle args) {
		final ManagementUnitMapFragment fragment = new ManagementUnitMapFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before onViewCreated, which calls the presenter.
		Inspector.getInstance().getApplicationComponent().inject(this);
		// Without this call onCreateOptionsMenu is never invoked and the search menu item does not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_management_unit_search, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter.attachView(this, getArguments());
		// mapFragment is assigned here, before onResume, which calls setUpMapIfNeeded and
		// dereferences it.
		createMapFragmentIfNeeded();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
		// Runs on every resume, but it only requests the map while none has been delivered yet.
		setUpMapIfNeeded();
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.onPause();
	}

	private void createMapFragmentIfNeeded() {
		final FragmentManager fm = getChildFragmentManager();
		// A map fragment already restored by the child fragment manager is reused, so recreating
		// the view does not stack a second map in the container.
		mapFragment = (SupportMapFragment)fm.findFragmentById(R.id.map_container);
		if (mapFragment == null) {
			mapFragment = createMapFragment();
			final FragmentTransaction tx = fm.beginTransaction();
			tx.add(R.id.map_container, mapFragment);
			tx.commit();
		}
	}

	protected SupportMapFragment createMapFragment() {
		return SupportMapFragment.newInstance();
	}

	/**
	 * getMapAsync delivers the map later on the callback, so map stays null in the meantime.
	 */
	private void setUpMapIfNeeded() {
		if (map == null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(final GoogleMap googleMap) {
					map = googleMap;
					setupMap();
				}
			});
		}
	}

	private void setupMap() {
		// My-location is enabled with no permission check in this class.
		map.setMyLocationEnabled(true);
		map.setOnCameraChangeListener(this);
		map.setOnMarkerDragListener(this);
		map.setOnMarkerClickListener(this);
	}

	@Override
	public boolean onBackPressed() {
		final Intent returnIntent = new Intent();
		// The empty intent carries no data, so the caller only sees RESULT_CANCELED; returning
		// true reports the back press as handled.
		getActivity().setResult(Activity.RESULT_CANCELED,returnIntent);
		getActivity().finish();
		return true;
	}

	/**
	 * An existing bitmap inside a BitmapDrawable is returned as is. Any other drawable is drawn
	 * into a new ARGB_8888 bitmap of its intrinsic size, or of 1x1 when either intrinsic dimension
	 * is zero or negative, as with a drawable reporting -1.
	 */
	public static Bitmap drawableToBitmap(final Drawable drawable) {
		final Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}
		if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Builds a 36dp map-marker icon, black for a new unit and cmp_primary otherwise, then
	 * rasterizes it because marker icons are built from bitmaps here.
	 */
	private Bitmap getCustomMarker(final boolean isNewUG) {
		final IconDrawable id = new IconDrawable(getActivity(),MaterialCommunityIcons.mdi_map_marker)
				.colorRes(isNewUG ? android.R.color.black : R.color.cmp_primary)
				.sizeDp(36);
		return drawableToBitmap(id);
	}

	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		/*
		 * Request new management units for the position of the map only if neither
		 * latitude nor longitude is zero.
		 */
		if (cameraPosition.target.latitude != 0 && cameraPosition.target.longitude != 0) {
			presenter.requestManagementUnits(cameraPosition.target.latitude, cameraPosition.target.longitude);
		}
	}

	@Override
	public void onMarkerDragStart(final Marker marker) {}

	@Override
	public void onMarkerDrag(final Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(final Marker marker) {
		// The unit is handed over as it is; only onMarkerClick copies the marker's position back
		// into the unit's location.
		presenter.updateSelectedManagementUnit((ManagementUnit) marker.getTag());
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		final ManagementUnit mu = (ManagementUnit) marker.getTag();
		// The marker's double coordinates are narrowed to float when stored in the unit.
		mu.getLocation().setLatitude(Double.valueOf(marker.getPosition().latitude).floatValue());
		mu.getLocation().setLongitude(Double.valueOf(marker.getPosition().longitude).floatValue());
		presenter.updateSelectedManagementUnit(mu);
		showManagementUnitDetails((ManagementUnit) marker.getTag());
		// Returning true consumes the click, so the map's default marker-click behaviour does not
		// run and only the dialog opened above shows.
		return true;
	}

	/**
	 * <p>Displays the specific details of the management unit clicked by the user on the map.</p>
	 * 
	 * @param mu The managament unit data.
	 */
	private void showManagementUnitDetails(final ManagementUnit mu) {
		/*
		 * Check if this is a newly created Management Unit or if it's one that comes from the
		 * search response data.
		 */
		@SuppressWarnings("ResourceType")
		boolean isEmptyMU = mu.getLocation().getFullLocationString().equalsIgnoreCase(getString(R.string.management_unit_empty_address));
		// A unit counts as new when its full location string matches the empty-address resource,
		// ignoring case; anything else gets the read-only confirm dialog below.
		if (isEmptyMU) {
			// Display new Management Unit details dialog.
			@SuppressLint("InflateParams")
			final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_management_unit_empty, null);
			/*
			 * View components.
			 */
			final LinearLayout streetAddressLayout = (LinearLayout) view.findViewById(R.id.street_address_layout);
			// The street fields and the alternative-address field are shown one at a time, chosen
			// by the switch below.
			final LinearLayout alternativeAddressLayout = (LinearLayout) view.findViewById(R.id.alternative_address_layout);
			final AutoCompleteTextView emptyStreetNameEditText = (AutoCompleteTextView) view.findViewById(R.id.management_unit_search_empty_street_name);
			final EditText emptyStreetNumberEditText = (EditText) view.findViewById(R.id.management_unit_search_empty_street_number);
			final EditText alternativeAddressEditText = (EditText) view.findViewById(R.id.management_unit_search_empty_alternative_address);
			final SwitchCompat alternativeAddressSwitch = (SwitchCompat) view.findViewById(R.id.management_unit_search_empty_alternative_address_button);
			alternativeAddressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					// The fields being hidden are cleared, so the positive button sees input only
					// from the visible section.
					if (isChecked) {
						alternativeAddressLayout.setVisibility(View.VISIBLE);
						streetAddressLayout.setVisibility(View.GONE);
						emptyStreetNameEditText.setText(null);
						emptyStreetNumberEditText.setText(null);
					} else {
						alternativeAddressLayout.setVisibility(View.GONE);
						streetAddressLayout.setVisibility(View.VISIBLE);
						alternativeAddressEditText.setText(null);
					}
				}
			});
			// Street name
			emptyStreetNameEditText.setThreshold(3);
			// The threshold of 3 means suggestions appear only after three characters are typed.
			emptyStreetNameEditText.setAdapter(new StreetCompletionAdapter(getActivity(), presenter.getStreets()));
			emptyStreetNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					// Picking a suggestion sends the Street object itself; the positive button
					// later also sends the typed name as a string.
					presenter.updateSelectedManagementUnitStreetName((Street) parent.getItemAtPosition(position));
				}
			});
			// Click listeners
			final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				// This will create the Management Unit only if it has a valid address or an alternative address.
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					// Street name plus number takes precedence. For example, a filled name and
					// number with a filled alternative address confirms using the street only. If
					// either street field is empty, the alternative address is used; if that is
					// empty too, an alert is shown and nothing is confirmed.
					if (StringUtils.isNotEmpty(emptyStreetNameEditText.getText().toString()) &&
					    StringUtils.isNotEmpty(emptyStreetNumberEditText.getText().toString())) {
						presenter.updateSelectedManagementUnitStreetName(emptyStreetNameEditText.getText().toString());
						presenter.updateSelectedManagementUnitStreetNumber(emptyStreetNumberEditText.getText().toString());
						presenter.confirmSelectedManagementUnit();
					} else if (StringUtils.isNotEmpty(alternativeAddressEditText.getText().toString())) {
						presenter.updateSelectedManagementUnitAlternativeAddress(alternativeAddressEditText.getText().toString());
						presenter.confirmSelectedManagementUnit();
					} else {
						DialogUtils.showAlertDialog(getActivity(), getString(R.string.general_required_data),getString(R.string.report_location_internet_empty_error_text), getString(R.string.general_accept));
					}
				}
			};
			final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
				}
			};
			DialogUtils.showCustomViewDialog(getActivity(), getString(R.string.management_unit_empty_prompt), null ,view, true, getString(R.string.location_details_report), getString(R.string.general_cancel), positiveListener, negativeListener);
		} else {
			// Display an existing Management Unit details dialog.
			final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					// An existing unit needs no extra data, so it is confirmed directly.
					presenter.confirmSelectedManagementUnit();
				}
			};
			final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
				}
			};
			DialogUtils.showDialog(getActivity(), getString(R.string.title_activity_map), mu.getLocation().getFullLocationString(), true, getString(R.string.location_details_report), getString(R.string.general_cancel), positiveListener, negativeListener);
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.menu_map_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		if (item.getItemId() == R.id.menu_management_unit_search) {
			// The search item opens the street search dialog each time it is selected.
			switchSearchBottomSheetVisibility();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void switchSearchBottomSheetVisibility() {
		@SuppressLint("InflateParams")
		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_management_unit_search, null);
		final AutoCompleteTextView searchStreetNameEditText = (AutoCompleteTextView) view.findViewById(R.id.management_unit_search_street_name);
		final EditText searchStreetNumberEditText = (EditText) view.findViewById(R.id.management_unit_search_street_number);
		searchStreetNameEditText.setThreshold(3);
		searchStreetNameEditText.setAdapter(new StreetCompletionAdapter(getActivity(), presenter.getStreets()));
		// Picking a suggestion only fills the text field; the search reads the text when the
		// positive button is pressed.
		searchStreetNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			}
		});
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				final String streetName = searchStreetNameEditText.getText().toString();
				final String streetNumber = searchStreetNumberEditText.getText().toString();
				// Both fields must be non-empty. The first search argument is always null from
				// this dialog.
				if (!streetName.isEmpty() && !streetNumber.isEmpty()) {
					presenter.searchManagementUnits(null, streetName, streetNumber);
				} else {
					DialogUtils.showAlertDialog(getActivity(),getString(R.string.general_required_data),getString(R.string.street_name_and_number_required), getString(R.string.general_accept));
				}
			}
		};
		final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		};
		DialogUtils.showCustomViewDialog(getActivity(), getString(R.string.management_unit_search_prompt), null ,view, true, getString(R.string.general_search), getString(R.string.general_cancel), positiveListener, negativeListener);
	}

	@Override
	public void addManagementUnitsToMap(final SparseArray<ManagementUnit> managementUnits) {
		// Null or empty input adds nothing, and null entries are skipped. Markers from earlier
		// calls are not removed here.
		if (managementUnits != null) {
			if (managementUnits.size()>0) {
				int muListSize = managementUnits.size();
				for (int i = 0; i < muListSize; i++) {
					final ManagementUnit mu = managementUnits.valueAt(i);
					if (mu != null) {
						// Only the new unit, identified by the empty default id, gets a draggable
						// marker with z-index 1, which draws it above the other units, and the
						// black icon.
						final Marker aMarker = map.addMarker(new MarkerOptions()
								.draggable(mu.getId().longValue() == ManagementUnit.EMPTY_MANAGEMENT_UNIT_DEFAULT_ID.longValue())
								.zIndex((mu.getId().longValue() == ManagementUnit.EMPTY_MANAGEMENT_UNIT_DEFAULT_ID.longValue()) ? 1 : 0)
								.icon(BitmapDescriptorFactory.fromBitmap(getCustomMarker(mu.getId().longValue() == ManagementUnit.EMPTY_MANAGEMENT_UNIT_DEFAULT_ID.longValue())))
								.title(mu.getLocation().getFullLocationString())
								.snippet(getString(R.string.management_unit_click_here_for_details))
								.position(new LatLng(mu.getLocation().getLatitude(), mu.getLocation().getLongitude())));
						aMarker.setTag(mu);
						// Compared through longValue because the ids are Long objects. The option
						// builders above compare the same way.
						if (mu.getId().longValue() == ManagementUnit.EMPTY_MANAGEMENT_UNIT_DEFAULT_ID.longValue()) {
							// With several such units, the last one added wins.
							newMUMarker = aMarker;
						}
					}
				}
			}
		}
	}

	@Override
	public void focus(final double latitude, final double longitude) {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM_LEVEL));
	}

	@Override
	public void showUnknownErrorAlertDialog() {
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.unknown_error_dialog_message), getString(R.string.general_accept));
	}

	@Override
	public void updateNewManagementUnitmarker() {
		// The info window is hidden first so it does not keep showing the old title. The title and
		// position are then re-read from the tagged unit. This needs newMUMarker to have been set
		// by addManagementUnitsToMap.
		newMUMarker.hideInfoWindow();
		newMUMarker.setTitle(((ManagementUnit) newMUMarker.getTag()).getLocation().getFullLocationString());
		newMUMarker.setPosition(new LatLng(((ManagementUnit) newMUMarker.getTag()).getLocation().getLatitude(), ((ManagementUnit) newMUMarker.getTag()).getLocation().getLongitude()));
	}

	@Override
	public void showAlertDialog(final String message) {
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_activity_search_results), message, getString(R.string.general_accept));
	}

}
