/*
 * Builds and immediately shows the app's custom alert dialogs, and returns each dialog so callers
 * can keep or dismiss it. Most builders inflate a shared layout with title, message and buttons.
 * They attach small View.OnClickListener wrappers from this package, which dismiss the dialog and
 * then forward to an optional DialogInterface.OnClickListener. After show(), every builder resizes
 * the window to three quarters of the display width with the rect_btn background. The convenience
 * overloads fill in the default title or null listeners and delegate to the two-button builders.
 */
package com.lanriza.union.token.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanriza.union.token.R;
import com.lanriza.union.util.DisplayUtils;

public class DialogFactory {

    /**
     * Uses the default title. The single listener ends up on negative_button, labelled buttonText,
     * and is called with which = 1. positive_button gets a null listener, so it only dismisses.
     */
    public static AlertDialog createMessageDialog(Context context, SpannableString messageText,
                                                  String buttonText, DialogInterface.OnClickListener listener){
        Resources res = context.getResources();
        String title = res.getString(R.string.dialog_default_title);
        return createSpannableTwoButtonDialog(context, title, messageText, buttonText, null, listener);
    }

    /**
     * Same wiring as createMessageDialog, but the caller supplies the title.
     */
    public static AlertDialog createNamedMessageDialog(Context context, SpannableString messageText,
                                                  String buttonText, DialogInterface.OnClickListener listener, String title){
        return createSpannableTwoButtonDialog(context, title, messageText, buttonText, null, listener);
    }

    /**
     * Wraps a view the caller built. No click listener is attached here, so the caller must wire
     * the view's own buttons, as TokenItemClickListener does after this returns.
     */
    public static AlertDialog createViewDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog createdDialog = builder.create();
        // The window is sized only after show(), once AlertDialog has applied its own default
        // window layout. Sizing earlier could be replaced by that default.
        createdDialog.show();
        int width = DisplayUtils.getDisplayWidth(context);
        // Width is 75% of the display width truncated to int; for example, 1080 px gives 810.
        // Height wraps the content.
        createdDialog.getWindow().setLayout((int)(0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        createdDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_btn);
        return createdDialog;
    }

    /**
     * One-button variant with the default title and a caller message. It uses a different layout
     * from the other builders.
     */
    public static AlertDialog createInfoDialog(Context context, String message,
                                               final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflatedView = View.inflate(context, R.layout.common_one_button_dialog, null);
        Resources resources = context.getResources();
        String title = resources.getString(R.string.dialog_default_title);
        ((TextView)inflatedView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)inflatedView.findViewById(R.id.dialog_message)).setText(message);
        builder.setView(inflatedView);
        final AlertDialog dialog = builder.create();
        // The single button dismisses the dialog and then calls listener with which = 0. A null
        // listener only dismisses.
        inflatedView.findViewById(R.id.single_button)
                .setOnClickListener(new PositiveButtonListener(dialog, listener));
        dialog.show();
        int width = DisplayUtils.getDisplayWidth(context);
        dialog.getWindow().setLayout((int)(0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_btn);
        return dialog;
    }

    /**
     * positiveButtonListener is wired to the negative_button view, which shows buttonText, and
     * receives which = 1. negativeButtonListener is wired to positive_button, whose label is
     * whatever the layout defines, and receives which = 0.
     */
    public static AlertDialog createSpannableTwoButtonDialog(Context context, String title, SpannableString message,
                                                    String buttonText, DialogInterface.OnClickListener negativeButtonListener,
                                                    DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Takes a SpannableString message so that setText keeps its styling spans.
        View inflatedView = View.inflate(context, R.layout.common_two_button_dialog, null);
        ((TextView)inflatedView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)inflatedView.findViewById(R.id.dialog_message)).setText(message);
        ((Button)inflatedView.findViewById(R.id.negative_button)).setText(buttonText);
        builder.setView(inflatedView);
        final AlertDialog dialog = builder.create();
        inflatedView.findViewById(R.id.negative_button)
                .setOnClickListener(new SingleNegativeButtonListener(dialog, positiveButtonListener));
        inflatedView.findViewById(R.id.positive_button)
                .setOnClickListener(new ThreeButtonPositiveListener(dialog, negativeButtonListener));
        dialog.show();
        int width = DisplayUtils.getDisplayWidth(context);
        dialog.getWindow().setLayout((int)(0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_btn);
        return dialog;
    }

    /**
     * Default-title shortcut. The listener goes to negative_button, labelled buttonText, and is
     * called with which = 1.
     */
    public static AlertDialog createTitledDialog(Context context, String message,
                                                 String buttonText, DialogInterface.OnClickListener listener){
        Resources res = context.getResources();
        String title = res.getString(R.string.dialog_default_title);
        return createOneButtonDialog(context, title, message, buttonText, listener);
    }

    /**
     * The layout still has a positive_button. Here its listener is null, so that button only
     * dismisses.
     */
    public static AlertDialog createOneButtonDialog(Context context, String title, String message,
                                                    String buttonText, DialogInterface.OnClickListener listener) {
        return createTwoButtonDialog(context, title, message, buttonText, null, listener);
    }

    /**
     * Same button wiring as createSpannableTwoButtonDialog, but with a plain String message.
     * NegativeButtonListener passes which = 1, and SinglePositiveButtonListener passes which = 0.
     */
    public static AlertDialog createTwoButtonDialog(Context context, String title, String message,
                                                    String buttonText, DialogInterface.OnClickListener negativeButtonListener,
                                                    DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflatedView = View.inflate(context, R.layout.common_two_button_dialog, null);
        ((TextView)inflatedView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)inflatedView.findViewById(R.id.dialog_message)).setText(message);
        ((Button)inflatedView.findViewById(R.id.negative_button)).setText(buttonText);
        builder.setView(inflatedView);
        final AlertDialog dialog = builder.create();
        inflatedView.findViewById(R.id.negative_button)
                .setOnClickListener(new NegativeButtonListener(dialog, positiveButtonListener));
        inflatedView.findViewById(R.id.positive_button)
                .setOnClickListener(new SinglePositiveButtonListener(dialog, negativeButtonListener));
        dialog.show();
        int width = DisplayUtils.getDisplayWidth(context);
        dialog.getWindow().setLayout((int)(0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_btn);
        return dialog;
    }

    /**
     * Reuses the two-button layout but labels both buttons. negative_button shows buttonText and
     * sends which = 1 to negativeButtonListener. positive_button shows buttonText2 and sends which
     * = 0 to listener.
     */
    public static AlertDialog createThreeButtonDialog(Context context, String title, String message,
                                                      String buttonText, String buttonText2,
                                                      DialogInterface.OnClickListener negativeButtonListener,
                                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflatedView = View.inflate(context, R.layout.common_two_button_dialog, null);
        ((TextView)inflatedView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)inflatedView.findViewById(R.id.dialog_message)).setText(message);
        ((Button)inflatedView.findViewById(R.id.negative_button)).setText(buttonText);
        ((Button)inflatedView.findViewById(R.id.positive_button)).setText(buttonText2);
        builder.setView(inflatedView);
        final AlertDialog dialog = builder.create();
        inflatedView.findViewById(R.id.negative_button)
                .setOnClickListener(new ThreeButtonNegativeListener(dialog, negativeButtonListener));
        inflatedView.findViewById(R.id.positive_button)
                .setOnClickListener(new ThreeButtonCancelListener(dialog, listener));
        dialog.show();
        int width = DisplayUtils.getDisplayWidth(context);
        dialog.getWindow().setLayout((int)(0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_btn);
        return dialog;
    }

}
