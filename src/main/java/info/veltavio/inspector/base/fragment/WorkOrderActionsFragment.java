/*
 * Drives the action screen for one work order: comment editors, an attachment strip, two switches
 * and a send button. User actions are forwarded to WorkOrderActionsPresenter, which calls back
 * through the WorkOrderActionsView methods to update widgets and show dialogs. The work order id
 * comes from the hosting activity's intent in onViewCreated. Pictures come either from the camera,
 * written to the path held in cameraPicturePath and kept across recreation through the saved state
 * bundle, or from the gallery through ImageChooserManager; both reach the presenter as Attachment
 * objects. Sending, back and home each push the current comment text to the presenter before
 * acting.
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
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.presenter.compartment.WorkOrderActionsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.WorkOrderActionsPresenterComponent;
import info.veltavio.inspector.base.view.WorkOrderActionsView;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WorkOrderActionsFragment extends PresenterControllerFragment<WorkOrderActionsPresenterComponent, WorkOrderActionsPresenter> implements WorkOrderActionsView, ImageChooserListener, HomeEnabledFragment, BackEnabledFragment {

    /**
     * Bundle key under which cameraPicturePath survives recreation; onSaveInstanceState writes it
     * and onCreate reads it back.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";

    /**
     * Package-visible so the view binder can assign them directly; they are set during
     * onCreateView and nulled again on unbind.
     */
    @Bind(R.id.extended_form_prompt) TextView extendedFormPrompt;
    @Bind(R.id.extended_form_button) Button extendedFormButton;
    @Bind(R.id.work_order_action_send) Button sendButton;
    @Bind(R.id.close_report_button) SwitchCompat closeReportButton;
    @Bind(R.id.work_order_action_finish) SwitchCompat finishWorkOrderButton;
    @Bind(R.id.work_order_action_public_comment_prompt) TextView publicCommentTextView;
    @Bind(R.id.work_order_action_public_comment) EditText publicCommentEditText;
    @Bind(R.id.work_order_action_private_comment_prompt) TextView privateCommentTextView;
    @Bind(R.id.work_order_action_private_comment) EditText privateCommentEditText;
    @Bind(R.id.picture_recyclerview) RecyclerView recyclerView;

    /**
     * Cached picture source menu; each entry's name selects the branch taken in addPicture's
     * dialog listener.
     */
    private List<ApplicationMenuItem> pictureSelectionMenu;

    /**
     * Replaced on each gallery pick, and rebuilt in onActivityResult when a new fragment instance
     * receives the picker's result without one.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Target file of the pending camera capture; set just before the camera intent starts and read
     * when request 1 returns.
     */
    private String cameraPicturePath;

    @Override
    protected WorkOrderActionsPresenterComponent onCreateNonConfigurationComponent() {
        return new WorkOrderActionsPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void showSnackbarNotification(String notification) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }

    /**
     * Loads the PICTURE_MENU menu on first use and again whenever the cached list is null or
     * empty, so an empty result is retried on the next call. The dialog adapter and the click
     * listener both read through this method, so an item index maps to the entry shown at that
     * position.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        if (this.pictureSelectionMenu == null || this.pictureSelectionMenu.isEmpty()) {
            this.pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return this.pictureSelectionMenu;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_order_actions, container, false);
        // Binding must come before the icon setup below, since the prompt fields stay null until
        // bind assigns them.
        ButterKnife.bind(this, view);
        // Initial icons are a down chevron for the public prompt and an up chevron for the private
        // prompt, whatever the editors' visibility; the toggle and update methods later set the
        // icon to match the state they apply.
        publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The work order is loaded only when the hosting activity's intent carries the
        // currentWorkOrder extra; without it this fragment passes the presenter no id.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("info.veltavio.works.base.currentWorkOrder")) {
            getPresenter().loadWorkOrder(getActivity().getIntent().getExtras().getString("info.veltavio.works.base.currentWorkOrder"));

        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The attachment reaches the presenter through runOnUiThread, so the presenter's view
        // callbacks, such as updateAttachmentPreview, run on the main thread whatever thread
        // delivers the chosen image.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPresenter().addAttachment(new Attachment(chosenImage.getFilePathOriginal()));
            }
        });
    }

    /**
     * Chooser errors are ignored: no attachment is added and nothing is shown to the user.
     */
    @Override
    public void onError(String s) {
        /* no operation needed */
    }

    @Override
    public void updateAttachmentPreview(List<Attachment> attachmentList) {
        // A null or empty list hides the strip; a non-empty list shows it and then either creates
        // the adapter once or refreshes the existing one.
        if (attachmentList != null && !attachmentList.isEmpty()) {
            // Show Recycler View
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (recyclerView.getAdapter() == null) {
                // Horizontal, non-reversed layout so pictures line up left to right in a single
                // row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachmentList, getActivity(), R.layout.pager_attachment_picture, getPresenter(), null));
                recyclerView.setLayoutManager(layoutManager);
            } else {
                // Later calls never pass the new attachmentList to the adapter; they only call
                // notifyDataSetChanged.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updatePublicComment(String value) {
        // A non-empty value forces the editor open with the hide prompt and up chevron; a null or
        // empty value leaves the current visibility alone.
        if (StringUtils.isNotEmpty(value)) {
            if (publicCommentEditText.getVisibility() == View.GONE) {
                publicCommentEditText.setVisibility(View.VISIBLE);

                publicCommentTextView.setText(R.string.general_public_comment_hide_prompt);
                publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
            }
        }
        // The text is set in both cases, so a null or empty value clears the editor.
        publicCommentEditText.setText(value);
    }

    @Override
    public void updatePrivateComment(String value) {
        // Same rule as updatePublicComment, applied to the private editor and its prompt.
        if (StringUtils.isNotEmpty(value)) {
            if (privateCommentEditText.getVisibility() == View.GONE) {
                privateCommentEditText.setVisibility(View.VISIBLE);

                privateCommentTextView.setText(R.string.general_private_comment_hide_prompt);
                privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
            }
        }
        privateCommentEditText.setText(value);
    }

    @Override
    public void activateSendButton(boolean active) {
        // The only place the send button's enabled state changes; sendWorkOrder and the comment
        // callbacks all go through here.
        sendButton.setEnabled(active);
    }

    @Override
    public void activatePublicCommentTextView(boolean active) {
        // Enables or disables the public comment EditText; the prompt TextView stays clickable
        // either way.
        publicCommentEditText.setEnabled(active);
    }

    @Override
    public void activatePrivateCommentTextView(boolean active) {
        privateCommentEditText.setEnabled(active);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null path is stored as well, and onCreate then restores null.
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path lets a camera result delivered to a recreated fragment still find the
        // file the camera wrote to.
        if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
            cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Activity activity = getActivity();
        // Results are dispatched by request code only when RESULT_OK; every other result code goes
        // to the else branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the camera capture started in addPicture; the attachment uses the
                // path chosen before launch, and the work order is saved right away.
                case 1: {
                    getPresenter().addAttachment(new Attachment(cameraPicturePath));
                    getPresenter().saveWorkOrder(false);
                    break;
                }
                // Each extended-form extra is optional and forwarded on its own. If the valid key
                // is absent, validity is not updated; the default of true is returned only when
                // the key exists but holds no boolean.
                case 6: {
                    if (intent != null && intent.hasExtra("info.veltavio.inspector.base.extendedForm")) {
                        getPresenter().updateExtendedFormJson(intent.getStringExtra("info.veltavio.inspector.base.extendedForm"));
                    }
                    // The attachments extra is read as a serializable HashMap with no type
                    // arguments and handed to the presenter as is.
                    if (intent != null && intent.hasExtra("info.veltavio.inspector.base.extendedForm.attachments")) {
                        ((WorkOrderActionsPresenter) getPresenter()).updateExtendedFormAttachments((HashMap) intent.getSerializableExtra("info.veltavio.inspector.base.extendedForm.attachments"));
                    }
                    if (intent != null && intent.hasExtra("info.veltavio.inspector.base.extendedForm.valid")) {
                        getPresenter().updateExtendedFormValid(intent.getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", true));
                    }
                    break;
                }
                // A recreated fragment has no chooser, so one is built with this fragment as
                // listener before submit hands it the picker result; submit then reports back
                // through onImageChosen or onError.
                case ChooserType.REQUEST_PICK_PICTURE: {
                    if (imageChooserManager == null) {
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    imageChooserManager.submit(requestCode, intent);
                    break;
                }
                // Request codes not handled here go to the parent class.
                default: {
                    super.onActivityResult(requestCode, resultCode, intent);
                }
            }
        } else {
            // Only a non-OK camera result is handled here: the presenter receives a null
            // attachment.
            switch (requestCode) {
                case 1: {
                    getPresenter().addAttachment(null);
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, intent);
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @OnClick(R.id.work_order_action_private_comment_prompt)
    void togglePrivateComment() {
        // Toggles on the current visibility: a visible editor is hidden with the show prompt and
        // down chevron; a GONE or INVISIBLE one is shown with the hide prompt and up chevron.
        if (privateCommentEditText.getVisibility() == View.VISIBLE) {
            privateCommentEditText.setVisibility(View.GONE);
            privateCommentTextView.setText(R.string.general_private_comment_show_prompt);
            privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        } else {
            privateCommentEditText.setVisibility(View.VISIBLE);
            privateCommentTextView.setText(R.string.general_private_comment_hide_prompt);
            privateCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
    }

    @OnClick(R.id.work_order_action_public_comment_prompt)
    void togglePublicComment() {
        // Same toggle as togglePrivateComment, applied to the public editor and its prompt.
        if (publicCommentEditText.getVisibility() == View.VISIBLE) {
            publicCommentEditText.setVisibility(View.GONE);
            publicCommentTextView.setText(R.string.general_public_comment_show_prompt);
            publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_down).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        } else {
            publicCommentEditText.setVisibility(View.VISIBLE);
            publicCommentTextView.setText(R.string.general_public_comment_hide_prompt);
            publicCommentTextView.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_chevron_up).colorRes(android.R.color.darker_gray).actionBarSize(), null, null, null);
        }
    }

    @OnClick(R.id.work_order_action_picture_button)
    void addPicture() {
        // The clicked index is resolved through getPictureSelectionMenu; an entry named neither
        // CAMERA nor GALLERY does nothing.
        DialogInterface.OnClickListener selectionListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (getPictureSelectionMenu().get(item).getName()) {
                    case "CAMERA": {
                        // The path is derived from the work order id and stored in the field
                        // before launch, because onActivityResult reads the picture's location
                        // from this field rather than from the result intent.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), getPresenter().getWorkOrderId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Lollipop on, the output location is a content URI from FileProvider
                        // with a fixed authority string, and getUriForFile throws if no provider
                        // matches that authority. Older versions get a file URI built from the raw
                        // path.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "info.veltavio.works.lujandecuyo.provider", new File(cameraPicturePath)));
                        else
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        // If no app can handle image capture, nothing starts, and
                        // cameraPicturePath stays set although no result will arrive.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, 1);
                        }
                        break;
                    }
                    case "GALLERY": {
                        try {
                            // Each gallery pick builds a new chooser that saves into the work
                            // order's picture folder and replaces any earlier one, clears old
                            // files, then opens the picker; the result returns through
                            // onActivityResult. Exceptions are only printed, so a failure leaves
                            // the user with no picker and no message.
                            imageChooserManager = new ImageChooserManager(WorkOrderActionsFragment.this, ChooserType.REQUEST_PICK_PICTURE, FileUtils.getPictureFolder(getActivity(), getPresenter().getWorkOrderId(), false), false);
                            imageChooserManager.setImageChooserListener(WorkOrderActionsFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };

        // The adapter shows the same menu list that the listener resolves indexes against, so
        // positions line up.
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), selectionListener);
    }

    @OnClick(R.id.work_order_action_send)
    void sendWorkOrder() {
        // Disabled before the presenter calls so repeated taps cannot send twice; the comment
        // success, comment error and empty comments callbacks enable it again.
        activateSendButton(false);
        // Comment text is pushed before either send path so the presenter sends what is currently
        // typed.
        getPresenter().updatePublicComment(publicCommentEditText.getText().toString());
        getPresenter().updatePrivateComment(privateCommentEditText.getText().toString());

        // The finish switch picks the path: checked sets selected action 3 and sends the whole
        // work order; unchecked sends only the comments.
        if (finishWorkOrderButton.isChecked()) {
            getPresenter().updateSelectedAction(3l);
            getPresenter().sendWorkOrder();
        } else {
            getPresenter().sendComments();
        }
    }

    @Override
    public boolean onBackPressed() {
        getPresenter().updatePublicComment(publicCommentEditText.getText().toString());
        getPresenter().updatePrivateComment(privateCommentEditText.getText().toString());
        getPresenter().saveWorkOrder(false);
        getActivity().finish();
        return true;
    }

    @Override
    public void onHomePressed() {
        getPresenter().updatePublicComment(publicCommentEditText.getText().toString());
        getPresenter().updatePrivateComment(privateCommentEditText.getText().toString());
        getPresenter().saveWorkOrder(false);
        getActivity().finish();
    }

    @Override
    public void showExtendedFormControls(boolean show) {
        // The prompt and its button are always shown or hidden together.
        if (show) {
            extendedFormPrompt.setVisibility(View.VISIBLE);
            extendedFormButton.setVisibility(View.VISIBLE);
        } else {
            extendedFormPrompt.setVisibility(View.GONE);
            extendedFormButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCloseReportControls(boolean show, boolean checked) {
        // setChecked runs before this call's listener is attached. Each call with show true
        // installs a new listener that forwards every later switch change to updateCloseReport;
        // hiding the switch keeps its current listener.
        if (show) {
            closeReportButton.setVisibility(View.VISIBLE);
            closeReportButton.setChecked(checked);
            closeReportButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().updateCloseReport(isChecked);
                }
            });
        } else {
            closeReportButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAttachmentVisibilityChangedSnackbar(boolean shouldSendToLigoDesk) {
        // Inserts the private label when the flag is true and the public label otherwise into the
        // format string's placeholder.
        showSnackbarNotification(MessageFormat.format(
                getString(R.string.attachment_visibility_changed),
                shouldSendToLigoDesk ? getString(R.string.general_private) : getString(R.string.general_public)));
    }

    @Override
    public void showWorkOrderSavedSnackbar() {
        showSnackbarNotification(getString(R.string.work_order_changes_saved));
    }

    @Override
    public void showWorkOrderDataDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.work_order_delivery_dialog_title), getString(R.string.work_order_data_delivery_progress_dialog_message));
    }

    @Override
    public void showWorkOrderDeliveryErrorAlertDialog(String error) {
        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.error_dialog_title),
                error,
                getString(R.string.general_accept));
    }

    @Override
    public void showWorkOrderDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.error_dialog_title),
                getString(R.string.send_error_dialog_message),
                getString(R.string.general_accept));
    }

    @Override
    public void showWorkOrderDeliverySuccessAlertDialog() {
        // On acknowledgement the activity finishes with RESULT_OK and an empty intent, so the
        // caller learns that delivery succeeded.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent returnIntent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(),
                getString(R.string.work_order_successfully_delivered_dialog_title),
                getString(R.string.work_order_successfully_delivered_dialog_message),
                false,
                getString(R.string.general_accept),
                null,
                positiveListener,
                null);
    }

    @Override
    public void showShouldSendAttachmentsOnMobileAlertDialog() {
        // Send now asks the presenter to send the attachments; later finishes the activity without
        // setting a result here.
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
        DialogUtils.showDialog(getActivity(),
                getString(R.string.work_order_successfully_delivered_dialog_title),
                getString(R.string.work_order_data_successfully_delivered_dialog_message),
                true,
                getString(R.string.general_send_now),
                getString(R.string.general_later),
                positiveListener,
                negativeListener);
    }

    @Override
    public void showImageDeliveryProgressDialog(int actualNumber, int picturesNumber) {
        // Counts are turned into strings so MessageFormat inserts them as is; with 2 and 5 the
        // placeholders read "2" and "5", and 1200 would not gain a grouping separator.
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(
                getString(R.string.report_images_delivery_progress_dialog_message),
                String.valueOf(actualNumber),
                String.valueOf(picturesNumber)));
    }

    @Override
    public void showAdditionalImagesDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), getString(R.string.additional_images_delivery_progress_dialog_message));
    }

    @OnClick(R.id.extended_form_button)
    public void openExtendedForm() {
        getPresenter().openExtendedForm();
    }

    @Override
    public void showExtendedFormDataDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.work_order_delivery_dialog_title), getString(R.string.extended_form_data_delivery_progress_dialog_message));
    }

    @Override
    public void showCommentSuccessfullySent(Long reportId) {
        // Both editors are cleared and send is re-enabled only when the user dismisses the dialog.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                publicCommentEditText.setText(null);
                privateCommentEditText.setText(null);

                activateSendButton(true);
            }
        };
        DialogUtils.showDialog(getActivity(),
                getString(R.string.report_successfully_delivered_dialog_title),
                MessageFormat.format(getString(R.string.report_successfully_delivered_dialog_message), String.valueOf(reportId)),
                false,
                getString(R.string.general_accept),
                null,
                positiveListener,
                null);
    }

    @Override
    public void showCommentDeliveryErrorAlertDialog() {
        // Re-enabled before the alert so the user can retry after closing it.
        activateSendButton(true);
        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.error_dialog_title),
                getString(R.string.send_error_dialog_message),
                getString(R.string.general_accept));
    }

    @Override
    public void showEmptyCommentsError() {
        // Re-enabled so the user can type a comment and send again.
        activateSendButton(true);
        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.error_dialog_title),
                getString(R.string.empty_comments_error_dialog_message),
                getString(R.string.general_accept));
    }
}
