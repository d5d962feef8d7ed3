/*
 * Registers a Rong IM item provider for TextMessage content. Each override only calls the
 * TextMessageItemProvider version. What differs from the default is set by the @ProviderTag
 * attributes: summaries carry the sender name, portrait and progress are shown, and bubbles are
 * not centered.
 */
package com.evnenor.phone.boss.notification.activity;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * These attributes decide how the list shows text messages. Changing a flag here changes every
 * text item this provider renders.
 */
@ProviderTag(showSummaryWithName=true,showPortrait=true, showProgress = true, messageContent = TextMessage.class, centerInHorizontal = false)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

	@Override
	public View newView(Context context, ViewGroup group) {
		return super.newView(context, group);
	}

	@Override
	public void bindView(View v, int position, TextMessage content,
			UIMessage message) {
		super.bindView(v, position, content, message);
	}

	@Override
	public Spannable getContentSummary(TextMessage data) {
		return super.getContentSummary(data);
	}

	@Override
	public void onItemClick(View view, int position, TextMessage content,
			UIMessage message) {
		super.onItemClick(view, position, content, message);
	}

	@Override
	public void onItemLongClick(View view, int position, TextMessage content,
			UIMessage message) {
		super.onItemLongClick(view, position, content, message);
	}

}
