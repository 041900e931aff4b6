/*
 * Builds the page in code as a centred vertical column: a fixed result line, then a thanks line
 * with the nickname only when the intent carries an operator.
 */
package ctrip.android.hotel.chat.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Shown after a thank-you gift went out from the rating result: names the operator (extra "op")
 * who received it. A tap anywhere closes the page.
 */
public class HotelChatSendGiftResultActivity extends CtripBaseActivity {
    public static final String EXTRA_OP = "op";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, and the name line is then left out.
        HotelOpInfo op = (HotelOpInfo) getIntent().getSerializableExtra(EXTRA_OP);
        // 15 dp converted to pixels for the current screen density, used on all four sides.
        int padding = DeviceInfoUtil.getPixelFromDip(15);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView result = new TextView(this);
        result.setText("礼物已送出");
        root.addView(result);
        if (op != null) {
            TextView name = new TextView(this);
            name.setText("感谢您对" + op.nickName + "的肯定");
            root.addView(name);
        }
        // The listener covers the whole root, which setContentView sizes to fill the window;
        // finish returns no result to the caller.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }
}
