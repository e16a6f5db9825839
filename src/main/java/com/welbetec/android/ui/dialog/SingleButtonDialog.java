/*
 * Shows a one-button notice dialog with a title and an HTML body from a string resource. The
 * constructor inflates the layout, sizes the window and wires the confirm button to onClick.
 * onClick notifies the optional Listener and then dismisses. The title and body setters ignore
 * null or zero and keep the layout's text.
 */
package com.welbetec.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welbetec.welbetec.R;

public class SingleButtonDialog extends Dialog implements View.OnClickListener {
    Listener listener;

    TextView titleView;
    TextView contentView;
    TextView confirmButton;

    public SingleButtonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_single_button_scrollview);
        // Full width, content height and centered, with a transparent background so only the
        // layout's own drawing shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        titleView = (TextView) findViewById(R.id.single_button_dialog_title);
        contentView = (TextView) findViewById(R.id.single_button_dialog_content);
        confirmButton = (TextView) findViewById(R.id.single_button_dialog_confirm_button);
        confirmButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.single_button_dialog_confirm_button) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    /**
     * On API 24 and later, compact mode plus the separator flags put one line break, not a blank
     * line, after paragraphs, list items, lists and headings; older versions use the
     * single-argument parse.
     */
    public void setContentHtml(int content) {
        if (content != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(getContext().getString(content), Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING));
            } else {
                contentView.setText(Html.fromHtml(getContext().getString(content)));
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * Called before dismiss, so the dialog is still showing during the callback.
         */
        void onConfirm();
    }
}
