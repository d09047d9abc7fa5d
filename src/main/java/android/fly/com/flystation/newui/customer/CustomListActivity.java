/*
 * Lists the user's members page by page through MemberModel and lets a long press delete one after
 * confirmation. The refresh and load-more callbacks set mPageIndex and call loadData. Its observer
 * replaces or appends adapter rows. When a request errors, is rejected or cannot be parsed, it
 * calls restorePageIndex to undo the increment made for load-more. Deletion is separate: the
 * confirm button sends the delete request and, on success, removes that exact item from the
 * adapter without reloading. Every subscription is handed to addDisposable.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.MemberListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.customer.adapter.CustomMemberAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class CustomListActivity extends BaseActivity {

    /**
     * Cursor of the last page requested; refresh sets it to 1 and load-more increments it before
     * the request.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private CustomMemberAdapter customMemberAdapter;
    private RecyclerView rvContent;

    /**
     * Takes any Context, unlike the sibling customer screens, which start from a Fragment.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);

        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));

        customMemberAdapter = new CustomMemberAdapter();
        // A long press opens the delete confirmation for that row; returning true consumes the
        // event.
        customMemberAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showDeleteDialog(customMemberAdapter.getItem(position));
            return true;
        });

        rvContent.setAdapter(customMemberAdapter);


        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }
        });

        // The first page loads right after setup, through onRefresh.
        srlContent.autoRefresh();
    }

    /**
     * Nothing is sent unless the positive button is pressed. The delete request carries both the
     * member's id and mobile.
     */
    private void showDeleteDialog(MemberItem item) {
        CommonDialog.newInstance()
                .setTitle("警告")
                .setMessage("点击确定删除当前会员")
                .setPositive(dialog -> {
                    MemberModel.getInstance()
                            .deleteMember(item.getId(), item.getMobile())
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                                        if (result.isSuccess()) {
                                            showShort(result.getMessage());
                                            // Removes the same object from the adapter, so the
                                            // list updates locally and the page cursor is
                                            // unaffected.
                                            customMemberAdapter.remove(item);
                                        } else {
                                            // On a rejected delete the item stays in the list. A
                                            // not-logged-in reply goes to noLoginCheck; anything
                                            // else shows the server's message.
                                            if (result.isNoLogin()) {
                                                noLoginCheck();
                                            } else {
                                                showShort(result.getMessage());
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * No loading indicator is shown here, unlike the other customer screens. The refresh layout's
     * header and footer are the only progress feedback, and onFinish closes whichever one is
     * active.
     */
    private void loadData(int page) {
        MemberModel.getInstance()
                .getMemberList(page)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the cursor back before handing the error to ToastObserver's own
                        // handling.
                        restorePageIndex(page);
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberListResult result = JSON.parseObject(returnText, MemberListResult.class);
                            if (result.isSuccess()) {
                                // Page 1 replaces every row; later pages are appended.
                                if (page == 1) {
                                    customMemberAdapter.setNewInstance(result.getData());
                                } else {
                                    customMemberAdapter.addData(result.getData());
                                }

                                // The rows are applied before the no-more-data state is set, so
                                // the last page's rows appear even when the list is marked
                                // complete.
                                if (result.isLastPage()) {
                                    if (page == 1) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    } else {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else {
                                // A rejected reply also rolls back, so the next load-more asks for
                                // the same page again.
                                restorePageIndex(page);
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is treated like a failed request and rolls the
                            // cursor back too.
                            restorePageIndex(page);
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Undoes a load-more increment for a page that produced no data. For example, if mPageIndex is
     * 4 and page 4 fails, it becomes 3. Page 1 is never rolled back. If mPageIndex no longer
     * equals page, for example because a refresh reset it to 1 while page 4 was in flight, the
     * current value is kept.
     */
    private void restorePageIndex(int page) {
        if (page > 1 && mPageIndex == page) {
            mPageIndex = page - 1;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_list;
    }

    @Override
    protected String getNavTitle() {
        return "我的客户";
    }
}
