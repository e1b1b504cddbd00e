/*
 * Drives ExtendedFormActivity under Robolectric, using forms from the seed.json resource that sits
 * beside TownServer. Each fill builds the activity from an intent carrying the form JSON, an empty
 * attachment map and a deliverable id. It may type into the first ExtendedFormEditText, then
 * presses back and returns the result intent. The tests read the valid flag and the form JSON out
 * of that intent. One test feeds the returned JSON back in as the next form's input.
 */
package info.veltavio.inspector.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.support.view.ExtendedFormEditText;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The extended form screen as the work order and management unit screens open it (request code 6
 * extras), with the work order form of the server's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendedFormTest {

    @After
    public void tearDown() throws Exception {
        // The fragments' presenters opened the shared database helper.
        StartTest.closeDatabaseHelper();
    }

    @Test
    public void requiredFieldDecidesValidityAndValueIsReturned() throws Exception {
        // Left empty, the required "Detalle" field makes the form invalid.
        Intent result = fill(null);
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the assertion instead of passing it.
        assertFalse(result.getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", true));

        result = fill("Poda de ramas");
        assertTrue(result.getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", false));
        // The typed text is expected at form.fs1.fields.f0.value, so the first edit text of seed
        // form 1 must be that field.
        assertEquals("Poda de ramas", JsonParser.parseString(result.getStringExtra("info.veltavio.inspector.base.extendedForm"))
                .getAsJsonObject().getAsJsonObject("form").getAsJsonObject("fs1").getAsJsonObject("fields")
                .getAsJsonObject("f0").get("value").getAsString());
    }

    @Test
    public void readOnlyAndSelectValuesComeBackUnchangedAfterTwoSaves() throws Exception {
        // The management unit form of the seed, its "Especie" select answered with option 3.
        JsonObject form = seedForm(0);
        // The select's value is set in the JSON before the first fill. The second fill starts from
        // the first fill's output, so the assertions check that a round trip through the activity
        // leaves both the number 3 and fs2's "ARB" unchanged.
        form.getAsJsonObject("form").getAsJsonObject("fs1").getAsJsonObject("fields").getAsJsonObject("f0").addProperty("value", 3);
        String once = fill(form.toString(), null).getStringExtra("info.veltavio.inspector.base.extendedForm");
        JsonObject twice = JsonParser.parseString(fill(once, null).getStringExtra("info.veltavio.inspector.base.extendedForm"))
                .getAsJsonObject().getAsJsonObject("form");
        assertEquals(new JsonPrimitive(3), twice.getAsJsonObject("fs1").getAsJsonObject("fields").getAsJsonObject("f0").get("value"));
        assertEquals(new JsonPrimitive("ARB"), twice.getAsJsonObject("fs2").getAsJsonObject("fields").getAsJsonObject("f0").get("value"));
    }

    private static JsonObject seedForm(int index) throws Exception {
        // The seed is read as UTF-8 from the class path. Try-with-resources closes the reader even
        // if parsing throws. The index picks an entry of the "forms" array.
        try (InputStreamReader in = new InputStreamReader(TownServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("forms").get(index).getAsJsonObject();
        }
    }

    private Intent fill(String detail) throws Exception {
        return fill(seedForm(1).toString(), detail);
    }

    private Intent fill(String form, String detail) throws Exception {
        Intent intent = new Intent(Inspector.getInstance(), ExtendedFormActivity.class);
        intent.putExtra("info.veltavio.inspector.base.extendedForm", form);
        // A plain HashMap is Serializable, so it can go into the intent as an extra. Here the map
        // is empty, so the form starts with no attachments.
        intent.putExtra("info.veltavio.inspector.base.extendedForm.attachments", new HashMap<>());
        intent.putExtra("info.veltavio.base.android.form.deliverable", "7");
        Activity activity = Robolectric.buildActivity(ExtendedFormActivity.class, intent).setup().get();
        // Runs the tasks that setup posted to the main looper, so the form's views exist before
        // the edit text is searched for.
        shadowOf(Looper.getMainLooper()).idle();

        if (detail != null) {
            firstEditText(activity.getWindow().getDecorView()).setText(detail);
        }
        // Back is how the form returns. RESULT_OK is expected even for an invalid form, and the
        // validity travels in the extra.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Depth-first search over the view tree, taking children in order. Returns the first
     * ExtendedFormEditText it finds, or null when there is none.
     */
    static ExtendedFormEditText firstEditText(View view) {
        if (view instanceof ExtendedFormEditText) {
            return (ExtendedFormEditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExtendedFormEditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
