/*
 * Shows report search results in a list that grows one page at a time. The first page and the
 * search criteria come in the activity's intent extras, and onViewCreated hands both to the
 * presenter. Scrolling to the bottom asks the presenter for more results, and addSearchResults is
 * the view method that appends a page to the list the adapter shows. A tap reads the row's server
 * id and opens the searched-report screen through showReportData.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvira.base.support.adapter.StoredItemsListAdapter;
import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.ReportSearchCriteria;
import info.veltavio.inspector.base.presenter.compartment.SearchReportResultPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SearchReportResultPresenterComponent;
import info.veltavio.inspector.base.view.SearchReportResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reports that the search form found, asks the presenter for the next page when the
 * list is scrolled to its end, and opens the searched report screen for the item that is tapped.
 */
public class SearchReportResultFragment extends PresenterControllerFragment<SearchReportResultPresenterComponent, SearchReportResultPresenter> implements
		SearchReportResultView, RecyclerItemClickListener.OnItemClickListener {

	/**
	 * The single list that pages are appended to. It starts empty and is handed to the adapter in
	 * onViewCreated.
	 */
	private List<Deliverable> reports = new ArrayList<>();

	private StoredItemsListAdapter adapter;

	@Override
	protected SearchReportResultPresenterComponent onCreateNonConfigurationComponent() {
		return new SearchReportResultPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler_view, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
		adapter = new StoredItemsListAdapter(getActivity());
		adapter.setItems(reports);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
		// canScrollVertically(1) turns false once the list can move no further down, and dy > 0
		// limits the check to downward scrolls, so upward scrolls and layout passes with dy 0
		// never trigger a load.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// A downward scroll that reaches the last row asks for the next page.
				if (dy > 0 && !recyclerView.canScrollVertically(1) && !getPresenter().isEndOfListReached()) {
					getPresenter().loadMoreSearchResults();
				}
			}
		});

		// The form sends the first page along with the criteria that found it.
		Bundle extras = getActivity().getIntent().getExtras();
		// The screen requires the intent to carry extras. Without them, extras is null and this
		// line throws.
		List<Report> results = extras.getParcelableArrayList("info.veltavio.reports.search.results");
		// The presenter keeps the first page as its own list, and the same page is then appended
		// to the list on screen.
		getPresenter().setReportList(results);
		addSearchResults(results);
		// The criteria are set before any scroll can reach loadMoreSearchResults, because scroll
		// events only arrive after onViewCreated returns.
		getPresenter().setSearchCriteria((ReportSearchCriteria) extras.getParcelable("info.veltavio.reports.search.criteria"));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void addSearchResults(List reports) {
		this.reports.addAll(reports);
		// Redraws every row, since the whole list is reported as changed.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showNoReportsFoundSnackbar() {
		showSnackbarNotification(getString(R.string.general_empty_search_result));
	}

	@Override
	public void showReportData(Long reportNumber) {
		Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
		intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReport");
		// reportNumber is put as a Long extra under the report id key; onItemClick supplies the
		// row's server id.
		intent.putExtra("info.veltavio.base.report.id", reportNumber);
		startActivity(intent);
	}

	@Override
	public void showReportSearchProgressDialog() {
		showProgressDialog(getString(R.string.general_search_progress_dialog_title), getString(R.string.general_search_progress_dialog_title));
	}

	@Override
	public void onItemClick(View childView, int position) {
		// Each row must be a Report for this cast to hold.
		showReportData(((Report) adapter.getItem(position)).getServerId());
	}
}
