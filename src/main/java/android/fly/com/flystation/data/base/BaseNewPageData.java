/*
 * T is erased at run time, so the element type comes from the type given to the parser; a missing
 * list key leaves null.
 */
package android.fly.com.flystation.data.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One page of the newer scripts' "data": the rows under "list".
 */
public class BaseNewPageData<T> {
    @JSONField(name = "list")
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
