/*
 * Mutable pair of one floor number and its extra price; both fields have setters, so an instance
 * can be changed in place after it is built.
 */
package android.fly.com.flystation.newui.delivery.data;

/**
 * Extra delivery price for one floor.
 */
public class FloorPrice {
    private int floor;
    private float price;

    public FloorPrice(int floor, float price) {
        this.floor = floor;
        this.price = price;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

}
