/*
 * Lets the user pick a place near a given point, with AMap POI search, and returns the pick to the
 * calling screen. initLocation reads the search origin from the "LocationModel" extra. Typed text,
 * keyboard actions and reaching the end of the result list all feed one Rx chain, which queries
 * pages of PAGESIZE POIs and fills realTimeSearchList. A row click records the typed term, newest
 * first, in a history list stored as JSON in preferences, then finishes with the chosen PoiItem,
 * or a null extra for the top row. The fields mPage, pageRequset, requestAllPageOver and
 * currentSearchContent are shared by the scroll listener, the request steps and the subscriber.
 */
package com.syvolin.car.camera.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.syvolin.car.camera.R;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.location.LocationSeachActivity;
import com.syvolin.snssdk.model.HistoryModel;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.widget.CustomerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

public class CarLocationSearchActivity extends CheckPermissionActivity {

    /**
     * The tag comes from LocationSeachActivity's class name, so log lines from this screen appear
     * under that class's name.
     */
    public static final String TAG = LocationSeachActivity.class.getName();
    public RecyclerView rcyHistoryList, rcySearchList;
    public RelativeLayout rllHistory, rllSrearchParent;
    /**
     * Backs RealTimeSearchAdapter. It is cleared on each text change and grows by one page per
     * response. After page 1, index 0 holds the "not show" row and index 1 holds the city row.
     */
    private List<PoiItem> realTimeSearchList = new ArrayList<PoiItem>();
    /**
     * Backs HistorySearchAdapter, newest term first. distinctSearchHistory replaces this reference
     * rather than mutating it; the adapter reads the field on every bind, so it sees the new list.
     */
    private List<HistoryModel> historySearchList = new ArrayList<HistoryModel>();
    private HistorySearchAdapter historySearchAdapter;
    private RealTimeSearchAdapter realTimeSearchAdapter;
    private CustomerRecyclerItemDecoration itemDecoration;
    private LinearLayoutManager realTimeRcyManager;
    private static final int PAGESIZE = 20;
    private static final int FIRST_PAGE_INDEX = 1;
    /**
     * Set when a later page comes back empty, which stops page pulls. resetSearchList clears it on
     * the next text change.
     */
    private boolean requestAllPageOver = false;
    /**
     * True while a next-page request is pending. The scroll listener sets it; onNext and
     * catchError clear it, so at most one page pull is pending at a time.
     */
    private boolean pageRequset = false;
    /**
     * The page number sent in the query. onNext also reads it to decide whether to add the two
     * extra rows, so it must still hold the page that was requested.
     */
    private int mPage = FIRST_PAGE_INDEX;
    public LinearLayout llLoadPaging;
    public LinearLayout llProgress;
    public ProgressBar progressPagingLoad;
    public TextView tvDefaultSearchStatus;
    public TextView tvLoadResultStatus;
    public EditText editSearch;
    public TextView tvCleanHistory;
    /**
     * True when the incoming model has no title, or when the user picked row 0. It drives the
     * row-0 highlight and whether the result extra is null.
     */
    private boolean notShow = true;
    /**
     * The history cap. With 20 stored terms and a new one, the new term plus the first 19 old ones
     * are kept.
     */
    public static final int MAX_HISTORY_COUNT = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedCheck = true;
        setContentView(R.layout.activity_car_location);
        ButterKnife.bind(this);
        setTitle(R.string.location);
        // initControl must run first, because loadHistoryData and initLocation use the adapters
        // and the editSearch listeners it sets up.
        initControl();
        loadHistoryData();
        initLocation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new origin and clears the text. The history is not reloaded
        // here.
        initLocation(intent);
    }

    /**
     * Precondition: the intent carries a SearchLocationModel under "LocationModel". Without it,
     * reading locationModel's fields throws a NullPointerException.
     */
    private void initLocation(Intent intent) {
        SearchLocationModel locationModel = (SearchLocationModel) intent.getSerializableExtra("LocationModel");
        latitude = locationModel.latitude;
        longitude = locationModel.longitude;
        cityCode = locationModel.cityCode;
        cityName = locationModel.cityName;
        title = locationModel.title;
        currentSearchContent = "";
        // With no prior title, nothing is selected except the "not show" row at position 0.
        notShow = TextUtils.isEmpty(locationModel.title);
        // Empty text is not searched. If the change observer passes it on, chceckInputText stops
        // it and shows the history.
        editSearch.setText(currentSearchContent);
    }

    private double latitude;
    private double longitude;
    private String cityCode;
    private String cityName;
    private String title;
    /**
     * The window for throttleFirst in initControl, measured in the unit passed there.
     */
    private static final int SEND_TIME = 1000;
    /**
     * The term of the latest request. The page listener emits it again, so page n+1 queries the
     * same term as page 1.
     */
    private String currentSearchContent;

    private void initControl() {

        // Kept as a field because the page listener asks it for the last visible position.
        realTimeRcyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The divider is added only to the history list.
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));
        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.location_list_item);
        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.setAdapter(realTimeSearchAdapter);

        // Emits the current term each time the result list comes to rest on its last row.
        Observable<String> loadPageObservable = getRequestPageObservable(rcySearchList)
                .subscribeOn(AndroidSchedulers.mainThread());

        historySearchAdapter = new HistorySearchAdapter(R.layout.history_list_item);
        rcyHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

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
                // Scrolling the history list closes the keyboard.
                hideSystemKeyBoard();
            }
        });
        // Every text change resets to page 1 before it is merged. Text and keyboard-action events
        // are throttled together; page events are merged after the throttle, so they are not.
        // switchMap drops the result of an older search still in flight when a new term or page
        // arrives. Empty text shows the history and sends nothing. retry with catchError always
        // resubscribes, so search failures do not reach onError below.
        RxUtil.EditTextChangeObserver(editSearch)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        resetSearchList();
                    }
                })
                .mergeWith(RxUtil.EditTextActionObserver(editSearch))
                .throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS)
                .mergeWith(loadPageObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(chceckInputText)
                .map(initRequestStatus)
                .switchMap(requestSearchResult)
                .retry(catchError)
                .subscribe(new Subscriber<List<PoiItem>>() {
                    @Override
                    public void onCompleted() {
                        Logger.print(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.print(TAG, "onError");
                        setNetErrorStatus();
                    }

                    @Override
                    public void onNext(List<PoiItem> poiItems) {
                        // Cleared first, so the next scroll to the bottom can pull another page.
                        pageRequset = false;
                        // On page 1 the city row is inserted at 0, then the "not show" row is
                        // inserted at 0. With 20 POIs the list becomes 22 items: "not show" at
                        // index 0, the city at index 1, then the results.
                        if (mPage == FIRST_PAGE_INDEX) {
                            LatLonPoint latlon = new LatLonPoint(latitude, longitude);
                            // Removes every "市" from cityName and writes the result back to the
                            // field.
                            cityName = cityName.replace("市", "");
                            PoiItem local = new PoiItem(cityName, latlon, cityName, cityName);
                            local.setCityName(cityName);
                            poiItems.add(0, local);
                            String notShowTitle = getString(R.string.not_show_positon);
                            PoiItem notshow = new PoiItem(notShowTitle, latlon, notShowTitle, notShowTitle);
                            notshow.setCityName(notShowTitle);
                            poiItems.add(0, notshow);
                        }
                        if (poiItems.size() <= 0) {
                            if (mPage == FIRST_PAGE_INDEX) {
                                //全部结果为0
                                setNullRequsetDataStatus();
                            } else {
                                // When a later page comes back empty, this steps back to the last
                                // page that had data. For example, an empty page 3 leaves mPage at
                                // 2 and stops paging until the text changes.
                                mPage--;
                                requestAllPageOver = true;
                                setPagingRequestNullStatus();
                            }
                        } else {
                            setRequestSuccessStatus();
                            int preSize = realTimeSearchList.size();
                            // Appends to the end and redraws the whole list.
                            realTimeSearchList.addAll(poiItems);
                            realTimeSearchAdapter.notifyDataSetChanged();
                        }

                    }
                });
        // Clears the in-memory history, overwrites the stored JSON with an empty array, and hides
        // the history panel.
        RxUtil.onClick(tvCleanHistory).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                historySearchList.clear();
                historySearchAdapter.notifyDataSetChanged();
                saveSearchHistory(historySearchList);
                rllHistory.setVisibility(View.GONE);
            }
        });
        RxUtil.onClick(llProgress).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                Logger.print(TAG, " SEARCH PROGRESS CLICK");
            }
        });
        // Index 2 is the right-hand compound drawable, used as the clear icon. It stays invisible
        // until initRequestStatus sets its alpha to 255. editSearch must have a right drawable, or
        // this throws a NullPointerException.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float rawX = event.getRawX();
                    // For example, with right 1000, right padding 20 and an icon 40 wide, iconLeft
                    // is 940, and a release at raw X 950 counts as a tap on the icon.
                    float iconLeft = editSearch.getRight() - editSearch.getPaddingRight()
                            - editSearch.getCompoundDrawables()[2].getBounds().width();
                    if (rawX >= iconLeft) {
                        editSearch.setText("");
                        loadHistoryData();
                        hideSystemKeyBoard();
                        // Returning true consumes the touch, so the EditText does not also handle
                        // the release.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns to page 1, allows paging again and empties the results, so the next response starts
     * a new list.
     */
    private void resetSearchList() {
        mPage = FIRST_PAGE_INDEX;
        requestAllPageOver = false;
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the paging footer once no more pages remain.
     */
    private void setPagingRequestNullStatus() {
        llLoadPaging.setVisibility(View.GONE);
    }

    /**
     * Each subscription adds its own scroll listener to the given list and emits
     * currentSearchContent when a page should be pulled.
     */
    private Observable<String> getRequestPageObservable(final RecyclerView recyclerView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // RecyclerView also calls onScrolled with zero movement after layout
                        // changes. Only a real vertical scroll closes the keyboard.
                        if (dy != 0) {
                            hideSystemKeyBoard();
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The conditions are: the last visible position is the last item, no
                            // page is pending, and more pages remain. For example, with 22 items
                            // and index 21 visible, mPage goes from 1 to 2 and the term is
                            // emitted.
                            if (realTimeRcyManager.findLastVisibleItemPosition() == realTimeSearchList.size() - 1
                                    && !pageRequset
                                    && !requestAllPageOver) {
                                Logger.print(TAG, "onScrolled Observable");
                                // mPage is raised before the emit, so initRequestStatus and the
                                // query both see the new page.
                                mPage++;
                                pageRequset = true;
                                subscriber.onNext(currentSearchContent);
                            }
                        }
                    }
                };
                recyclerView.addOnScrollListener(listener);
                // A retry subscribes again: the listener goes with the subscription it served.
                subscriber.add(Subscriptions.create(() -> recyclerView.removeOnScrollListener(listener)));
            }
        });
    }

    /**
     * The retry predicate. On each failure it clears the pending-page flag and shows the
     * network-error view. mPage keeps any increment made for the failed page request.
     */
    private final Func2<Integer, Throwable, Boolean> catchError = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable throwable) {
            pageRequset = false;
            setNetErrorStatus();
            return true;
        }
    };


    /**
     * Shows the clear icon, then the full progress view for page 1 or the paging footer for later
     * pages. It passes the term through unchanged.
     */
    private Func1<String, String> initRequestStatus = new Func1<String, String>() {
        @Override
        public String call(String s) {
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            // The next page is asked for with the term of this request.
            currentSearchContent = s;
            if (mPage == FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }
    };

    /**
     * Builds a keyword query limited to cityCode, with an empty type, PAGESIZE results and the
     * current mPage, inside a 1000 m circle around the origin. searchPOIAsyn answers through the
     * listener: on success the POI list is emitted, otherwise an error whose message is the result
     * code. This observable never completes on its own.
     */
    private final Func1<String, Observable<List<PoiItem>>> requestSearchResult = new Func1<String, Observable<List<PoiItem>>>() {
        @Override
        public Observable<List<PoiItem>> call(final String s) {
            return Observable.create(new Observable.OnSubscribe<List<PoiItem>>() {
                @Override
                public void call(final Subscriber<? super List<PoiItem>> subscriber) {
                    PoiSearch.Query query = new PoiSearch.Query(s, "", cityCode);
                    query.setPageSize(PAGESIZE);
                    query.setPageNum(mPage);
                    PoiSearch poiSearch = new PoiSearch(CarLocationSearchActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int rCode) {
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                // The subscriber adds rows to this list in place on page 1.
                                subscriber.onNext(poiResult.getPois());
                            } else {
                                subscriber.onError(new Throwable(rCode + ""));
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
            });
        }
    };
    /**
     * Drops null or empty terms and switches the screen to the history panel instead of querying.
     */
    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            if (IsUtils.isNullOrEmpty(s)) {
                setNullInputStatus();
                return false;
            }
            return true;
        }
    };


    /**
     * Reads the stored JSON under "LOCATION_HISTORY_SEARCH_DATA" and parses it into HistoryModel
     * items on the calling thread. A non-empty result replaces the in-memory history; an empty one
     * leaves it unchanged.
     */
    private void loadHistoryData() {
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {
            @Override
            public void call(final Subscriber<? super List<HistoryModel>> subscriber) {
                String historyData = PreferenceUtil.getInstance().getString("LOCATION_HISTORY_SEARCH_DATA");
                Logger.print(TAG, "loadHistoryData : " + historyData);
                if (IsUtils.isNullOrEmpty(historyData)) {
                    subscriber.onCompleted();
                }
                subscriber.onNext(JSON.parseArray(historyData, HistoryModel.class));
            }
        }).subscribe(new Action1<List<HistoryModel>>() {
            @Override
            public void call(List<HistoryModel> historyModelList) {
                Logger.print(TAG, "loadHistoryData subscribe: " + historyModelList.size());
                if (historyModelList.size() > 0) {
                    historySearchList.clear();
                    historySearchList.addAll(historyModelList);
                    historySearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Serializes the whole list and overwrites the single preference key that loadHistoryData
     * reads.
     */
    private static void saveSearchHistory(List<HistoryModel> historyList) {
        String jsonHistory = JSON.toJSONString(historyList);
        Logger.print(TAG, "saveSearchHistory : " + jsonHistory);
        PreferenceUtil.getInstance().putString("LOCATION_HISTORY_SEARCH_DATA", jsonHistory);
    }


    /**
     * Shows stored search terms. Row 0 gets the primary color, and its select mark follows
     * notShow.
     */
    private class HistorySearchAdapter extends BaseRecyclerAdapter {

        public HistorySearchAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder viewHolder, final int postion) {
            if (postion == 0) {
                viewHolder.getTextView(R.id.locationTitle)
                        .setTextColor(getResources().getColor(R.color.primary));
                if (notShow) {
                    viewHolder.getView(R.id.select).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.select).setVisibility(View.GONE);
                }
            }
            viewHolder.getTextView(R.id.locationTitle).setText(historySearchList.get(postion).tagName);
            RxUtil.onClick(viewHolder.getTextView(R.id.locationTitle).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Picking row 0 means no location is returned. The typed term is saved to
                    // history before the result is built.
                    notShow = postion == 0;
                    distinctSearchHistory(editSearch.getText().toString());
                    hideSystemKeyBoard();

                    // If the index is past the result list, the screen stays open.
                    if (postion >= realTimeSearchList.size()) {
                        Logger.print("postion larger than list size, do nothing");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("LocationModel", notShow ? null : realTimeSearchList.get(postion));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return historySearchList.size();
        }
    }

    /**
     * Shows search results. Row 0 after page 1 is the "not show" row.
     */
    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {

        public RealTimeSearchAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder viewHolder, final int postion) {
            // The first pass colors rows by position. When notShow is false, the block below
            // overrides it by title.
            if (postion == 0) {
                if (notShow) {
                    viewHolder.getTextView(R.id.locationTitle)
                            .setTextColor(getResources().getColor(R.color.tag_text_color));
                    viewHolder.getView(R.id.select).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getTextView(R.id.locationTitle)
                            .setTextColor(getResources().getColor(R.color.locatin_title));
                    viewHolder.getView(R.id.select).setVisibility(View.GONE);
                }
            } else {
                viewHolder.getTextView(R.id.locationTitle)
                        .setTextColor(getResources().getColor(R.color.locatin_title));
                viewHolder.getView(R.id.select).setVisibility(View.GONE);
            }
            // The row whose title equals the previously chosen title gets the mark and the tag
            // color. For example, with title "A", every row titled "A" shows the select view.
            if (!notShow) {
                viewHolder.getView(R.id.select).setVisibility(realTimeSearchList.get(postion).getTitle().equals(title) ? View.VISIBLE : View.GONE);
                viewHolder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(realTimeSearchList.get(postion).getTitle().equals(title) ? R.color.tag_text_color : R.color.locatin_title));
            }
            viewHolder.getTextView(R.id.locationTitle).setText(realTimeSearchList.get(postion).getTitle());
            viewHolder.getTextView(R.id.locationDescription).setText(realTimeSearchList.get(postion).getSnippet());
            // The "not show" row is found by matching its title with the string resource. It hides
            // the description and uses a 46dp height; other rows use 72dp.
            if (getBaseContext().getString(R.string.not_show_positon).equals(realTimeSearchList.get(postion).getTitle())) {
                viewHolder.getTextView(R.id.locationDescription).setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getBaseContext(), 46f)));
            } else {
                viewHolder.getTextView(R.id.locationDescription).setVisibility(View.VISIBLE);
                viewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getBaseContext(), 72f)));
            }
            RxUtil.onClick(viewHolder.getTextView(R.id.locationTitle).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Row 0 returns a null extra; any other row returns its PoiItem. The typed
                    // term is saved to history first.
                    notShow = postion == 0;
                    distinctSearchHistory(editSearch.getText().toString());
                    hideSystemKeyBoard();

                    if (postion >= realTimeSearchList.size()) {
                        Logger.print("postion larger than list size, do nothing");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("LocationModel", notShow ? null : realTimeSearchList.get(postion));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return realTimeSearchList.size();
        }
    }

    /**
     * Shows the empty-result message with its icon above the text. setBounds is needed because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private void setNullRequsetDataStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);
        tvDefaultSearchStatus.setText(this.getResources().getString(R.string.noLocation));
        Drawable dra = ContextCompat.getDrawable(this, R.drawable.ic_search_null);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, dra, null, null);
    }

    /**
     * Same status panel as the empty result, with no text and the network-error icon.
     */
    private void setNetErrorStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable dra = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, dra, null, null);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the history panel and hides the results and the clear icon.
     */
    private void setNullInputStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        rllHistory.setVisibility(View.VISIBLE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Shows the results and hides every status view, the footer and the history.
     */
    private void setRequestSuccessStatus() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the typed term is saved to history.
        super.onBackPressed();
        distinctSearchHistory(editSearch.getText().toString());
    }

    /**
     * Moves the term to the front of the history and saves it. Empty terms are ignored. The first
     * equal entry is removed before the rest are copied up to MAX_HISTORY_COUNT. For example, [b,
     * a, c] with "a" becomes [a, b, c].
     */
    private void distinctSearchHistory(String historyWord) {
        if (IsUtils.isNullOrEmpty(historyWord)) {
            return;
        }
        Iterator<HistoryModel> iter = historySearchList.iterator();
        while (iter.hasNext()) {
            HistoryModel entity = iter.next();
            if (entity.tagName.equals(historyWord)) {
                historySearchList.remove(entity);
                break;
            }
        }
        List<HistoryModel> listTemp = new ArrayList<HistoryModel>();
        listTemp.add(new HistoryModel(historyWord));
        int i = 0;
        for (; i < historySearchList.size() && listTemp.size() < MAX_HISTORY_COUNT; ++i) {
            HistoryModel entity = historySearchList.get(i);
            listTemp.add(entity);
        }
        historySearchList = listTemp;
        saveSearchHistory(listTemp);
    }

    /**
     * Closes the soft keyboard attached to editSearch's window.
     */
    public void hideSystemKeyBoard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
