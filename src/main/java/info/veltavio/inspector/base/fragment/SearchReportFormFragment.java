/*
 * Drives a report search form: the user fills text fields and picks values from selection dialogs,
 * and the criteria are pushed into a presenter that runs the search and calls back to show
 * results. Dialog picks reach the presenter as soon as they are made. The report number, street
 * name and street number fields are copied only when search is pressed. Date type, claim status,
 * priority and user action menus are built lazily and cached in fields, while type of service,
 * claim issue and user lists come from the presenter on each click. Results open a new container
 * activity and close this one.
 */
package info.veltavio.inspector.base.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ExtendedClaimStatus;
import com.galvira.base.model.Street;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.adapter.StreetCompletionAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.GenericMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.ReportSearchCriteria;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.presenter.compartment.SearchReportFormPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SearchReportFormPresenterComponent;
import info.veltavio.inspector.base.view.SearchReportFormView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fields have package access so the binder in this package can assign them; every presenter call
 * goes through getPresenter from the base class.
 */
public class SearchReportFormFragment extends PresenterControllerFragment<SearchReportFormPresenterComponent, SearchReportFormPresenter>
        implements SearchReportFormView {

    @Bind(R.id.report_number)
    TextView reportNumberTextView;
    @Bind(R.id.type_of_service)
    Button typeOfServiceButton;
    @Bind(R.id.claim_issue)
    Button claimIssueButton;
    @Bind(R.id.claim_status)
    Button claimStatusButton;
    @Bind(R.id.claim_priority)
    Button claimPriorityButton;
    @Bind(R.id.date_type)
    Button dateTypeButton;
    @Bind(R.id.begin_date)
    Button beginDateButton;
    @Bind(R.id.end_date)
    Button endDateButton;
    @Bind(R.id.street_name)
    AutoCompleteTextView streetNameEditText;
    @Bind(R.id.begin_street_number)
    TextView beginStreetNumberEditText;
    @Bind(R.id.end_street_number)
    TextView endStreetNumberEditText;

    @Bind(R.id.user_action)
    Button userActionButton;

    @Bind(R.id.user)
    Button userButton;

    /**
     * These caches are filled on first use by the getters below; an empty list counts as missing
     * and is rebuilt on the next call.
     */
    private List<GenericMenuItem> dateTypeSelectionMenu;

    private List<ExtendedClaimStatus> claimStatusSelectionMenu;

    private List<GenericMenuItem> claimPrioritySelectionMenu;

    private List<GenericMenuItem> userActionSelectionMenu;

    /**
     * Builds the presenter component from the application context and the hosting activity.
     */
    @Override
    protected SearchReportFormPresenterComponent onCreateNonConfigurationComponent() {
        return new SearchReportFormPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it to container.
        View view = inflater.inflate(R.layout.fragment_search_report_form, container, false);
        // Binding before the view is returned means every annotated field is set by the time
        // onViewCreated uses streetNameEditText.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Suggestions appear only after three characters: typing "Ma" shows none, while "Mai"
        // queries the adapter.
        streetNameEditText.setThreshold(3);
        // The adapter is built from the presenter's street list, so the presenter must already be
        // available when the view is created.
        streetNameEditText.setAdapter(new StreetCompletionAdapter(getActivity(), getPresenter().getStreets()));
        streetNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picking a suggestion sets a street id. Typing a name without choosing one
                // leaves the id as it was, and only the text is sent at search time.
                Street street = (Street) parent.getItemAtPosition(position);
                getPresenter().setStreetId(street.getId());
            }
        });

    }

    public List<GenericMenuItem> getDateTypeSelectionMenu() {
        // An empty result from the menu builder is not treated as final: each call with an empty
        // cache asks the builder again.
        if (dateTypeSelectionMenu == null || dateTypeSelectionMenu.isEmpty()) {
            dateTypeSelectionMenu = ApplicationMenuBuilder.getList("DATE_TYPE", new GenericMenuItem());
        }

        return dateTypeSelectionMenu;
    }

    public List<ExtendedClaimStatus> getClaimStatusSelectionMenu() {
        if (claimStatusSelectionMenu == null || claimStatusSelectionMenu.isEmpty()) {
            claimStatusSelectionMenu = ApplicationMenuBuilder.getList("EXTENDED_CLAIM_STATUS", new ExtendedClaimStatus());
        }

        return claimStatusSelectionMenu;
    }

    public List<GenericMenuItem> getClaimPrioritySelectionMenu() {
        if (claimPrioritySelectionMenu == null || claimPrioritySelectionMenu.isEmpty()) {
            claimPrioritySelectionMenu = ApplicationMenuBuilder.getList("CLAIM_PRIORITY", new GenericMenuItem());
        }

        return claimPrioritySelectionMenu;
    }

    public List<GenericMenuItem> getUserActionSelectionMenu() {
        if (userActionSelectionMenu == null || userActionSelectionMenu.isEmpty()) {
            userActionSelectionMenu = ApplicationMenuBuilder.getList("USER_ACTION", new GenericMenuItem());
        }
        return userActionSelectionMenu;
    }

    @OnClick(R.id.type_of_service)
    public void selectTypeOfService() {
        // The adapter shows this same list, so which in the listener indexes the entry the user
        // tapped.
        final List<TypeOfService> typeOfServiceList = getPresenter().getTypeOfServices();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setTypeOfService(typeOfServiceList.get(which));
                typeOfServiceButton.setText(typeOfServiceList.get(which).getName());
                // Clears the error that selectClaimIssue sets on this button when no type of
                // service has been chosen.
                typeOfServiceButton.setError(null);
                // Every type of service choice clears the previous claim issue and resets its
                // button to the prompt, so an old issue is not kept alongside a new type.
                getPresenter().clearClaimIssue();
                claimIssueButton.setText(R.string.general_selection_prompt);
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.report_tos_selection_dialog_title,
                new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, typeOfServiceList), onClickListener);
    }

    @OnClick(R.id.claim_issue)
    public void selectClaimIssue() {
        final List<ClaimIssue> claimIssueList = getPresenter().getClaimIssues();
        // A null or empty claim issue list is taken to mean no type of service is chosen yet. The
        // user is sent back to that button instead of seeing an empty dialog.
        if (claimIssueList == null || claimIssueList.isEmpty()) {
            typeOfServiceButton.setError(getString(R.string.general_required_data));
            typeOfServiceButton.requestFocus();
            showSnackbarNotification(getString(R.string.tos_required));
        } else {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPresenter().setClaimIssue(claimIssueList.get(which));
                    claimIssueButton.setText(claimIssueList.get(which).getDescription());
                }
            };
            DialogUtils.showSelectionListDialog(getActivity(), R.string.report_claim_issue_spinner_prompt, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, claimIssueList), onClickListener);
        }
    }

    @OnClick(R.id.claim_status)
    public void selectClaimStatus() {
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(getActivity(), false, getClaimStatusSelectionMenu());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the other menus, claim status is handed to the presenter as the whole
                // item rather than its id, and its label is resolved through the activity.
                getPresenter().setClaimStatus(getClaimStatusSelectionMenu().get(which));
                claimStatusButton.setText(getClaimStatusSelectionMenu().get(which).getTitle(getActivity()));
            }
        };
        showSelectionDialog(adapter, listener);
    }

    @OnClick(R.id.claim_priority)
    public void selectClaimPriority() {
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(getActivity(), false, getClaimPrioritySelectionMenu());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Priority, user action and date type pass only the item id to the presenter and
                // show the item name on the button.
                getPresenter().setClaimPriority(getClaimPrioritySelectionMenu().get(which).getId());
                claimPriorityButton.setText(getClaimPrioritySelectionMenu().get(which).getName());
            }
        };
        showSelectionDialog(adapter, listener);
    }

    @OnClick(R.id.user_action)
    public void selectUserAction() {
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(getActivity(), false, getUserActionSelectionMenu());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setUserAction(getUserActionSelectionMenu().get(which).getId());
                userActionButton.setText(getUserActionSelectionMenu().get(which).getName());
            }
        };
        showSelectionDialog(adapter, listener);
    }

    @OnClick(R.id.user)
    public void selectUser() {
        // The listener closes over this reference, the same list given to the adapter, so which
        // lines up with the rows shown.
        final List<User> userList = getPresenter().getUserSelectionMenu();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User user = userList.get(which);
                getPresenter().selectUser(user.getId());
                // The button shows only the first name, while the presenter receives the user's
                // id.
                userButton.setText(user.getFirstName());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt,
                new SelectionDialogAdapter(getActivity(), false, userList), onClickListener);
    }

    /**
     * Shared by the four menu pickers, which all use the generic selection prompt as their title.
     */
    private void showSelectionDialog(SelectionDialogAdapter adapter, DialogInterface.OnClickListener listener) {
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, adapter, listener);
    }

    @OnClick(R.id.date_type)
    public void selectDateType() {
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(getActivity(), false, getDateTypeSelectionMenu());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setDateType(getDateTypeSelectionMenu().get(which).getId());
                dateTypeButton.setText(getDateTypeSelectionMenu().get(which).getName());
            }
        };
        showSelectionDialog(adapter, listener);
    }

    /**
     * Opens a date picker preset to today. Calendar.MONTH is zero-based, as DatePickerDialog
     * expects, so no adjustment is made; the caller's listener receives the chosen date.
     */
    public void selectDate(DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        datePickerDialog.show();
    }

    @OnClick(R.id.begin_date)
    public void selectBeginDate() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and set changes only year, month
                // and day. Picking 5 March at 14:30 therefore yields 5 March 14:30 local time, not
                // midnight.
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                getPresenter().setBeginDate(c.getTime());
                beginDateButton.setText(FormatUtils.getSimpleDateFormat().format(c.getTime()));
            }
        };
        selectDate(listener);
    }

    @OnClick(R.id.end_date)
    public void selectEndDate() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Same steps as the begin date listener, with the result stored as the end date.
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                getPresenter().setEndDate(c.getTime());
                endDateButton.setText(FormatUtils.getSimpleDateFormat().format(c.getTime()));
            }
        };
        selectDate(listener);
    }

    @OnClick(R.id.search)
    public void search() {
        // Text fields are read only here, so their current contents are sent on every search;
        // empty fields go to the presenter as empty strings, not null.
        getPresenter().setReportNumber(reportNumberTextView.getText().toString());
        getPresenter().setStreetName(streetNameEditText.getText().toString());
        getPresenter().setBeginStreetNumber(beginStreetNumberEditText.getText().toString());
        getPresenter().setEndStreetNumber(endStreetNumberEditText.getText().toString());
        // The presenter answers through the SearchReportFormView callbacks below.
        getPresenter().searchReports();

    }

    @Override
    public void showReportSearchProgressDialog() {
        // The same string serves as both dialog title and message.
        showProgressDialog(getString(R.string.general_search_progress_dialog_title), getString(R.string.general_search_progress_dialog_title));
    }

    @Override
    public void showReportData(Long reportId) {
        // The container activity chooses which fragment to show from the string extra, and
        // receives the report id under its own key.
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReport");
        intent.putExtra("info.veltavio.base.report.id", reportId);
        startActivity(intent);
        // Finishing the hosting activity means back from the report screen does not return to this
        // form.
        getActivity().finish();
    }

    @Override
    public void showNoReportsFoundSnackbar() {
        showSnackbarNotification(getString(R.string.general_empty_search_result));
    }

    @Override
    public void showReportList(List<Report> reports, ReportSearchCriteria searchCriteria) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReportResults");
        // The cast requires the presenter to pass an ArrayList of Parcelable reports. The search
        // criteria travel alongside the list under a separate key.
        intent.putParcelableArrayListExtra("info.veltavio.reports.search.results", (ArrayList<? extends Parcelable>) reports);
        intent.putExtra("info.veltavio.reports.search.criteria", searchCriteria);
        startActivity(intent);
        getActivity().finish();
    }
}
