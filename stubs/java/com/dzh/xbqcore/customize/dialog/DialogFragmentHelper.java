// Stand-in for the maker's core library (com.dzh.xbqcore): ready-made confirm and list dialogs.
package com.dzh.xbqcore.customize.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class DialogFragmentHelper {

    public interface IDialogResultListener<T> {
        void onDataResult(T result);
    }

    /**
     * Title, message and two buttons; result gets DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void showTitleConfirmDialog(FragmentManager fm, String title, String message, String positive,
                                              String negative, IDialogResultListener<Integer> result, boolean cancelable) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.positive = positive;
        fragment.negative = negative;
        fragment.result = result;
        fragment.setCancelable(cancelable);
        fragment.show(fm, "xbqcore_confirm_dialog");
    }

    /**
     * A list of the given strings; the listener gets the string id of the chosen row.
     */
    public static void showListAlertDialog(FragmentActivity activity, int[] stringIds, IDialogResultListener<Integer> listener) {
        if (activity == null || stringIds == null) {
            return;
        }
        String[] items = new String[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            items[i] = activity.getString(stringIds[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDataResult(stringIds[which]);
                    }
                })
                .show();
    }

    public static class ConfirmDialogFragment extends DialogFragment {
        String title;
        String message;
        String positive;
        String negative;
        IDialogResultListener<Integer> result;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After a recreation the fields are gone: the dialog then only closes.
            return new AlertDialog.Builder(requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positive, (dialog, which) -> send(DialogInterface.BUTTON_POSITIVE))
                    .setNegativeButton(negative, (dialog, which) -> send(DialogInterface.BUTTON_NEGATIVE))
                    .create();
        }

        private void send(int which) {
            if (result != null) {
                result.onDataResult(which);
            }
        }
    }
}
