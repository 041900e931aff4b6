package ctrip.android.hotel.chat;

import ctrip.android.bus.Bus;
import ctrip.android.hotel.order.HotelOrderBusObject;
import ctrip.android.voice.VoiceRecognizerBusObject;
import ctrip.base.component.CtripBaseApplication;

/**
 * The module's start: registers its Bus object under "hotel_chat" (and "hotel_detail"), as the host app does, so that
 * Bus.callData / asyncCallData reach HotelChatBusObject; beside it, the host's own Bus objects that the module calls,
 * "hotel_order" and "voice" (stand-ins, stubs/).
 */
public class HotelChatApplication extends CtripBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The objects are registered in onCreate so they exist before any Bus call. The same class
        // is registered under two names.
        Bus.register(new HotelChatBusObject("hotel_chat"));
        // the object also answers hotel_detail/hotel_info
        Bus.register(new HotelChatBusObject("hotel_detail"));
        // "hotel_order" and "voice" are the names the module itself calls.
        Bus.register(new HotelOrderBusObject("hotel_order"));
        Bus.register(new VoiceRecognizerBusObject("voice"));
    }
}
