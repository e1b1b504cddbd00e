/*
 * Drives the edit form for one haulage, with its text fields, date and time pickers and picture
 * attachments, against a HaulagePresenter that holds the record. The presenter is injected in
 * onCreate and attached in onViewCreated with the fragment's arguments; it then fills the form
 * through the update* callbacks. Text fields are read into the presenter only by
 * collectHaulageData, which runs before every save, send or discard. An attachment is added in two
 * steps, a document type and then a camera or gallery source; the result comes back through
 * onActivityResult or onImageChosen into presenter.addAttachment, and the presenter redraws the
 * list through updateAttachmentPreview.
 */
package info.veltavio.inspector.base.modules;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.presenter.di.HaulagePresenter;
import info.veltavio.inspector.base.support.fragment.InspectorFragment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.view.HaulageView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Form screen for a single haulage: number, date, time, a public and a private comment, and
 * pictures tagged with a document type. Text fields are copied into the presenter by
 * collectHaulageData; save, send and discard all end by finishing the host activity.
 */
public class HaulageFragment extends InspectorFragment implements HaulageView, HomeEnabledFragment, BackEnabledFragment, ImageChooserListener {

    /**
     * Builds an intent that opens FragmentContainerActivity on the haulage key, the one the
     * infraction menu's NEW_HAULAGE item uses.
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, FragmentContainerActivity.class);
        callingIntent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.haulage");
        return callingIntent;
    }

    /**
     * The arguments Bundle is handed to presenter.attachView in onViewCreated, which restores a
     * saved haulage from it.
     */
    public static HaulageFragment newInstance(Bundle parameters) {
        HaulageFragment fragment = new HaulageFragment();
        fragment.setArguments(parameters);
        return fragment;
    }

    /**
     * Built lazily from the "PICTURE_MENU" definition. Item names "CAMERA" and "GALLERY" are
     * matched in addAttachment.
     */
    private List<ApplicationMenuItem> pictureSelectionMenu;
    /**
     * Target file for the camera capture, set right before the capture intent starts.
     */
    private String cameraPicturePath;
    /**
     * Taxonomy item picked in selectAttachmentType; every attachment created afterwards is tagged
     * with it.
     */
    private RecordTaxonomyItem attachmentType;
    /**
     * Position of attachmentType in presenter.getRecordTaxonomyItemList(), or -1 while none has
     * been picked. The index, not the item, goes into the saved instance state, and onViewCreated
     * rebuilds attachmentType from it after recreation.
     */
    private int attachmentTypeIndex = -1;
    /**
     * Kept from the gallery launch until onActivityResult, which hands the picked image to it. It
     * is null if the fragment was recreated in between, a case onActivityResult handles.
     */
    private ImageChooserManager imageChooserManager;


    /**
     * These ButterKnife-bound views are filled by ButterKnife.bind in onCreateView and are null
     * before it runs.
     */
    @Bind(R.id.haulage_number)
    TextInputEditText haulageNumber;
    @Bind(R.id.haulage_date)
    Button haulageDate;
    @Bind(R.id.haulage_time)
    Button haulageTime;
    @Bind(R.id.haulage_public_comment)
    TextInputEditText haulagePublicComment;
    @Bind(R.id.haulage_private_comment)
    TextInputEditText haulagePrivateComment;
    @Bind(R.id.haulage_attachment)
    Button haulageAttachmentButton;
    @Bind(R.id.attachment_list)
    LinearLayout attachmentViewList;
    @Bind(R.id.haulage_send)
    Button sendHaulageButton;
    @Bind(R.id.haulage_save)
    Button saveHaulageButton;
    @Bind(R.id.haulage_discard)
    Button discardHaulageButton;


    /**
     * Injected in onCreate, before any view callback uses it.
     */
    @Inject
    HaulagePresenter presenter;

    /**
     * An empty list is treated like a missing one, so a menu that came back empty is fetched again
     * on the next call. addAttachment uses this one list both for the adapter and for the click
     * lookup, which keeps each click's position matched to the item shown.
     */
    public List<ApplicationMenuItem> getPictureSelectionMenu() {
        if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
            pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
        }
        return pictureSelectionMenu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before onViewCreated, the first place that uses presenter.
        Inspector.getInstance().getApplicationComponent().inject(this);
        // Without this call onCreateOptionsMenu is never invoked and the discard, save and send
        // toolbar items do not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_haulage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached first because restoring attachmentType below reads the presenter's
        // taxonomy list.
        presenter.attachView(this, getArguments());
        if (savedInstanceState != null) {
            cameraPicturePath = savedInstanceState.getString("cameraPicturePath");
            attachmentTypeIndex = savedInstanceState.getInt("attachmentTypeIndex", -1);
            // A saved -1 means no type was picked before recreation, and then attachmentType stays
            // null.
            if (attachmentTypeIndex >= 0) {
                attachmentType = presenter.getRecordTaxonomyItemList().get(attachmentTypeIndex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values survive recreation while the camera or picker app is in front, so a result
        // that arrives later can still build a RecordAttachment with the right path and type.
        outState.putString("cameraPicturePath", cameraPicturePath);
        outState.putInt("attachmentTypeIndex", attachmentTypeIndex);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deliverable, menu);
        menu.findItem(R.id.menu_deliverable_discard).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_save).setIcon(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_content_save).colorRes(android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_deliverable_send).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_send).colorRes(android.R.color.white).actionBarSize());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_deliverable_discard) {
            // The toolbar discard deletes the stored haulage; back, home and the form's discard
            // button only drop a haulage that was never saved.
            discardHaulage(true);
        } else if (item.getItemId() == R.id.menu_deliverable_save) {
            saveHaulage();
        } else if (item.getItemId() == R.id.menu_deliverable_send) {
            sendHaulage();
        } else {
            // Items this screen does not handle go to the superclass, and its answer is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        discardHaulage(false);
        // Returning true consumes the back press. The screen closes only through discardHaulage,
        // which may first ask whether to save.
        return true;
    }

    @Override
    public void onHomePressed() {
        discardHaulage(false);
    }

    @OnClick(R.id.haulage_date)
    public void setHaulageDate() {
        // The picker opens on today's date. The same calendar is then set to the chosen date and
        // formatted.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.YEAR, selectedYear);
                // One string from FormatUtils.getSimpleDateFormat goes both to the presenter and
                // to the button label, so the two cannot differ.
                presenter.updateHaulageDate(FormatUtils.getSimpleDateFormat().format(calendar.getTime()));
                haulageDate.setText(FormatUtils.getSimpleDateFormat().format(calendar.getTime()));
            }
        };
        new DatePickerDialog(getActivity(), onDateSetListener, year, month, day).show();
    }

    @OnClick(R.id.haulage_time)
    public void setHaulageTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // 24-hour HH:mm, as on the infraction form.
                presenter.updateHaulageTime(new StringBuilder().append(selectedHour < 10 ? "0" + selectedHour : selectedHour).append(":").append(selectedMinute < 10 ? "0" + selectedMinute : selectedMinute).toString());
                // Values under 10 get a leading zero. Hour 9 and minute 5 give "09:05"; 14 and 30
                // give "14:30". The presenter gets the same string.
                haulageTime.setText(new StringBuilder().append(selectedHour < 10 ? "0" + selectedHour : selectedHour).append(":").append(selectedMinute < 10 ? "0" + selectedMinute : selectedMinute).toString());
            }
        };
        // The last argument selects the 24-hour picker, which matches the HH:mm text built above.
        new TimePickerDialog(getActivity(), onTimeSetListener, hour, min, true).show();
    }

    /**
     * These presenter callbacks only set the displayed text. The presenter sees edits to the text
     * fields only when collectHaulageData runs next.
     */
    @Override
    public void updateHaulageNumber(String haulageNumber) {
        this.haulageNumber.setText(haulageNumber);
    }

    @Override
    public void updateHaulageDate(String haulageDate) {
        this.haulageDate.setText(haulageDate);
    }

    @Override
    public void updateHaulageTime(String haulageTime) {
        this.haulageTime.setText(haulageTime);
    }

    @Override
    public void updatePublicComment(String value) {
        haulagePublicComment.setText(value);
    }

    @Override
    public void updatePrivateComment(String value) {
        haulagePrivateComment.setText(value);
    }

    @OnClick(R.id.haulage_save)
    public void saveHaulage() {
        // A save skips validation, so an incomplete haulage can be stored. The confirmation offers
        // only an accept button, and that button finishes the activity.
        collectHaulageData(false);
        presenter.saveHaulage();
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        DialogUtils.showDialog(getActivity(), getString(R.string.haulage_successfully_saved_dialog_title), getString(R.string.haulage_successfully_saved_dialog_message), false, getString(R.string.general_accept), null, positiveListener, null);
    }

    /**
     * Pushes the text fields into the presenter; date and time are set by their pickers. With
     * validate false this returns 0, otherwise the presenter's code: 1 number, 2 date, 3 time,
     * 0 valid.
     */
    private int collectHaulageData(boolean validate) {
        presenter.updateHaulageNumber(haulageNumber.getText().toString());
        presenter.updatePublicComment(haulagePublicComment.getText().toString());
        presenter.updatePrivateComment(haulagePrivateComment.getText().toString());
        return validate ? presenter.validateHaulage() : 0;
    }

    @OnClick(R.id.haulage_send)
    public void sendHaulage() {
        // Errors from a previous attempt are cleared, so only the field that fails this time gets
        // marked.
        haulageNumber.setError(null);
        haulageDate.setError(null);
        haulageTime.setError(null);
        // Disabled while validating; the presenter enables it again when the delivery fails.
        activateSendButton(false);

        int validationResult = collectHaulageData(true);
        // Only the first missing field is marked, in the order number, date, time. Any other
        // positive code marks nothing and just enables the button again.
        if (validationResult > 0) {
            switch (validationResult) {
                case 1:
                    haulageNumber.setError(getString(R.string.general_required_data));
                    haulageNumber.requestFocus();
                    break;
                case 2:
                    haulageDate.setError(getString(R.string.general_required_data));
                    haulageDate.requestFocus();
                    break;
                case 3:
                    haulageTime.setError(getString(R.string.general_required_data));
                    haulageTime.requestFocus();
                    break;
            }
            activateSendButton(true);
        } else {
            // On a valid form the send button stays disabled. From here the presenter reports
            // through the progress, error and success dialog callbacks.
            presenter.sendHaulage();
        }
    }

    @OnClick(R.id.haulage_discard)
    public void discardHaulage() {
        discardHaulage(false);
    }

    /**
     * The delete flag reaches presenter.discardHaulage only when the user discards. Choosing save
     * in the dialog stores the haulage whatever the flag says.
     */
    private void discardHaulage(final boolean delete) {
        // The fields are collected before the dirty check, so text typed but not yet saved counts
        // as a change and triggers the save-or-discard question.
        collectHaulageData(false);
        if (presenter.isDirtyHaulage()) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A save here, like the form's save button, runs without validation before the
                    // screen closes.
                    presenter.saveHaulage();
                    getActivity().finish();
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.discardHaulage(delete);
                    getActivity().finish();
                }
            };
            DialogUtils.showDialog(getActivity(), getString(R.string.discard_changes_dialog_title), getString(R.string.discard_changes_dialog_message), true, getString(R.string.general_save), getString(R.string.general_discard), positiveListener, negativeListener);
        } else {
            // With nothing changed the haulage is discarded and the screen closed without asking.
            presenter.discardHaulage(delete);
            getActivity().finish();
        }
    }

    @Override
    public void activateSendButton(boolean activate) {
        sendHaulageButton.setEnabled(activate);
    }

    @Override
    public void showHaulageDeliveryProgressDialog() {
        showProgressDialog(getString(R.string.haulage_delivery_dialog_title), getString(R.string.haulage_data_delivery_progress_dialog_message));
    }

    @Override
    public void showHaulageDeliveryErrorAlertDialog(String message) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), message, getString(R.string.general_accept));
    }

    @Override
    public void showHaulageDeliveryErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showHaulageSuccessfullySentAlertDialog(String serial) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        // MessageFormat puts the serial returned by the presenter into the resource message's
        // first placeholder. Accepting closes the screen.
        DialogUtils.showDialog(getActivity(), getString(R.string.haulage_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.haulage_successfully_delivered_dialog_message), serial), false, getString(R.string.general_accept), null, positiveListener, null);
    }

    @OnClick(R.id.haulage_attachment)
    public void selectAttachmentType() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // `which` is the position in the same taxonomy list the adapter shows, and it is
                // also stored as attachmentTypeIndex for instance-state restore.
                attachmentType = presenter.getRecordTaxonomyItemList().get(which);
                attachmentTypeIndex = which;
                // The source menu opens only after a type is picked, so attachmentType is set for
                // whichever source is used.
                addAttachment();
            }
        };
        DialogUtils.showSelectionListDialog(getActivity(), R.string.infraction_attachment_selection_dialog_title, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getRecordTaxonomyItemList()), onClickListener);
    }

    private void addAttachment() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The action is chosen by the menu item's name. Names other than CAMERA and
                // GALLERY do nothing.
                switch (getPictureSelectionMenu().get(which).getName()) {
                    case "CAMERA":
                        // The target path is stored before the camera starts because the capture
                        // result carries no path. onActivityResult reads it back from this field.
                        cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), presenter.getRecordId());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "info.veltavio.works.lujandecuyo.provider", new File(cameraPicturePath)));
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
                        }
                        // If no app can take the picture, nothing starts and no attachment is
                        // added, although cameraPicturePath has already been set.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Request code 1 is the one onActivityResult treats as a camera
                            // capture.
                            startActivityForResult(takePictureIntent, 1);
                        }
                        break;
                    case "GALLERY":
                        try {
                            // The manager is built on this fragment, so the picker's result
                            // returns to this fragment's onActivityResult. It is kept in the field
                            // until then.
                            imageChooserManager = new ImageChooserManager(HaulageFragment.this, ChooserType.REQUEST_PICK_PICTURE, FileUtils.getPictureFolder(getActivity(), presenter.getRecordId(), false), false);
                            imageChooserManager.setImageChooserListener(HaulageFragment.this);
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
        DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu()), onClickListener);
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The chooser may call back off the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.addAttachment(new RecordAttachment(attachmentType, chosenImage.getFilePathOriginal()));
            }
        });
    }

    @Override
    public void onError(String s) {

    }

    /**
     * One row per attachment: a photo icon, "n. type", and a delete icon that removes it when
     * tapped.
     */
    @Override
    public void updateAttachmentPreview(List<RecordAttachment> attachments) {
        // The list is rebuilt from scratch on every call, so row numbers always run 1..n in the
        // order of the given list.
        attachmentViewList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Both icons are made once per call and shared by every row.
        final Drawable drawableDelete = new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.black).sizeDp(25);
        final Drawable drawableImage = new IconDrawable(getActivity(), MaterialIcons.md_photo).colorRes(android.R.color.black).sizeDp(25);
        for (RecordAttachment att : attachments) {
            final TextView tv = new TextView(getActivity());
            tv.setLayoutParams(params);
            tv.setCompoundDrawables(drawableImage, null, drawableDelete, null);
            // The number comes from the child count before this row is added: the first row gets 1
            // and the third gets 3. Tapping the delete icon on row "3." removes attachment 2, its
            // position in the list.
            final int currentIndex = attachmentViewList.getChildCount() + 1;
            tv.setText(currentIndex + ". " + att.getType().getTerm());
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int[] textLocation = new int[2];
                        tv.getLocationOnScreen(textLocation);
                        // A tap on the trailing delete icon removes the attachment
                        if (event.getRawX() >= (textLocation[0] + tv.getWidth() - tv.getTotalPaddingRight())) {
                            presenter.removeAttachment(currentIndex - 1);
                        }
                    }
                    // Every touch is consumed, so a row reacts only to a release on its delete
                    // icon.
                    return true;
                }
            });
            tv.setPadding(0, 10, 0, 10);
            // Before Marshmallow, setTextAppearance needs a Context argument; the one-argument
            // form exists only from M on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tv.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
            } else {
                tv.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
            }
            attachmentViewList.addView(tv);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results go to the superclass and add nothing. A camera path that was
        // already set stays in the field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A camera result adds the file at cameraPicturePath, tagged with the type
                    // picked before the capture.
                    presenter.addAttachment(new RecordAttachment(attachmentType, cameraPicturePath));
                    break;
                case ChooserType.REQUEST_PICK_PICTURE:
                    if (imageChooserManager == null) {
                        // The fragment was recreated while the picker was open.
                        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true);
                        imageChooserManager.setImageChooserListener(this);
                        imageChooserManager.reinitialize("");
                    }
                    // The manager reads the returned data and reports the image through
                    // onImageChosen, which passes it to the presenter.
                    imageChooserManager.submit(requestCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showShouldSendAttachmentsOnMobileAlertDialog(String info) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive answer sends the pictures. The negative answer closes the
                // screen without sending them.
                presenter.sendAttachments();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        };
        // The haulage data is sent; on a mobile connection the pictures go only if the user says
        // so.
        DialogUtils.showDialog(getActivity(), getString(R.string.haulage_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.haulage_data_successfully_delivered_dialog_message), info), true, getString(R.string.general_send_now), getString(R.string.general_later), positiveListener, negativeListener);
    }

    @Override
    public void showImageDeliveryProgressDialog(int current, int total) {
        // The counts go in as strings, so MessageFormat prints them as they are instead of
        // applying locale number formatting.
        showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message), String.valueOf(current), String.valueOf(total)));
    }

}
