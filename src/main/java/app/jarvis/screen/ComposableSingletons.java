/*
 * Builds one ComposableLambda per button label or content block when the class is initialized, and
 * exposes each as a public static final field. Each wrapper gets an integer key, a
 * ButtonLabelLambda instance or an ActionResult content value, and false. The first read of any
 * field runs the static block, which in turn reads the static fields of ButtonLabelLambda and
 * ActionResult.
 */
package app.jarvis.screen;

import lambdas.ComposableLambda;

/**
 * Abstract and with no constructor declared, so it cannot be instantiated directly with new; its
 * fields are used through the class itself.
 */
public abstract class ComposableSingletons {
    public static final ComposableLambda aheadNowComposable;
    public static final ComposableLambda bajarlaComposable;
    public static final ComposableLambda cancelComposable;
    public static final ComposableLambda confirmYesComposable;
    public static final ComposableLambda copyButtonComposable;
    public static final ComposableLambda copyComposable;
    public static final ComposableLambda completeComposable;
    public static final ComposableLambda dialogLambda;
    public static final ComposableLambda downArrowComposable;
    public static final ComposableLambda doneComposable;
    public static final ComposableLambda footerLambda;
    public static final ComposableLambda laterComposable;
    public static final ComposableLambda listenComposable;
    public static final ComposableLambda okComposable;
    public static final ComposableLambda openComposable;
    public static final ComposableLambda saveComposable;
    public static final ComposableLambda saveDupComposable;
    public static final ComposableLambda saveToGalleryComposable;
    public static final ComposableLambda settingsIconComposable;
    public static final ComposableLambda stopComposable;
    public static final ComposableLambda subtitleLambda;
    public static final ComposableLambda titleLambda;
    public static final ComposableLambda arrowButtonComposable;
    public static final ComposableLambda activateComposable;

    static {
        // ActionResult values are first copied into locals, while ButtonLabelLambda instances are
        // passed straight from their fields. In both cases the wrapper receives the object that
        // the static field holds.
        final ActionResult titleContent = ActionResult.titleContent;
        // Every integer key passed in this block is distinct from the others.
        titleLambda = new ComposableLambda(-1648472372, titleContent, false);
        final ActionResult subtitleContent = ActionResult.subtitleContent;
        subtitleLambda = new ComposableLambda(-262586813, subtitleContent, false);
        // The fields are assigned in an order unrelated to the label indices; each static final
        // field is set exactly once in this block.
        aheadNowComposable = new ComposableLambda(1035640395, ButtonLabelLambda.aheadNowLabel, false);
        settingsIconComposable = new ComposableLambda(-1059104892, ButtonLabelLambda.settingsIconLabel, false);
        okComposable = new ComposableLambda(1567529505, ButtonLabelLambda.okLabel, false);
        confirmYesComposable = new ComposableLambda(-1521375072, ButtonLabelLambda.confirmYesLabel, false);
        cancelComposable = new ComposableLambda(1651988915, ButtonLabelLambda.cancelLabel, false);
        bajarlaComposable = new ComposableLambda(1609327860, ButtonLabelLambda.bajarlaLabel, false);
        laterComposable = new ComposableLambda(-1296079253, ButtonLabelLambda.laterLabel, false);
        downArrowComposable = new ComposableLambda(588611934, ButtonLabelLambda.downLabel, false);
        saveToGalleryComposable = new ComposableLambda(1173028546, ButtonLabelLambda.saveToGalleryLabel, false);
        copyComposable = new ComposableLambda(306222228, ButtonLabelLambda.copyLabel, false);
        dialogLambda = new ComposableLambda(-383972527, ActionResult.dialogContent, false);
        arrowButtonComposable = new ComposableLambda(-1218796280, ButtonLabelLambda.arrowButtonLabel, false);
        // saveComposable and saveDupComposable wrap indices 4 and 5, which draw the same text, yet
        // they get separate keys and separate wrappers.
        saveComposable = new ComposableLambda(-1333620313, ButtonLabelLambda.saveLabel, false);
        saveDupComposable = new ComposableLambda(1068354518, ButtonLabelLambda.saveLabelDup, false);
        openComposable = new ComposableLambda(-627668841, ButtonLabelLambda.openLabel, false);
        stopComposable = new ComposableLambda(390615254, ButtonLabelLambda.stopLabel, false);
        listenComposable = new ComposableLambda(-382135016, ButtonLabelLambda.listenLabel, false);
        doneComposable = new ComposableLambda(-1170734931, ButtonLabelLambda.doneLabel, false);
        final ActionResult footerContent = ActionResult.footerContent;
        footerLambda = new ComposableLambda(-505781708, footerContent, false);
        completeComposable = new ComposableLambda(-109152550, ButtonLabelLambda.completeLabel, false);
        // Built but not kept in any field.
        new ComposableLambda(-2144841872, ButtonLabelLambda.checkUpdateLabel, false);
        // Together with the next line, this wraps all twenty-one ButtonLabelLambda instances, each
        // of them exactly once.
        activateComposable = new ComposableLambda(1318721288, ButtonLabelLambda.activateLabel, false);
        copyButtonComposable = new ComposableLambda(1310722314, ButtonLabelLambda.copyButtonLabel, false);
    }
}
