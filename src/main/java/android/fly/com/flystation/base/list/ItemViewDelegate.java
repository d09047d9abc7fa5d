/*
 * Contract for one row type in a multi-type list: its layout, matching test and binding step.
 */
package android.fly.com.flystation.base.list;

public abstract class ItemViewDelegate<T>
{
    public abstract int getItemViewLayoutId();

    public abstract boolean isForViewType(T item, int position);

    public abstract void convert(ViewHolder holder, T t, int position);

}
