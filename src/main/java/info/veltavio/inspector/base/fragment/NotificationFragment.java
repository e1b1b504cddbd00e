/*
 * Shows one notification and collects a reply to it (free text, a yes/no agreement switch and
 * picture attachments), then sends that reply through NotificationPresenter. The presenter pushes
 * display state back through the NotificationView methods; these fill text fields and reveal the
 * response, agreement or attachment sections when they are GONE. The fragment forwards user input
 * to the presenter: typed text, switch changes, chosen pictures, and send and details clicks.
 * Pictures come either from the image chooser library or from a camera app. The camera's target
 * path lives in cameraPicturePath and survives recreation through the saved instance state.
 */
package info.veltavio.inspector.base.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.model.Notification;
import com.galvira.base.support.model.NotificationFile;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.NotificationPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.NotificationPresenterComponent;
import info.veltavio.inspector.base.view.NotificationView;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class NotificationFragment extends PresenterControllerFragment<NotificationPresenterComponent, NotificationPresenter> implements NotificationView, CompoundButton.OnCheckedChangeListener, ImageChooserListener {

    /**
     * Bundle key under which onSaveInstanceState stores cameraPicturePath and onCreate reads it
     * back, so a camera result that arrives after the fragment is recreated can still name its
     * file.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";

    @Bind(R.id.notification_title)
    TextView titleTextView;
    @Bind(R.id.notification_date)
    TextView dateTextView;
    @Bind(R.id.notification_due_date)
    TextView dueDateTextView;
    @Bind(R.id.notification_from)
    TextView fromTextView;
    @Bind(R.id.notification_message)
    TextView messageTextView;
    @Bind(R.id.notification_picture_prompt)
    TextView attachmentPromptTextView;
    @Bind(R.id.notification_picture_button)
    Button attachmentButton;
    @Bind(R.id.notification_response_prompt)
    TextView responsePromptTextView;
    @Bind(R.id.notification_response)
    EditText responseEditText;
    @Bind(R.id.notification_response_textview)
    TextView responseTextView;
    @Bind(R.id.notification_agreement)
    SwitchCompat agreementButton;
    @Bind(R.id.notification_agreement_prompt)
    TextView agreementPrompt;
    @Bind(R.id.notification_agreement_textview)
    TextView agreementTextView;
    @Bind(R.id.notification_send)
    Button sendButton;

    @Bind(R.id.picture_recyclerview_prompt)
    TextView recyclerViewPromptTextView;
    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.notification_files_container)
    LinearLayout filesContainerLayout;

    @Bind(R.id.notification_details_button)
    Button notificationDetailsButton;

    // Action bar
    private MenuItem sendMenuItem;
    /**
     * Set to true by the show*Fields methods when they reveal a GONE send button. It is read only
     * in onCreateOptionsMenu, so it changes the action bar item only when the menu is built after
     * it was set.
     */
    private boolean sendMenuItemVisibility = false;

    /**
     * Absolute path the camera app is asked to write to. It is assigned in the CAMERA branch of
     * addPicture, saved and restored across recreation, and wrapped in an Attachment when request
     * code 1 returns RESULT_OK. It stays null until a capture is started.
     */
    private String cameraPicturePath;

    /**
     * Created in the GALLERY branch of addPicture, or rebuilt in onActivityResult if it is null
     * when a picked picture comes back.
     */
    private ImageChooserManager imageChooserManager;

    private List<ApplicationMenuItem> pictureSelectionMenu;

    /**
     * Loads the PICTURE_MENU entries on first use and again whenever the cached list is empty.
     * addPicture calls this both to build the dialog and to map a tapped position back to an
     * entry, so both see the same list as long as it is not empty.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
            pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return pictureSelectionMenu;
    }

    @Override
    protected NotificationPresenterComponent onCreateNonConfigurationComponent() {
        // Builds the component that supplies the presenter, passing the application context
        // alongside the current activity.
        return new NotificationPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Fills every @Bind field and attaches the three @OnClick handlers. Everything later in
        // the lifecycle relies on these fields being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are added here, after the fields are bound, so from then on the switch and the
        // text box report every change to the presenter.
        agreementButton.setOnCheckedChangeListener(this);
        responseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Sends the whole current text on every edit, not just the changed part, so the
                // presenter always holds the full response.
                getPresenter().updateResponse(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *  Get everything from the notification (if any)
         */

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {

            Bundle extras = getActivity().getIntent().getExtras();

            // Only the notification key is read. Its value is cast to Notification, so whatever
            // put it there must have stored one, as showNotificationDetails(Notification) does
            // with the same key.
            if (extras.containsKey("info.veltavio.inspector.notification")) {

                getPresenter().loadNotification((Notification) getActivity().getIntent().getExtras().get("info.veltavio.inspector.notification"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Every change of the switch is forwarded, including changes made from code through
        // setChecked.
        getPresenter().updateAgreement(isChecked);
    }

    /**
     * **********************************************************************************************
     * NotificationView implementation
     * **********************************************************************************************
     */

    @Override
    public void updateTitle(String title) {

        titleTextView.setText(title);
    }

    @Override
    public void updateDate(String date) {

        dateTextView.setText(date);
    }

    @Override
    public void updateDueDate(String dueDate) {

        dueDateTextView.setText(dueDate);
    }

    @Override
    public void updateMessage(String message) {

        messageTextView.setText(message);
    }

    @Override
    public void showAgreementFields() {

        // The show*Fields methods act only on views that are GONE, so repeated calls are harmless,
        // and the send flag is set only when the send button is currently GONE.
        if (agreementButton.getVisibility() == View.GONE) {

            agreementButton.setVisibility(View.VISIBLE);
        }

        if (sendButton.getVisibility() == View.GONE) {

            sendButton.setVisibility(View.VISIBLE);

            // Remembered for onCreateOptionsMenu; the action bar item itself is not touched here.
            sendMenuItemVisibility = true;
        }
    }

    @Override
    public void showAttachmentFields() {

        if (attachmentPromptTextView.getVisibility() == View.GONE) {

            attachmentPromptTextView.setVisibility(View.VISIBLE);
        }

        if (attachmentButton.getVisibility() == View.GONE) {

            attachmentButton.setVisibility(View.VISIBLE);
        }

        if (sendButton.getVisibility() == View.GONE) {
            sendButton.setVisibility(View.VISIBLE);

            sendMenuItemVisibility = true;
        }
    }

    @Override
    public void showResponseFields() {

        // The prompt and the text box are revealed together, and only if both are GONE. If either
        // one is already visible, neither is changed.
        if (responsePromptTextView.getVisibility() == View.GONE && responseEditText.getVisibility() == View.GONE) {
            responsePromptTextView.setVisibility(View.VISIBLE);
            responseEditText.setVisibility(View.VISIBLE);
        }

        if (sendButton.getVisibility() == View.GONE) {

            sendButton.setVisibility(View.VISIBLE);

            sendMenuItemVisibility = true;
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {

        // Moves to the UI thread before calling the presenter, because the chooser callback may
        // arrive on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The chosen image's original file path becomes the attachment.
                getPresenter().addAttachment(new Attachment(chosenImage.getFilePathOriginal()));
            }
        });
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void updateAttachmentPreview(List<Attachment> attachments) {

        // A null or empty list hides the preview; any other list shows it.
        if (attachments != null && !attachments.isEmpty()) {

            if (recyclerView.getVisibility() == View.GONE) {

                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewPromptTextView.setVisibility(View.VISIBLE);
            }

            // The adapter and the horizontal layout manager are created once, around the list
            // passed on that first call. Later calls only call notifyDataSetChanged and do not
            // hand the new list argument to the adapter.
            if (recyclerView.getAdapter() == null) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture, getPresenter(), null));

                recyclerView.setLayoutManager(layoutManager);

            } else {

                recyclerView.getAdapter().notifyDataSetChanged();
            }

        } else {

            // Hides the preview only if it is visible. The adapter is kept, so the next non-empty
            // list just notifies it.
            if (recyclerView.getVisibility() == View.VISIBLE) {

                recyclerView.setVisibility(View.GONE);
                recyclerViewPromptTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void activateSendButton(boolean activate) {

        // sendMenuItem is assigned only in onCreateOptionsMenu, so this relies on the options menu
        // having been created before the presenter calls it.
        sendButton.setEnabled(activate);
        sendMenuItem.setEnabled(activate);
    }

    @Override
    public void setAttachmentRequiredError() {

        // Each required-data error sets the message on the offending view, moves focus there and
        // shows a longer message in a snackbar. sendNotificationResponse clears these errors
        // before the next attempt.
        attachmentButton.setError(getString(R.string.general_required_data));
        attachmentButton.requestFocus();

        showSnackbarNotification(getString(R.string.general_required_data_message));
    }

    @Override
    public void setResponseRequiredError() {

        responseEditText.setError(getString(R.string.general_required_data));
        responseEditText.requestFocus();

        showSnackbarNotification(getString(R.string.general_required_data_message));
    }

    @Override
    public void setAgreementRequiredError() {

        agreementButton.setError(getString(R.string.general_required_data));
        agreementButton.requestFocus();

        showSnackbarNotification(getString(R.string.general_required_data_message));
    }

    @Override
    public void showNotificationDeliveryProgressDialog() {

        showProgressDialog(getString(R.string.notification_delivery_dialog_title), getString(R.string.notification_data_delivery_progress_dialog_message));
    }

    @Override
    public void showNotificationDeliveryErrorAlertDialog() {

        DialogUtils.showAlertDialog(getActivity(),
                getString(R.string.error_dialog_title),
                getString(R.string.send_error_dialog_message),
                getString(R.string.general_accept));
    }

    @Override
    public void showNotificationSuccessfullySentAlertDialog() {

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Accepting closes the dialog and finishes the activity, so the user leaves this
                // screen once the reply is delivered.
                getActivity().finish();
            }
        };

        DialogUtils.showDialog(getActivity(),
                getString(R.string.notification_successfully_delivered_dialog_title),
                getString(R.string.notification_successfully_delivered_dialog_message),
                false,
                getString(R.string.general_accept),
                null,
                positiveClickListener,
                null);
    }

    @Override
    public void showImageDeliveryProgressDialog(int current, int total) {

        // current and total are passed as strings so MessageFormat inserts them unchanged; as
        // integers they would get locale grouping, such as 1000 shown as 1,000. With current 2 and
        // total 5, {0} becomes "2" and {1} becomes "5".
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(getString(R.string.notification_attachment_delivery_progress_dialog_message), String.valueOf(current), String.valueOf(total)));
    }

    @Override
    public void updateResponseMessage(String message) {

        // Switches the response section to read-only: the stored message is shown as plain text,
        // and the editor and the send button are hidden.
        responseTextView.setText(message);
        responseTextView.setVisibility(View.VISIBLE);
        responsePromptTextView.setVisibility(View.VISIBLE);

        responseEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    @Override
    public void updateAgreementButton(boolean agreed) {

        // Read-only form of the agreement: shows the yes or no string and hides the switch.
        agreementTextView.setText(agreed ? getString(R.string.general_yes) : getString(R.string.general_no));

        agreementPrompt.setVisibility(View.VISIBLE);
        agreementTextView.setVisibility(View.VISIBLE);

        agreementButton.setVisibility(View.GONE);
    }

    @Override
    public void showFiles(List<NotificationFile> files) {

        // Rows are appended to the container on every call; children already in it are not
        // removed.
        if (filesContainerLayout.getVisibility() == View.GONE) {

            filesContainerLayout.setVisibility(View.VISIBLE);
        }

        // Get the margin in px
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        // Converts 16 dp and 8 dp to pixels for the current screen. At a density of 2.0 that gives
        // a 32 px left margin and a 16 px top margin, with any fraction truncated by the int cast.
        int regularMarging = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // Base address for downloads, built by inserting the client name into the prefix pattern.
        // Each file's path is appended to it unchanged.
        final String url = MessageFormat.format(getString(R.string.notification_file_url_prefix), getString(R.string.client_name));

        for (final NotificationFile file : files) {

            // Inflated without a parent, so the row has no layout params until addView gives it
            // the container's default ones.
            final View fileLayout = getActivity().getLayoutInflater().inflate(R.layout.item_attachment, null);

            TextView fileView = (TextView) fileLayout.findViewById(R.id.attachment_info);
            fileView.setText(file.getFileExtension());

            TextView fileSizeView = (TextView) fileLayout.findViewById(R.id.attachment_size);
            fileSizeView.setText(file.getSize());

            System.out.println(url + file.getPath());

            IconTextView fileDownloadView = (IconTextView) fileLayout.findViewById(R.id.attachment_download);
            fileDownloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the file URL in whatever app handles ACTION_VIEW for it. If no app
                    // does, startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + file.getPath())));
                }
            });

            filesContainerLayout.addView(fileLayout);

            // The cast and the margin change must come after addView. Before it, getLayoutParams
            // returns null; after it, the params are LinearLayout ones, which extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fileLayout.getLayoutParams();
            marginLayoutParams.setMargins(leftPadding, regularMarging, 0, 0);
        }
    }

    @Override
    public void updateUserFrom(String userName) {

        fromTextView.setText(userName);
    }

    @Override
    public void showNotificationDetailsButton() {

        notificationDetailsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotificationDetails(Notification notification) {

        // Show the appropriate UI
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // The notification is stored under the same key that onViewCreated reads on start.
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.notificationView");
        // The cast requires Notification to implement Parcelable; otherwise it throws
        // ClassCastException here.
        intent.putExtra("info.veltavio.inspector.notification", (Parcelable) notification);
        startActivity(intent);
        // Finishing makes the new screen replace this one instead of stacking on top of it.
        getActivity().finish();
    }

    @Override
    public void showNotificationRetrievalErrorAlertDialog() {

        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.error_notification_retrieval), getString(R.string.general_accept));
    }

    @OnClick(R.id.notification_details_button)
    public void showNotificationDetails() {

        // Only delegates to the presenter; the overload taking a Notification does the navigation.
        getPresenter().showNotificationDetails();
    }

    /**
     * **********************************************************************************************
     * Menu
     * **********************************************************************************************
     */

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored even when null, so onCreate's containsKey check passes and restores null, which
        // matches the state before any capture.
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        if (savedInstanceState != null && savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {

            cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deliverable, menu);

        // The shared deliverable menu also holds discard and save items, which this screen hides.
        // Send is the only item handled here, and it shows only if sendMenuItemVisibility is
        // already true.
        menu.findItem(R.id.menu_deliverable_discard).setVisible(false);
        menu.findItem(R.id.menu_deliverable_save).setVisible(false);

        // Kept in a field so activateSendButton can enable or disable it later.
        sendMenuItem = menu.findItem(R.id.menu_deliverable_send);

        sendMenuItem.setIcon(new IconDrawable(getActivity(), MaterialIcons.md_send)
                .colorRes(android.R.color.white)
                .actionBarSize());

        sendMenuItem.setVisible(sendMenuItemVisibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is a static constant, read here through the activity instance.
        if (getActivity().RESULT_OK == resultCode) {
            switch (requestCode) {
                // Gallery result: the chooser is rebuilt if the field is null, then the returned
                // data is submitted to it, and the chooser reports the picture through
                // onImageChosen.
                case ChooserType.REQUEST_PICK_PICTURE:
                    if (imageChooserManager == null) {
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    imageChooserManager.submit(requestCode, data);
                    break;
                // Code 1 is the camera request started in addPicture. The picture was written to
                // cameraPicturePath, so only that path is wrapped.
                case 1:
                    getPresenter().addAttachment(new Attachment(cameraPicturePath));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            switch (requestCode) {
                case 1:
                    // A cancelled or failed camera capture is passed on as a null attachment,
                    // leaving its handling to the presenter.
                    getPresenter().addAttachment(null);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
            // Runs for every non-OK result after the switch, so code 1 also reaches the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar send item goes through the same method as the send button, so both clear
        // old errors first.
        if (item.getItemId() == R.id.menu_deliverable_send) {

            sendNotificationResponse();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.notification_send)
    public void sendNotificationResponse() {

        // Errors from a previous attempt are cleared before the presenter is asked to send, so
        // only errors raised by this attempt remain visible.
        attachmentButton.setError(null);
        responseEditText.setError(null);
        agreementButton.setError(null);

        getPresenter().sendResponse();
    }

    /**
     * **********************************************************************************************
     * Attachment
     * **********************************************************************************************
     */

    @OnClick(R.id.notification_picture_button)
    void addPicture() {

        DialogInterface.OnClickListener listClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the tapped row's position, mapped back through the same list that built
                // the dialog's adapter. Entries named anything other than GALLERY or CAMERA do
                // nothing.
                switch (getPictureSelectionMenu().get(which).getName()) {

                    case "GALLERY":

                        try {

                            // The picture folder is keyed by the notification id, and
                            // clearOldFiles runs before choose opens the picker. Any exception is
                            // only printed, so a failure opens no picker and shows no message.
                            imageChooserManager = new ImageChooserManager(NotificationFragment.this, ChooserType.REQUEST_PICK_PICTURE,
                                    FileUtils.getPictureFolder(getActivity(), getPresenter().getNotificationId(), false), false);
                            imageChooserManager.setImageChooserListener(NotificationFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();

                        } catch (IllegalArgumentException e) {

                            e.printStackTrace();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        break;

                    case "CAMERA":

                        // A new file name for this notification is stored before the intent
                        // starts, so onActivityResult and the saved instance state can both find
                        // it.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), getPresenter().getNotificationId());

                        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Set the filepath where the newly take pictured should be stored in
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getActivity(),
                                            "info.veltavio.works.lujandecuyo.provider",
                                            new File(cameraPicturePath)));
                        } else {

                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }

                        // Check if there is an activity that can handle this
                        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                            // The capture starts only if some app can handle it; otherwise nothing
                            // happens, although cameraPicturePath has already been replaced.
                            // Request code 1 is the code onActivityResult matches.
                            startActivityForResult(pictureIntent, 1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Shows the picture menu as a selection list; the click listener above does the actual
        // work.
        DialogUtils.showSelectionListDialog(getActivity(),
                R.string.general_selection_prompt,
                new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()),
                listClickListener);
    }
}
