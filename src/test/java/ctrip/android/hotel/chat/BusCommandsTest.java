package ctrip.android.hotel.chat;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.view.common.tools.HotelUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusCommandsTest {

    @Test
    public void checkInvoiceOpensTheInvoicePageOfTheOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Bus.callData(app, "hotel_chat/check_invoice", Uri.parse("ctrip://x?orderID=123"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HotelUtils.ACTION_OPEN_URL, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("initial_page=InvoiceInfoPage&orderId=123"));
    }
}
