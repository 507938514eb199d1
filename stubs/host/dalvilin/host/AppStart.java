// Stand-in for the Android device that hosts the app: starts the stand-in API server, launches the
// manifest's launcher activity under Robolectric as a user's tap on the icon would, follows the app
// as it routes on, prints the screen's texts and writes a picture of it to target/screen.png.
package dalvilin.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import dalvilin.stubserver.StubServer;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

public class AppStart {
    public static void main(String[] args) throws Exception {
        String data = args.length > 0 ? args[0] : "stubs/server/data/default.json";
        StubServer server = StubServer.start(8765, Paths.get(data));
        Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void launch() throws Exception {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(context, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("launched " + activity.getClass().getName());
            // A device keeps running the app, but here it is followed for at most 20 seconds, or 5
            // seconds after each route, and main-looper time advances 200 ms for every 100 ms of
            // wall time.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    // The activity left behind is neither paused nor stopped, as Android would do,
                    // and only the newest activity's starts are watched from here on.
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    System.out.println("routed to " + activity.getClass().getName());
                    end = System.currentTimeMillis() + 5000;
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("showing " + activity.getClass().getName() + ":");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/screen.png");
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                System.out.println("  " + ((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
