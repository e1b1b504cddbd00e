/*
 * Drives the report editing screen as the view side of a presenter. User actions on location,
 * claim issue, comments, pictures, work order assignment, dates and priority become calls on
 * ReportPresenter. The presenter calls back through the ReportView methods here to refresh widgets
 * and show dialogs. On view creation the screen starts either a new report for a type of service
 * or a saved report, taken from the launching intent. Comment text lives only in the edit fields
 * until collectReportData pushes it to the presenter, which save, send and discard all do first.
 * Pictures arrive as activity results from the camera or a gallery chooser and are passed to the
 * presenter as attachments; the camera file path survives recreation through the saved state.
 */
package info.veltavio.inspector.base.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.YoutubePlayerUtils;
import com.thefinestartist.ytpa.utils.YouTubeUrlParser;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.presenter.compartment.ReportPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.ReportPresenterComponent;
import info.veltavio.inspector.base.view.ReportView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReportFragment extends PresenterControllerFragment<ReportPresenterComponent, ReportPresenter> implements ReportView, ImageChooserListener, HomeEnabledFragment, BackEnabledFragment, CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle key under which cameraPicturePath is saved and restored, so a camera result can still
     * find its file after the fragment is recreated.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";
    /**
     * View fields are written by ButterKnife.bind in onCreateView through the generated binder,
     * which is why they are not private. They are null again after unbind.
     */
    @Bind(R.id.report_location)
    Button locationButton;
    @Bind(R.id.report_claim_issue)
    Button claimIssueButton;
    @Bind(R.id.report_public_comment_prompt)
    TextView publicCommentTextView;
    @Bind(R.id.report_public_comment)
    EditText publicCommentEditText;
    @Bind(R.id.report_private_comment_prompt)
    TextView privateCommentTextView;
    @Bind(R.id.report_private_comment)
    EditText privateCommentEditText;
    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.report_assign_button)
    SwitchCompat assignWorkOrderButton;
    @Bind(R.id.work_order_assignation_layout)
    LinearLayout workOrderAssignationLayout;
    @Bind(R.id.work_order_type_selection_button)
    Button workOrderTypeSelectionButton;
    @Bind(R.id.user_selection_button)
    Button userSelectionButton;

    @Bind(R.id.begin_date_button)
    Button beginDateButton;

    @Bind(R.id.due_date_button)
    Button dueDateButton;

    @Bind(R.id.report_priority_button)
    SwitchCompat reportPriorityButton;
    @Bind(R.id.report_send)
    Button sendButton;
    @Bind(R.id.location_help)
    TextView locationHelpTextView;
    /**
     * Gallery chooser. It is created in addPicture, or rebuilt in onActivityResult when a pick
     * result arrives while it is null.
     */
    private ImageChooserManager imageChooserManager;
    private List<ApplicationMenuItem> pictureSelectionMenu;
    /**
     * Absolute path the camera is told to write to. It is set before the capture intent starts and
     * read back when request code 1 returns.
     */
    private String cameraPicturePath;

    /**
     * Builds the component the base class uses to supply the presenter, giving it both the
     * application context and the current activity.
     */
    @Override
    protected ReportPresenterComponent onCreateNonConfigurationComponent() {
        return new ReportPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    /**
     * Lazily loads the picture source menu from ApplicationMenuBuilder. A null or empty result is
     * requested again on the next call, so an empty menu does not stick.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
            pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return pictureSelectionMenu;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // Must run before the icon setup below, because it is what assigns publicCommentTextView
        // and the other bound fields.
        ButterKnife.bind(this, view);

        // Icons are set in code from icon fonts, grey and sized like action bar icons. The public
        // prompt starts with a down chevron and the private prompt with an up chevron, and the
        // help text carries its icon on the right.
        publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down)
                .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up)
                .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        locationHelpTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_help)
                .colorRes(android.R.color.darker_gray).actionBarSize(), null);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the checked-change listener for both switches; onCheckedChanged tells
        // them apart by reference.
        assignWorkOrderButton.setOnCheckedChangeListener(this);
        reportPriorityButton.setOnCheckedChangeListener(this);

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // A new report for the passed type of service starts only while the presenter has no
            // report id. The early return keeps the saved-report branch below from also running.
            // The title fills the screen's title pattern with the service name through
            // MessageFormat.
            if (extras.containsKey("info.veltavio.works.base.typeOfService") && StringUtils.isEmpty(getPresenter().getReportId())) {
                TypeOfService tos = extras.getParcelable("info.veltavio.works.base.typeOfService");
                getActivity().setTitle(MessageFormat.format(getString(R.string.fragment_title_report_detailed), tos.getName()));
                getPresenter().newReport(tos);
                return;
            }
        }

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // A saved report passed in the intent is loaded only when the presenter has no report
            // id yet, so a recreated fragment keeps the report already in progress.
            if (extras.containsKey("info.veltavio.works.base.savedReport") && StringUtils.isEmpty(getPresenter().getReportId())) {
                getPresenter().loadReport((Report) extras.get("info.veltavio.works.base.savedReport"));
            }
        }


    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The chooser hands over the picked file, and the work is posted to the UI thread before
        // the presenter gets an attachment for the original path, since adding it leads to view
        // updates.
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

    @Override
    public void updateLocation(String fullLocation) {
        locationButton.setText(fullLocation);
    }

    /**
     * Marks the location button with the required-data error and moves focus to it so the error
     * shows.
     */
    @Override
    public void setLocationRequiredError() {
        locationButton.setError(getString(R.string.general_required_data));
        locationButton.requestFocus();
    }

    /**
     * Also clears any required-data error that sendReport put on the claim issue button, once a
     * value is shown.
     */
    @Override
    public void updateClaimIssueButton(String claimIssue) {
        claimIssueButton.setText(claimIssue);
        claimIssueButton.setError(null);
    }

    @Override
    public void updatePublicComment(String comment) {
        // Opens the public comment section only when there is text and it is collapsed. An empty
        // comment does not collapse an open section; it just clears the field.
        if (StringUtils.isNotEmpty(comment) && publicCommentEditText.getVisibility() == View.GONE) {
            publicCommentEditText.setVisibility(View.VISIBLE);
            publicCommentTextView.setText(R.string.general_public_comment_hide_prompt);
            publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
        publicCommentEditText.setText(comment);
    }

    @Override
    public void updatePrivateComment(String comment) {
        // Same rule as the public comment: non-empty text expands a collapsed section, and empty
        // text leaves the visibility as it is.
        if (StringUtils.isNotEmpty(comment) && privateCommentEditText.getVisibility() == View.GONE) {
            privateCommentEditText.setVisibility(View.VISIBLE);
            privateCommentTextView.setText(R.string.general_private_comment_hide_prompt);
            privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
        privateCommentEditText.setText(comment);
    }

    @Override
    public void updateAttachmentPreview(List<Attachment> attachments) {
        // Shows the horizontal picture strip when the list has items, and hides it when the list
        // is null or empty while leaving any adapter in place.
        if (attachments != null && !attachments.isEmpty()) {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter is built once, from the list passed on the first non-empty call, with
            // the presenter as its fourth argument. Later calls only run notifyDataSetChanged.
            // They therefore show changes only when the presenter keeps mutating that same list
            // instance.
            if (recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture, getPresenter(), null));
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * sendReport disables the button before validating and re-enables it after a validation
     * failure. Any other re-enabling comes from the presenter calling this method.
     */
    @Override
    public void activateSendButton(boolean activate) {
        sendButton.setEnabled(activate);
    }

    /**
     * Saves the pending camera path so a capture that outlives this fragment instance can still be
     * attached in onActivityResult.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu below.
        setHasOptionsMenu(true);
        // Restores the path written by onSaveInstanceState; a fresh start leaves it null.
        if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
            cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deliverable, menu);
        // The discard, save and send items get white icon-font icons; their clicks are handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.menu_deliverable_discard).setIcon(new IconDrawable(getActivity(),
                MaterialIcons.md_delete)
                .colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_save).setIcon(new IconDrawable(getActivity(),
                MaterialCommunityIcons.mdi_content_save)
                .colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_send).setIcon(new IconDrawable(getActivity(),
                MaterialIcons.md_send)
                .colorRes(android.R.color.white).actionBarSize());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_deliverable_discard) {
            // The toolbar discard passes true, while the discard button and the back and home keys
            // pass false. The flag reaches the presenter's discardReport.
            discardReport(true);
        } else if (item.getItemId() == R.id.menu_deliverable_save) {
            saveReport();
        } else if (item.getItemId() == R.id.menu_deliverable_send) {
            sendReport();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code. Code 1 is the camera capture started in addPicture,
        // code 3 carries a selected management unit, and the chooser's own code is the gallery
        // pick. Other codes go to the base class.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getPresenter().addAttachment(new Attachment(cameraPicturePath));
                    break;
                case 3:
                    // The management unit is read only when the result intent carries it; a
                    // missing extra leaves the current unit unchanged.
                    if (data != null && data.hasExtra("info.veltavio.base.selectedManagementUnit")) {
                        ManagementUnit mu = data.getParcelableExtra("info.veltavio.base.selectedManagementUnit");
                        getPresenter().updateManagementUnit(mu);
                    }
                    break;
                case ChooserType.REQUEST_PICK_PICTURE:
                    // Result of the gallery image chooser
                    if (imageChooserManager == null) {
                        // If the fragment was recreated while the gallery was open, the manager
                        // from addPicture is gone. A new one with this fragment as listener is
                        // prepared before the result is submitted, and submit then leads to
                        // onImageChosen.
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    imageChooserManager.submit(requestCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            switch (requestCode) {
                case 1:
                    // A cancelled or failed camera capture passes null to the presenter, which
                    // decides how to treat the missing picture.
                    getPresenter().addAttachment(null);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Validation codes come from the presenter. Code 3 marks the location button and code 4 the
     * claim issue button. Other positive codes mark no field, and zero or below lets the presenter
     * send. For example, a result of 4 sets the required-data error on the claim issue button,
     * focuses it and re-enables send.
     */
    @OnClick(R.id.report_send)
    void sendReport() {
        // Disabled first, so the button cannot be used again until validation fails or the
        // presenter re-enables it.
        activateSendButton(false);
        // Pushes both comment fields into the presenter before validating, so the check and the
        // send both see the typed text.
        int validationResult = collectReportData(true);
        if (validationResult > 0) {
            switch (validationResult) {
                case 3:
                    locationButton.setError(getString(R.string.general_required_data));
                    locationButton.requestFocus();
                    break;
                case 4:
                    claimIssueButton.setError(getString(R.string.general_required_data));
                    claimIssueButton.requestFocus();
                    break;
                default:
                    break;
            }
            activateSendButton(true);
        } else {
            // The send button stays disabled here; what follows depends on the presenter's
            // callbacks, such as the delivery dialogs below.
            getPresenter().sendReport();
        }
    }

    /**
     * Saves without validation, then shows a confirmation whose accept button closes the activity.
     */
    @OnClick(R.id.report_save)
    void saveReport() {
        collectReportData(false);
        getPresenter().saveReport();
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_saved_dialog_title), getString(R.string.report_successfully_saved_dialog_message), false, getString(R.string.general_accept), null, positiveListener, null);
    }

    @OnClick(R.id.report_discard)
    void discardReport() {
        discardReport(false);
    }

    /**
     * Shared by the discard button, the toolbar discard, and the back and home keys. Comments are
     * pushed first, so typed but unsaved text counts when the presenter decides whether the report
     * is dirty. A dirty report gets a dialog to save or discard, and either choice finishes the
     * activity. A clean report is discarded and the activity finished at once.
     */
    private void discardReport(final boolean delete) {
        collectReportData(false);
        if (getPresenter().isDirtyReport()) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getPresenter().saveReport();
                    getActivity().finish();
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getPresenter().discardReport(delete);
                    getActivity().finish();
                }
            };
            DialogUtils.showDialog(getActivity(), getString(R.string.discard_changes_dialog_title), getString(R.string.discard_changes_dialog_message), true, getString(R.string.general_save), getString(R.string.general_discard), positiveListener, negativeListener);
        } else {
            getPresenter().discardReport(delete);
            getActivity().finish();
        }


    }

    /**
     * Lists the presenter's claim issues in a selection dialog. The chosen row index picks the
     * issue from a second getClaimIssues call, which relies on that call returning the list in the
     * same order as the one shown.
     */
    @OnClick(R.id.report_claim_issue)
    void selectClaimIssue() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClaimIssue claimIssue = getPresenter().getClaimIssues().get(which);
                getPresenter().updateClaimIssue(claimIssue);
                claimIssueButton.setText(claimIssue.getDescription(getActivity()));
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.report_claim_issue_spinner_prompt, new SelectionDialogAdapter(getActivity(), false, getPresenter().getClaimIssues()), listener);
    }

    /**
     * Offers the picture sources from getPictureSelectionMenu and acts on the chosen item's name;
     * names other than CAMERA and GALLERY do nothing.
     */
    @OnClick(R.id.report_picture)
    void addPicture() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (getPictureSelectionMenu().get(which).getName()) {
                    case "CAMERA":
                        // The target file path is derived from the report id and stored in the
                        // field before the intent starts. onActivityResult gets no path back and
                        // reads it from cameraPicturePath.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(),
                                getPresenter().getReportId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Lollipop on, the camera app gets a content URI from FileProvider
                        // for the file. getUriForFile throws if no provider with the given
                        // authority is declared for the app. Older versions get a plain file URI
                        // built from the path.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                    "info.veltavio.works.lujandecuyo.provider",
                                    new File(cameraPicturePath)));
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }
                        // The capture starts only when some app can handle it; otherwise the tap
                        // does nothing.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, 1);
                        }
                        break;
                    case "GALLERY":
                        try {
                            // A fresh chooser is built for each gallery pick and saves into the
                            // report's picture folder; clearOldFiles runs before choose. Any
                            // exception while preparing or launching is printed and swallowed, so
                            // the user sees no error.
                            String targetPath = FileUtils.getPictureFolder(getActivity(), getPresenter().getReportId(), false);
                            imageChooserManager = new ImageChooserManager(ReportFragment.this,
                                    ChooserType.REQUEST_PICK_PICTURE,
                                    targetPath, false);
                            imageChooserManager.setImageChooserListener(ReportFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), listener);


    }

    @OnClick(R.id.report_location)
    void setLocation() {
        getPresenter().showMap();
    }

    /**
     * Copies both comment fields into the presenter. It returns the presenter's validation code
     * when validate is true, or 0 otherwise. sendReport treats 0 as valid, so callers passing
     * false never see a failure.
     */
    private int collectReportData(boolean validate) {
        getPresenter().updatePublicComment(publicCommentEditText.getText().toString());
        getPresenter().updatePrivateComment(privateCommentEditText.getText().toString());
        return validate ? getPresenter().validateReport() : 0;
    }

    /**
     * Returns true so the back press is consumed; the discard flow decides whether and when the
     * activity finishes.
     */
    @Override
    public boolean onBackPressed() {
        discardReport(false);
        return true;
    }

    @Override
    public void onHomePressed() {
        discardReport(false);
    }

    @Override
    public void showUnknownErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.unknown_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showReportDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showReportDeliveryErrorAlertDialog(String message) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), message, getString(R.string.general_accept));
    }

    /**
     * The server id is turned into a string before MessageFormat, which would otherwise format a
     * Long with locale grouping, for example 12345 as 12,345. A null id shows as the text null.
     * Accepting closes the activity.
     */
    @Override
    public void showReportSuccessfullySentAlertDialog(Long serverId) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.report_successfully_delivered_dialog_message), String.valueOf(serverId)), false, getString(R.string.general_accept), null, positiveListener, null);
    }

    /**
     * Once the report data is delivered, asks whether to send the attachments now. Sending now
     * starts sendAttachments and keeps the screen open; choosing later closes the activity.
     */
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
        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.report_data_successfully_delivered_dialog_message), String.valueOf(serverId)), true, getString(R.string.general_send_now), getString(R.string.general_later), positiveListener, negativeListener);
    }

    @Override
    public void showReportDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.report_delivery_dialog_title), getString(R.string.report_data_delivery_progress_dialog_message));
    }

    /**
     * current and total go in as strings for the same reason as the server id: MessageFormat would
     * apply number formatting to them.
     */
    @Override
    public void showImageDeliveryProgressDialog(int current, int total) {
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message), String.valueOf(current), String.valueOf(total)));
    }

    @Override
    public void showAttachmentVisibilityChangedSnackbar(boolean isPrivate) {
        // The message's placeholder is filled with the localized word for private or public.
        showSnackbarNotification(MessageFormat.format(getString(R.string.attachment_visibility_changed), isPrivate ? getString(R.string.general_private) : getString(R.string.general_public)));
    }

    /**
     * Collapses the private comment field when it is visible and expands it otherwise, swapping
     * the prompt text and chevron. Hiding keeps the typed text, which collectReportData still
     * reads.
     */
    @OnClick(R.id.report_private_comment_prompt)
    void togglePrivateComment() {
        if (privateCommentEditText.getVisibility() == View.VISIBLE) {
            privateCommentEditText.setVisibility(View.GONE);
            privateCommentTextView.setText(R.string.general_private_comment_show_prompt);
            privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        } else {
            privateCommentEditText.setVisibility(View.VISIBLE);
            privateCommentTextView.setText(R.string.general_private_comment_hide_prompt);
            privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
    }

    /**
     * Same toggle as togglePrivateComment, for the public comment field and its prompt.
     */
    @OnClick(R.id.report_public_comment_prompt)
    void togglePublicComment() {
        if (publicCommentEditText.getVisibility() == View.VISIBLE) {
            publicCommentEditText.setVisibility(View.GONE);
            publicCommentTextView.setText(R.string.general_public_comment_show_prompt);
            publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        } else {
            publicCommentEditText.setVisibility(View.VISIBLE);
            publicCommentTextView.setText(R.string.general_public_comment_hide_prompt);
            publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up)
                    .colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
    }

    /**
     * Switches only between GONE and VISIBLE; a switch that is INVISIBLE stays that way for either
     * argument.
     */
    @Override
    public void enableAssignationOptions(boolean enable) {
        if (enable && assignWorkOrderButton.getVisibility() == View.GONE) {
            assignWorkOrderButton.setVisibility(View.VISIBLE);
        }
        if (!enable && assignWorkOrderButton.getVisibility() == View.VISIBLE) {
            assignWorkOrderButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rule as enableAssignationOptions, applied to the priority switch.
     */
    @Override
    public void enablePrioritization(boolean canPrioritize) {
        if (canPrioritize && reportPriorityButton.getVisibility() == View.GONE) {
            reportPriorityButton.setVisibility(View.VISIBLE);
        }
        if (!canPrioritize && reportPriorityButton.getVisibility() == View.VISIBLE) {
            reportPriorityButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and checks the assignment switch. If the switch was unchecked, setChecked fires
     * onCheckedChanged, which opens the assignment layout. Empty names leave the current button
     * labels in place.
     */
    @Override
    public void updateWorkOrderType(String workOrderType, String user) {
        enableAssignationOptions(true);
        assignWorkOrderButton.setChecked(true);
        if (StringUtils.isNotEmpty(workOrderType)) {
            workOrderTypeSelectionButton.setText(workOrderType);
        }
        if (StringUtils.isNotEmpty(user)) {
            userSelectionButton.setText(user);
        }
    }

    /**
     * Checking the assignment switch opens the assignment layout. Unchecking it while the layout
     * is open hides the layout, clears the presenter's work order type with null and resets both
     * selection buttons to the prompt. The priority switch passes its state to prioritizeReport on
     * every change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == assignWorkOrderButton) {
            if (isChecked && workOrderAssignationLayout.getVisibility() == View.GONE) {
                workOrderAssignationLayout.setVisibility(View.VISIBLE);
            }
            if (!isChecked && workOrderAssignationLayout.getVisibility() == View.VISIBLE) {
                workOrderAssignationLayout.setVisibility(View.GONE);
                getPresenter().selectWorkOrderType(null);
                workOrderTypeSelectionButton.setText(getString(R.string.general_selection_prompt));
                userSelectionButton.setText(getString(R.string.general_selection_prompt));
            }
        } else if (buttonView == reportPriorityButton) {
            getPresenter().prioritizeReport(isChecked);
        }
    }

    @OnClick(R.id.work_order_type_selection_button)
    void selectWorkOrderType() {
        // The list is fetched once and captured, so the index the dialog returns refers to the
        // same list that was shown.
        final List<WorkOrderType> woTypeList = getPresenter().getWorkOrderTypeSelectionMenu();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WorkOrderType woType = woTypeList.get(which);
                getPresenter().selectWorkOrderType(woType.getId());
                workOrderTypeSelectionButton.setText(woType.getTitle());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, woTypeList), listener);

    }

    @OnClick(R.id.user_selection_button)
    void selectUser() {
        // Same pattern as selectWorkOrderType. The presenter gets the user's id, while the button
        // shows only the user's first name.
        final List<User> userList = getPresenter().getUserSelectionMenu();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User user = userList.get(which);
                getPresenter().selectUser(user.getId());
                userSelectionButton.setText(user.getFirstName());
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, userList), listener);
    }

    /**
     * Opens a date picker at today's date with earlier days blocked, and passes the result
     * straight to the given listener.
     */
    public void selectDate(DatePickerDialog.OnDateSetListener listener) {
        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.show();
    }

    /**
     * Picks the work order start in two steps, date then hour. The calendar c is shared by both
     * listeners and starts at the current instant. The date picker's minimum is therefore now, and
     * the current seconds and milliseconds carry into the stored date.
     */
    @OnClick(R.id.begin_date_button)
    public void selectBeginDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        // The minute is always set to 0, so the start is kept on the whole hour:
                        // picking 14:37 stores 14:00.
                        c.set(Calendar.MINUTE, 0);
                        getPresenter().setBeginDate(c.getTime());
                        beginDateButton.setText(FormatUtils.getSimpleDateTimeFormat().format(c.getTime()));
                    }
                };
                // The time picker opens at the current hour, minute 0, in 24-hour mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timeSetListener, c.get(Calendar.HOUR_OF_DAY), 0, true);
                timePickerDialog.show();

            }
        };


        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.show();
    }

    /**
     * Picks the due date and time relative to the presenter's start date. The date picker opens
     * one day after the start and cannot go before it, and the time picker opens at the start's
     * hour.
     */
    @OnClick(R.id.due_date_button)
    public void selectDueDate() {
        final Calendar c = Calendar.getInstance();
        c.setTime(getPresenter().getWorkOrderBeginDate());
        c.add(Calendar.DAY_OF_MONTH, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        // The due time must be strictly after the start. Take a start of 10:00 on
                        // some day. Choosing the same day at 10:00 gives an equal time, because c
                        // was copied from the start and keeps its seconds. That shows the alert
                        // and stores nothing. 10:01, or any later day, is stored and shown on the
                        // button.
                        if(c.getTimeInMillis() <= getPresenter().getWorkOrderBeginDate().getTime()){
                            DialogUtils.showAlertDialog(getContext(),"Error en Horario","La fecha y hora de vencimiento no puede ser menor a la fecha de inicio","Cerrar");
                        }else {
                            getPresenter().setDueDate(c.getTime());
                            dueDateButton.setText(FormatUtils.getSimpleDateTimeFormat().format(c.getTime()));
                        }
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timeSetListener, c.get(Calendar.HOUR_OF_DAY), 0, true);
                timePickerDialog.show();
            }
        };


        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        // Unlike the begin picker, the minimum here is the start instant itself, so the start's
        // own day stays selectable even though the picker opens on the next day.
        dialog.getDatePicker().setMinDate(getPresenter().getWorkOrderBeginDate().getTime());
        dialog.show();
    }

    @Override
    public void showWorkOrderAssignationProgressDialog() {
        showProgressDialog(getString(R.string.work_order_assignation_progress_dialog_title), getString(R.string.work_order_assignation_progress_dialog_message));
    }

    /**
     * Accepting closes the activity. A count above 1 uses the plural message with the count filled
     * in, for example 3. Any other count, including 1 or 0, shows the single-result message.
     */
    @Override
    public void showAssignedWorkOrdersDialog(int count) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(), getActivity().getString(R.string.work_order_download_result_dialog_title), count > 1 ? MessageFormat.format(getString(R.string.work_order_download_result), String.valueOf(count)) : getString(R.string.work_order_download_single_result), false, getString(R.string.general_accept), null, listener, null);
    }

    @Override
    public void showWorkOrderTypeRequiredSnackbar() {
        showSnackbarNotification(getString(R.string.work_order_type_required));
    }

    @Override
    public void showWorkOrderDateErrorSnackbar() {
        showSnackbarNotification(getString(R.string.work_order_date_error));
    }

    /**
     * Plays the location help video in the YouTube app when it is installed. Otherwise it opens
     * FragmentContainerActivity with extras naming a web view fragment and the video's web URL,
     * built from the same id.
     */
    @OnClick(R.id.location_help)
    public void showHelpVideo(){
        if (YoutubePlayerUtils.isYouTubeInstalled(getActivity().getPackageManager())) {
            YoutubePlayerUtils.showYouTubeVideo(getActivity(), "2Fc8_zeptT8");
        } else {
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
            intent.putExtra("com.galvira.base.webViewUrl", YouTubeUrlParser.getVideoUrl("2Fc8_zeptT8"));
            startActivity(intent);
        }
    }
}
