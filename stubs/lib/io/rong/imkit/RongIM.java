// Stand-in for the RongCloud IM library (imkit): connect() accepts the tokens the backend stand-in issues,
// "<userId>.<hex sha256(SECRET + userId)>"; the listener setters only keep the listener. The other end
// (a test) hands a message in with receive(), which passes it to the receive listener the app set.
package io.rong.imkit;

import java.security.MessageDigest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

	/** Must match the backend stand-in's RONG_SECRET, with which it signs the rong tokens. */
	static final String SECRET = "wo-standin-rong";

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public interface OnSendMessageListener {
		RongIMClient.Message onSent(RongIMClient.Message message);
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
		}
	}

	public interface GetGroupInfoProvider {
		RongIMClient.Group getGroupInfo(String groupId);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	private static RongIM sInstance;
	private static GetGroupInfoProvider sGroupInfoProvider;

	private final RongIMClient mClient = new RongIMClient();
	private OnReceiveMessageListener mReceiveMessageListener;
	private OnSendMessageListener mSendMessageListener;
	private ConnectionStatusListener mConnectionStatusListener;

	public static synchronized void init(Context context) {
		if (sInstance == null)
			sInstance = new RongIM();
	}

	public static synchronized RongIM getInstance() {
		return sInstance;
	}

	/** onSuccess(userId) for a token the backend stand-in issued, else onError(TOKEN_INCORRECT); on the main looper. */
	public static void connect(String token, final RongIMClient.ConnectCallback callback) {
		final String userId = checkToken(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId != null)
					callback.onSuccess(userId);
				else
					callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
			}
		});
	}

	private static String checkToken(String token) {
		if (token == null)
			return null;
		int dot = token.lastIndexOf('.');
		if (dot <= 0)
			return null;
		String userId = token.substring(0, dot);
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((SECRET + userId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString().equals(token.substring(dot + 1)) ? userId : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
		sGroupInfoProvider = provider;
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		mReceiveMessageListener = listener;
	}

	/** A message from the other end, to the receive listener (none left after it). */
	public void receive(RongIMClient.Message message) {
		if (mReceiveMessageListener != null)
			mReceiveMessageListener.onReceived(message, 0);
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		mSendMessageListener = listener;
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		mConnectionStatusListener = listener;
	}

	public RongIMClient getRongIMClient() {
		return mClient;
	}
}
