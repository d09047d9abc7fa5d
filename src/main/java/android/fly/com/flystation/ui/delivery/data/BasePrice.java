package android.fly.com.flystation.ui.delivery.data;

/**
 * Base delivery price from a given floor upwards.
 */
public class BasePrice {
    private int from;
    private float price;

    public BasePrice(int from, float price) {
        this.from = from;
        this.price = price;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

}
