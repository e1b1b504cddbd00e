/*
 * The form JSON and the earlier pictures are read from the launching intent, and the pager gets
 * one page per fieldset. Pictures added meanwhile arrive through onAttachmentAdded and are kept in
 * the saved state. On leaving, each fragment's fieldset is written back into the form by its index
 * before the result is built.
 */
package info.veltavio.inspector.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvira.base.activities.AbstractActivity;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.callback.OnExtendedFormAttachmentAdded;
import com.galvira.base.support.model.FileExtensionUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.fragment.ExtendedFormFragment;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.presenter.compartment.ExtendedFormPresenter;
import info.veltavio.inspector.base.support.adapter.ExtendedFormPagerAdapter;

import java.util.HashMap;

/**
 * Shows an extended form, one tab per fieldset, and on back or up returns to its caller the
 * filled form JSON, the pictures of its image fields keyed "fieldset.field" and whether every
 * required field has a value.
 */
public class ExtendedFormActivity extends AbstractActivity implements OnExtendedFormAttachmentAdded {

    /**
     * These keys serve both the launching intent's extras and the result's extras.
     */
    public static final String EXTENDED_FORM = "info.veltavio.inspector.base.extendedForm";
    public static final String EXTENDED_FORM_ATTACHMENTS = "info.veltavio.inspector.base.extendedForm.attachments";
    public static final String EXTENDED_FORM_VALID = "info.veltavio.inspector.base.extendedForm.valid";

    private ExtendedForm extendedForm;
    /**
     * Set in onCreate from the saved state or the intent, and saved again in onSaveInstanceState.
     */
    private HashMap<String, Attachment> attachments;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extended_form);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The form is rebuilt from the intent on every creation, and the user's edits are gathered
        // from the fragments in finishWithResult.
        extendedForm = ExtendedForm.deserializeBasicExtendedForm(getIntent().getStringExtra(EXTENDED_FORM));
        extendedForm.deserializeCompleteExtendedForm();
        // The pictures taken before a recreation are only in the saved state.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTENDED_FORM_ATTACHMENTS)) {
            attachments = (HashMap<String, Attachment>) savedInstanceState.getSerializable(EXTENDED_FORM_ATTACHMENTS);
        } else {
            attachments = (HashMap<String, Attachment>) getIntent().getSerializableExtra(EXTENDED_FORM_ATTACHMENTS);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.extended_form_pager);
        // The adapter gets the fieldset list and the deliverable id passed under
        // ExtendedFormPresenter.CURRENT_DELIVERABLE.
        pager.setAdapter(new ExtendedFormPagerAdapter(getSupportFragmentManager(), extendedForm.getFieldset(),
                getIntent().getStringExtra(ExtendedFormPresenter.CURRENT_DELIVERABLE)));
        ((TabLayout) findViewById(R.id.extended_form_tabs)).setupWithViewPager(pager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTENDED_FORM_ATTACHMENTS, attachments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up and back both end in finishWithResult, so the caller gets RESULT_OK with the form
            // either way.
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because finishWithResult already calls finish.
        finishWithResult();
    }

    /**
     * The fieldsets the fragments hold are the ones the user filled in, also when the fragments
     * were restored after a recreation.
     */
    private void finishWithResult() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExtendedFormFragment) {
                // The index comes from each fragment's arguments, so every fieldset returns to its
                // own slot whatever order getFragments gives. Slots for pages the pager never
                // created keep the fieldset read from the intent.
                extendedForm.getFieldset().set(fragment.getArguments().getInt(ExtendedFormPresenter.FIELDSET_INDEX),
                        ((ExtendedFormFragment) fragment).getFieldset());
            }
        }
        // This runs after the loop, so it works on the fieldsets the fragments returned.
        extendedForm.updateAttachmentsFields(attachments);

        Intent data = new Intent();
        data.putExtra(EXTENDED_FORM, extendedForm.serializeExtendedForm());
        data.putExtra(EXTENDED_FORM_ATTACHMENTS, attachments);
        // Validity is taken last, on the form with the fragments' fieldsets and the pictures
        // applied.
        data.putExtra(EXTENDED_FORM_VALID, extendedForm.isValid());
        setResult(RESULT_OK, data);
        finish();
    }

    // OnExtendedFormAttachmentAdded interface implementation

    @Override
    public void onAttachmentAdded(String key, Attachment attachment) {
        // A new picture of the same field replaces the earlier one.
        attachments.put(key, attachment);
    }

    @Override
    public String getAttachmentExtension(String filePath) {
        return FileExtensionUtils.getFileExtension(filePath);
    }
}
