/*
 * Builds a settings screen as one vertical column of sections. The sections are a header with a
 * button, a row of silence-timeout chips, status rows for notification reading, message
 * announcing, the power-button launch, screen reading, caller announcing and large text, and a
 * scrollable event log. Content reads the AppState held in settings for the selected chip, the two
 * switches and the log, and asks JarvisUtils and JarvisAssistant for the three system-status
 * lines. The header button and the four section buttons all wrap the one onClose callback in
 * CallbackAction, each with its own index from 0 to 4. The switches use ActionDispatcher 26 and
 * 27, and the log button uses a StateAction. f is the two-argument entry point that unpacks its
 * arguments and calls Content.
 */
package app.jarvis.screen;

import C.E0_2;
import C.H_2;
import C.z0_2;

import F.b0_2;
import F.t0_2;

import app.assistant.ActionDispatcher;
import app.assistant.AppState;
import app.assistant.IntentRouter;
import app.assistant.JarvisAccessibilityService;
import app.assistant.JarvisAssistant;
import app.assistant.JarvisNotificationService;
import app.assistant.JarvisUtils;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.Iterator;
import java.util.List;

import p0.g0_2;
import p0.k0_2;

import s.G_2;
import s.K_2;
import s.L_2;
import s.M_2;

/**
 * Holds only the settings object and the callback it was constructed with, and renders them on
 * each Content call. Apart from these two fields, what appears depends on the AppState fields read
 * below and on values cached in the composer between calls.
 */
public final class AssistantSettingsScreen implements T1.e_2 {

    /**
     * Read-only input for the screen. silenceTimeout picks the highlighted chip, announceMessages
     * and largeText drive the two switches, and eventLog fills the log. The object itself is also
     * the key that decides when the three system-status checks are redone.
     */
    public final AppState settings;
    /**
     * Despite its name, this is the single callback behind five buttons; each one wraps it in a
     * CallbackAction with a different index from 0 to 4.
     */
    public final T1.a_2 onClose;

    public AssistantSettingsScreen(AppState appState, T1.a_2 action) {
        this.settings = appState;
        onClose = action;
    }

    /**
     * Emits the whole screen in one pass: a root column, then each section as a row, usually
     * holding a text column plus a button or switch, with spacers between sections. Only the low
     * two bits of i are inspected here; the whole value is not otherwise used.
     */
    public final void Content(int i, Composer composer) {
        // With i = 6, i & 3 is 2, so if the composer's E() check also holds, the method calls S()
        // and returns before emitting anything. Any other low-bit value, such as 3 or 0, always
        // renders in full.
        if ((i & 3) == 2 && ((F.s_2) composer).E()) {
            ((F.s_2) composer).S();
            return;
        }
        // modifier is the base reused by most nodes and spacers below. The root column pairs the
        // s.j_2.c arrangement with R.b_2.s alignment, and the same pair is reused for every inner
        // text column and for the log column.
        R.l_2 modifier = R.l_2.b;
        s.g_2 columnArrangement = s.j_2.c;
        R.e_2 startAlignment = R.b_2.s;
        s.t_2 columnPolicy = s.r_2.a(columnArrangement, startAlignment, composer, 0);
        // Every node in this method is emitted with the same sequence as here. First it takes the
        // key hash, the value from A() and the modifier, then checks the applier type and starts
        // the node. It then creates or reuses the node depending on D(), and finally passes the
        // policy, the A() value and the modifier to F.d_2.K in that fixed order.
        int compositeKeyHash = F.d_2.y(composer);
        F.s_2 composerImpl = (F.s_2) composer;
        t0_2 composerCurrent = composerImpl.A();
        R.o_2 composed = R.a_2.d(modifier, composerImpl);
        o0.j_2.f.getClass();
        o0.n_2 nodeFactory = o0.i_2.a();
        // If z() is not an F.e_2, F.d_2.A() is called and then throw null raises a
        // NullPointerException, so nothing after it runs.
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        // Each a0() here is matched by a later t(), with inner text columns closing before their
        // rows. A section added or removed must keep that pairing, or the later t() calls end the
        // wrong node.
        composerImpl.a0();
        // D() chooses between building a fresh node from nodeFactory and calling j0(); both paths
        // then run the same setters below.
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, columnPolicy);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent);
        o0.h_2 breakBrId = o0.i_2.b();
        // The key hash is written when D() is true, or when U1.j_2.a reports that the value read
        // from O() differs from compositeKeyHash. An unchanged hash on a reused node is left
        // alone.
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash)) {
            A.m_2.p(compositeKeyHash, composerImpl, compositeKeyHash, breakBrId);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed);

        // Header row: version label and header button
        R.f_2 centerVertically = R.b_2.r;
        s.b_2 addColumn = s.j_2.a;
        L_2 rowPolicy = K_2.a(addColumn, centerVertically, composerImpl, 48);
        int compositeKeyHashHeader = F.d_2.y(composerImpl);
        t0_2 composerCurrentHeader = composerImpl.A();
        R.o_2 composedHeader = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactoryHeader = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryHeader);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrentHeader);
        o0.h_2 breakBrHeader = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHashHeader)) {
            A.m_2.p(compositeKeyHashHeader, composerImpl, compositeKeyHashHeader, breakBrHeader);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composedHeader);
        JarvisAssistant ripple = JarvisAssistant.INSTANCE;
        long headerColor = Y.K_2.c(4294941578L);
        long headerSize = I1.x_2.B(11);
        // The header text and the later log title are the only plain texts given M_2.a() as
        // modifier, the same modifier used for each status row's text column.
        C.K0_2.a("JARVIS 2.7.4 \u00b7 B\u00c1SICA \u2014 falta completar (37)", M_2.a(), headerColor, headerSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131056);
        // Each X(key) in this method is paired with a later u(). This outer pair spans the header
        // button block and closes at the second u(), just before the header row's t().
        composerImpl.X(-1237864473);
        G_2 obj2 = C.p_2.a;
        C.o_2 obj3 = C.p_2.a(JarvisScreens.accentColor, Y.K_2.c(4279898624L), composerImpl);
        v.d_2 ripple52 = v.e_2.a(999);
        float x_2137x = 12;
        float x_2137x2 = 4;
        G_2 dimens2_8d = new G_2(x_2137x, x_2137x2, x_2137x, x_2137x2);
        composerImpl.X(-1009761505);
        T1.a_2 callback = onClose;
        // The header's CallbackAction is rebuilt only when the check on callback reports true or
        // the value read from O() is the empty marker F.m_2.a. In that case it is stored with g0;
        // otherwise the cached object is reused, so repeated renders hand the button the same
        // instance.
        boolean equals = composerImpl.g(callback);
        Object rippleStart = composerImpl.O();
        b0_2 empty = F.m_2.a;
        if (equals || rippleStart == empty) {
            rippleStart = new CallbackAction(callback, 0);
            composerImpl.g0(rippleStart);
        }
        T1.a_2 onAction1 = (T1.a_2) rippleStart;
        composerImpl.u();
        // headerButtonContent supplies the button's inner content, the G_2 values 12, 4, 12, 4 are
        // passed with it, and a click goes to onAction1, which carries index 0.
        C.t0_2.b(onAction1, null, false, ripple52, obj3, null, null, dimens2_8d, null, ComposableSingletons.headerButtonContent, composerImpl, 817889280, 358);
        composerImpl.u();
        composerImpl.t();

        float x_2138 = 8;
        // Spacers are c_2.c of modifier with a size: 8 here, 10 between most sections, and 14
        // before the notification block and before the log.
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_2138), composerImpl);
        C.K0_2.a("Se duerme solo despu\u00e9s de este silencio:", null, Y.K_2.c(4291611852L), I1.x_2.B(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462, 0, 131058);
        float x_21382 = 10;
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);

        // Scrollable row of silence timeout options
        R.o_2 fillMaxWidth2 = W1.a_2.D(modifier, W1.a_2.K(composerImpl));
        // The chip row uses R.b_2.q with flag 0, unlike the later section rows, which use
        // centerVertically with flag 48.
        L_2 rowPolicy2 = K_2.a(addColumn, R.b_2.q, composerImpl, 0);
        int compositeKeyHash2 = F.d_2.y(composerImpl);
        t0_2 composerCurrent2 = composerImpl.A();
        R.o_2 composed2 = R.a_2.d(fillMaxWidth2, composerImpl);
        o0.n_2 nodeFactory2 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory2);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy2);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent2);
        o0.h_2 newCursor = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash2)) {
            A.m_2.p(compositeKeyHash2, composerImpl, compositeKeyHash2, newCursor);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed2);
        composerImpl.X(-1009727923);
        AppState settings = this.settings;
        // Chips follow the order of IntentRouter.getCreditLevels(), and each element must be a
        // Number or the cast throws ClassCastException. An empty list leaves the row with no
        // chips. If silenceTimeout is 30 and the list is 15, 30, 60, only the middle chip gets
        // accentColor and isEqual true; duplicate values would each be highlighted.
        for (Object level : IntentRouter.getCreditLevels()) {
            int i2 = ((Number) level).intValue();
            boolean isEqual = settings.silenceTimeout == i2;
            float x_21233 = z0_2.a;
            C.x_2 chipColors = z0_2.a(isEqual ? JarvisScreens.accentColor : Y.K_2.c(4279899656L), composerImpl);
            R.o_2 rowPadding = androidx.compose.foundation.layout.b_2.j(modifier, 0.0F, 0.0F, 6, 0.0F, 11);
            composerImpl.X(1361402004);
            // The click handler is cached per chip and keyed on its int value through e(i2).
            // SelectSilenceOption(i2) is rebuilt only when that value changes or nothing is cached
            // yet.
            boolean isEqual2 = composerImpl.e(i2);
            Object mask = composerImpl.O();
            if (isEqual2 || mask == empty) {
                mask = new SelectSilenceOption(i2);
                composerImpl.g0(mask);
            }
            T1.a_2 speak = (T1.a_2) mask;
            composerImpl.u();
            // SilenceOptionLabel receives both the value and the selected flag, so the label and
            // chipColors follow the same isEqual result.
            H_2.b(speak, N.f_2.b(-1992736612, new SilenceOptionLabel(i2, isEqual), composerImpl), rowPadding, false, null, null, chipColors, null, null, null, composerImpl, 432, 952);
        }
        composerImpl.u();
        composerImpl.t();

        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        C.K0_2.a("Di \u00abJarvis duerme\u00bb para apagarlo al instante desde donde sea.", null, Y.K_2.c(4287265328L), I1.x_2.B(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462, 0, 131058);
        float x_21384 = 14;
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21384), composerImpl);

        // Reading notifications
        Context context = (Context) composerImpl.l(AndroidCompositionLocals_androidKt.b);
        composerImpl.X(-1494370193);
        // isNotificationListenerEnabled runs only when the check on settings reports true or
        // nothing is cached. Otherwise the earlier Boolean is reused, so this status reflects the
        // system as of the last recompute rather than every render.
        boolean isEqual3 = composerImpl.g(settings);
        Object isEnabledFlag = composerImpl.O();
        if (isEqual3 || isEnabledFlag == empty) {
            int notificationFlags = JarvisNotificationService.DEFAULT_FLAGS;
            isEnabledFlag = JarvisUtils.isNotificationListenerEnabled(context);
            composerImpl.g0(isEnabledFlag);
        }
        boolean isEnabled = (Boolean) isEnabledFlag;
        composerImpl.u();

        s.b_2 addRow = s.j_2.a;
        L_2 rowPolicyN = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHashN = F.d_2.y(composerImpl);
        t0_2 composerCurrentN = composerImpl.A();
        R.o_2 composedN = R.a_2.d(modifier, composerImpl);
        o0.j_2.f.getClass();
        o0.n_2 nodeFactoryN = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryN);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyN);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrentN);
        o0.h_2 breakBrN = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHashN)) {
            A.m_2.p(compositeKeyHashN, composerImpl, compositeKeyHashN, breakBrN);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composedN);
        // The text column inside each status row uses M_2.a() as its modifier, leaving the button
        // or switch as the row's second child.
        R.o_2 ripple2N = M_2.a();
        s.g_2 columnArrangement2 = s.j_2.c;
        s.t_2 rowPolicyN2 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHashN2 = F.d_2.y(composerImpl);
        t0_2 composerCurrentN2 = composerImpl.A();
        R.o_2 composedN2 = R.a_2.d(ripple2N, composerImpl);
        o0.n_2 nodeFactoryN2 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryN2);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyN2);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrentN2);
        o0.h_2 breakBrN2 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHashN2)) {
            A.m_2.p(compositeKeyHashN2, composerImpl, compositeKeyHashN2, breakBrN2);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composedN2);
        long titleColor = JarvisScreens.getAccentRestingRing();
        long titleSize = I1.x_2.B(12);
        C0.l_2 fontWeight = C0.l_2.i;
        C.K0_2.a("Leer lo que te llega", null, titleColor, titleSize, null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);
        // Every status line chooses between the same two colour constants, 4281456251L when on and
        // 4287265328L when off.
        String text = isEnabled
                ? "Activo \u00b7 preg\u00fantale \u00ab\u00bfqu\u00e9 me lleg\u00f3?\u00bb"
                : "Apagado \u00b7 JARVIS no ve tus notificaciones";
        long color = isEnabled
                ? Y.K_2.c(4281456251L)
                : Y.K_2.c(4287265328L);

        C.K0_2.a(text, null, color, I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058);
        composerImpl.t();
        // This button wraps onClose with index 1 but uses StatusButtonLabel(0, isEnabled). The
        // power and screen buttons keep the same offset: callback indices 2 and 3 go with label
        // indices 1 and 2.
        composerImpl.X(-1009677493);
        boolean isEqual4 = composerImpl.g(callback);
        Object field4119 = composerImpl.O();
        if (isEqual4 || field4119 == empty) {
            field4119 = new CallbackAction(callback, 1);
            composerImpl.g0(field4119);
        }
        T1.a_2 onAction2 = (T1.a_2) field4119;
        composerImpl.u();
        C.t0_2.e(onAction2, null, false, null, null, null, null, null, null, N.f_2.b(1334719236, new StatusButtonLabel(0, isEnabled), composerImpl), composerImpl, 805306368, 510);
        composerImpl.t();

        // Announcing messages
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        L_2 rowPolicyFixes = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHashFixes = F.d_2.y(composerImpl);
        t0_2 composerCurrentFixes = composerImpl.A();
        R.o_2 composedFixes = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactoryFixes = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryFixes);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyFixes);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrentFixes);
        o0.h_2 breakBrFixes = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHashFixes)) {
            A.m_2.p(compositeKeyHashFixes, composerImpl, compositeKeyHashFixes, breakBrFixes);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composedFixes);
        R.o_2 ripple2Fixes = M_2.a();
        s.t_2 rowPolicyFixes2 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHashFixes2 = F.d_2.y(composerImpl);
        t0_2 composerCurrentFixes2 = composerImpl.A();
        R.o_2 composedFixes2 = R.a_2.d(ripple2Fixes, composerImpl);
        o0.n_2 nodeFactoryFixes2 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryFixes2);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyFixes2);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrentFixes2);
        o0.h_2 breakBrFixes2 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHashFixes2)) {
            A.m_2.p(compositeKeyHashFixes2, composerImpl, compositeKeyHashFixes2, breakBrFixes2);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composedFixes2);
        C.K0_2.a("Anunciar mensajes al momento", null, JarvisScreens.getAccentRestingRing(), I1.x_2.B(12), null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);
        // Unlike the three system checks, this line reads settings.announceMessages directly on
        // every render. That is the same field that drives the switch below, so within one render
        // the text and the switch show the same state.
        boolean announceIncomingSms = settings.announceMessages;
        String text2 = announceIncomingSms
                ? "Prendido \u00b7 \u00abte escribi\u00f3 Ana: \u2026\u00bb en cuanto llega"
                : "Apagado \u00b7 di \u00aban\u00fanciame los mensajes\u00bb o \u00abmodo manejo\u00bb";
        long color2 = Y.K_2.c(announceIncomingSms
                ? 4281456251L
                : 4287265328L);

        C.K0_2.a(text2, null, color2, I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058);
        composerImpl.t();
        composerImpl.X(-1009646729);

        // The switch handler is created once: the cache is tested only against the empty marker
        // with no key, so ActionDispatcher(26) is not rebuilt after it is first stored.
        Object fieldToggle = composerImpl.O();
        if (fieldToggle == empty) {
            fieldToggle = new ActionDispatcher(26);
            composerImpl.g0(fieldToggle);
        }
        T1.c_2 onToggle = (T1.c_2) fieldToggle;
        composerImpl.u();

        long accent = JarvisScreens.accentColor;
        E0_2 switchColors = C.t0_2.f(accent, Y.K_2.c(4283055888L), composerImpl);
        // The checked state comes from settings.announceMessages and changes go to onToggle.
        // Nothing in this method writes the field, so a new state shows only after the AppState
        // value changes and Content runs again.
        androidx.compose.material3.a_2.a(settings.announceMessages, onToggle, null, null, false, switchColors, null, composerImpl, 48);
        composerImpl.t();

        // Opening with the power button
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        composerImpl.X(-1494309562);
        boolean isEqual5 = composerImpl.g(settings);
        Object isVoice = composerImpl.O();

        if (isEqual5 || isVoice == empty) {
            JarvisAssistant ripple3 = JarvisAssistant.INSTANCE;
            // Voice-assistant status is cached with the same settings key and empty-marker rule as
            // the notification check.
            isVoice = JarvisAssistant.isVoiceAssistant(context);
            composerImpl.g0(isVoice);
        }
        final boolean isVoiceAssistant2 = (Boolean) isVoice;
        composerImpl.u();

        L_2 rowPolicy3 = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHash3 = F.d_2.y(composerImpl);
        t0_2 composerCurrent3 = composerImpl.A();
        R.o_2 composed3 = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactory3 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory3);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy3);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent3);
        o0.h_2 breakBr3 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash3)) {
            A.m_2.p(compositeKeyHash3, composerImpl, compositeKeyHash3, breakBr3);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed3);
        R.o_2 ripple23 = M_2.a();
        s.t_2 rowPolicy32 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHash32 = F.d_2.y(composerImpl);
        t0_2 composerCurrent32 = composerImpl.A();
        R.o_2 composed32 = R.a_2.d(ripple23, composerImpl);
        o0.n_2 nodeFactory32 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory32);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy32);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent32);
        o0.h_2 breakBr32 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash32)) {
            A.m_2.p(compositeKeyHash32, composerImpl, compositeKeyHash32, breakBr32);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed32);

        C.K0_2.a("Abrir con el bot\u00f3n de encendido", null, JarvisScreens.getAccentRestingRing(), I1.x_2.B(12), null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);

        String status;
        // When the app is not the voice assistant, the row shows a fixed text about the complete
        // module instead of an off message. The button below is still shown and still wraps index
        // 2.
        if (isVoiceAssistant2) {
            status = "Activo \u00b7 mant\u00e9n apretado el bot\u00f3n desde cualquier app y te oigo";
        } else {
            JarvisAssistant ripple4 = JarvisAssistant.INSTANCE;
            status = "Viene en el m\u00f3dulo completo";
        }
        long color3 = Y.K_2.c(isVoiceAssistant2
                ? 4281456251L
                : 4287265328L);

        String statusText = status;
        C.K0_2.a(statusText, null, color3, I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058);
        composerImpl.t();
        composerImpl.X(-1009611258);
        boolean isEqual6 = composerImpl.g(callback);
        Object field4172 = composerImpl.O();
        if (isEqual6 || field4172 == empty) {
            field4172 = new CallbackAction(callback, 2);
            composerImpl.g0(field4172);
        }
        T1.a_2 onAction3 = (T1.a_2) field4172;
        composerImpl.u();
        C.t0_2.e(onAction3, null, false, null, null, null, null, null, null, N.f_2.b(1326720262, new StatusButtonLabel(1, isVoiceAssistant2), composerImpl), composerImpl, 805306368, 510);
        composerImpl.t();

        // Seeing the screen
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        composerImpl.X(-1494272562);
        boolean isEqual7 = composerImpl.g(settings);
        Object isAccessibilityEnabled = composerImpl.O();
        if (isEqual7 || isAccessibilityEnabled == empty) {
            int accessibilityFlags = JarvisAccessibilityService.DEFAULT_FLAGS;
            // Accessibility status follows the same caching rule on settings as the two checks
            // above.
            isAccessibilityEnabled = JarvisUtils.isAccessibilityEnabled(context);
            composerImpl.g0(isAccessibilityEnabled);
        }
        boolean isEnabledFlag2 = (Boolean) isAccessibilityEnabled;
        composerImpl.u();

        L_2 rowPolicy4 = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHash4 = F.d_2.y(composerImpl);
        t0_2 composerCurrent4 = composerImpl.A();
        R.o_2 composed4 = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactory4 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory4);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy4);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent4);
        o0.h_2 breakBr4 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash4)) {
            A.m_2.p(compositeKeyHash4, composerImpl, compositeKeyHash4, breakBr4);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed4);
        R.o_2 ripple24 = M_2.a();
        s.t_2 rowPolicy42 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHash42 = F.d_2.y(composerImpl);
        t0_2 composerCurrent42 = composerImpl.A();
        R.o_2 composed42 = R.a_2.d(ripple24, composerImpl);
        o0.n_2 nodeFactory42 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory42);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy42);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent42);
        o0.h_2 breakBr42 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash42)) {
            A.m_2.p(compositeKeyHash42, composerImpl, compositeKeyHash42, breakBr42);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed42);

        C.K0_2.a("Ver la pantalla", null, JarvisScreens.getAccentRestingRing(), I1.x_2.B(12), null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);
        C.K0_2.a(isEnabledFlag2
                        ? "Activo \u00b7 di \u00abmira la pantalla\u00bb desde cualquier app"
                        : "Apagado \u00b7 JARVIS no ve lo que tienes abierto",
                null, isEnabledFlag2
                        ? Y.K_2.c(4281456251L)
                        : Y.K_2.c(4287265328L),
                I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composerImpl, 3072, 0, 131058);
        composerImpl.t();
        composerImpl.X(-1009579446);
        boolean isEqual8 = composerImpl.g(callback);
        Object field4219 = composerImpl.O();
        if (isEqual8 || field4219 == empty) {
            field4219 = new CallbackAction(callback, 3);
            composerImpl.g0(field4219);
        }
        T1.a_2 onAction4 = (T1.a_2) field4219;
        composerImpl.u();
        C.t0_2.e(onAction4, null, false, null, null, null, null, null, null, N.f_2.b(-824762873, new StatusButtonLabel(2, isEnabledFlag2), composerImpl), composerImpl, 805306368, 510);
        composerImpl.t();

        // Announcing callers
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        L_2 rowPolicyFixes3 = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHash44 = F.d_2.y(composerImpl);
        t0_2 composerCurrent44 = composerImpl.A();
        R.o_2 composed44 = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactory44 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory44);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyFixes3);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent44);
        o0.h_2 newCursor4 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash44)) {
            A.m_2.p(compositeKeyHash44, composerImpl, compositeKeyHash44, newCursor4);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed44);
        R.o_2 ripple252 = M_2.a();
        s.t_2 rowPolicy52 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHash52 = F.d_2.y(composerImpl);
        t0_2 composerCurrent52 = composerImpl.A();
        R.o_2 composed52 = R.a_2.d(ripple252, composerImpl);
        o0.n_2 nodeFactory52 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory52);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy52);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent52);
        o0.h_2 newCursor5 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash52)) {
            A.m_2.p(compositeKeyHash52, composerImpl, compositeKeyHash52, newCursor5);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed52);
        C.K0_2.a("Avisar qui\u00e9n me llama", null, JarvisScreens.getAccentRestingRing(), I1.x_2.B(12), null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);

        // The callers section shows fixed text with no status check. Its button uses
        // callsButtonContent instead of a StatusButtonLabel, while still wrapping onClose with
        // index 4.
        C.K0_2.a("Dice el nombre al timbrar; luego \u00abcontesta\u00bb o \u00abcuelga\u00bb por voz", null, Y.K_2.c(4287265328L), I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462, 0, 131058);
        composerImpl.t();
        composerImpl.X(-1009554110);
        boolean isEqual10 = composerImpl.g(callback);
        Object field4264 = composerImpl.O();
        if (isEqual10 || field4264 == empty) {
            field4264 = new CallbackAction(callback, 4);
            composerImpl.g0(field4264);
        }
        T1.a_2 onAction5 = (T1.a_2) field4264;
        composerImpl.u();
        C.t0_2.e(onAction5, null, false, null, null, null, null, null, null, ComposableSingletons.callsButtonContent, composerImpl, 805306368, 510);
        composerImpl.t();

        // Large text
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21382), composerImpl);
        L_2 rowPolicyFixes5 = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHash55 = F.d_2.y(composerImpl);
        t0_2 composerCurrent55 = composerImpl.A();
        R.o_2 composed55 = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactory55 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory55);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicyFixes5);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent55);
        o0.h_2 newCursor6 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash55)) {
            A.m_2.p(compositeKeyHash55, composerImpl, compositeKeyHash55, newCursor6);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed55);
        R.o_2 ripple2565 = M_2.a();
        s.t_2 rowPolicy65 = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int compositeKeyHash65 = F.d_2.y(composerImpl);
        t0_2 composerCurrent65 = composerImpl.A();
        R.o_2 composed65 = R.a_2.d(ripple2565, composerImpl);
        o0.n_2 nodeFactory65 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory65);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy65);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent65);
        o0.h_2 newCursor7 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash65)) {
            A.m_2.p(compositeKeyHash65, composerImpl, compositeKeyHash65, newCursor7);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed65);
        C.K0_2.a("Letra grande", null, JarvisScreens.getAccentRestingRing(), I1.x_2.B(12), null, u2.d_2.z(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026);
        C.K0_2.a("Textos m\u00e1s grandes en la esfera y el panel \u00b7 di \u00abletra grande\u00bb o \u00abletra normal\u00bb", null, Y.K_2.c(4287265328L), I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462, 0, 131058);
        composerImpl.t();
        composerImpl.X(-1009529830);
        // As with the announce switch, ActionDispatcher(27) is built once and then reused; the
        // switch's checked state is settings.largeText.
        Object field4933 = composerImpl.O();
        if (field4933 == empty) {
            field4933 = new ActionDispatcher(27);
            composerImpl.g0(field4933);
        }
        T1.c_2 onToggle2 = (T1.c_2) field4933;
        composerImpl.u();
        E0_2 switchColors2 = C.t0_2.f(accent, Y.K_2.c(4283055888L), composerImpl);
        androidx.compose.material3.a_2.a(settings.largeText, onToggle2, null, null, false, switchColors2, null, composerImpl, 48);
        composerImpl.t();

        // Event log
        s.c_2.a(androidx.compose.foundation.layout.c_2.c(modifier, x_21384), composerImpl);
        // speakHumanEnabled is read from the composition through k0_2.d and goes, together with
        // settings, into the log button's StateAction.
        g0_2 speakHumanEnabled = (g0_2) composerImpl.l(k0_2.d);
        L_2 rowPolicy22 = K_2.a(addRow, centerVertically, composerImpl, 48);
        int compositeKeyHash22 = F.d_2.y(composerImpl);
        t0_2 composerCurrent22 = composerImpl.A();
        R.o_2 composed22 = R.a_2.d(modifier, composerImpl);
        o0.n_2 nodeFactory22 = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactory22);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, rowPolicy22);
        F.d_2.K(o0.i_2.e(), composerImpl, composerCurrent22);
        o0.h_2 newCursor2 = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), compositeKeyHash22)) {
            A.m_2.p(compositeKeyHash22, composerImpl, compositeKeyHash22, newCursor2);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, composed22);
        long logTitleColor = JarvisScreens.getAccentRestingRing();
        long logTitleSize = I1.x_2.B(12);
        C0.l_2 logTitleWeight = u2.d_2.z();
        C.K0_2.a("Bit\u00e1cora (\u00faltimos eventos)", M_2.a(), logTitleColor, logTitleSize, null, logTitleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131024);
        composerImpl.X(-1009508760);
        // The single | operator makes both i() checks run on every render, so neither is skipped
        // when the first reports true. The StateAction with index 5 is rebuilt when either check
        // reports true or nothing is cached.
        boolean rippleStart2N = composerImpl.i(speakHumanEnabled) | composerImpl.i(settings);
        Object field4100N = composerImpl.O();
        if (rippleStart2N || field4100N == empty) {
            field4100N = new StateAction(speakHumanEnabled, 5, settings);
            composerImpl.g0(field4100N);
        }
        T1.a_2 onAction6 = (T1.a_2) field4100N;
        composerImpl.u();
        C.t0_2.e(onAction6, null, false, null, null, null, null, null, null, ComposableSingletons.logButtonContent, composerImpl, 805306368, 510);
        composerImpl.t();
        // x_2138 (8) is reused here both for v.e_2.a and for the outer b_2.f call, and 220 is the
        // only size given to the log container. The container's column uses the same arrangement
        // and alignment as the text columns.
        R.o_2 background = androidx.compose.foundation.layout.b_2.f(
                androidx.compose.foundation.a_2.a(
                        W1.a_2.Q(androidx.compose.foundation.layout.c_2.e(modifier, 0.0F, 220, 1), W1.a_2.K(composerImpl)),
                        Y.K_2.c(4278519043L), v.e_2.a(x_2138)),
                x_2138);
        s.t_2 mid = s.r_2.a(columnArrangement2, startAlignment, composerImpl, 0);
        int hashm = F.d_2.y(composerImpl);
        t0_2 cm = composerImpl.A();
        R.o_2 bm = R.a_2.d(background, composerImpl);
        o0.n_2 nodeFactoryM = o0.i_2.a();
        if (!(composerImpl.z() instanceof F.e_2)) {
            F.d_2.A();
            throw null;
        }
        composerImpl.a0();
        if (composerImpl.D()) {
            composerImpl.m(nodeFactoryM);
        } else {
            composerImpl.j0();
        }
        F.d_2.K(o0.i_2.c(), composerImpl, mid);
        F.d_2.K(o0.i_2.e(), composerImpl, cm);
        o0.h_2 fm = o0.i_2.b();
        if (composerImpl.D() || !U1.j_2.a(composerImpl.O(), hashm)) {
            A.m_2.p(hashm, composerImpl, hashm, fm);
        }
        F.d_2.K(o0.i_2.d(), composerImpl, bm);
        composerImpl.X(-1009496423);
        // An empty eventLog shows one placeholder line; the loop below then runs zero times, so no
        // separate branch is needed for the empty case.
        List recent = settings.eventLog;
        if (recent.isEmpty()) {
            C.K0_2.a("(todav\u00eda nada)", null, Y.K_2.c(4284900966L), I1.x_2.B(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3462, 0, 131058);
        }
        composerImpl.u();
        composerImpl.X(-1009491869);
        U1.j_2.e(recent, "<this>");
        // Newest entries first
        Iterator i4 = new I1.z_2(recent).iterator();

        // The loop casts the iterator to I1.y_2 and each element to String, so eventLog must hold
        // Strings. Every line is drawn with size 11, line height 15 and C0.s_2.c.
        while (true) {
            I1.y_2 lines = (I1.y_2) i4;
            if (!lines.hasNext()) {
                break;
            }
            String logLine = (String) lines.next();
            long c = Y.K_2.c(4290293914L);
            long lineSize = I1.x_2.B(11);
            long lineHeight = I1.x_2.B(15);
            C.K0_2.a(logLine, null, c, lineSize, null, null, C0.s_2.c, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, composerImpl, 3456, 6, 129970);
        }

        // The final calls close in nesting order: u() ends the loop's X group, the first t() ends
        // the log column, and the last t() ends the root column opened at the start of Content.
        composerImpl.u();
        composerImpl.t();
        composerImpl.t();
    }

    /**
     * Adapts the two-argument interface call. obj must be the Composer and obj2 a Number carrying
     * the flags for Content, otherwise the casts throw ClassCastException; the method always
     * returns H1.o_2.a.
     */
    @Override
    public final Object f(Object obj, Object obj2) {
        Content(((Number) obj2).intValue(), (Composer) obj);
        return H1.o_2.a;
    }
}
