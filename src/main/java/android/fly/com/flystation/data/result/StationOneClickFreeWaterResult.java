/*
 * An empty subclass of BaseResult, so only the common reply fields are parsed.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

public class StationOneClickFreeWaterResult extends BaseResult {
}
