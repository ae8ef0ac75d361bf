// Stand-in for the RongCloud IM library: a voice message.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {
	private final Uri uri;

	public VoiceMessage(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}
}
