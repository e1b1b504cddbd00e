/*
 * Shows a sent report's number, service type, issue, location, status, map and attachments, and
 * lets the user edit the comment, save, send, add pictures and open the report's interactions. In
 * onViewCreated the report is taken from the host activity's intent extras and handed to the
 * presenter, which reports back through the SentReportView update and dialog methods here.
 * Pictures arrive by two routes that both end in the presenter's addAttachment. A camera capture
 * writes to cameraPicturePath and returns with request code 1. A gallery pick goes through the
 * image chooser manager, whose onImageChosen callback is run on the UI thread. cameraPicturePath
 * is kept in the saved instance state so that a camera result arriving after the fragment is
 * recreated still has the file path.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.presenter.compartment.SentReportPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SentReportPresenterComponent;
import info.veltavio.inspector.base.view.SentReportView;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * Fragment that allows the user send the comments related to the selected {@link Report}, as well
 * as viewing the status of the {@link Report} and modifying the {@link Attachment}s.
 */
public class SentReportFragment extends PresenterControllerFragment<SentReportPresenterComponent, SentReportPresenter>
        implements SentReportView, ImageChooserListener, OnImageViewerClickListener {

    /**
     * Bundle key used by onSaveInstanceState and onCreate to carry cameraPicturePath across
     * fragment recreation.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";
    /**
     * The view fields are package-private so the view binder in this package can assign them in
     * onCreateView; they are null again once it unbinds.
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

    @Bind(R.id.report_comment)
    EditText commentEditText;

    @Bind(R.id.report_send)
    Button sendButton;

    @Bind(R.id.sent_report_interactions_button)
    Button interactionsButton;

    @Bind(R.id.static_map_view)
    ImageView staticMapImageView;

    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;

    //Menu used to select the origin of the pictures
    private List<ApplicationMenuItem> pictureSelectionMenu;

    //Path of the pictures taken with the camera
    private String cameraPicturePath;

    /**
     * Set when the user picks the gallery option; onActivityResult recreates it if it is null when
     * a gallery result arrives.
     */
    private ImageChooserManager imageChooserManager;

    /**
     * Creates a new {@link SentReportFragment}
     */
    public SentReportFragment() {
        super();
    }

    @Override
    protected SentReportPresenterComponent onCreateNonConfigurationComponent() {
        // getActivity is dereferenced, so the component can only be built while the fragment is
        // attached to an activity.
        return new SentReportPresenterComponent(this.getActivity().getApplicationContext(), this.getActivity());
    }

    /**
     * This menu is used to select the origin of an image associated to the {@link Report}. In this
     * case is used to attach {@link Attachment}s to the {@link Report}
     *
     * @return a List of {@link ApplicationMenuItem}s used to select the origin of the picture to be
     * attached to the {@link Report}
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        // The menu is rebuilt when it is null or empty, so an empty result is fetched again on the
        // next call. The dialog adapter and the click listener in addPicture both read this list,
        // so a clicked position maps to the item shown at that position.
        if (this.pictureSelectionMenu == null || this.pictureSelectionMenu.isEmpty()) {
            this.pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return this.pictureSelectionMenu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path of a camera picture requested before recreation, so the request code 1
        // result in onActivityResult can still attach the file.
        if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
            cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_report, container, false);
        // Binding must happen here, before onViewCreated touches interactionsButton and before any
        // presenter callback updates the views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Get the report to be displayed on the fragment
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().getExtras() != null) {
                Bundle args = getActivity().getIntent().getExtras();
                // The report is loaded only when the intent carries this extra; otherwise the
                // presenter is never given a report and the views keep their layout defaults. The
                // stored value is cast to Report, so any other type there throws
                // ClassCastException.
                if (args.containsKey("info.veltavio.base.sentReport")) {
                    this.getPresenter().loadReport((Report) getActivity().getIntent().getExtras().get("info.veltavio.base.sentReport"));
                }
            }
        }

        // Places a chat icon in the top drawable slot of the interactions button, above its text.
        this.interactionsButton.setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(getActivity(),
                MaterialIcons.md_chat).colorRes(R.color.cmp_primary).actionBarSize(), null, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when no camera picture was requested, in which case the stored value is
        // null; onCreate reads it back because the key is present either way.
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
    }

    @Override
    public void updateReportNumberTextView(Long serverId) {
        // serverId must not be null, because toString is called on it directly.
        this.reportNumberTextView.setText(serverId.toString());
    }

    @Override
    public void updateLocationTextView(String location) {
        this.locationTextView.setText(location);
    }

    @Override
    public void updateTypeOfServiceTextView(String typeTypeOfService) {
        this.typeOfServiceTextView.setText(typeTypeOfService);
    }

    @Override
    public void updateClaimIssueTextView(String typeClaimIssue) {
        this.claimIssueTextView.setText(typeClaimIssue);
    }

    @Override
    public void updateStatusTextView(ClaimStatus claimStatus) {
        // The status title and value are always shown or hidden together. A non-null status shows
        // both and sets the text, while null hides both. Only statusTextView's visibility is
        // checked, so this relies on the two views being kept in step.
        if (claimStatus != null) {
            if (this.statusTextView.getVisibility() == View.GONE) {
                this.statusTitleTextView.setVisibility(View.VISIBLE);
                this.statusTextView.setVisibility(View.VISIBLE);
            }
            this.statusTextView.setText(claimStatus.getTitle(getActivity()));
        } else {
            if (this.statusTextView.getVisibility() == View.VISIBLE) {
                this.statusTitleTextView.setVisibility(View.GONE);
                this.statusTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateCommentEditText(String commentString) {
        commentEditText.setText(commentString);
    }

    @Override
    public void updateAttachmentPreview(List<Attachment> attachments) {
        // A non-null, non-empty list shows the list view; null or empty hides it and leaves any
        // adapter in place.
        if (attachments != null && !attachments.isEmpty()) {
            if (this.recyclerView.getVisibility() == View.GONE) {
                this.recyclerView.setVisibility(View.VISIBLE);
            }
            // The first non-empty call builds a horizontal adapter from this list, with the
            // presenter and this fragment as the image viewer click listener. Later calls do not
            // pass the new list to the adapter; they only ask it to redraw.
            if (this.recyclerView.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL, false);
                RecyclerView.Adapter photoRecyclerViewAdapter =
                        new AttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture,
                                getPresenter(), this);
                this.recyclerView.setAdapter(photoRecyclerViewAdapter);
                this.recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                this.recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (this.recyclerView.getVisibility() == View.VISIBLE) {
                this.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The chooser's callback is moved onto the UI thread, so the presenter call and any view
        // updates it leads to run on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPresenter().addAttachment(new Attachment(chosenImage.getFilePathOriginal()));
            }
        });
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // With RESULT_OK, request code 1 attaches the camera file at the path stored before
        // launch. A gallery result is passed to the chooser manager, which reports the image
        // through onImageChosen. Any other code goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //Picture taken with the camera
                case 1: {
                    getPresenter().addAttachment(new Attachment(cameraPicturePath));
                    break;
                }
                //Picture chosen from the gallery
                case ChooserType.REQUEST_PICK_PICTURE: {
                    if (imageChooserManager == null) {
                        // A missing manager is rebuilt and given this fragment as its listener, so
                        // a gallery result that arrives after the fragment lost its manager still
                        // reaches onImageChosen.
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    imageChooserManager.submit(requestCode, data);
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        } else {
            switch (requestCode) {
                case 1: {
                    // A camera capture that did not return RESULT_OK is reported to the presenter
                    // as a null attachment.
                    getPresenter().addAttachment(null);
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a list to select the way the photos will be added (either being taken with the
     * camera or being selected from the gallery)
     */
    @OnClick(R.id.report_picture)
    void addPicture() {

        //Set a listener for the actions taken by the user on the selection menu list
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked position in the dialog, used to pick the menu item by
                // index; only the names CAMERA and GALLERY lead to an action.
                switch (getPictureSelectionMenu().get(which).getName()) {
                    case "CAMERA": {

                        // The target path is chosen before launching, so it can be saved with the
                        // instance state and used when the request code 1 result comes back.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), getPresenter().getReportId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // From Lollipop on, the camera app gets a content URI from FileProvider
                        // instead of a file URI. The authority string must match a provider
                        // declared by the app, or getUriForFile throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                    "info.veltavio.works.lujandecuyo.provider", new File(cameraPicturePath)));
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }

                        // The capture is launched only if some activity can handle it; otherwise
                        // nothing opens, and cameraPicturePath still holds the new path.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, 1);
                        }
                        break;
                    }
                    case "GALLERY": {

                        try {
                            // Each gallery pick gets a fresh manager that saves into the report's
                            // picture folder. Old files are cleared and the picker opened, and the
                            // result returns through onActivityResult. Any exception is printed
                            // and the pick is dropped.
                            imageChooserManager = new ImageChooserManager(SentReportFragment.this, ChooserType.REQUEST_PICK_PICTURE,
                                    FileUtils.getPictureFolder(getActivity(), getPresenter().getReportId(), false), false);
                            imageChooserManager.setImageChooserListener(SentReportFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    }
                }
            }
        };

        //Show the dialog to select the way in which the picture will be selected
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt,
                new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), positiveListener);
    }

    /**
     * Saves the {@link Report} together with the current comment.
     */
    @OnClick(R.id.report_save)
    void saveReport() {
        // The edited comment is given to the presenter before saving, so the save includes the
        // current text. The success dialog then has a single accept button, and accepting closes
        // the activity.
        getPresenter().updateComment(commentEditText.getText().toString());
        getPresenter().saveReport();
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(this.getActivity(), getString(R.string.report_successfully_saved_dialog_title),
                getString(R.string.report_successfully_saved_dialog_message), false, getString(R.string.general_accept),
                null, positiveListener, null);
    }

    /**
     * Sends the comment associated to the {@link Report}
     */
    @OnClick(R.id.report_send)
    void sendReport() {
        // The comment in the field is pushed to the presenter first, so sendComment sends the text
        // as currently typed.
        getPresenter().updateComment(commentEditText.getText().toString());
        getPresenter().sendComment();
    }

    /**
     * Activates or deactivates the send button.
     *
     * @param activate true if should be activated, false otherwise.
     */
    @Override
    public void activateSendButton(boolean activate) {
        this.sendButton.setEnabled(activate);
    }

    @Override
    public void loadStaticMapView(String staticMapUrl) {
        // Picasso loads the map into the image view, and the view is made visible only on success,
        // so a failed load leaves it at its layout visibility.
        Picasso.with(this.getActivity()).load(staticMapUrl).into(
                this.staticMapImageView, new Callback() {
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
    public void openImageViewer(String url) {
        // Opens the container activity, telling it by extra which fragment to show and which URL
        // to load.
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
        intent.putExtra("com.galvira.base.webViewUrl", url);
        this.startActivity(intent);
    }

    @Override
    public void showReportDeliveryProgressDialog() {
        // Uses the base class's progress dialog with fixed title and message strings.
        this.showProgressDialog(getString(R.string.report_delivery_dialog_title), getString(R.string.report_data_delivery_progress_dialog_message));
    }

    @Override
    public void showReportDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title),
                getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showReportDeliveryErrorAlertDialog(String message) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title),
                message, getString(R.string.general_accept));
    }

    @Override
    public void showReportDataAlreadySentAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.sent_report_all_data_sent_dialog_title),
                getString(R.string.sent_report_all_data_sent_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showImageDeliveryProgressDialog(int progress, int numImages) {
        // The counts are passed as strings so that MessageFormat inserts them as plain text; an
        // Integer 1000 could appear as "1,000" in some locales, while "1000" stays as written.
        this.showProgressDialog(getString(R.string.attachments_delivery_dialog_title),
                MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message),
                        String.valueOf(progress), String.valueOf(numImages)));
    }

    @Override
    public void showShouldSendAttachmentsOnMobileAlertDialog(Long claimId) {
        // Sending now asks the presenter to send the attachments, while choosing later closes the
        // activity without sending them.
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
        // claimId is turned into a string for the same reason as the image counts, so an id such
        // as 12345 is not shown with grouping separators.
        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_delivered_dialog_title),
                MessageFormat.format(getString(R.string.report_data_successfully_delivered_dialog_message), String.valueOf(claimId)),
                true, getString(R.string.general_send_now), getString(R.string.general_later),
                positiveListener, negativeListener);
    }

    @Override
    public void showCommentSuccessfullySent(Long claimId) {
        // A single accept button dismisses the dialog and closes the activity.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(this.getActivity(), getString(R.string.report_successfully_delivered_dialog_title),
                MessageFormat.format(getString(R.string.report_successfully_delivered_dialog_message), String.valueOf(claimId)),
                false, getString(R.string.general_accept), null, positiveListener, null);
    }

    @OnClick(R.id.sent_report_interactions_button)
    public void showInteractions() {

        //Shows a fragment with the interactions related to the report
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.interactions");
        // The interactions screen receives the report's server id from the presenter under the
        // claim id key.
        intent.putExtra("info.veltavio.inspector.claimId", getPresenter().getReportServerId());
        startActivity(intent);
    }

    @Override
    public void showAttachmentVisibilityChangedSnackbar(boolean isPrivate) {
        // The message gets the private or public label to match the attachment's new visibility.
        showSnackbarNotification(MessageFormat.format(getString(R.string.attachment_visibility_changed),
                (isPrivate) ? getString(R.string.general_private) : getString(R.string.general_public)));
    }
}
