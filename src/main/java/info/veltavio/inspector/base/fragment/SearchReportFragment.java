/*
 * Shows one report, loaded by an id taken from the hosting activity's intent, and lets the user
 * assign it as a work order, repeat it or send a comment. onViewCreated asks the presenter to load
 * the report; the presenter then drives the screen back through the SearchReportView callbacks
 * here, which fill text views, toggle sections, load the map and attachment pictures, and show
 * progress dialogs, snackbars and result dialogs. Button taps bound through Butter Knife pass
 * choices such as work order type, user and dates to the presenter before assignWorkOrder or
 * sendComment acts on them. Several result dialogs finish the activity once accepted, and other
 * screens open through FragmentContainerActivity with an extra that names the fragment to show.
 */
package info.veltavio.inspector.base.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.galvira.base.support.adapter.RemoteAttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FormatUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.presenter.compartment.SearchReportPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SearchReportPresenterComponent;
import info.veltavio.inspector.base.view.SearchReportView;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts both as the view driven by SearchReportPresenter and as the click target for attachment
 * thumbnails through OnImageViewerClickListener.
 */
public class SearchReportFragment
        extends PresenterControllerFragment<SearchReportPresenterComponent, SearchReportPresenter>
        implements SearchReportView, OnImageViewerClickListener {

    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";

    /**
     * Fields are package-private so SearchReportFragment$$ViewBinder can assign them directly;
     * each one is null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.sent_report_number)
    TextView reportNumberTextView;
    @Bind(R.id.sent_report_tos)
    TextView typeOfServiceTextView;
    @Bind(R.id.sent_report_claim_issue)
    TextView claimIssueTextView;
    @Bind(R.id.sent_report_location)
    TextView locationTextView;
    @Bind(R.id.sent_report_status_title)
    TextView statusTitleTextView;
    @Bind(R.id.sent_report_status)
    TextView statusTextView;
    @Bind(R.id.work_order_type_selection_button)
    Button workOrderTypeSelectionButton;
    @Bind(R.id.user_selection_button)
    Button userSelectionButton;
    @Bind(R.id.work_order_assign_button)
    Button workOrderAssignButton;
    @Bind(R.id.report_repeat_prompt)
    TextView reportRepeatTextView;
    @Bind(R.id.report_repeat_button)
    Button reportRepeatButton;
    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.static_map_view)
    ImageView staticMapImageView;
    @Bind(R.id.sent_report_interactions_button)
    Button interactionsButton;
    @Bind(R.id.work_order_assignation_layout)
    LinearLayout workOrderAssignationLayout;
    @Bind(R.id.begin_date_button)
    Button beginDateButton;
    @Bind(R.id.due_date_button)
    Button dueDateButton;
    @Bind(R.id.report_comment)
    EditText commentEditText;
    @Bind(R.id.report_send)
    Button sendButton;

    /**
     * Builds the component that supplies the presenter from both the application context and the
     * activity; getActivity() must be non-null here, so this can only run while the fragment is
     * attached.
     */
    @Override
    protected SearchReportPresenterComponent onCreateNonConfigurationComponent() {
        return new SearchReportPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }


    @Override
    public void updateReportNumberTextView(Long reportNumber) {
        // reportNumber must be non-null; toString gives its plain decimal digits, so 42 is shown
        // as "42".
        reportNumberTextView.setText(reportNumber.toString());
    }

    @Override
    public void updateLocationTextView(String location) {
        locationTextView.setText(location);
    }

    @Override
    public void updateTypeOfServiceTextView(String typeOfService) {
        typeOfServiceTextView.setText(typeOfService);
    }

    @Override
    public void updateClaimIssueTextView(String claimIssue) {
        claimIssueTextView.setText(claimIssue);
    }

    @Override
    public void updateStatusTextView(Adaptable status) {
        if(status != null){
            if(statusTextView.getVisibility() == View.GONE){
                statusTitleTextView.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
            }
            statusTextView.setText(status.getTitle(getActivity()));
        }else{
            if(statusTextView.getVisibility() == View.VISIBLE){
                statusTitleTextView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateAttachmentPreview(List<String> attachments) {
        if(attachments != null && !attachments.isEmpty()){
            if(recyclerView.getVisibility() == View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }
            if(recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setAdapter(new RemoteAttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture, this));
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

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_search_report, container, false);

        // Must run before returning, since onViewCreated and every presenter callback use the
        // bound fields.
        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Places a chat icon in the top drawable slot, above the button text, tinted with the
        // primary color and sized for the action bar.
        interactionsButton.setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(getActivity(), MaterialIcons.md_chat)
                .colorRes(R.color.cmp_primary)
                .actionBarSize()
                , null, null);

        // The report id arrives as a long extra on the activity's intent. Without that key nothing
        // is loaded and the views keep their layout defaults.
        if(getActivity().getIntent() != null){
            if(getActivity().getIntent().getExtras() != null){
                Bundle extras = getActivity().getIntent().getExtras();
                getPresenter();
                if(extras.containsKey("info.veltavio.base.report.id")){
                    getPresenter().loadReport(extras.getLong("info.veltavio.base.report.id"));
                }
            }
        }
    }

    @Override
    public void loadStaticMapView(String mapUrl) {
        // The map view is made visible only after Picasso finishes loading, so a pending or failed
        // load leaves it as the layout set it; on error only a console line is printed.
        Picasso.with(getActivity()).load( mapUrl ).into(staticMapImageView, new Callback() {
            @Override
            public void onSuccess() {
                staticMapImageView.setVisibility( View.VISIBLE );
            }

            @Override
            public void onError() {
                System.out.println("ocurrió un error al intentar cargar la imagen");
            }
        });
    }

    @Override
    public void activateWorkOrderOptions(String workOrderTitle, boolean interactionEnabled) {
        if(interactionEnabled) {
            workOrderAssignationLayout.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(workOrderTitle)){
                workOrderTypeSelectionButton.setText(workOrderTitle);
                workOrderTypeSelectionButton.setEnabled(false);
            }
        }else{
            workOrderAssignationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWorkOrderTypeRequiredSnackbar() {
        showSnackbarNotification(getString(R.string.work_order_type_required));
    }

    @Override
    public void showWorkOrderAssignationProgressDialog() {
        showProgressDialog(getString(R.string.work_order_assignation_progress_dialog_title), getString(R.string.work_order_assignation_progress_dialog_message));
    }

    @Override
    public void showWorkOrderCountSnackbar(int count) {
        if(count == 0) {
            showSnackbarNotification(getString(R.string.work_order_empty_list));
        }else if(count == 1){
            showSnackbarNotification(getString(R.string.work_order_download_single_result));
        }else{
            showSnackbarNotification(MessageFormat.format(getString(R.string.work_order_download_result), String.valueOf(count)));
        }
    }

    @Override
    public void showAssignedWorkOrdersDialog(int count) {

        // Accepting closes the dialog and finishes the activity, which ends this screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };

        // Counts above 1 get the plural template with the number filled in; 1, and also 0, get the
        // single-result text.
        DialogUtils.showDialog(getActivity(),
                getActivity().getString(R.string.work_order_download_result_dialog_title),
                count > 1?MessageFormat.format(getString(R.string.work_order_download_result),String.valueOf(count)):getString(R.string.work_order_download_single_result),
                false,
                getString(R.string.general_accept),
                null,
                listener,
                null);
    }

    @OnClick(R.id.work_order_type_selection_button)
    void selectWorkOrderType(){
        // The list is captured because the dialog's which argument is the tapped row's position
        // and is used directly as an index into it.
        final List<WorkOrderType> woTypeList = getPresenter().getWorkOrderTypeSelectionMenu();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WorkOrderType woType = woTypeList.get(which);
                getPresenter().selectWorkOrderType(woType);
                // The presenter keeps the selection; the button label only mirrors the chosen
                // title.
                workOrderTypeSelectionButton.setText(woType.getTitle());
            }
        };

        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, woTypeList), listener);
    }

    @OnClick(R.id.user_selection_button)
    void selectUser(){
        final List<User> userList = getPresenter().getUserSelectionMenu();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the user's id goes to the presenter, while the button shows the first name.
                User user = userList.get(which);
                getPresenter().selectUser(user.getId());
                userSelectionButton.setText(user.getFirstName());
            }
        };

        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, userList), listener);
    }

    /**
     * Opens a date picker preset to today and hands the chosen date to the given listener.
     * Calendar.MONTH and the picker's month both count from 0, so the values pass through
     * unchanged; March, for instance, is 2 on both sides.
     */
    public void selectDate(DatePickerDialog.OnDateSetListener listener) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(getActivity(), listener, year, month, day);
        picker.show();
    }

    @OnClick(R.id.begin_date_button)
    public void selectBeginDate() {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day and only year, month and day are
                // replaced, so the stored begin date carries the time at which it was picked.
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                getPresenter().setBeginDate(c.getTime());
                beginDateButton.setText(FormatUtils.getSimpleDateFormat().format(c.getTime()));
            }
        };

        selectDate(listener);
    }


    @OnClick(R.id.due_date_button)
    public void selectDueDate() {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                getPresenter().setDueDate(c.getTime());
                dueDateButton.setText(FormatUtils.getSimpleDateFormat().format(c.getTime()));
            }
        };

        selectDate(listener);
    }

    @OnClick(R.id.work_order_assign_button)
    void assignWorkOrder(){
        // The type, user and dates chosen through the buttons above have already been handed to
        // the presenter by this point.
        getPresenter().assignWorkOrder();
    }

    @Override
    public void openImageViewer(String url) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
        intent.putExtra("com.galvira.base.webViewUrl", url);
        startActivity(intent);
    }

    @Override
    public void showWorkOrderDownloadProgressDialog() {
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title), getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void activateRepeatReportOptions(boolean activate) {
        if((reportRepeatTextView.getVisibility() == View.GONE || reportRepeatButton.getVisibility() == View.GONE) && activate){
            reportRepeatTextView.setVisibility(View.VISIBLE);
            reportRepeatButton.setVisibility(View.VISIBLE);
        }
        if((reportRepeatTextView.getVisibility() == View.VISIBLE || reportRepeatButton.getVisibility() == View.VISIBLE) && !activate){
            reportRepeatTextView.setVisibility(View.GONE);
            reportRepeatButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.report_repeat_button)
    public void repeatReport() {
        getPresenter().repeatReport();
    }

    @Override
    public void showRepeatReport(Report repeat) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.report");
        intent.putExtra("info.veltavio.works.base.savedReport", (Parcelable) repeat);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showWorkOrderAssignationSuccessfulDialog() {
            // As with the assigned-orders dialog, accepting finishes the activity.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            };

            DialogUtils.showDialog(getActivity(),
                    getActivity().getString(R.string.work_order_download_result_dialog_title),
                    getString(R.string.work_order_download_result_dialog_message),
                    false,
                    getString(R.string.general_accept),
                    null,
                    listener,
                    null);
    }

    @Override
    public void showReportSearchProgressDialog(){
        showProgressDialog(getString(R.string.search_report_progress_dialog_title), getString(R.string.search_report_progress_dialog_message));
    }

    @Override
    public void showWorkOrderDateErrorSnackbar() {
        showSnackbarNotification( getString( R.string.work_order_date_error ) );
    }

    @Override
    public void showCommentSuccessfullySent(Long serverId) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };

        DialogUtils.showDialog(getActivity(),
                getString(R.string.report_successfully_delivered_dialog_title),
                MessageFormat.format(getString(R.string.report_successfully_delivered_dialog_message), String.valueOf(serverId)),
                false,
                getString(R.string.general_accept),
                null,
                positiveListener,
                null);
    }

    @Override
    public void showReportDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showReportDataAlreadySentAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.sent_report_all_data_sent_dialog_title),
                getString(R.string.sent_report_all_data_sent_dialog_message),
                getString(R.string.general_accept));
    }

    @Override
    public void showReportDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.report_delivery_dialog_title), getString(R.string.report_data_delivery_progress_dialog_message));
    }

    @OnClick(R.id.sent_report_interactions_button)
    public void showInteractions(){
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.interactions");
        intent.putExtra("info.veltavio.inspector.claimId", getPresenter().getReportServerId());
        startActivity(intent);
    }

    @OnClick(R.id.report_send)
    public void sendComment(){
        // The typed text is pushed to the presenter first so sendComment works with what is
        // currently in the field; an empty field is passed as an empty string.
        getPresenter().updateComment(commentEditText.getText().toString());
        getPresenter().sendComment();
    }

}
