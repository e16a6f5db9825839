/*
 * Shows a two-button dialog whose body text comes from an HTML string resource. The constructor
 * inflates the layout, sizes the window and wires both buttons to onClick. onClick calls the
 * optional Listener and then always dismisses. Callers set content and listener after construction
 * and before the user taps; with no listener a tap only closes the dialog.
 */
package com.welbetec.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welbetec.welbetec.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; stays null until setListener, and onClick checks it before each call.
     */
    Listener listener;

    TextView contentView;
    TextView cancelButton;
    TextView confirmButton;

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common_scrollview);
        Window window = getWindow();
        if (window != null) {
            // Full width and content height, centered; the transparent background lets the
            // layout's own drawing show instead of the window's default background.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView titleView = (TextView) findViewById(R.id.common_dialog_title);
        contentView = (TextView) findViewById(R.id.common_dialog_content);
        // LinkMovementMethod makes links in the parsed HTML respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton = (TextView) findViewById(R.id.common_dialog_cancel_button);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.common_dialog_confirm_button);
        confirmButton.setOnClickListener(this);
    }

    public void setContent(int contentID) {
        // Zero is skipped so the layout's text stays; Android resource IDs are never zero.
        if (contentID != 0) {
            contentView.setText(Html.fromHtml(getContext().getString(contentID)));
        }
    }

    /**
     * Replaces the center gravity set in the constructor; for example, Gravity.BOTTOM pins the
     * dialog to the lower edge.
     */
    public void setGravity2(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.common_dialog_cancel_button) {
            if(listener!=null) {
                listener.onCancel();
            }
            dismiss();
        }else if(view.getId()==R.id.common_dialog_confirm_button) {
            if(listener!=null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();
        void onConfirm();
    }
}
