/*
 * Hands the widget host a RemoteListFactory, built with the application context, for each bound
 * list.
 */
package de.melvafen.pollenflug.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class RemoteListService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RemoteListFactory(this.getApplicationContext(),
                intent);
    }

}
