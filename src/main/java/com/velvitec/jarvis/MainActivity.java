/*
 * Main screen of the assistant: it hosts the Compose UI, binds activity-specific callbacks into
 * the shared JarvisAssistant object, and routes incoming intents. Launch intents and new intents
 * go through handleSharedIntent, which takes images, plain text and PDFs shared from other apps,
 * and handleGestureIntent, which turns tile, assist or voice-command launches into listening.
 * Lifecycle methods keep the shared AppState flow in step with visibility: onPause hands listening
 * to a background service, onResume stops that service and wakes the assistant, and onDestroy
 * releases the speech and audio engines only when the activity is finishing. Permissions are
 * requested only once a stored session exists.
 */
package com.velvitec.jarvis;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

import app.assistant.ActionTask;
import app.assistant.ApiClient;
import app.assistant.AppState;
import app.assistant.ComposeContent;
import app.assistant.FeatureActivator;
import app.assistant.JarvisAssistant;
import app.assistant.JarvisUtils;
import app.assistant.SettingsOpener;
import app.assistant.SongStudio;
import app.assistant.SpeechEngine;
import app.assistant.VoiceListener;
import app.assistant.TtsManager;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import androidx.activity.ComponentActivity;

import kotlin.text.StringsKt;

import callbacks.ActionResult;

import kotlinx.coroutines.flow.MutableStateFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import androidx.compose.ui.platform.ComposeView;

public final class MainActivity extends ComponentActivity {
    public final ActivityResultLauncher filePickerLauncher;
    /**
     * These are Compose snapshot states with structural equality, so writing a value equal to the
     * current one does not recompose readers; lastError starts as null and micEnabled as false.
     */
    public final MutableState lastError;
    public final MutableState micEnabled;
    public final ActivityResultLauncher permissionLauncher;
    public final ActivityResultLauncher speechLauncher;

    /**
     * Every launcher is registered in the constructor because registerForActivityResult must be
     * called before the activity reaches STARTED, and registering later throws.
     */
    public MainActivity() {
        SnapshotMutationPolicy structuralPolicy = SnapshotStateKt.structuralEqualityPolicy();
        this.lastError = SnapshotStateKt.mutableStateOf(null, structuralPolicy);
        this.micEnabled = SnapshotStateKt.mutableStateOf(Boolean.FALSE, structuralPolicy);
        this.speechLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActionResult(1));
        this.filePickerLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActionResult(2));
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResult(0));
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResult(0));
    }

    /**
     * Copies shared content from a SEND intent into the cache and hands it to JarvisAssistant.
     * Images become mira.jpg and trigger onPhotoShared with no argument, PDFs become
     * compartido.pdf and are passed to onPdfShared, and plain text goes straight to onSharedText.
     * Each copy overwrites the previous file of that name. A null intent, a non-SEND action, a
     * missing type or any other type does nothing.
     */
    public final void handleSharedIntent(Intent intent) {
        Object obj;
        if (intent != null) {
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND")) {
                String type = intent.getType();
                if (type != null) {
                    try {
                        // The prefix test is case-sensitive because the last argument is false, so
                        // image/png and image/jpeg take this branch but IMAGE/PNG does not.
                        boolean startsWith = StringsKt.startsWith(type, "image/", false);
                        if (startsWith) {
                            // On API 34 and up the typed getParcelableExtra overload is used.
                            // Older releases use the untyped overload, and the isInstance check
                            // turns a non-Uri extra into null, which the next check then drops.
                            if (Build.VERSION.SDK_INT >= 34) {
                                obj = intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
                            } else {
                                Object parcelableExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
                                if (!Uri.class.isInstance(parcelableExtra)) {
                                    parcelableExtra = null;
                                }
                                obj = (Uri) parcelableExtra;
                            }
                            Uri uri = (Uri) obj;
                            if (uri == null) {
                                return;
                            }
                            File file = new File(getCacheDir(), "mira.jpg");
                            // A null stream skips the share silently, while a Uri that cannot be
                            // opened throws FileNotFoundException, which the outer catch logs.
                            InputStream openInputStream = getContentResolver().openInputStream(uri);
                            if (openInputStream == null) {
                                return;
                            }
                            // The nested try blocks behave like Kotlin's use. Each stream is
                            // closed on both paths, and closeFinally attaches a close failure as
                            // suppressed to any exception that is already propagating.
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(fileOutputStream, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(fileOutputStream, null);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(openInputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(openInputStream, null);
                            JarvisAssistant.onPhotoShared();
                        } else if (type.equals("text/plain")) {
                            String stringExtra = intent.getStringExtra("android.intent.extra.TEXT");
                            if (stringExtra == null) {
                                return;
                            }
                            JarvisAssistant.onSharedText(stringExtra);
                        } else if (type.equals("application/pdf")) {
                            if (Build.VERSION.SDK_INT >= 34) {
                                obj = intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
                            } else {
                                Object parcelableExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
                                if (!Uri.class.isInstance(parcelableExtra)) {
                                    parcelableExtra = null;
                                }
                                obj = (Uri) parcelableExtra;
                            }
                            Uri uri = (Uri) obj;
                            if (uri == null) {
                                return;
                            }
                            File file = new File(getCacheDir(), "compartido.pdf");
                            InputStream openInputStream = getContentResolver().openInputStream(uri);
                            if (openInputStream == null) {
                                return;
                            }
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(fileOutputStream, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(fileOutputStream, null);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(openInputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(openInputStream, null);
                            JarvisAssistant.onPdfShared(file);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message == null) {
                            message = "?";
                        }
                        JarvisAssistant.logLine("compartido tronó: ".concat(StringsKt.take(message, 60)));
                    }
                    // Clearing the action marks the intent as consumed, so a later call with the
                    // same intent no longer matches SEND.
                    intent.setAction(null);
                }
            }
        }
    }

    /**
     * Returns true only when the intent is a listen request and a session is stored. A listen
     * request carries the jarvis_por_gesto extra, which the quick-settings tile sets, or has the
     * ASSIST or VOICE_COMMAND action. When it returns false, onNewIntent treats the intent as
     * opened by a link.
     */
    public final boolean handleGestureIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!intent.getBooleanExtra("jarvis_por_gesto", false) && !Intrinsics.areEqual(intent.getAction(), "android.intent.action.ASSIST") && !Intrinsics.areEqual(intent.getAction(), "android.intent.action.VOICE_COMMAND")) {
            return false;
        }
        // The marker is removed and the action is cleared before the session check, so a re-read
        // of this intent does not trigger listening again, even when this call returns false for
        // lack of a session.
        intent.removeExtra("jarvis_por_gesto");
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.ASSIST") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.VOICE_COMMAND")) {
            intent.setAction(null);
        }
        if (ApiClient.readSession(this) == null) {
            return false;
        }
        JarvisAssistant.onGesture();
        // Listening starts only if the microphone permission is already granted, but the method
        // still returns true without it.
        if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            JarvisAssistant.hasMicPermission = true;
            SpeechEngine speechEngine = JarvisAssistant.speechEngine;
            if (speechEngine != null) {
                speechEngine.startListening();
            }
        }
        return true;
    }

    /**
     * Starts the background part of the assistant, then asks for the microphone unless it is
     * already granted. On API 33 and up it also asks for notifications, which need a runtime
     * permission there. Finally it offers the battery-optimization exemption, at most once per
     * stored flag.
     */
    public final void requestPermissions() {
        JarvisAssistant.startBackground(this);
        if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            JarvisAssistant.say("Para oírte necesito el micrófono. Dale permitir, porfa.", false);
            List mutableList = CollectionsKt.mutableListOf(new String[]{"android.permission.RECORD_AUDIO"});
            if (Build.VERSION.SDK_INT >= 33) {
                mutableList.add("android.permission.POST_NOTIFICATIONS");
            }
            this.permissionLauncher.launch(mutableList.toArray(new String[0]));
        } else {
            JarvisAssistant.hasMicPermission = true;
        }
        // Failures here are swallowed so permission setup cannot crash the screen, for example a
        // null PowerManager or no activity to handle the settings intent.
        try {
            PowerManager powerManager = (PowerManager) getSystemService(PowerManager.class);
            SharedPreferences sharedPreferences = getSharedPreferences("jarvis", Context.MODE_PRIVATE);
            // The bateriaPedida flag is saved before the system dialog opens, so the prompt is not
            // shown again even if the user dismisses it or startActivity fails.
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName()) && !sharedPreferences.getBoolean("bateriaPedida", false)) {
                sharedPreferences.edit().putBoolean("bateriaPedida", true).apply();
                JarvisAssistant.say("Para seguir contigo aunque la pantalla se apague, dile a Android que no me ponga a dormir. Te sale el cartel ahorita.", true);
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    public final void setMicEnabled(boolean enabled) {
        Boolean value = enabled;
        this.micEnabled.setValue(value);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        JarvisAssistant.initServices(applicationContext);
        // These callbacks live in static fields of JarvisAssistant and capture this activity. Each
        // onCreate replaces them with callbacks bound to the new instance, for example after a
        // configuration change.
        JarvisAssistant.onSettingsResult = new SettingsOpener(this, 0);
        JarvisAssistant.onSettingsAdjust = new SettingsOpener(this, 1);
        JarvisAssistant.cameraLauncher = new ActionTask(0, this);
        JarvisAssistant.onWidgetAction = new SettingsOpener(this, 2);
        // The back callback is enabled and tied to this activity's lifecycle, so it intercepts
        // back presses only while the activity is at least started.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, new SettingsOpener(this, 3));
        Function2 content = ComposableLambdaKt.composableLambdaInstance(-985288859, true, new ComposeContent(0, this));
        // Reuse the ComposeView already in the content frame, or attach a new one with the view-tree owners set.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView;
        if (childAt instanceof ComposeView) {
            composeView = (ComposeView) childAt;
        } else {
            composeView = null;
        }
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeView newView = new ComposeView(this);
            newView.setParentCompositionContext(null);
            newView.setContent(content);
            View decorView = getWindow().getDecorView();
            // Each owner is set only when the decor view has none, so owners installed earlier are
            // kept. Compose looks these owners up from the view tree when the view attaches and
            // fails without them.
            if (ViewTreeLifecycleOwner.get(decorView) == null) {
                ViewTreeLifecycleOwner.set(decorView, this);
            }
            if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
                decorView.setTag(2131034199, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
                ViewTreeSavedStateRegistryOwner.set(decorView, this);
            }
            setContentView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The permission flow runs only when a stored session exists. The launch intent is then
        // checked first as a share and then as a listen gesture.
        JarvisAssistant.fetchCompleteModule();
        if (ApiClient.readSession(this) != null) {
            requestPermissions();
        }
        handleSharedIntent(getIntent());
        handleGestureIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the activity is really finishing, not when it is recreated for a
        // configuration change, because the engines are held in static fields outside this
        // activity.
        if (isFinishing()) {
            SpeechEngine speechEngine = JarvisAssistant.speechEngine;
            if (speechEngine != null) {
                speechEngine.stopListening();
            }
            TtsManager ttsManager = JarvisAssistant.notifier;
            if (ttsManager != null) {
                try {
                    TextToSpeech textToSpeech = ttsManager.engine;
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                    }
                } catch (Exception ignored) {
                }
            }
            SongStudio.stopPlayer();
            VoiceListener.stop();
            // The shared tts reference is cleared and ready is set to false before shutdown, so
            // other code reading VoiceListener no longer sees an engine that is being shut down.
            TextToSpeech tts = VoiceListener.tts;
            VoiceListener.tts = null;
            VoiceListener.ready = false;
            if (tts != null) {
                try {
                    tts.shutdown();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND")) {
            handleSharedIntent(intent);
        } else if (!handleGestureIntent(intent)) {
            String dataString = intent.getDataString();
            if (dataString == null) {
                dataString = "";
            }
            JarvisAssistant.logLine("abierta por link: ".concat(StringsKt.take(dataString, 60)));
            if (((AppState) JarvisAssistant.state.getValue()).asleep) {
                JarvisAssistant.unlockListening();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MutableStateFlow stateHolder = JarvisAssistant.state;
        // The mask keeps every field of the current state except the one passed as false here.
        stateHolder.setValue(AppState.copy((AppState) stateHolder.getValue(), false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134152191));
        // Listening moves to the background service only when a session exists, background mode is
        // on and the assistant is awake; otherwise the in-app speech engine is stopped.
        AppState state = (AppState) JarvisAssistant.state.getValue();
        if (state.session && state.backgroundActive && !state.asleep) {
            JarvisUtils.startListeningService(this);
            return;
        }
        SpeechEngine speechEngine = JarvisAssistant.speechEngine;
        if (speechEngine != null) {
            speechEngine.stopListening();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MutableStateFlow stateHolder = JarvisAssistant.state;
        // Uses the same mask as onPause, with true in the seventeenth argument where onPause
        // passes false, so that one field flips between pause and resume.
        stateHolder.setValue(AppState.copy((AppState) stateHolder.getValue(), false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, true, null, null, null, 0, null, false, null, null, false, false, 134152191));
        JarvisAssistant.unlockIfIdle(15000L, "volviste a la app");
        // Stops the listening service that onPause may have started.
        JarvisUtils.stopListeningService(this);
        if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            JarvisAssistant.hasMicPermission = true;
        }
        if (((AppState) JarvisAssistant.state.getValue()).asleep) {
            JarvisAssistant.unlockListening();
        }
        // A pending settings order is consumed only once: the flag and the stored order are
        // cleared before activateFeature runs, so a later resume does not repeat it.
        if (JarvisAssistant.awaitingSettings) {
            JarvisAssistant.awaitingSettings = false;
            JSONObject jSONObject = JarvisAssistant.pendingSettingsOrder;
            JarvisAssistant.pendingSettingsOrder = null;
            JarvisAssistant.activateFeature(JarvisAssistant.notifChannel, jSONObject);
        }
        JarvisAssistant.triggerProactive("regreso", false);
    }
}
