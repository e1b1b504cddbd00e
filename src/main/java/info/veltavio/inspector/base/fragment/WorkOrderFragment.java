/*
 * Shows one work order and sends the user's button presses to other screens, acting as the view
 * side of a WorkOrderPresenter. The views are bound in onCreateView, so every @Bind field is
 * usable only after that. onViewCreated puts icons on the buttons and passes the presenter the
 * WorkOrder carried in the launching intent. The button handlers read the current work order back
 * from the presenter and then start FragmentContainerActivity with a fragment key, open the maps
 * app, or ask the user to confirm a rejection. The update, load and show methods are the
 * WorkOrderView entry points that fill in text, status, attachments, the map image and dialogs
 * from the values passed in.
 */
package info.veltavio.inspector.base.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.adapter.RemoteAttachmentRecyclerViewAdapter;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.presenter.compartment.WorkOrderPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.WorkOrderPresenterComponent;
import info.veltavio.inspector.base.view.WorkOrderView;

import java.text.MessageFormat;
import java.util.List;

public class WorkOrderFragment extends PresenterControllerFragment<WorkOrderPresenterComponent, WorkOrderPresenter> implements
		WorkOrderView, OnImageViewerClickListener{
	
	/**
	 * Used as the request code in showActions and matched against requestCode in onActivityResult.
	 */
	public static final int WORK_ORDER_ACTIONS_RESULT_CODE = 1234;

	/**
	 * Package-private so the ViewBinder can assign these fields in onCreateView and null them on
	 * unbind.
	 */
	@Bind(R.id.work_order_id) TextView workOrderIdTextView;
	@Bind(R.id.work_order_location) TextView locationTextView;
	@Bind(R.id.work_order_management_unit_type) TextView managementUnitTypeTextView;
	@Bind(R.id.work_order_sector) TextView sectorTextView;
	@Bind(R.id.work_order_actions_button) Button actionsButton;
	@Bind(R.id.work_order_details_button) Button detailsButton;
	@Bind(R.id.work_order_interactions_button) Button interactionsButton;
	@Bind(R.id.work_order_directions_button) Button directionsButton;
	@Bind(R.id.picture_recyclerview) RecyclerView recyclerView;
	@Bind(R.id.work_order_claim_id) TextView claimIdTextView;
	@Bind(R.id.work_order_claim_tos) TextView typeOfServiceTextView;
	@Bind(R.id.work_order_claim_issue) TextView claimIssueTextView;
	@Bind(R.id.work_order_claim_status) TextView statusTextView;
	@Bind(R.id.work_order_due_date) TextView dueDateTextView;
	@Bind(R.id.work_order_assigned_by) TextView assignedByTextView;
	@Bind(R.id.work_order_reject_button) Button rejectWorkOrderButton;
	@Bind(R.id.static_map_view) ImageView staticMapImageView;

	@Override
	protected WorkOrderPresenterComponent onCreateNonConfigurationComponent() {
		// The component receives both the application context and the hosting activity.
		return new WorkOrderPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	@Override
	public void showSnackbarNotification(String notification) {
		DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.fragment_work_order, container, false);
		// Binding must happen here, before onViewCreated touches the buttons, or those fields
		// would still be null.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Each button gets its icon in the top drawable slot, above its text. The icon is tinted
		// with the primary colour and sized like an action bar icon.
		this.directionsButton.setCompoundDrawablesWithIntrinsicBounds(null,
				new IconDrawable(getActivity(), MaterialIcons.md_directions)
						.colorRes(R.color.cmp_primary)
						.actionBarSize(), null, null);
		this.actionsButton.setCompoundDrawablesWithIntrinsicBounds(null,
				new IconDrawable(getActivity(), MaterialIcons.md_assignment_ind)
						.colorRes(R.color.cmp_primary)
						.actionBarSize(), null, null);
		this.detailsButton.setCompoundDrawablesWithIntrinsicBounds(null,
				new IconDrawable(getActivity(), MaterialIcons.md_info)
						.colorRes(R.color.cmp_primary)
						.actionBarSize(), null, null);
		this.interactionsButton.setCompoundDrawablesWithIntrinsicBounds(null,
				new IconDrawable(getActivity(), MaterialIcons.md_chat)
						.colorRes(R.color.cmp_primary)
						.actionBarSize(), null, null);

		// setCurrentWorkOrder is called only when the launching intent carries an extra under this
		// key, which is the key WorkOrderListFragment.onItemClick writes.
		if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("info.veltavio.works.base.currentWorkOrder")){
			// The cast assumes the parcel stored under the key is a WorkOrder; any other type
			// throws ClassCastException.
			this.getPresenter().setCurrentWorkOrder((WorkOrder)getActivity().getIntent().getExtras().getParcelable("info.veltavio.works.base.currentWorkOrder"));
		}
	}

	@OnClick(R.id.work_order_actions_button)
	public void showActions(){
		final Intent actionsIntent = new Intent(getActivity(), FragmentContainerActivity.class);
		actionsIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.workOrderActions");
		// Unlike showDetails, this passes only the work order's id under the key that elsewhere
		// carries a whole WorkOrder parcel.
		actionsIntent.putExtra("info.veltavio.works.base.currentWorkOrder", this.getPresenter().getWorkOrder().getId());
		// Started for a result so that onActivityResult can close this screen when the actions
		// screen answers RESULT_OK.
		startActivityForResult(actionsIntent, WORK_ORDER_ACTIONS_RESULT_CODE);
	}

	@OnClick(R.id.work_order_details_button)
	public void showDetails(){
		final Intent detailsIntent = new Intent(getActivity(), FragmentContainerActivity.class);
		detailsIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.workOrderDetails");
		// The Parcelable cast selects the putExtra overload that stores the whole object as a
		// parcel.
		detailsIntent.putExtra("info.veltavio.works.base.currentWorkOrder", (Parcelable) this.getPresenter().getWorkOrder());
		// Started from the activity rather than the fragment, and not for a result, so nothing
		// comes back to onActivityResult.
		getActivity().startActivity(detailsIntent);
	}

	@OnClick(R.id.work_order_directions_button)
	public void showDirections(){
		if(googleMapsIsInstalled()) {
			// Latitude fills argument 0 and longitude argument 1 of the URL pattern. They are
			// passed as strings because MessageFormat would run a number through its locale number
			// format, trimming for example 19.432608 to 19.433.
			final Uri googleMapsNavigationIntentUri = Uri.parse(MessageFormat.format(getString(R.string.general_google_maps_navigation_url),
					this.getPresenter().getWorkOrder().getLatitude().toString(),
					this.getPresenter().getWorkOrder().getLongitude().toString()));
			final Intent mapIntent = new Intent(Intent.ACTION_VIEW, googleMapsNavigationIntentUri);
			// Setting the package makes the view intent resolve only to the maps app.
			mapIntent.setPackage("com.google.android.apps.maps");
			getActivity().startActivity(mapIntent);
		}else{
			final DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			final DialogInterface.OnClickListener onGetGoogleMapsListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The market URI opens the store listing for the maps package.
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
					startActivity(intent);
				}
			};
			// The dialog is cancelable, and its listeners are passed in the same order as the yes
			// and no labels: yes opens the store and no just dismisses.
			DialogUtils.showDialog(getActivity(), getString(R.string.google_maps_not_installed_dialog_title),
					getString(R.string.google_maps_not_installed_dialog_message), true,
					getString(R.string.general_yes), getString(R.string.general_no), onGetGoogleMapsListener, onCancelListener);
		}
	}

	private boolean googleMapsIsInstalled() {
		boolean isInstalled;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, which is
			// the only thing the catch turns into false. Flag 0 asks for no extra data.
			getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	@OnClick(R.id.work_order_interactions_button)
	public void showInteractions(){
		final Intent interactionsIntent = new Intent(getActivity(), FragmentContainerActivity.class);
		interactionsIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.interactions");
		// The interactions screen receives only the claim id, under its own key.
		interactionsIntent.putExtra("info.veltavio.inspector.claimId", this.getPresenter().getWorkOrder().getClaimId());
		startActivity(interactionsIntent);
	}

	/**
	 * Actualiza la vista previa de los adjuntos de la orden de trabajo.
	 * @param urls urls de los recursos.
	 */
	@Override
	public void updateAttachmentPreview(final List<String> urls){
		// A null list and an empty list are treated alike: both hide the attachment strip.
		if(urls != null && !urls.isEmpty()){
			if(recyclerView.getVisibility() == View.GONE) {
				recyclerView.setVisibility(View.VISIBLE);
			}
			// The adapter is created once, with the first list received. Later calls do not hand
			// the new urls list to it; they only call notifyDataSetChanged.
			if(recyclerView.getAdapter() == null) {
				final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
				// Passing this as the listener sends taps on an attachment to openImageViewer.
				recyclerView.setAdapter(new RemoteAttachmentRecyclerViewAdapter(urls, getActivity(), R.layout.pager_attachment_picture, 100, 100, this));
				recyclerView.setLayoutManager(layoutManager);
			}else{
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}else{
			if(recyclerView.getVisibility() == View.VISIBLE){
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateWorkOrderId(String workOrderId) {
		this.workOrderIdTextView.setVisibility(View.VISIBLE);
		// The resource string is a MessageFormat pattern whose argument 0 is the id. The result is
		// parsed as HTML, so markup in the resource shows as styled text. The view becomes visible
		// on the first update.
		this.workOrderIdTextView.setText(Html.fromHtml(MessageFormat.format(getString(R.string.work_order), workOrderId)));
	}

	@Override
	public void updateLocation(String location) {
		this.locationTextView.setVisibility(View.VISIBLE);
		this.locationTextView.setText(Html.fromHtml(
				MessageFormat.format(getString(R.string.work_order_location), location)));
	}

	@Override
	public void updateStatus(ClaimStatus claimStatus) {
		// The status text comes from the ClaimStatus, resolved against the activity.
		this.statusTextView.setText(claimStatus.getTitle(getActivity()));
	}

	@Override
	public void activateRejectButton(boolean activate) {
		this.rejectWorkOrderButton.setEnabled(activate);
	}

	@Override
	public ImageView getStaticMapView() {
		// Hands out the bound view so a caller can load an image into it.
		return staticMapImageView;
	}

	@Override
	public void setViewTitle(String title) {
		getActivity().setTitle(title);
	}

	@Override
	public void updateDueDate(String dueDate) {
		this.dueDateTextView.setText(dueDate);
	}

	@Override
	public void updateAssignedBy(String assignedBy) {
		this.assignedByTextView.setText(assignedBy);
	}

	@Override
	public void updateSector(String sector) {
		this.sectorTextView.setVisibility(View.VISIBLE);
		this.sectorTextView.setText(Html.fromHtml(MessageFormat.format(getString(R.string.work_order_sector), sector)));
	}

	@Override
	public void updateClaimId(String claimId) {
		this.claimIdTextView.setText(claimId);
	}

	@Override
	public void updateTypeOfService(String typeOfService) {
		this.typeOfServiceTextView.setText(typeOfService);
	}

	@Override
	public void updateManagementUnitType(String managementUnitType) {
		this.managementUnitTypeTextView.setVisibility(View.VISIBLE);
		this.managementUnitTypeTextView.setText(Html.fromHtml(MessageFormat.format(getString(R.string.management_unit_type), managementUnitType)));
	}

	@Override
	public void updateClaimIssue(String claimIssue) {
		this.claimIssueTextView.setText(claimIssue);
	}

	@OnClick(R.id.work_order_reject_button)
	public void rejectButton(){
		final DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed first, and then the presenter is asked to reject the
				// current work order.
				getPresenter().rejectWorkOrder();
			}
		};
		final DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogUtils.showDialog(getActivity(), getString(R.string.work_order_action_rejected_dialog_title), getString(R.string.work_order_action_rejected_dialog_message), true, getString(R.string.general_yes),
				getString(R.string.general_no), onPositiveListener, onNegativeListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen finishes only for RESULT_OK from the actions request. Every other case,
		// including RESULT_OK with another request code, goes to the superclass.
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					case WORK_ORDER_ACTIONS_RESULT_CODE:
						getActivity().finish();
						break;
					default:
						super.onActivityResult(requestCode, resultCode, data);
						break;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void openImageViewer(String url) {
		// The image URL is opened in the web view fragment hosted by FragmentContainerActivity.
		final Intent webIntent = new Intent(getActivity(), FragmentContainerActivity.class);
		webIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
		webIntent.putExtra("com.galvira.base.webViewUrl", url);
		startActivity(webIntent);
	}

	@Override
	public void loadStaticMapView(String url) {
		// Picasso loads the image asynchronously and makes the view visible only in onSuccess. A
		// failed load leaves the visibility as it was and only prints a message.
		Picasso.with(getActivity()).load(url).into(staticMapImageView, new Callback() {
			@Override
			public void onSuccess() {
				staticMapImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				System.out.println("ocurrió un error al intentar cargar la imagen");
			}
		});
	}

	@Override
	public void showWorkOrderRejectionProgressDialog() {
		// Uses the progress dialog helper inherited from the base fragment.
		showProgressDialog(getString(R.string.work_order_rejection_dialog_title), getString(R.string.work_order_rejection_dialog_message));
	}

	@Override
	public void showWorkOrderDeliveryErrorAlertDialog(String errorMessage) {
		// This overload shows the given message; the one below falls back to the fixed send-error
		// string.
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), errorMessage, getString(R.string.general_accept));
	}

	@Override
	public void showWorkOrderDeliveryErrorAlertDialog() {
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
	}

	@Override
	public void showWorkOrderSuccessfullySent() {
		final DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};
		// The dialog is not cancelable and has no negative button, so accepting is the only way
		// out, and accepting finishes the activity.
		DialogUtils.showDialog(getActivity(), getString(R.string.work_order_successfully_rejected_dialog_title),
				getString(R.string.work_order_successfully_rejected_dialog_message), false, getString(R.string.general_accept),
				null, onPositiveClickListener, null);
	}
}
