/*
 * Redraws every placed widget with a single text: the widgetTexto preference when it is set and
 * not blank, otherwise the default prompt, which also stays if reading the preference throws.
 */
package com.velvitec.jarvis;

import app.assistant.JarvisUtils;

import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.text.StringsKt;

public final class WidgetJarvis extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context ctx, AppWidgetManager manager, int[] ids) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(ids, "ids");
        String text = "Toca para que te siga oyendo";
        try {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences("jarvis", Context.MODE_PRIVATE);
            String string = sharedPreferences.getString("widgetTexto", null);
            if (string != null && !StringsKt.isBlank(string)) {
                text = string;
            }
        } catch (Exception ignored) {
        }
        // Each widget is updated inside its own try, so one failed update does not stop the
        // others.
        for (int i : ids) {
            try {
                manager.updateAppWidget(i, JarvisUtils.buildWidgetView(ctx, text));
            } catch (Exception ignored) {
            }
        }
    }
}
