/*
 * Launches the app's launcher activity, follows each activity it starts, then prints and renders
 * whichever activity is left in front. Each step builds the activity with setup, which takes it
 * through create, start and resume, and then runs the main looper for three seconds. The loop ends
 * when an activity starts no other one. print walks the final decor view. The same view is then
 * drawn into a bitmap saved as a PNG.
 */
package at.talvenex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import at.talvenex.android.dashboard.model.DashboardItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the host's part of starting the app.
 * It launches the manifest's launcher activity against the backend replacement, runs the main
 * looper until no further activity is started, prints the activity in front and what it shows,
 * and writes a PNG of its screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Queries only this package, so launcher activities of other packages are not found.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Uses the first launcher returned. A manifest without one makes get(0) throw.
        Intent next = launch.setClassName(launch.getPackage(), launchers.get(0).activityInfo.name);
        Activity front = null;
        while (next != null) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Advancing the looper three seconds runs posted and delayed tasks, so an activity
            // that forwards after a short delay has already started its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedActivity consumes the recorded start. Null means this activity started
            // nothing, which ends the loop.
            next = shadowOf(front).getNextStartedActivity();
        }
        View root = front.getWindow().getDecorView();
        System.out.println("In front: " + front.getClass().getName() + " \"" + front.getTitle() + "\"");
        print(root, "  ");
        // The size comes from the laid-out decor view. The native graphics mode makes draw produce
        // real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter views are listed by their adapter's items, not their child views, so rows that
        // have not been laid out are printed too.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                // Dashboard tiles are named by their target activity's simple class name. Any
                // other item is printed with its toString.
                System.out.println(indent + "tile " + i + ": " + (item instanceof DashboardItem
                        ? ((DashboardItem) item).activityClass.getSimpleName() : item));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Children of adapter views are not walked, so their rows are not printed a second time as
        // text views.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
