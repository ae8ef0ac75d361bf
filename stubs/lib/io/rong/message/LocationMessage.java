// Stand-in for the RongCloud IM library: a location message (the app reads none of its fields).
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class LocationMessage extends RongIMClient.MessageContent {
}
