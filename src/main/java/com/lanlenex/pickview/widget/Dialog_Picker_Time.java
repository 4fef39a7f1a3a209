package com.lanlenex.pickview.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog subclass with no behaviour of its own; both constructors only forward to Dialog.
 */
public class Dialog_Picker_Time extends Dialog {
    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager that
     * will be used to add and remove the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public Dialog_Picker_Time(Context context) {
        super(context);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager that
     * will be used to add and remove the dialog.
     *
     * @param context   the context in which the dialog should run
     * @param themeResId a style resource describing the theme to use for the
     *                  window
     */
    public Dialog_Picker_Time(Context context, int themeResId) {
        // A themeResId of 0 gives the default dialog theme, the same as the one-argument
        // constructor.
        super(context, themeResId);
    }
}
