/*
 * Drives the home screen widget that lists pollen load. updateWidget broadcasts an update aimed at
 * this provider, carrying all of its widget ids. onReceive routes that broadcast, and connectivity
 * changes, straight to onUpdate, which stores the ids in a static field and rebuilds each widget's
 * views. Each widget gets a list backed by RemoteListService, a zip and city label, a
 * main-activity launch shared by all list items, and a second main-activity launch, created with a
 * true flag, on the label.
 */
package de.melvafen.pollenflug.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.melvafen.pollenflug.MainActivity;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;

public class MelvafenAppWidgetProvider extends AppWidgetProvider {

    /**
     * Ids from the most recent onUpdate. It is empty until the first update, so a connectivity
     * change before that updates nothing; being static, it lasts only as long as the process.
     */
    private static int[] lastAppWidgetIds = new int[0];

    public static final String WIDGET_IDS = "intArray_widgetIds";

    public static void updateWidget(Context context)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MelvafenAppWidgetProvider.class));
        Intent updateIntent = new Intent(context, MelvafenAppWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(WIDGET_IDS, appWidgetIds);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if (intent.hasExtra(WIDGET_IDS))
        {
            int[] ids = intent.getExtras().getIntArray(WIDGET_IDS);
            onUpdate(context, AppWidgetManager.getInstance(context), ids);
        } else
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            // Connectivity broadcasts carry no widget ids, so the last known ids are reused.
            onUpdate(context, AppWidgetManager.getInstance(context), lastAppWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        lastAppWidgetIds = appWidgetIds;

        for (int appWidgetId : appWidgetIds) {
            Intent intent = MainActivity.createIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent listItemPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            getCompatMutableFlags()
                    );

            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.appwidget);

            Intent svcIntent = new Intent(context, RemoteListService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId);
            // Putting the intent into its own data URI makes intents for different widget ids
            // compare as different, since intent matching ignores extras.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

            remoteView.setRemoteAdapter(R.id.list, svcIntent);
            // From Android S on the template must be mutable, because each row's fill-in intent is
            // merged into it when tapped.
            remoteView.setPendingIntentTemplate(R.id.list, listItemPendingIntent);
            remoteView.setTextViewText(R.id.text_city, PollenValues.loadZIP(context) + ' ' + PollenValues.loadCity(context));

            Intent zipEntryIntent = MainActivity.createIntent(context, true);
            zipEntryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 1 keeps this pending intent distinct from the template's code 0 for the
            // same activity.
            PendingIntent piZipEntry =
                    PendingIntent.getActivity(
                            context,
                            1,
                            zipEntryIntent,
                            getCompatImmutableFlags()
                    );
            remoteView.setOnClickPendingIntent(R.id.text_city, piZipEntry);

            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
            // Makes the list service's factory reload its data through onDataSetChanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
        }

    }

    private int getCompatMutableFlags()
    {
        // From Android S on a pending intent must state its mutability; FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching pending intent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private int getCompatImmutableFlags()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

}
