/*
 * Stand-in for the Udesk customer-service chat SDK (cn.udesk, not served): the chat service is
 * not rebuilt. The screen opens and says that the chat is not here.
 */
package cn.udesk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The chat screen: one line saying that online customer service is not available. */
public class UdeskChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText("在线客服暂不可用");
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setTextColor(Color.parseColor("#333333"));
		message.setBackgroundColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		setContentView(message);
	}
}
