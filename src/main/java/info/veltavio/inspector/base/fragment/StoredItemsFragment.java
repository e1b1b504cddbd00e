/*
 * Lists the current user's stored deliverables of one kind, chosen by the ITEMS_TYPE argument. A
 * tap opens the item's screen, and a long press starts a contextual action mode for deleting a
 * selection. Every touch on the list passes through onInterceptTouchEvent to a gesture detector,
 * whose listener turns confirmed single taps into onClick and long presses into starting the
 * action mode. While actionMode is non-null, taps toggle selection instead of opening items;
 * ending the mode nulls it and clears the adapter's selection. The list is reloaded from the
 * presenter on every resume, and with the flag set to true after an OK result for request code 5.
 */
package info.veltavio.inspector.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.galvira.base.support.adapter.StoredItemsListAdapter;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;
import com.galvira.base.view.StoredItemsView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.StoredItemsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.StoredItemsPresenterComponent;
import info.veltavio.inspector.base.support.navigator.Navigator;

import java.util.List;

import javax.inject.Inject;

public class StoredItemsFragment
		extends PresenterControllerFragment<StoredItemsPresenterComponent, StoredItemsPresenter>
		implements StoredItemsView, ActionMode.Callback, RecyclerView.OnItemTouchListener {

	/**
	 * Argument key whose value is read as an int; onClick handles the values 0 and 1.
	 */
	public static final String ITEMS_TYPE = "info.veltavio.inspector.base.itemsType";

	/**
	 * Filled by the Dagger members injector during onCreate, before any tap can reach onClick.
	 */
	@Inject public Navigator navigator;
	private int itemsType;
	private RecyclerViewEmptySupport recyclerView;
	private StoredItemsListAdapter adapter;
	private GestureDetectorCompat gestureDetector;
	/**
	 * Non-null only while the contextual delete mode is showing; that is what switches taps from
	 * opening items to selecting them.
	 */
	private ActionMode actionMode;

	@Override
	protected StoredItemsPresenterComponent onCreateNonConfigurationComponent() {
		return new StoredItemsPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	@Override
	public void showSnackbarNotification(String notification) {
		DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Inspector.getInstance().getApplicationComponent().inject(this);

		// The cast unboxes an Integer, so a missing arguments bundle or key throws here.
		itemsType = (int) getArguments().get(ITEMS_TYPE);
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
		adapter = new StoredItemsListAdapter(getActivity());

		recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

		// The fragment observes every touch on the list and forwards each one to the gesture
		// detector created next.
		recyclerView.addOnItemTouchListener(this);
		gestureDetector = new GestureDetectorCompat(getActivity(), new RecyclerViewMultipleItemClickListener());

		return view;
	}

	@Override public void onResume() {
		super.onResume();
		// Reloading on each resume picks up items changed in screens opened from here. It requires
		// a signed-in user, since getId() is called on getCurrentUser() directly.
		adapter.setItems(getPresenter().getItemsList(getPresenter().getCurrentUser().getId(), itemsType, false));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the action mode title in step with the adapter's returned count: above one uses the
	 * plural string, exactly one the singular. Zero finishes the mode, which clears the selection
	 * through onDestroyActionMode. actionMode must be non-null when this is called.
	 */
	private void myToggleSelection(int idx) {
		int selectedItemCount = adapter.toggleSelection(idx);
		if (selectedItemCount > 0) {
			actionMode.setTitle(selectedItemCount > 1 ? getString(R.string.general_multiple_selected_count, selectedItemCount) : getString(R.string.general_single_selected_count, selectedItemCount));
		} else {
			actionMode.finish();
		}
	}

	/**
	 * Routes a tap by list type and deliverable type. For example, itemsType 0 with type 0 opens
	 * the sent-report screen if its data was sent, and the editable report otherwise. Types 4 and
	 * 5 open only while unsent, and any other combination does nothing.
	 */
	public void onClick(View view) {
		int position = recyclerView.getChildPosition(view);
		// A tap that does not map to an adapter item yields a negative position and is ignored.
		if (position >= 0) {
			if (actionMode != null) {
				myToggleSelection(position);
			} else {
				final Deliverable item = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
				if (itemsType == 0 && item.getDeliverableType() == 0) {
					if (item.isDataSent()) {
						intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.sentReport");
						intent.putExtra("info.veltavio.base.sentReport", (Parcelable) item);
					} else {
						intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.report");
						intent.putExtra("info.veltavio.works.base.savedReport", (Parcelable) item);
					}
					startActivity(intent);
				} else if (itemsType == 0 && item.getDeliverableType() == 1) {
					if (item.isDataSent()) {
						intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.sentRequest");
						intent.putExtra("info.veltavio.base.sentRequest", (Parcelable) item);
						startActivity(intent);
					} else {
						// Unsent requests are reopened through the navigator rather than through a
						// container intent.
						navigator.navigateToManagementUnitCreationRequestScreen(getActivity(), item);
					}
				} else if (itemsType == 0 && item.getDeliverableType() == 4) {
					if (!item.isDataSent()) {
						navigator.navigateToInfractionScreen(getActivity(), item);
					}
				} else if (itemsType == 0 && item.getDeliverableType() == 5) {
					if (!item.isDataSent()) {
						navigator.navigateToHaulageScreen(getActivity(), item);
					}
				} else if (itemsType == 1 && item.getDeliverableType() == 0) {
					intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.sentReport");
					intent.putExtra("info.veltavio.base.sentReport", (Parcelable) adapter.getItem(position));
					startActivity(intent);
				} else if (itemsType == 1 && item.getDeliverableType() == 1) {
					intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.sentRequest");
					intent.putExtra("info.veltavio.base.sentRequest", (Parcelable) adapter.getItem(position));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Context context = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 5 reloads the list with the flag set to true; other OK results go
				// to the superclass, and non-OK results are not handled here.
				case 5: {
					adapter.setItems(getPresenter().getItemsList(getPresenter().getCurrentUser().getId(), itemsType, true));
					adapter.notifyDataSetChanged();
					break;
				}
				default: {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_report_list, menu);
		// The delete icon is the Font Awesome trash glyph, tinted white and sized for the action
		// bar.
		menu.findItem(R.id.menu_delete).setIcon(new IconDrawable(getActivity(), FontAwesomeIcons.fa_trash).color(android.R.color.white).actionBarSize());
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False because the menu needs no change after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			List<Integer> selectedItemPositions = adapter.getSelectedItems();
			int selectedItemCount = selectedItemPositions.size();
			// If the positions come in ascending order, e.g. [1, 4], walking backwards removes 4
			// and then 1. That way no removal shifts a position that is still to be removed.
			for (int i = selectedItemCount - 1; i >= 0; i--) {
				int position = selectedItemPositions.get(i);
				getPresenter().deleteItem(position);
				adapter.notifyItemRemoved(position);
			}
			// Finishing the mode runs onDestroyActionMode, which nulls actionMode and clears the
			// selection.
			actionMode.finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
		adapter.clearSelections();
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Returning false leaves the RecyclerView's own touch handling, such as scrolling,
		// untouched; the detector only observes.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		// do nothing
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// do nothing
	}

	private class RecyclerViewMultipleItemClickListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// onSingleTapConfirmed fires only after the double-tap timeout has passed, so a double
			// tap does not open an item twice.
			View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
			onClick(view);
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

			// While an action mode is already running, a long press does not start a second one,
			// and a long press on empty space starts none.
			if (actionMode != null || view == null) {
				return;
			}

			// Start the CAB using the ActionMode.Callback defined above
			actionMode = getActivity().startActionMode(StoredItemsFragment.this);
			// The new mode starts with the pressed row selected, which gives it the
			// single-selected title.
			int idx = recyclerView.getChildLayoutPosition(view);
			myToggleSelection(idx);
			super.onLongPress(e);
		}
	}

}
