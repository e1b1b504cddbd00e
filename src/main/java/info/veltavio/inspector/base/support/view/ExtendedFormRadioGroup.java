/*
 * Radio group bound to a radio field whose value is one option id. It builds one
 * GalviraRadioButton per option, with the option id as the view id, and re-selects the stored
 * value. Every later selection writes the chosen button's identificable id back into the field.
 */
package info.veltavio.inspector.base.support.view;

import android.content.Context;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvira.base.support.view.GalviraRadioButton;

import info.veltavio.inspector.base.support.model.ExtendedFormOption;
import info.veltavio.inspector.base.support.model.ExtendedFormRadioField;

public class ExtendedFormRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private ExtendedFormRadioField field;

    public ExtendedFormRadioGroup(Context context, ExtendedFormRadioField field) {
        super(context);
        this.field = field;
        buildRadioButtons();
        this.setOnCheckedChangeListener(this);
    }

    private void buildRadioButtons() {
        if (field.getOptions() != null && !field.getOptions().isEmpty()) {
            for (final ExtendedFormOption option : field.getOptions()) {
                RadioButton radio = new GalviraRadioButton(getContext(), option);
                radio.setText(option.getValue());
                // View ids are the option ids cut to int, so onCheckedChanged can match checkedId
                // against them.
                radio.setId(option.getId().intValue());
                addView(radio);
                if (field.getValue() != null && field.getValue().longValue() == option.getId().longValue()) {
                    // The initial check is posted, so it runs after the constructor has set the
                    // listener; restoring the value therefore also writes it back into the field.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ExtendedFormRadioGroup.this.check(option.getId().intValue());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child must be a GalviraRadioButton or this cast throws.
            GalviraRadioButton btn = (GalviraRadioButton) group.getChildAt(i);
            if (btn.getId() == checkedId) {
                Log.d(ExtendedFormRadioGroup.class.getSimpleName(), btn.getIdentificable().toString());
                field.setValue(btn.getIdentificableId());
            }
        }
    }
}
