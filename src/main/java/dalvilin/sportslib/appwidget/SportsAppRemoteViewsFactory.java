package dalvilin.sportslib.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import dalvilin.sportslib.utils.BitmapUtils;

/**
 * Base of a widget list's row factory: the context and the widget id from the intent, set before
 * a subclass constructor goes on, and the defaults of one row type with stable positions.
 */
public abstract class SportsAppRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    protected Context context;
    protected int appWidgetId;

    public SportsAppRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Loads synchronously; rows are built off the main thread. Null when the logo cannot be had.
     */
    protected Bitmap getTeamLogo(int teamId) {
        return BitmapUtils.getTeamLogo(context, teamId);
    }
}
