/*
 * Converts between price-tier lists and the flat object text used to store them, such as
 * {"3":1.5,"4":2.5}. It also joins id lists into comma-separated strings. createFloorPrice and
 * createBasePrice parse that text into FloorPrice and BasePrice lists. createFloorPriceList and
 * createBasePriceList write lists back in the same shape, so a written list can be parsed back
 * into the same tiers. The remaining helpers count decimal places in typed text and build the
 * default floor tiers.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.newui.delivery.data.BasePrice;
import android.fly.com.flystation.newui.delivery.data.FloorPrice;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class DeliveryHelper {

    /**
     * Expects text like {"3":1.5,"4":2.5}. The braces are stripped, entries are split on commas
     * and keys on colons, and quotes are removed from each key, giving FloorPrice(3, 1.5) and
     * FloorPrice(4, 2.5). Empty input yields an empty list. An entry whose key or price is not a
     * number makes parseInt or parseFloat throw NumberFormatException, which reaches the caller.
     */
    public static List<FloorPrice> createFloorPrice(String floorPrice) {
        List<FloorPrice> floorPrices = new ArrayList<>();
        if (!StringUtils.isEmpty(floorPrice)) {
            String substring = StringHelper.substringAfter(floorPrice, "{");
            String substring1 = StringHelper.substringBefore(substring, "}");
            String[] split = substring1.split(",");
            for (String s : split) {
                String[] split1 = s.split(":");
                int floor = Integer.parseInt(split1[0].replace("\"", ""));
                float price = Float.parseFloat(split1[1]);
                FloorPrice floorPrice1 = new FloorPrice(floor, price);
                floorPrices.add(floorPrice1);
            }
        }
        return floorPrices;
    }

    /**
     * Uses the same format and parsing as createFloorPrice. Each key becomes the first BasePrice
     * constructor argument, which createBasePriceList writes back through getFrom.
     */
    public static List<BasePrice> createBasePrice(String basePrice) {
        if (StringUtils.isEmpty(basePrice)) {
            return new ArrayList<>(0);
        }
        List<BasePrice> basePriceList = new ArrayList<>();
        String substring = StringHelper.substringAfter(basePrice, "{");
        String substring1 = StringHelper.substringBefore(substring, "}");
        String[] split = substring1.split(",");
        for (String s : split) {
            String[] split1 = s.split(":");
            int floor = Integer.parseInt(split1[0].replace("\"", ""));
            float price = Float.parseFloat(split1[1]);
            BasePrice basePrice1 = new BasePrice(floor, price);
            basePriceList.add(basePrice1);
        }
        return basePriceList;
    }

    /**
     * Joins member ids with commas and no trailing separator, so ids 5 and 7 give "5,7". An empty
     * list gives an empty string.
     */
    public static String createMemberIDList(List<CustomLost> customLosts) {
        if (CollectionUtils.isEmpty(customLosts)) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int size = customLosts.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(customLosts.get(i).getMemberID());
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Joins the same way as createMemberIDList, using each product's getId.
     */
    public static String createGoodsList(List<StationProduct> stationProducts) {
        if (CollectionUtils.isEmpty(stationProducts)) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int size = stationProducts.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(stationProducts.get(i).getId());
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Writes each floor as a quoted key with its price as the bare value. Floors 3 and 4 at 1.5
     * and 2.5 give {"3":1.5,"4":2.5}, the form createFloorPrice reads. An empty list gives {}.
     */
    public static String createFloorPriceList(List<FloorPrice> floorPrices) {
        if (CollectionUtils.isEmpty(floorPrices)) {
            return "{}";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            for (int i = 0; i < floorPrices.size(); i++) {
                FloorPrice floorPrice = floorPrices.get(i);
                stringBuilder.append("\"");
                stringBuilder.append(floorPrice.getFloor());
                stringBuilder.append("\"");
                stringBuilder.append(":");
                stringBuilder.append(floorPrice.getPrice());
                if (i < floorPrices.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("}");
            return stringBuilder.toString();
        }
    }

    /**
     * Produces the same output shape as createFloorPriceList, keyed by getFrom, and
     * createBasePrice reads it back.
     */
    public static String createBasePriceList(List<BasePrice> basePriceList) {
        if (CollectionUtils.isEmpty(basePriceList)) {
            return "{}";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            for (int i = 0; i < basePriceList.size(); i++) {
                BasePrice basePrice = basePriceList.get(i);
                stringBuilder.append("\"");
                stringBuilder.append(basePrice.getFrom());
                stringBuilder.append("\"");
                stringBuilder.append(":");
                stringBuilder.append(basePrice.getPrice());
                if (i < basePriceList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("}");
            return stringBuilder.toString();
        }
    }

    /**
     * Counts the characters after the first dot. In "12.345" the dot is at index 2 of a length-6
     * string, so 6 - 2 - 1 = 3. "12", "12." and empty text all give 0.
     */
    public static int decimalPlaces(String s) {
        if (StringUtils.isEmpty(s)) {
            return 0;
        } else {
            int i = s.indexOf('.');
            return i != -1 ? s.length() - i - 1 : 0;
        }
    }

    /**
     * Floors 3 through 9, each at price 0.
     */
    public static List<FloorPrice> createDefaultFloorPriceList() {
        List<FloorPrice> floorPrices = new ArrayList<>();
        floorPrices.add(new FloorPrice(3, 0));
        floorPrices.add(new FloorPrice(4, 0));
        floorPrices.add(new FloorPrice(5, 0));
        floorPrices.add(new FloorPrice(6, 0));
        floorPrices.add(new FloorPrice(7, 0));
        floorPrices.add(new FloorPrice(8, 0));
        floorPrices.add(new FloorPrice(9, 0));
        return floorPrices;
    }
}
