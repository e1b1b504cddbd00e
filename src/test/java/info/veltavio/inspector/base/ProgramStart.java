package info.veltavio.inspector.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.veltavio.inspector.server.TownServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program as Android does: the town's server replacement, then the launcher activity
 * of the manifest. Prints the texts of the first screen, saves a picture of it in
 * target/first-screen.png and prints the screen it opens next. Run by the README's start command;
 * its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        TownServer server = TownServer.start(8089);
        try {
            Inspector app = Inspector.getInstance();
            // The launcher activity is the one the manifest declares, loaded by its class name
            // from the launch intent.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start and resume and makes it visible, as
            // a real start would.
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("First screen (" + launcher.getComponent().getShortClassName() + "):");
            printTexts(screen);

            // The decor view has its laid-out size only after setup; a zero width or height would
            // make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must already exist, or FileOutputStream throws and no picture
            // is saved.
            try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/first-screen.png");
            System.out.println("Next screen: " + StartTest.nextKey(activity));
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Only shown, non-empty texts are printed; children of hidden groups are visited but not
        // printed, since they are not shown either.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
