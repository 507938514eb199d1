package dalvilin.sportslib.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Small view helpers shared by the screens.
 */
public class UIUtils {

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal spinner with the message; the caller dismisses it.
     */
    public static Dialog showProgressDialog(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setMessage(message)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Returns the resource id that the theme attribute points at (e.g. a colour resource).
     */
    public static int getResourceByAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static boolean isMaterialDarkTheme(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True for a fragment that is added and not being removed.
     */
    public static boolean isFragmentValid(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    public static void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
