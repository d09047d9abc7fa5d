package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.http.APIRequestNew;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;

import timber.log.Timber;

/**
 * Singleton holding no state; each method builds a fresh ContentValues and hands it to
 * APIRequestNew, so calls are independent.
 */
public class AddressModel {
    /**
     * volatile is required for the double-checked lock below, so no thread sees a partly built
     * instance.
     */
    private volatile static AddressModel instance;

    public static AddressModel getInstance() {
        if (instance == null) {
            synchronized (AddressModel.class) {
                if (instance == null)
                    instance = new AddressModel();
            }
        }
        return instance;
    }

    /**
     * @brief 获取小区列表
     */
    public Observable<String> getSubDistrictList(int nPage, String Search) {
        // Pages are fixed at 20 rows; the caller advances nPage and can stop once a page returns
        // fewer than 20.
        ContentValues params = new ContentValues();
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("Size", nPageSize);
        params.put("Action", "page");
        // The search text goes under the key "pre@like", which the server reads as a match on the
        // prefix field; it is sent even when empty.
        params.put("pre@like", Search);
        params.put("ScriptPath", "api/address/Standard.php");

        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 修改或添加小区信息
     * params:
     * Action              save
     * id                   int 选填 小区ID 修改必填
     * pre                  string 选填 前缀 未赋值则为空
     * pro                  string 必填 省
     * cit                  string 必填 市
     * dis                  string 必填 区
     * bul                  int必填 栋
     * lat                  num 选填 纬度
     * lng                  num 选填 经度
     * remark               string 选填 不赋值保存为空
     * bul_set              string 置顶楼层参数 json
     */
    public Observable<String> changeSubDistrict(AddressStandardItem addressStandardItems){
        ContentValues params = new ContentValues();
        params.put("Action", "save");
        // Every field is put even when unset, so a blank pre or remark is saved as empty rather
        // than left unchanged.
        params.put("id", addressStandardItems.getId());
        params.put("pre", addressStandardItems.getPre());
        params.put("pro", addressStandardItems.getPro());
        params.put("cit", addressStandardItems.getCit());
        params.put("dis", addressStandardItems.getDis());
        params.put("bul", addressStandardItems.getBul());
        params.put("lat", addressStandardItems.getLat());
        params.put("lng", addressStandardItems.getLng());
        params.put("remark", addressStandardItems.getRemark());
        // Logs the serialized floor settings at error level so they show in release logs; it runs
        // the same serialization as the next line.
        Timber.e(JSON.toJSONString(addressStandardItems.getBulSet()));
        // bul_set travels as one JSON string, not as separate form fields.
        params.put("bul_set", JSON.toJSONString(addressStandardItems.getBulSet()));

        params.put("ScriptPath", "api/address/Standard.php");
        return APIRequestNew.getInstance().post(params);
    }
}
