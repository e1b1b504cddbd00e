/*
 * Vertical list of check boxes, one per option of a check field, that keeps the field's value, a
 * list of option ids, in step with what the user ticks. The constructor builds and pre-ticks the
 * boxes but only collects them; they become children once the view is attached to a window. Every
 * tick or untick then goes through onCheckedChanged, which edits the field's list in place.
 */
package info.veltavio.inspector.base.support.view;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galvira.base.support.view.GalviraCheckBox;

import info.veltavio.inspector.base.support.model.ExtendedFormCheckField;
import info.veltavio.inspector.base.support.model.ExtendedFormOption;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFormCheckGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    List<GalviraCheckBox> checkboxes = new ArrayList<>();
    private ExtendedFormCheckField field;

    public ExtendedFormCheckGroup(Context context, ExtendedFormCheckField field) {
        super(context);
        this.field = field;
        setOrientation(LinearLayout.VERTICAL);
        for(ExtendedFormOption option : field.getOptions()) {
            GalviraCheckBox ch = new GalviraCheckBox(getContext(), option);
            ch.setText(option.getValue());
            ch.setOnCheckedChangeListener(this);
            ch.setId(option.getId().intValue());
            // The listener is already set at this point, so pre-ticking a box here also runs
            // onCheckedChanged for it.
            if (field.getValue() != null && field.getValue().contains(option.getId())) {
                ch.setChecked(true);
            }
            add(ch);
        }
    }

    /**
     * Only records the box; addView happens later in onAttachedToWindow.
     */
    public void add(GalviraCheckBox checkbox) {
        checkboxes.add(checkbox);
        invalidate();
        requestLayout();
    }

    public void remove(Integer o) {

    }

    public List<?> getCheckboxesChecked() {
        List<CheckBox> checkeds = new ArrayList<>();
        for (CheckBox c: checkboxes) {
            if (c.isChecked()) {
                checkeds.add(c);
            }
        }
        return checkeds;
    }

    /**
     * Returns each ticked box's view tag, which this class never sets itself.
     */
    public List<Object> getCheckedIds() {
        List<Object> checkeds = new ArrayList<>();
        for (CheckBox c: checkboxes) {
            if (c.isChecked()) {
                checkeds.add(c.getTag());
            }
        }
        return checkeds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Boxes added on an earlier attach already have a parent, so only boxes without one are
        // added.
        for(CheckBox c : checkboxes) {
            if (c.getParent() == null) {
                this.addView(c);
            }
        }
        invalidate();
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The first change on a field with no value gives it an empty list, so the add and remove
        // below never meet null.
        if (field.getValue() == null) {
            field.setValue(new ArrayList<>());
        }
        if (isChecked) {
            // The contains check keeps each id in the list at most once, even if a box reports
            // checked again.
            if (!field.getValue().contains(((GalviraCheckBox)buttonView).getIdentificableId())) {
                ((List) field.getValue()).add(((GalviraCheckBox) buttonView).getIdentificableId());
            }
        } else {
            field.getValue().remove(((GalviraCheckBox)buttonView).getIdentificableId());
        }
        Log.d(ExtendedFormCheckGroup.class.getSimpleName(), field.getValue().toString());
    }
}
