/*
 * Shows short toasts built from the library's application context. From API 26 each call makes a
 * fresh system toast; below that, one custom-layout toast is inflated once, kept in a static
 * field, and reused, with its text replaced and a number view shown or hidden on every call.
 */
package com.android.comlib.utils;

import android.os.Build;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.comlib.R;
import com.android.comlib.manager.LibApplication;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(String text) {
        showToastWithNum(text, false);
    }

    public static void showToastWithNum(String text, boolean needNum) {
        // Null text becomes an empty string so that neither the span nor the toast ever sees null.
        SpannedString spanned = new SpannedString(text == null ? "" : text);
        showSpannedToast(spanned, Gravity.NO_GRAVITY, needNum);
    }

    public static void showSpannedToast(Spanned text, int gravity, boolean needNum) {

        if (TextUtils.isEmpty(text)) {
            text = new SpannedString("");
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // gravity and needNum are not used on this branch.
            Toast.makeText(LibApplication.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Gravity and layout are fixed when the toast is first built, so below API 26 a
                // gravity passed on later calls has no effect.
                if (toast == null) {
                    toast = new Toast(LibApplication.getInstance().getContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(gravity, 0, 0);

                    View v = View.inflate(LibApplication.getInstance().getContext(), R.layout.lib_toast_center_layout, null);
                    toast.setView(v);
                }
                TextView tv = toast.getView().findViewById(R.id.toast_text);
                tv.setText(text);
                // INVISIBLE hides the number but keeps its space in the layout.
                toast.getView().findViewById(R.id.toast_num).setVisibility(needNum ? View.VISIBLE : View.INVISIBLE);

                toast.show();
            } catch (RuntimeException e) {
                // A runtime failure, such as a view id missing from the layout, is printed and no
                // toast is shown.
                e.printStackTrace();
            }
        }
    }

}
