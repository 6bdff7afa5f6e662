/*
 * Quick Settings tile for the assistant. A tap wakes listening and brings MainActivity to the
 * front with the jarvis_por_gesto extra, which handleGestureIntent there turns into a listen
 * request. While the panel is shown, the tile reflects whether background listening is active.
 * Failures are logged or ignored so they never escape the tile callbacks.
 */
package com.velvitec.jarvis;

import app.assistant.AppState;
import app.assistant.JarvisAssistant;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

public final class MosaicoJarvis extends TileService {
    @Override
    public final void onClick() {
        super.onClick();
        try {
            JarvisAssistant.onVoiceStart(this);
            if (((AppState) JarvisAssistant.state.getValue()).asleep) {
                JarvisAssistant.unlockListening();
            }
            JarvisAssistant.onGesture();
            Intent intent = new Intent(this, MainActivity.class);
            // SINGLE_TOP lets a running MainActivity receive this intent in onNewIntent instead of
            // being recreated, and NEW_TASK is needed because a service has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("jarvis_por_gesto", true);
            // From API 34 the PendingIntent overload is used because the Intent overload is
            // deprecated there; FLAG_UPDATE_CURRENT refreshes the extras of a matching
            // PendingIntent that already exists.
            if (Build.VERSION.SDK_INT >= 34) {
                startActivityAndCollapse(PendingIntent.getActivity(this, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                startActivityAndCollapse(intent);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("mosaico: no pude abrir (");
            sb.append(e.getMessage());
            sb.append(")");
            Log.w("JARVIS", sb.toString());
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        try {
            Tile qsTile = getQsTile();
            if (qsTile != null) {
                try {
                    boolean z = false;
                    try {
                        // If reading the shared state fails, the tile falls back to showing as
                        // inactive.
                        z = ((AppState) JarvisAssistant.state.getValue()).backgroundActive;
                    } catch (Exception ignored) {
                    }
                    qsTile.setState(z ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
                    qsTile.setLabel("JARVIS");
                    if (Build.VERSION.SDK_INT >= 29) {
                        qsTile.setSubtitle(z ? "Te está oyendo" : "Tócalo y te oye");
                    }
                    qsTile.updateTile();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }
}
