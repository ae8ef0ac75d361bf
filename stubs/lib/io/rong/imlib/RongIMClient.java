// Stand-in for the RongCloud IM library (imlib): only the types and members the app uses; no IM service.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

/**
 * ConversationType here holds only PRIVATE (value 1), where RongCloud's client also has group and
 * other types; Message carries just type, sender and content.
 */
public class RongIMClient {

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			TOKEN_INCORRECT
		}
	}

	public interface SetConversationNotificationQuietHoursCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			UNKNOWN
		}
	}

	public enum ConversationType {
		PRIVATE(1);

		private final int value;

		ConversationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static abstract class MessageContent {
	}

	public static class Message {
		private final ConversationType conversationType;
		private final String senderUserId;
		private final MessageContent content;

		public Message(ConversationType conversationType, String senderUserId, MessageContent content) {
			this.conversationType = conversationType;
			this.senderUserId = senderUserId;
			this.content = content;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}
	}

	public static class Group {
	}

	public static class UserInfo {
	}

	/** Always succeeds, on the main looper. */
	public void setConversationNotificationQuietHours(String startTime, int spanMinutes,
			final SetConversationNotificationQuietHoursCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
