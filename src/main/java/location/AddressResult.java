/*
 * Pairs a list of addresses with a ready flag. Factory.create stores the list and sets ready to
 * true. An instance made with new starts with a null list and ready false.
 */
package location;

import android.location.Address;

import java.util.List;

public final class AddressResult {
    public static final Factory FACTORY = new Factory();

    private List<? extends Address> addresses;
    private boolean hasAddresses;

    public final List<Address> getAddresses() {
        // The unchecked cast adds no runtime check, so the caller receives the same list object
        // that was stored.
        return (List<Address>) this.addresses;
    }

    public final Object getSource() {
        return null;
    }

    public final boolean isReady() {
        return this.hasAddresses;
    }

    public final void setReady(boolean ready) {
        this.hasAddresses = ready;
    }

    public final void setAddresses(List<? extends Address> list) {
        this.addresses = list;
    }

    public static final class Factory {
        private Factory() {}

        /**
         * Stores the list as given, whether it is null or empty, and marks the result ready in
         * every case.
         */
        public final AddressResult create(List<? extends Address> list) {
            AddressResult result = new AddressResult();
            result.setAddresses(list);
            result.setReady(true);
            return result;
        }
    }
}
