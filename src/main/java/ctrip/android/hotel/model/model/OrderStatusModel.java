package ctrip.android.hotel.model.model;

/**
 * The order summary under the name the screen code uses; it adds no field.
 */
public class OrderStatusModel extends OrderStatus implements Cloneable {
}
