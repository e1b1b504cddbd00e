/*
 * Text box bound to one form field: it starts out showing the field's value as text and writes its
 * text back into the field on every change. int and float fields get a numeric keyboard. text, int
 * and float values are stored as strings, and other types are left unchanged while the box is
 * non-empty.
 */
package info.veltavio.inspector.base.support.view;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import info.veltavio.inspector.base.support.model.ExtendedFormField;

import org.apache.commons.lang3.StringUtils;

public class ExtendedFormEditText extends EditText {
    private ExtendedFormField field;

    public ExtendedFormEditText(Context context, ExtendedFormField field) {
        super(context);
        this.field = field;
        if (field.getValue() != null) {
            setText(field.getValue().toString());
        }
        switch (field.getType()) {
            case "int":
                setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "float":
                // The decimal flag lets a decimal point be typed for float fields.
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            default:
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // An empty box clears the value in the field, so no stale answer remains.
        if (StringUtils.isNotEmpty(getText().toString())) {
            Log.d(ExtendedFormEditText.class.getSimpleName(), getText().toString());
            switch (field.getType()) {
                case "text":
                    field.setValue(getText().toString());
                    break;
                case "float":
                    field.setValue(getText().toString());
                    break;
                case "int":
                    field.setValue(getText().toString());
                    break;
                default:
            }
        } else if (field != null) {
            field.setValue(null);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
