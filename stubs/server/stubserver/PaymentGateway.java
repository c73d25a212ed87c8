package stubserver;

/**
 * Stand-in for the bank, depository and payment gateway behind the backend. It answers unpaid and
 * unauthorised unless a test's own call sets it otherwise.
 */
public final class PaymentGateway {

    private boolean paying;

    /** Only a test calls this: the gateway then accepts payments, recharges and card checks. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    public synchronized boolean pays() {
        return paying;
    }
}
