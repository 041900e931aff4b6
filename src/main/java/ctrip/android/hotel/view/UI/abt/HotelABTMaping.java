package ctrip.android.hotel.view.UI.abt;

/**
 * The module's A/B experiments. A run assigns the arm of an experiment with the system property
 * "hotel.abt." + the experiment's name (for example -Dhotel.abt.ABT_HOD_GJPI=B); an experiment
 * that was not assigned runs arm A.
 */
public enum HotelABTMaping {
    /** The rating dialog: B shows HotelChatCommentFragmentB, A HotelChatCommentFragment. */
    ABT_HOD_GJPI,
    /** The pre-sale chat entrance for overseas EBK hotels: only B has one. */
    ABT_HOI_HWIM;

    public boolean isHitB() {
        // The arm letter matches in either case, so "b" also hits B. Any other value, such as "C",
        // counts as not B.
        return "B".equalsIgnoreCase(System.getProperty("hotel.abt." + name(), "A"));
    }
}
