/*
 * Re-invokes one of three media composables with a captured item: kind 0 calls NowPlayingCard with
 * a NowPlaying, kind 1 calls VideoCard with a VideoItem, and any other kind calls CreditsPanel
 * with a SongCard. The media field is cast according to kind, so a mismatched kind and item type
 * throws ClassCastException.
 */
package app.jarvis.screen;

import app.assistant.NowPlaying;
import assistant.SongCard;
import app.assistant.VideoItem;

import base.Unit;

import functions.BiCallback;

import runtime.ComposeRuntime;

import androidx.compose.runtime.Composer;

public final class ComposeMediaWrapper implements BiCallback {

    public final int kind;

    public final Object media;

    public final int flags;

    public ComposeMediaWrapper(int flags, int kind, Object media) {
        this.kind = kind;
        this.media = media;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                // Each branch sets bit 0 on the stored flags and passes the result of
                // updateChangedFlags as the changed mask; the incoming changed argument is only
                // unboxed.
                int i = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.NowPlayingCard((NowPlaying) this.media, composer, i);
                return Unit.INSTANCE;
            case 1:
                int i2 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.VideoCard((VideoItem) this.media, composer, i2);
                return Unit.INSTANCE;
            default:
                int i3 = ComposeRuntime.updateChangedFlags(this.flags | 1);
                JarvisScreens.CreditsPanel((SongCard) this.media, composer, i3);
                return Unit.INSTANCE;
        }
    }
}
