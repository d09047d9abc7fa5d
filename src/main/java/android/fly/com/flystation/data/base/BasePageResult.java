/*
 * Page-aware result that adds the PageArr block to BaseResult and treats a missing block as one
 * single page.
 */
package android.fly.com.flystation.data.base;

import com.alibaba.fastjson.annotation.JSONField;

public class BasePageResult extends BaseResult {
    @JSONField(name = "PageArr")
    private PageArr pageData;

    public PageArr getPageData() {
        return pageData;
    }

    public void setPageData(PageArr pageData) {
        this.pageData = pageData;
    }

    /**
     * Returns true when thisPage >= totalPage, for example page 3 of 3 or 4 of 3. A null pageData
     * also returns true, so paging stops.
     */
    public boolean isLastPage(){
       if(pageData ==null)
           return true;
       return pageData.getThisPage() >= pageData.getTotalPage();
    }

    public  int getThisPage(){
        if(pageData ==null){
            return 1;
        }
        return pageData.getThisPage();
    }

    public  int getTotalPage(){
        if(pageData ==null){
            return 1;
        }
        return pageData.getTotalPage();
    }
}
