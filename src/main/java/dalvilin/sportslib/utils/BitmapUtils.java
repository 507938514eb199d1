package dalvilin.sportslib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import dalvilin.sportsdata.utilities.Functions;

/**
 * Bitmaps for views that take no image URL, such as widget rows.
 */
public class BitmapUtils {
    private static final ImageSize TEAM_LOGO_SIZE = new ImageSize(96, 96);

    /**
     * Loads the team's logo synchronously, scaled down to a small size; null when it cannot be had.
     */
    public static Bitmap getTeamLogo(Context context, int teamId) {
        return ImageLoader.getInstance().loadImageSync(Functions.getTeamDarkLogoURL(context, teamId), TEAM_LOGO_SIZE);
    }
}
