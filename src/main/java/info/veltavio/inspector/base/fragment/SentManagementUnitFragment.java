/*
 * Shows a management unit request that was already sent and lets the user add photos, edit a
 * comment, and save or send it again. The presenter pushes data into the screen through the update
 * and show methods, and user actions go back to the presenter as comment, save, send and
 * attachment calls. Photos come either from a camera app, which writes to a file path chosen
 * beforehand and kept in cameraPicturePath, or from a gallery chooser that reports back through
 * onImageChosen. The request to display is read from the host activity's intent once the view
 * exists, and views must be bound before the presenter updates them.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.support.adapter.AttachmentRecyclerViewAdapter;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.presenter.compartment.SentManagementUnitPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SentManagementUnitPresenterComponent;
import info.veltavio.inspector.base.view.SentManagementUnitView;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class SentManagementUnitFragment extends PresenterControllerFragment<SentManagementUnitPresenterComponent, SentManagementUnitPresenter> implements SentManagementUnitView, ImageChooserListener{

    /**
     * Bundle key used to carry the pending camera file path across recreation of the fragment.
     */
    private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.base.attachmentPath";

    @Bind(R.id.sent_management_unit_number)
    TextView requestNumberTextView;

    @Bind(R.id.sent_management_unit_tos)
    TextView typeOfServiceTextView;

    @Bind(R.id.sent_management_unit_type)
    TextView managementUnitTypeTextView;

    @Bind(R.id.sent_management_unit_location)
    TextView locationTextView;

    @Bind(R.id.sent_management_unit_description)
    TextView commentTextView;

    @Bind(R.id.sent_management_unit_comment)
    EditText commentEditText;

    @Bind(R.id.picture_recyclerview)
    RecyclerView recyclerView;

    @Bind(R.id.management_unit_send)
    Button sendButton;

    /**
     * Set just before the camera app is started and read in onActivityResult. It is saved in
     * onSaveInstanceState and restored in onCreate, so the path survives if the fragment is
     * recreated while the camera app is open.
     */
    private String cameraPicturePath;
    /**
     * Created when the gallery option is chosen; if it is null when a gallery result arrives,
     * onActivityResult builds a new one.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Cached picture source menu; dialog positions are used as indexes into this list.
     */
    private List<ApplicationMenuItem> pictureSelectionMenu;


    @Override
    protected SentManagementUnitPresenterComponent onCreateNonConfigurationComponent() {
        return new SentManagementUnitPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void showSnackbarNotification(String notification) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }

    /**
     * Returns the cached menu, building it again if it is null or empty. Because the same list
     * instance is returned afterwards, the index passed to the dialog click listener matches the
     * entries shown by the adapter.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {

        if(this.pictureSelectionMenu == null || this.pictureSelectionMenu.isEmpty()){
            this.pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }

        return this.pictureSelectionMenu;
    }

    @Override
    public void updateManagementUnitIdTextView(Long managementUnitId){
        // The id must not be null, since toString is called on it directly.
        this.requestNumberTextView.setText(managementUnitId.toString());
    }

    @Override
    public void updateLocationTextView(String location) {
        this.locationTextView.setText(location);
    }

    @Override
    public void updateTypeOfServiceTextView(String typeOfService) {
        this.typeOfServiceTextView.setText(typeOfService);
    }

    @Override
    public void updateManagementUnitTypeTextView(String managementUnitType) {
        this.managementUnitTypeTextView.setText(managementUnitType);
    }

    /**
     * Joins the formatted text of every comment marked as sent, with no separator added here.
     * Unsent comments are skipped, and if none are sent the text view keeps whatever it showed
     * before.
     */
    @Override
    public void updateComments(List<Comment> comments){

        StringBuilder sb = new StringBuilder();

        for(Comment comment : comments){
            if(comment.isSent()) {
                sb.append(comment.getFormattedComment(getActivity()));
            }
        }

        if(sb.length() > 0) {
            this.commentTextView.setText(sb.toString());
        }

    }

    @Override
    public void updateCommentEditText(String commentString) {
        this.commentEditText.setText(commentString);
    }


    /**
     * A null or empty list hides the picture strip. A non-empty list shows it, and on the first
     * such call creates a horizontal adapter over that list. Later calls only notify the existing
     * adapter and ignore the list passed in, so new items appear only if the presenter changes the
     * list the adapter was created with.
     */
    @Override
    public void updateAttachmentPreview(List<Attachment> attachments) {
        if(attachments != null && !attachments.isEmpty()) {

            if(recyclerView.getVisibility() == View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (this.recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                // The presenter is handed to the adapter along with the item layout.
                this.recyclerView.setAdapter(new AttachmentRecyclerViewAdapter(attachments, getActivity(), R.layout.pager_attachment_picture, this.getPresenter(), null));
                this.recyclerView.setLayoutManager(layoutManager);
            } else {
                this.recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            if(recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ATTACHMENT_PICTURE_PATH)) {
                cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_management_unit, container, false);

        // Binding happens here, before onViewCreated asks the presenter to load the request, so
        // the update methods find their views set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null){
            Bundle extras = getActivity().getIntent().getExtras();

            SentManagementUnitPresenter presenter = this.getPresenter();

            // Only an intent extra under this key triggers loading; without it the screen stays
            // empty.
            if (extras.containsKey("info.veltavio.base.sentRequest")) {
                this.getPresenter().loadRequest((ManagementUnitRequest) getActivity().getIntent().getExtras().get(("info.veltavio.base.sentRequest")));
            }
        }
    }


    @OnClick(R.id.sent_management_unit_picture)
    void addPicture(){

        // which is the position tapped in the selection dialog and indexes the cached picture
        // menu.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApplicationMenuItem item = getPictureSelectionMenu().get(which);
                switch (item.getName()){
                    case "CAMERA" :
                        // The target file path is chosen and stored before the camera starts,
                        // because the camera result carries no path and onActivityResult attaches
                        // this stored one.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), getPresenter().getRequestId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getActivity(), "info.veltavio.works.lujandecuyo.provider",
                                            new File(cameraPicturePath)));
                        } else {
                            Uri uri = Uri.parse("file://" + cameraPicturePath);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    uri);
                        }

                        // The camera is started only if some app can handle the intent; otherwise
                        // nothing happens, although cameraPicturePath has already been replaced.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // RESULT_FIRST_USER is used as the request code here, and
                            // onActivityResult matches on the same value to recognise the camera
                            // result.
                            startActivityForResult(takePictureIntent, Activity.RESULT_FIRST_USER);
                        }
                        break;
                    case "GALLERY" :

                        try {
                            // The chooser is pointed at the request's picture folder and set to
                            // report to this fragment. Any exception is only printed, so a failure
                            // leaves the dialog closed with no picture added.
                            imageChooserManager = new ImageChooserManager(SentManagementUnitFragment.this, ChooserType.REQUEST_PICK_PICTURE,
                                    FileUtils.getPictureFolder(getActivity(), getPresenter().getRequestId(), false), false);
                            imageChooserManager.setImageChooserListener(SentManagementUnitFragment.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:break;
                }

            }
        };

        DialogUtils.showSelectionListDialog(getActivity(),
                R.string.general_selection_prompt,
                new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()),
                clickListener);
    }


    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The chosen image is handed to the presenter on the UI thread, since the chooser callback
        // may arrive on another thread.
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
        // On success, a camera result attaches the file at the stored path. A gallery result is
        // passed to the chooser, which then calls onImageChosen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Activity.RESULT_FIRST_USER:
                    getPresenter().addAttachment(new Attachment(cameraPicturePath));
                    break;
                case ChooserType.REQUEST_PICK_PICTURE:
                    // After recreation the chooser from addPicture is gone, so a new one is built
                    // and reinitialized before it receives the result.
                    if (imageChooserManager == null) {
                        imageChooserManager = new ImageChooserManager(this,
                                ChooserType.REQUEST_PICK_PICTURE, true);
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
                // When the camera is cancelled or fails, the presenter still receives an
                // addAttachment call, with null.
                case Activity.RESULT_FIRST_USER:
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
     * The edited comment goes to the presenter before the save, so the saved request includes it.
     * The dialog is shown as soon as saveRequest returns, cannot be dismissed without a button,
     * and accepting it finishes the activity.
     */
    @OnClick(R.id.management_unit_save)void saveRequest(){
        this.getPresenter().updateComment(commentEditText.getText().toString());
        this.getPresenter().saveRequest();

        //Close the activity once the dialog is accepted
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };

        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_saved_dialog_title),
                getString(R.string.report_successfully_saved_dialog_message),
                false, getString(R.string.general_accept), null, positiveListener, null);
    }

    /**
     * The comment is stored first and then sent. Progress and completion come back through the
     * show methods below, with showCommentSuccessfullySent closing the screen.
     */
    @OnClick(R.id.management_unit_send) void sendRequest(){
        this.getPresenter().updateComment(commentEditText.getText().toString());
        this.getPresenter().sendComment();

    }

    @Override
    public void activateSendButton(boolean activate){
        // Lets the presenter enable or disable sending.
        this.sendButton.setEnabled(activate);
    }

    @Override
    public void showDataDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.report_delivery_dialog_title),
                getString(R.string.report_data_delivery_progress_dialog_message));
    }

    @Override
    public void showRequestDataAlreadySentAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(),
                getActivity().getString(R.string.sent_report_all_data_sent_dialog_title),
                getActivity().getString(R.string.sent_report_all_data_sent_dialog_message),
                getActivity().getString(R.string.general_accept));
    }

    /**
     * Both counts are turned into strings before formatting, so MessageFormat inserts them as
     * plain text in slots {0} and {1}. For example, 3 of 12 becomes "3" and "12", and a count of
     * 1000 stays "1000" instead of being grouped as a number.
     */
    @Override
    public void showImageDeliveryProgressDialog(int currentImageIndex, int imagesToProcess) {
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title),
                MessageFormat.format(
                        getString(R.string.report_images_delivery_progress_dialog_message),
                        (Object[]) new String[]{String.valueOf(currentImageIndex), String.valueOf(imagesToProcess)}));
    }

    @Override
    public void showAdditionalImagesDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title),
                getString(R.string.additional_images_delivery_progress_dialog_message));
    }

    @Override
    public void showCommentSuccessfullySent(Long serverId) {
        //Close the activity once the dialog is accepted
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };

        // The server id is passed as a string for the same reason, filling slot {0} of the
        // message. Accepting the dialog finishes the activity.
        DialogUtils.showDialog(getActivity(), getString(R.string.report_successfully_delivered_dialog_title),
                MessageFormat.format(getString(R.string.report_successfully_delivered_dialog_message),
                        (Object[]) new String[]{String.valueOf(serverId)}),
                false, getString(R.string.general_accept), null, positiveListener, null);
    }
}
