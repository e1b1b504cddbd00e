/*
 * Button that attaches one picture to an image field, either from the camera into a fixed file or
 * from the gallery. A click shows the picture menu. The camera path starts an activity for result
 * with this button's request code, and the gallery path goes through ImageChooserManager. Either
 * result ends in updateFieldValue, which stores the extension, passes the file to the callback and
 * refreshes the label. The camera file path is kept in DataHolder preferences so it survives the
 * activity being recreated.
 */
package info.veltavio.inspector.base.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.callback.OnActivityResultCallback;
import com.galvira.base.support.callback.OnExtendedFormAttachmentAdded;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.model.FileExtensionUtils;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.fragment.ExtendedFormFragment;
import info.veltavio.inspector.base.presenter.compartment.ExtendedFormPresenter;
import info.veltavio.inspector.base.support.model.ExtendedFormImgField;
import info.veltavio.inspector.base.support.util.DataHolder;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExtendedFormImageButton extends AppCompatButton implements View.OnClickListener, ImageChooserListener, OnActivityResultCallback {
    private final Fragment fragment;
    private final int requestCode;
    private final String fieldsetName;
    private ExtendedFormImgField field;
    private String deliverableId;
    private ImageChooserManager imageChooserManager;
    private OnExtendedFormAttachmentAdded callback;
    private String cameraPicturePath;
    private List<ApplicationMenuItem> pictureSelectionMenu;

    public ExtendedFormImageButton(Context context, ExtendedFormPresenter presenter, String fieldsetName, ExtendedFormImgField field, String deliverableId, OnExtendedFormAttachmentAdded callback) {
        super(context);
        this.fragment = (Fragment) presenter.getView();
        // The request code is the fieldset name plus the field name without its first character,
        // with every "fs" removed. For example, fieldset fs2 and field f3 give "fs23", which
        // becomes 23. Any other non-digit left over makes Integer.valueOf throw
        // NumberFormatException. The presenter's view must be an ExtendedFormFragment.
        this.requestCode = Integer.valueOf((fieldsetName + field.getName().substring(1)).replace("fs", ""));
        ((ExtendedFormFragment) this.fragment).setOnActivityResultCallback(requestCode, this);
        this.fieldsetName = fieldsetName;
        this.field = field;
        this.deliverableId = deliverableId;
        this.callback = callback;
        this.setOnClickListener(this);
        // setTextAppearance(int) exists only from API 23, so older releases need the Context
        // overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
        } else {
            this.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
        }
        this.setAllCaps(false);
        updateButtonText();
        // A stored non-empty path for this deliverable and field is reused, so a photo taken
        // before recreation is found at the same place. Otherwise a new path is made by inserting
        // the field name before every .jpg, so x.jpg with field f3 becomes xf3.jpg, and the result
        // is stored.
        if (DataHolder.getInstance().contains(deliverableId + ".tempCameraPicturePath." + field.getName()) && StringUtils.isNotEmpty(DataHolder.getInstance().getString(deliverableId + ".tempCameraPicturePath." + field.getName()))) {
            this.cameraPicturePath = DataHolder.getInstance().getString(deliverableId + ".tempCameraPicturePath." + field.getName());
        } else {
            this.cameraPicturePath = FileUtils.getPictureFilename(getContext(), deliverableId).replace(".jpg", field.getName() + ".jpg");
            DataHolder.getInstance().set(deliverableId + ".tempCameraPicturePath." + field.getName(), this.cameraPicturePath);
        }
    }

    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        // The menu is loaded lazily and loaded again if it came back empty.
        if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
            pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return pictureSelectionMenu;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, in the order of the menu list given to the
                // adapter below; names other than CAMERA and GALLERY do nothing.
                switch (getPictureSelectionMenu().get(which).getName()) {
                    case "CAMERA":
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(getContext(), "info.veltavio.works.lujandecuyo.provider", new File(cameraPicturePath)));

                        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            fragment.startActivityForResult(takePictureIntent, requestCode);
                        }
                        break;
                    case "GALLERY":
                        try {
                            ((ExtendedFormFragment)fragment).setOnActivityResultCallback(ExtendedFormImageButton.this);
                            imageChooserManager = new ImageChooserManager(
                                    fragment,
                                    ChooserType.REQUEST_PICK_PICTURE,
                                    FileUtils.getPictureFolder(getContext(), deliverableId, false),
                                    false);
                            imageChooserManager.setImageChooserListener(ExtendedFormImageButton.this);
                            imageChooserManager.clearOldFiles();
                            imageChooserManager.choose();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        DialogUtils.showSelectionListDialog(getContext(), R.string.general_selection_prompt, new SelectionDialogAdapter(getContext(), false, getPictureSelectionMenu()), listener);
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        if (chosenImage != null) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFieldValue(chosenImage.getFilePathOriginal());
                    updateButtonText();
                }
            });
        }
    }

    private void updateFieldValue(String path) {
        // The field keeps only what getFileExtension returns for the path. The full path goes to
        // the callback under fieldsetName.fieldName, for example fs2.f3.
        field.setValue(FileExtensionUtils.getFileExtension(path));
        callback.onAttachmentAdded(fieldsetName + "." + field.getName(), new Attachment(path));
        updateButtonText();
    }

    private void updateButtonText() {
        int message = R.string.general_picture_button;
        // Only values longer than one character switch the label to the attached text; an empty or
        // one-character value keeps the prompt.
        if (field.getValue() != null && StringUtils.isNotEmpty(field.getValue()) && field.getValue().length() > 1) {
            message = R.string.single_image_attached;
        }
        this.setText(message);
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity context = ((Activity) getContext());
        // Results other than RESULT_OK are ignored.
        if (resultCode == context.RESULT_OK) {
            if (requestCode == this.requestCode) { // camera capture request
                // An empty path is read back from DataHolder under the same key the constructor
                // wrote.
                if (StringUtils.isEmpty(cameraPicturePath)) {
                    cameraPicturePath = DataHolder.getInstance().getString(deliverableId + ".tempCameraPicturePath." + field.getName());
                }
                updateFieldValue(cameraPicturePath);

            } else if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
                // When no gallery pick was started from this instance, a new manager is made on
                // the activity. It is reinitialized before the data is submitted, so onImageChosen
                // still runs.
                if (imageChooserManager == null) {
                    imageChooserManager = new ImageChooserManager((Activity) getContext(), ChooserType.REQUEST_PICK_PICTURE, true);
                    imageChooserManager.setImageChooserListener(this);
                    imageChooserManager.reinitialize("");
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }
}
