package ctrip.android.hotel.viewmodel.hotel.viewmodel;

import ctrip.android.hotel.model.model.HotelTinyPrice;
import ctrip.android.hotel.model.model.PriceValueModel;
import ctrip.business.ViewModel;

/**
 * An amount ready for display: the currency code and the price.
 */
public class HotelTinyPriceViewModel extends ViewModel {
    public String currency = "";
    public PriceValueModel price = new PriceValueModel();

    /**
     * Copies the currency and the price of a received amount.
     */
    public static HotelTinyPriceViewModel changeModel(HotelTinyPrice model) {
        HotelTinyPriceViewModel viewModel = new HotelTinyPriceViewModel();
        viewModel.currency = model.currency;
        viewModel.price = model.price;
        return viewModel;
    }
}
