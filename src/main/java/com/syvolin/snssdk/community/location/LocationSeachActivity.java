/*
 * Runs a nearby place search around a location passed in by the caller and returns the chosen
 * place as a result. Text and input-action events from the search box go through an Rx chain that
 * resets paging, filters out empty input, shows a loading state and runs an asynchronous AMap POI
 * query for the current page. A scroll observable merged into the chain asks for the next page
 * when the list reaches its end. Results build up in realTimeSearchList, and the flags mPage,
 * pageRequset and requestAllPageOver are shared by the scroll listener, the request and the
 * subscriber. A history of typed terms, newest first and capped at MAX_HISTORY_COUNT, is kept as a
 * JSON array in preferences.
 */
package com.syvolin.snssdk.community.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.HistoryModel;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.widget.CustomerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

public class LocationSeachActivity extends CheckPermissionsActivity {
    public static final String TAG = LocationSeachActivity.class.getName();

    /**
     * Reads historySearchList on each bind, so it sees the new list after distinctSearchHistory
     * replaces the field.
     */
    private HistorySearchAdapter historySearchAdapter;
    private RealTimeSearchAdapter realTimeSearchAdapter;
    private LinearLayoutManager realTimeRcyManager;
    /**
     * Holds every page loaded so far for the current term, in order, with the city entry first.
     * resetSearchList empties it on each text change.
     */
    private List<PoiItem> realTimeSearchList = new ArrayList<>();
    /**
     * Newest term first. Replaced, not changed in place, by distinctSearchHistory.
     */
    private List<HistoryModel> historySearchList = new ArrayList<>();
    /**
     * One decoration instance, tinted with the search line color and added to both lists.
     */
    private CustomerRecyclerItemDecoration itemDecoration;
    /**
     * 最大记录数
     */
    public static final int MAX_HISTORY_COUNT = 20;

    /**
     * Assigned by findViewById in onCreate and null before that.
     */
    public RelativeLayout rllSrearchParent;
    public EditText editSearch;
    public RecyclerView rcySearchList;
    public RecyclerView rcyHistoryList;
    public TextView tvCleanHistory;
    public TextView tvDefaultSearchStatus;
    public RelativeLayout rllHistory;
    public LinearLayout llProgress;
    public LinearLayout llLoadPaging;
    public ProgressBar progressPagingLoad;
    public TextView tvLoadResultStatus;
    /**
     * Center of the 1000 m search circle and of the city entry. Set by initLocation.
     */
    private double latitude, longitude;
    private String cityCode, cityName, currentSearchContent;
    /**
     * AMap page numbers start here, and mPage returns to it on every reset.
     */
    private static final int FIRST_PAGE_INDEX = 0;
    private static final int PAGESIZE = 20;
    /**
     * Throttle window for text and action events. Its time unit is given where it is used.
     */
    private static final int SEND_TIME = 1000;
    // 是否为最后一页
    private boolean requestAllPageOver = false;
    // 翻页请求标记
    private boolean pageRequset = false;

    /**
     * Page the next query asks for. The scroll listener raises it and an empty later page lowers
     * it again.
     */
    private int mPage = FIRST_PAGE_INDEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedCheck = true;
        setContentView(R.layout.location_search_layout);
        ButterKnife.bind(this);
        // Views must be found before initControl, which attaches adapters and listeners to them.
        editSearch = (EditText) findViewById(R.id.editSearch);
        tvCleanHistory = (TextView) findViewById(R.id.tvCleanHistory);
        tvDefaultSearchStatus = (TextView) findViewById(R.id.tvDefaultSearchStatus);
        rllHistory = (RelativeLayout) findViewById(R.id.rllHistory);
        rcySearchList = (RecyclerView) findViewById(R.id.rcyUserSearchList);
        rcyHistoryList = (RecyclerView) findViewById(R.id.rcyHistoryList);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llLoadPaging = (LinearLayout) findViewById(R.id.llLoadPaging);
        progressPagingLoad = (ProgressBar) findViewById(R.id.pbLoad);
        tvLoadResultStatus = (TextView) findViewById(R.id.tvLoadStatus);
        rllSrearchParent = (RelativeLayout) findViewById(R.id.rllSrearchParent);
        initControl();
        // Runs after initControl because it notifies historySearchAdapter, which initControl
        // creates.
        loadHistoryData();
        Intent intent = getIntent();
        // Comes last because it sets the search box text, so the field views and the Rx chain are
        // ready first.
        initLocation(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance changes the search center and city, and empties
        // the input.
        initLocation(intent);
    }

    private void initLocation(Intent intent){
        // The intent must carry a SearchLocationModel under "LocationModel". If it does not, the
        // field reads below fail.
        SearchLocationModel locationModel = (SearchLocationModel) intent.getSerializableExtra("LocationModel");
        latitude = locationModel.latitude;
        longitude = locationModel.longitude;
        cityCode = locationModel.cityCode;
        cityName = locationModel.cityName;
        currentSearchContent = "";
        editSearch.setText(currentSearchContent);
    }

    private void initControl() {
        realTimeRcyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));
        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.location_list_item);
        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setAdapter(realTimeSearchAdapter);
        // Its scroll listener is added only when the search chain subscribes. The observable is
        // merged after the throttle, so page requests are not held back by it.
        Observable<String> scrollObservable = getRequestPageObservable(rcySearchList).subscribeOn(AndroidSchedulers.mainThread());

        historySearchAdapter = new HistorySearchAdapter(R.layout.history_list_item);
        rcyHistoryList.setLayoutManager(new LinearLayoutManager(LocationSeachActivity.this, LinearLayoutManager.VERTICAL, false));
        rcyHistoryList.addItemDecoration(itemDecoration);
        rcyHistoryList.setAdapter(historySearchAdapter);
        rcyHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the history list closes the soft keyboard.
                hideSystemKeyBoard();
            }
        });

        // 文本变化时重置搜索列表
        RxUtil.EditTextChangeObserver(editSearch)
                .doOnNext(s -> {
                    // Runs only for text changes, before the action events and scroll requests are
                    // merged in. So typing resets paging and results, but an input action or a
                    // page request does not.
                    resetSearchList();
                })

                // 合并 输入法动作 观察者
                .mergeWith(RxUtil.EditTextActionObserver(editSearch))

                // 设置 文本变化时间间隔
                .throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS)

                .mergeWith(scrollObservable)

                // 请求执行于 UI 线程
                .observeOn(AndroidSchedulers.mainThread())

                // Empty text shows the history and sends nothing.
                .filter(chceckInputText)

                // 设置 请求前 状态更新操作
                .map(initRequestStatus)

                // 丢弃还未执行完的请求
                .switchMap(requestSearchResult)

                // 设置 捕获异常 操作
                .retry(catchError)

                .subscribe(new Subscriber<List<PoiItem>>() {
                    @Override
                    public void onCompleted() {
                        Logger.print(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only if retry stops resubscribing. catchError always returns
                        // true, so errors show the net-error state there instead.
                        Logger.print(TAG, "onError");
                        setNetErrorStatus();
                    }

                    @Override
                    public void onNext(List<PoiItem> poiItemList) {
                        Logger.print(TAG, "");
                        // Lets the next bottom scroll ask for another page.
                        pageRequset = false;
                        // The current city is put at the head of page 0. For example, a first page
                        // of 5 POIs becomes 6 rows, with the city in row 0.
                        if(mPage==FIRST_PAGE_INDEX) {
                            // 首页请求，将当前城市加入列表首项
                            LatLonPoint point =new LatLonPoint(latitude,longitude);
                            // Removes every '市' character and stores the result back, so later
                            // first pages reuse the shortened name.
                            cityName = cityName.replace("市","");
                            // cityName fills all three text arguments, including the title that
                            // the result row shows.
                            PoiItem firstItem = new PoiItem(cityName,point,cityName,cityName);
                            firstItem.setCityName(cityName);
                            poiItemList.add(0, firstItem);
                        }
                        if (poiItemList.size() <= 0) {
                            // 判断是否为首页请求
                            if(mPage == FIRST_PAGE_INDEX){
                                setNullRequsetDataStatus();
                            }else{
                                // 非首页请求，翻页至请求为空
                                mPage--;
                                // Stops further page requests until resetSearchList clears it on
                                // the next text change.
                                requestAllPageOver = true;
                                setPagingRequestNullStatus();
                            }

                            return;
                        } else {
                            // 请求成功
                            setRequestSuccessStatus();

                            // 添加请求返回结果
                            realTimeSearchList.addAll(poiItemList);

                            // Results are appended, not replaced, so each page adds its 20 or
                            // fewer rows below the earlier ones.
                            realTimeSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });

        // 注册 清除按钮 点击事件
        RxUtil.onClick(tvCleanHistory).subscribe(view -> {
            // Empties the list in memory and saves it as "[]" under the preference key, so the
            // cleared history also holds after a restart.
            historySearchList.clear();
            historySearchAdapter.notifyDataSetChanged();
            saveSearchHistory(historySearchList);
            rllHistory.setVisibility(View.GONE);
        });

        // 注册 进度条 点击事件
        RxUtil.onClick(llProgress).subscribe(view -> {
            Logger.print(TAG," SEARCH PROGRESS CLICK");
        });

        // The layout must give editSearch a right drawable, the one at index 2. Its alpha is 0
        // until a request starts, and at 255 after that.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Counts a tap as a hit when it lands within the drawable's width of the inner
                    // right edge. For example, with right 1000, padding 20 and width 40, taps at x
                    // ≥ 940 clear the input.
                    if (event.getRawX() >= (editSearch.getRight() -
                            editSearch.getPaddingRight() -
                            editSearch.getCompoundDrawables()[2]
                                    .getBounds().width())) {

                        // 点击右侧清除图标，清空输入
                        editSearch.setText("");
                        // Reloads the history from preferences, so the history list shows what was
                        // last saved.
                        loadHistoryData();
                        hideSystemKeyBoard();
                        // Consumes the touch, so the tap is not also handled as normal text
                        // editing.
                        return true;
                    }

                }
                return false;
            }
        });
    }

    private void resetSearchList(){
        // Called on every text change. It starts paging over at page 0 and allows page requests
        // again.
        mPage = FIRST_PAGE_INDEX;
        requestAllPageOver = false;

        // 清除之前的记录
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides only the paging footer. requestAllPageOver, set just before, is what stops further
     * requests.
     */
    private void setPagingRequestNullStatus(){
        llLoadPaging.setVisibility(View.GONE);
    }

    /**
     * 注册下滑到底部请求的 rx 事件
     */
    private Observable<String> getRequestPageObservable(RecyclerView listView){
        // Every subscription adds a scroll listener to the list, removed when it is unsubscribed.
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        /*
                         * 滑动状态改变时，判断三个条件
                         * 1、未处于 请求中 状态
                         * 2、未处于 请求完毕 状态
                         * 3、判断处于 底部
                         * */
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && realTimeRcyManager.findLastVisibleItemPosition()
                                == realTimeSearchList.size() - 1) {
                            if(!pageRequset && !requestAllPageOver) {
                                Logger.print(TAG, "onScrolled Observable");
                                mPage++;
                                pageRequset = true;
                                // Emits the term of the last request, not the box text.
                                // initRequestStatus records that term.
                                subscriber.onNext(currentSearchContent);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only real vertical motion closes the keyboard, not the zero-offset
                        // calls.
                        if(dy!=0){
                            hideSystemKeyBoard();
                        }
                    }
                };
                listView.addOnScrollListener(listener);
                subscriber.add(Subscriptions.create(() -> listView.removeOnScrollListener(listener)));
            }
        });
    }

    /**
     * 加载历史数据
     */
    private void loadHistoryData() {
        // Runs on the calling thread because no scheduler is set. The saved history is read before
        // onCreate goes on to initLocation.
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {

            @Override
            public void call(Subscriber<? super List<HistoryModel>> subscriber) {
                String tempHistoryModelStr = PreferenceUtil.getInstance().getString("LOCATION_HISTORY_SEARCH_DATA");
                Logger.print(TAG, "loadHistoryData : " + tempHistoryModelStr);
                if (IsUtils.isNullOrEmpty(tempHistoryModelStr)) {
                    subscriber.onCompleted();
                }
                // The stored value is the JSON array that saveSearchHistory writes, parsed back
                // into HistoryModel objects.
                List<HistoryModel> list = JSON.parseArray(tempHistoryModelStr, HistoryModel.class);
                subscriber.onNext(list);
            }
        }).subscribe(new Action1<List<HistoryModel>>() {
            @Override
            public void call(List<HistoryModel> list) {
                Logger.print(TAG, "loadHistoryData subscribe: " + list.size());
                // An empty stored list leaves the list in memory as it was.
                if (list.size() > 0) {
                    historySearchList.clear();
                    historySearchList.addAll(list);
                    historySearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 保存搜索记录
     */
    private static void saveSearchHistory(List<HistoryModel> historys) {
        // Serializes the whole list in its current order, newest first, under the same key that
        // loadHistoryData reads.
        String historyStr = JSON.toJSONString(historys);
        Logger.print(TAG, "saveSearchHistory : " + historyStr);
        PreferenceUtil.getInstance().putString("LOCATION_HISTORY_SEARCH_DATA", historyStr);
    }

    /**
     * Shows the no-location text with its icon, and hides the results, the history and the
     * full-screen progress.
     */
    private void setNullRequsetDataStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);

        tvDefaultSearchStatus.setText(getResources().getString(R.string.noLocation));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_search_null);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to the
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same layout as the empty-result state, but with a net-error icon and blank text. The paging
     * footer is left as it is.
     */
    private void setNetErrorStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);

        llProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the history instead of results and hides the clear icon. The progress views are left
     * as they are.
     */
    private void setNullInputStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        rllHistory.setVisibility(View.VISIBLE);

        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Hides every loading and status view, including the paging footer, once a page with data
     * arrives.
     */
    private void setRequestSuccessStatus() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);

        rllHistory.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    private Func1<String, String> initRequestStatus = new Func1<String, String>() {
        @Override
        public String call(String s) {
            // Shows the clear icon as soon as a non-empty term is sent.
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            // The next page is asked for with the term of this request.
            currentSearchContent = s;
            // Page 0 shows the full progress view. Later pages show only the small footer under
            // the list.
            if(mPage==FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            }else{
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }
    };

    /**
     * Retry predicate that always answers true, so any error resubscribes the whole upstream chain
     * and the stream never ends. Each resubscription also subscribes the scroll observable again,
     * whose new scroll listener takes the place of the old one. It clears the paging flag first so
     * a later scroll can ask for a page again.
     */
    private final Func2<Integer, Throwable, Boolean> catchError = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable d) {
            pageRequset = false;
            setNetErrorStatus();
            return true;
        }
    };

    /**
     * Each term gets a new one-shot query. switchMap drops the result of an older query once a
     * newer term arrives.
     */
    private final Func1<String, Observable<List<PoiItem>>> requestSearchResult = new Func1<String, Observable<List<PoiItem>>>() {
        @Override
        public Observable<List<PoiItem>> call(final String s) {

            return Observable.create(new Observable.OnSubscribe<List<PoiItem>>() {
                @Override
                public void call(Subscriber<? super List<PoiItem>> subscriber) {
                    // The keyword search uses an empty type filter and is limited to the city code
                    // from the intent.
                    PoiSearch.Query query = new PoiSearch.Query(s, "", cityCode);
                    query.setPageSize(PAGESIZE);
                    // mPage is read when the query is built, so it already includes any increment
                    // from the scroll listener.
                    query.setPageNum(mPage);
                    PoiSearch poiSearch = new PoiSearch(LocationSeachActivity.this, query);
                    // Limits results to a circle of radius 1000 around the location from the
                    // intent.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 1000));
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult result, int rcode) {
                            // Success passes the page's POI list on. Any other code becomes an
                            // error carrying the code as text, which goes to catchError.
                            if (rcode == AMapException.CODE_AMAP_SUCCESS) {
                                subscriber.onNext(result.getPois());
                            }else{
                                subscriber.onError(new Throwable(rcode+""));
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem item, int rcode) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
            });
        }
    };

    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            // Null and empty input are treated the same way.
            if (IsUtils.isNullOrEmpty(s)) {
                setNullInputStatus();
                return false;
            }
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity begins finishing, so the typed term is still saved to the
        // history.
        distinctSearchHistory(editSearch.getText().toString());
    }

    /**
     * 将当前输入关键字插入到历史搜索列表的头部
     */
    private void distinctSearchHistory(String userInput) {
        // Empty input leaves the history as it was.
        if (IsUtils.isNullOrEmpty(userInput)) {
            return;
        }

        //只处理list的唯一性去重
        for (HistoryModel history : historySearchList) {
            // Exact, case-sensitive match. The break ends the loop right after the removal, before
            // the iterator moves on.
            if (history.tagName.equals(userInput)) {
                historySearchList.remove(history);
                break;
            }
        }

        List<HistoryModel> tempList = new ArrayList<>();
        tempList.add(new HistoryModel(userInput));

        // Example: history [a, b, c] with input b gives [b, a, c]. With 20 entries and a new term,
        // only the first 19 old ones follow it, so the oldest is dropped.
        for (int i = 0; i < historySearchList.size() && tempList.size() < MAX_HISTORY_COUNT; i++)
            tempList.add(historySearchList.get(i));
        historySearchList = tempList;

        // The field now points to the new list. The adapter is not notified here.
        saveSearchHistory(tempList);
    }

    /**
     * 隐藏键盘
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 adds no extra condition on hiding the keyboard.
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class HistorySearchAdapter extends BaseRecyclerAdapter {

        public HistorySearchAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
            TextView tvHistory = viewHolder.getTextView(R.id.tvHistoryTag);
            // position indexes historySearchList directly, which has one row per entry.
            tvHistory.setText(historySearchList.get(position).tagName);

            RxUtil.onClick(viewHolder.getImageView(R.id.imgDelete)).subscribe(view -> {
                    // Removes by the position captured at bind time, then saves the shorter list.
                    historySearchList.remove(position);
                    historySearchAdapter.notifyDataSetChanged();
                    rcyHistoryList.requestLayout();
                    saveSearchHistory(historySearchList);

                    // The history section is hidden once its last entry is deleted.
                    if(historySearchList.size()==0) {
                        rllHistory.setVisibility(View.GONE);
                    }
            });

            RxUtil.onClick(viewHolder.getImageView(R.id.imgDelete).getRootView()).subscribe(view -> {
                // Puts the chosen term in the box and then moves it to the head of the history.
                // The cursor ends after the last character.
                editSearch.setText(historySearchList.get(position).tagName);
                historySearchList.remove(position);
                distinctSearchHistory(editSearch.getText().toString());
                Selection.setSelection(editSearch.getEditableText(), editSearch.getText().length());
            });
        }

        @Override
        public int getItemCount() {
            return historySearchList.size();
        }
    }

    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {
        public RealTimeSearchAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
            TextView tvLocation = viewHolder.getTextView(R.id.locationTitle);
            // Row 0 of page 0 is the city entry, which shows the shortened city name.
            tvLocation.setText(realTimeSearchList.get(position).getTitle());
            RxUtil.onClick(viewHolder.getTextView(R.id.locationTitle).getRootView()).subscribe(view ->{
                        distinctSearchHistory(editSearch.getText().toString());
                        hideSystemKeyBoard();

                        // The list may have been cleared or shortened since this row was bound, so
                        // an out-of-range position does nothing.
                        if(position >= realTimeSearchList.size()){
                            Logger.print("postion larger than list size, do nothing");
                            return;
                        }
                        Intent intent = new Intent();
                        // Returns the chosen PoiItem to the caller under the same "LocationModel"
                        // key that this activity reads its input from.
                        intent.putExtra("LocationModel", realTimeSearchList.get(position));
                        setResult(RESULT_OK,intent);

                        LocationSeachActivity.this.finish();
                    });
        }

        @Override
        public int getItemCount() {
            return realTimeSearchList.size();
        }
    }

}
