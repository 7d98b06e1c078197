/*
 * Fluent builder around one Dialog made from a base layout with a title, a message, a content
 * placeholder and a two-button bar. The setters return the builder so calls chain. build() comes
 * last: it removes the button bar if no buttons were set and returns the same Dialog as
 * getDialog(). Each button listener dismisses the dialog and then reports index 0 or 1 together
 * with mode to the DialogButtonCallback.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;

public class DialogBuilder {
    Context context = null;
    Button firstButton;
    Dialog dialog = null;
    /**
     * Not read here; it is passed unchanged to every callback call.
     */
    public int mode;

    public DialogBuilder(Context context) {
        this(context, 0);
    }

    public DialogBuilder(Context context, int mode) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.base_dialog);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.context = context;
        this.mode = mode;
        // context must be an Activity, otherwise this cast throws ClassCastException.
        dialog.setOwnerActivity((Activity) this.context);
    }

    /**
     * An Integer is taken as a string resource id and looked up through the context. A String is
     * used as it is. Anything else, including null, gives null.
     */
    private String resolveText(Object text) {
        if(text instanceof Integer)
            return context.getString(((Integer)text).intValue());
        else if(text instanceof String)
            return (String) text;
        else
            return null;
    }


    public Dialog getDialog() {
         return dialog;
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Clears the placeholder first, so only the last custom view or layout that was set stays.
     */
    public DialogBuilder setCustomView(View customView) {
        ViewGroup placeHolder = (ViewGroup) findViewById(R.id.base_dialog_content);
        placeHolder.removeAllViews();
        placeHolder.addView(customView);
        return this;
    }


    public DialogBuilder setTitle(Object title) {
        TextView titleView = (TextView) findViewById(R.id.base_dialog_title);
        titleView.setText(resolveText(title));
        return this;
    }

    /**
     * Works like setButtons, but first swaps the content for the styleId layout and uses the Alt
     * listeners.
     */
    public DialogBuilder setButtonsWithMode(Object text1, Object text2, int styleId, DialogButtonCallback callback) {
        setCustomLayout(styleId);
        Button button1 = (Button)findViewById(R.id.base_dialog_button1);
        button1.setText(resolveText(text1));
        button1.setOnClickListener(new DialogFirstButtonAltListener(this, callback));
        // Storing the first button is how build() knows that buttons were set.
        firstButton = button1;

        Button button2 = (Button)findViewById(R.id.base_dialog_button2);
        button2.setText(resolveText(text2));
        button2.setOnClickListener(new DialogSecondButtonAltListener(this, callback));
        return this;
    }

    public DialogBuilder setButtons(Object text1, Object text2, DialogButtonCallback callback) {
        Button button1 = (Button)findViewById(R.id.base_dialog_button1);
        button1.setText(resolveText(text1));
        button1.setOnClickListener(new DialogFirstButtonListener(this, callback));
        firstButton = button1;

        Button button2 = (Button)findViewById(R.id.base_dialog_button2);
        button2.setText(resolveText(text2));
        button2.setOnClickListener(new DialogSecondButtonListener(this, callback));
        return this;
    }



    public Dialog build() {

        // Without buttons, the bar is taken out of the body so no empty bar shows. After that the
        // button ids are no longer found, so setButtons must come before build.
        if(firstButton == null) {
            ViewGroup buttonBar = (ViewGroup) findViewById(R.id.base_dialog_buttonbar);
            ViewGroup placeHolder = (ViewGroup) findViewById(R.id.base_dialog_body);
            placeHolder.removeView(buttonBar);
        }

        return dialog;
    }

    public DialogBuilder setCustomLayout(int styleId) {
        ViewGroup placeHolder = (ViewGroup) findViewById(R.id.base_dialog_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the view gets the placeholder's layout parameters, but
        // setCustomView is what adds it.
        View customView = inflater.inflate(styleId, placeHolder, false);
        return setCustomView(customView);
    }

    public DialogBuilder setMessage(Object content) {
        TextView message = (TextView) findViewById(R.id.base_dialog_message);
        message.setText(resolveText(content));
        return this;
    }
}
