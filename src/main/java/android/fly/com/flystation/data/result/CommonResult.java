/*
 * Adds no fields, so it parses only what BaseResult itself declares.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

public class CommonResult extends BaseResult {
}
