// Stand-in for the JPush client library: a plain Activity base class.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
