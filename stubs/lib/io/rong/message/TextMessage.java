// Stand-in for the RongCloud IM library: a text message.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {
	private final String content;
	private final String extra;

	public TextMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
