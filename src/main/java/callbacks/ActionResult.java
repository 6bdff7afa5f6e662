/*
 * Passes an activity result on to JarvisAssistant according to kind. For the start-up prompt it
 * reads RECORD_AUDIO from the permission map. For a single request it passes the granted flag. For
 * the camera it either goes on with the photo, or releases the lock and drops the pending photo
 * question.
 */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import app.assistant.JarvisAssistant;

/**
 * What MainActivity does with each activity result: 0 the permission prompt at start, 1 a single
 * permission an action asked for, 2 the camera picture.
 */
public final class ActionResult implements ActivityResultCallback {
    public final int kind;

    public ActionResult(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0:
                // Only a microphone grant has an effect. A denial, or a missing entry, changes
                // nothing.
                if (Boolean.TRUE.equals(((Map) result).get("android.permission.RECORD_AUDIO"))) {
                    JarvisAssistant.hasMicPermission = true;
                    JarvisAssistant.unlockListening();
                }
                break;
            case 1:
                // A null or non-Boolean result counts as denied.
                JarvisAssistant.onPermissionResult(Boolean.TRUE.equals(result));
                break;
            default:
                // The camera wrote cache/mira.jpg only when it reports true.
                if (Boolean.TRUE.equals(result)) {
                    JarvisAssistant.onPhotoShared();
                } else {
                    JarvisAssistant.setLocked(false);
                    JarvisAssistant.pendingPhotoQuestion = null;
                }
                break;
        }
    }
}
