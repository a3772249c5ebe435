/*
 * Shows a running connection attempt with a status line and a button that reports onCancel to the
 * listener. The three status setters differ only in how the text is built: through a format
 * string, after a fixed prefix, or verbatim.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class ConnectionHolder extends BaseHolder {
    @InjectView(R.id.progress) View progress;
    @InjectView(R.id.conn) TextView conn;
    @InjectView(R.id.image) ImageView image;

    @OnClick(R.id.done)
    void done() { if (listener != null) listener.onCancel(); }

    public ConnectionHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_running;
    }

    public void setFormattedStatus(String status) {
        // The status fills the placeholder of the connection_progress_status format string,
        // resolved through the application context.
        conn.setText(App.getContext().getString(R.string.connection_progress_status, status));
    }

    public void setStatusWithPrefix(String status) {
        // Plain concatenation, so any spacing between the prefix and the status must come from the
        // prefix resource.
        conn.setText(App.getContext().getString(R.string.connection_status_prefix) + status);
    }

    public void setStatus(String status) { conn.setText(status); }
}
