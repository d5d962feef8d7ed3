// Plain stand-in for the RongCloud chat kit (the service can't run here): shows a text message
// in a chat row (a plain text view) and as a one-line summary; clicks do nothing by default.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

public class TextMessageItemProvider {

    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
