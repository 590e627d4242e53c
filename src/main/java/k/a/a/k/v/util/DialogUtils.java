package k.a.a.k.v.util;

import android.content.DialogInterface;

import java.lang.reflect.Field;

public class DialogUtils {

    // Marks the dialog as showing so that dismiss() really closes it.
    public static void forceShow(DialogInterface dialog) {
        try {
            // Reads mShowing from the direct superclass only. If another class declares it, the
            // exception is logged and the dialog is left unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the dialog as not showing so that a following dismiss() leaves it open.
    public static void forceHide(DialogInterface dialog) {
        try {
            // Leaves the flag untouched if the lookup fails, because the exception is only logged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
