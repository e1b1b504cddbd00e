/*
 * Lists the presenter's work orders in a vertical RecyclerView and opens the tapped one in the
 * work order screen. onViewCreated builds the adapter from the presenter's list. onResume re-reads
 * that list each time the fragment comes to the foreground and closes the activity when it is
 * empty. onItemClick sends the tapped WorkOrder as a parcel under the key that
 * WorkOrderFragment.onViewCreated reads.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.WorkOrderListPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.WorkOrderListPresenterComponent;
import info.veltavio.inspector.base.support.adapter.WorkOrderListAdapter;
import info.veltavio.inspector.base.view.WorkOrderListView;

public class WorkOrderListFragment extends PresenterControllerFragment<WorkOrderListPresenterComponent, WorkOrderListPresenter> implements
		WorkOrderListView, RecyclerItemClickListener.OnItemClickListener {

	/**
	 * Created in onViewCreated and used by onResume and onItemClick. This relies on the fragment
	 * lifecycle running onViewCreated before onResume.
	 */
	private WorkOrderListAdapter adapter;

	@Override
	protected WorkOrderListPresenterComponent onCreateNonConfigurationComponent() {
		return new WorkOrderListPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	@Override
	public void showSnackbarNotification(String notification) {
		DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler_view, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must hold a RecyclerViewEmptySupport with this id. The view found under
		// empty_view is set below as the one shown when there are no items.
		final RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
		// It’s a good idea to use this setting to improve performance if you know that changes in content
		// do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(false);

		// use a linear layout manager
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
		// specify an adapter
		this.adapter = new WorkOrderListAdapter(this.getPresenter().getWorkOrders(), getActivity());
		recyclerView.setAdapter(this.adapter);

		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Items are re-read from the presenter on every resume, so changes to its list made while
		// another screen was on top show up here.
		this.adapter.setItems(this.getPresenter().getWorkOrders());
		this.adapter.notifyDataSetChanged();
		// onResume also runs on the first showing, so a list that is empty at launch closes the
		// screen straight away.
		if(this.adapter.getItemCount() == 0){
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(View childView, final int position) {
		final Intent workOrderIntent = new Intent(getActivity(), FragmentContainerActivity.class);
		workOrderIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.workOrder");
		// The cast to Parcelable selects the parcel overload of putExtra; the key matches the one
		// WorkOrderFragment reads.
		workOrderIntent.putExtra("info.veltavio.works.base.currentWorkOrder", (Parcelable) this.adapter.getItem(position));
		startActivity(workOrderIntent);
	}
}
