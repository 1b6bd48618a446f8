/*
 * Lets the user pick tags from history, custom, hot and sub lists, or find them by live search,
 * and returns the picks to the caller as an activity result. Saved history, custom and hot tags
 * are read from PreferenceUtil on create, and a network refresh updates the cached hot tags.
 * Typing, IME actions and scrolling to the end of the list feed one RxJava chain: it filters out
 * empty text, shows progress, requests a page of matches, parses the JSON and appends the rows to
 * realTimeSearchList, which backs the RecyclerView adapter. Each TagListView click replaces that
 * list's own selection, and the title bar's right button is enabled only while at least one
 * selection is non-empty. Tapping a search row adds that tag to the custom tags, which are saved
 * when the right button is pressed.
 */
package com.syvolin.snssdk.community.tag;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.CustomTitleBar;
import com.syvolin.snssdk.widget.CustomerRecyclerItemDecoration;
import com.syvolin.snssdk.widget.TagListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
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

/**
 * The view fields are plain public fields filled by findViewById in onCreate. Most screen states
 * are set by toggling their visibility from the set...Status methods below.
 */
public class TagSelectActivity extends BaseActivity {

    private static final String TAG = "TagSelectActivity";
    /**
     * Intent extra key read by initSubData, which returns at once when the extra is absent or
     * empty.
     */
    public static final String SUBTAG = "subtag";
    public LinearLayout llHistoryTag;

    public TagListView tagHistoryListView;

    public LinearLayout llCustomTag;

    public TagListView tagCustomListView;

    public TagListView tagHotListView;

    public LinearLayout llHotTags;

    public View divider;

    public View tagView;

    public TagListView tagSubListView;


    public LinearLayout layout_subtag;


    public EditText editSearch;

    public TextView tvDefaultSearchStatus;

    public RecyclerView rcySearchList;

    public LinearLayout llProgress;

    public LinearLayout llLoadPaging;

    public ProgressBar progressPagingLoad;

    public TextView tvLoadResultStatus;

    public RelativeLayout rllSrearchParent;


    public CustomTitleBar titleBar;

    /**
     * Parsed hot tags. This stays null until loadHotTag gets non-empty JSON, so the visibility
     * checks guard against null.
     */
    private List<TagModel> hotTags;

    /**
     * Reused buffer for the combined selection built by the right button. It is cleared first, so
     * repeated taps don't pile up entries.
     */
    private List<TagModel> selectedTags = new ArrayList<>();
    /**
     * There is one selection list per tag source. Each is replaced wholesale by its TagListView's
     * click callback with that view's whole current selection.
     */
    private List<TagModel> selectedHistoryTags = new ArrayList<>();
    private List<TagModel> selectedHotTags = new ArrayList<>();
    private List<TagModel> selectedCustomTags = new ArrayList<>();
    /**
     * Custom tags are loaded from the custom_tags preference. Search row clicks append here, and
     * the right button writes the whole list back.
     */
    private List<TagModel> customTags = new ArrayList<>();

    /**
     * Backing data of RealTimeSearchAdapter. When it is empty, the next response is treated as the
     * first page.
     */
    private List<TagModel> realTimeSearchList = new ArrayList<>();
    private List<TagModel> historyTags;

    private CustomerRecyclerItemDecoration itemDecoration;
    private LinearLayoutManager realTimeRcyManager;

    private RealTimeSearchAdapter realTimeSearchAdapter;

    /**
     * Checked before each paging emission and cleared by resetSearchList.
     */
    private boolean requestAllPageOver = false;
    /**
     * True while a scroll-triggered page request is in flight, so further idle scrolls at the
     * bottom don't request again. It is cleared when a result or an error arrives.
     */
    private boolean pageRequset = false;
    /**
     * Page index sent with each request. It is reset to FIRST_PAGE_INDEX on every text change and
     * incremented just before a paging emission.
     */
    private int mPage = FIRST_PAGE_INDEX;// default request first page
    /**
     * Query whose last response arrived. The paging stream re-sends it, so later pages match the
     * rows already shown.
     */
    private String currentSearchContent;

    /**
     * Passed to throttleFirst with TimeUnit.MICROSECONDS, so the throttle window is 1000
     * microseconds.
     */
    private static final int SEND_TIME = 1000;
    private static final int FIRST_PAGE_INDEX = 0;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        ButterKnife.bind(this);
        editSearch = (EditText) findViewById(R.id.editSearch);
        tvDefaultSearchStatus = (TextView) findViewById(R.id.tvDefaultSearchStatus);
        rcySearchList = (RecyclerView) findViewById(R.id.rcyTagrSearchList);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llLoadPaging = (LinearLayout) findViewById(R.id.llLoadPaging);
        progressPagingLoad = (ProgressBar) findViewById(R.id.pbLoad);
        tvLoadResultStatus = (TextView) findViewById(R.id.tvLoadStatus);
        rllSrearchParent = (RelativeLayout) findViewById(R.id.rllSrearchParent);

        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        llHistoryTag = (LinearLayout) findViewById(R.id.llHistoryTag);
        tagHistoryListView = (TagListView) findViewById(R.id.tagHistoryListView);
        llCustomTag = (LinearLayout) findViewById(R.id.llCustomTag);
        tagCustomListView = (TagListView) findViewById(R.id.tagCustomListView);
        tagHotListView = (TagListView) findViewById(R.id.tagHotListView);
        llHotTags = (LinearLayout) findViewById(R.id.llHotTags);
        divider = findViewById(R.id.divider);
        tagView = findViewById(R.id.tagView);
        tagSubListView = (TagListView) findViewById(R.id.tagSubListView);
        layout_subtag = (LinearLayout) findViewById(R.id.llSubTag);
        context = this;
        // Loads the cached tags into the three tag lists and starts the hot tag network refresh
        // before any click listener is attached.
        initData();
        // The right button starts disabled and dimmed; updateDoneStatus switches it once something
        // is selected.
        titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_30_green));
        titleBar.setRightEnabled(false);
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Leaving by the left button still returns RESULT_OK, with a null selection extra,
                // so callers must treat null as nothing chosen.
                finishSelectTag(null);
            }

            @Override
            public void onRightClick() {
                // Custom tags are serialized with fastjson and saved before leaving, so tags added
                // through search are there on the next visit.
                JSONArray array = (JSONArray) JSON.toJSON(customTags);
                Logger.print("TagSelectActivity", "New add custom tags : " + array.toString());
                PreferenceUtil.getInstance().putString("custom_tags", array.toString());
                // The combined result keeps source order: custom, then history, hot and sub tags.
                // Nothing is deduplicated.
                selectedTags.clear();
                selectedTags.addAll(selectedCustomTags);
                selectedTags.addAll(selectedHistoryTags);
                selectedTags.addAll(selectedHotTags);
                selectedTags.addAll(selectedSubTags);
                finishSelectTag(selectedTags);
            }

            @Override
            public void onMiddleClick() {

            }
        });

        tagCustomListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagArray) {
                selectedCustomTags.clear();
                selectedCustomTags.addAll(tagArray);
                // Each of the four click callbacks recomputes the right button state after
                // replacing its list.
                updateDoneStatus();

            }
        });

        tagHistoryListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagArray) {
                selectedHistoryTags.clear();
                selectedHistoryTags.addAll(tagArray);
                updateDoneStatus();

            }
        });

        tagHotListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagArray) {
                selectedHotTags.clear();
                selectedHotTags.addAll(tagArray);
                updateDoneStatus();
            }
        });

        tagSubListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagArray) {
                selectedSubTags.clear();
                selectedSubTags.addAll(tagArray);
                updateDoneStatus();
            }
        });


        initSubData();

        // The search list is a vertical linear list. realTimeRcyManager is kept in a field because
        // the paging listener asks it for the last visible position.
        realTimeRcyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));
        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.custom_tag_item);
        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setItemAnimator(new DefaultItemAnimator());
        rcySearchList.setAdapter(realTimeSearchAdapter);
        rcySearchList.setHasFixedSize(true);


        // Scroll-driven page requests. They are merged after throttleFirst below, so paging
        // emissions are never throttled.
        Observable<String> observable = getRequestPageObservable(rcySearchList).subscribeOn(AndroidSchedulers.mainThread());
        // Every text change first clears the list and resets paging, so a new query always starts
        // at page one. IME action events are merged in after that doOnNext, so they skip the
        // reset.
        final Observable editTextObservable = RxUtil.EditTextChangeObserver(editSearch).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                resetSearchList();
            }
        }).mergeWith(RxUtil.EditTextActionObserver(editSearch)).throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS).mergeWith(observable);

        // Chain order: drop empty text (showing the tag panels), show the right spinner, switchMap
        // to the request so only the newest query's result is followed, parse the JSON, and on any
        // error reset state and resubscribe to the whole chain through retry.
        editTextObservable.observeOn(AndroidSchedulers.mainThread()).filter(chceckInputText).map(initRequestStatus)
                .switchMap(requestSearchTagResult).map(parseRequestTagResult).retry(catchError).subscribe(new Subscriber<List<TagModel>>() {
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
            public void onNext(List<TagModel> result) {
                // Any result ends an in-flight paging request.
                pageRequset = false;
                // An empty list means this response is a first page, which is also the only time
                // the search statistic is recorded.
                if (realTimeSearchList.size() == 0){
                    StatisticHelper.onShareSearchTag();
                }
                // With no matches on the first page, the typed text itself becomes the only row.
                // Its count of -1 makes the adapter leave the count text blank; for example,
                // typing cat with no server matches shows a single row, cat.
                if (result.size() == 0) {
                    Logger.print(TAG, "search result null");
                    setRequestSuccessStatus();
                    if (realTimeSearchList.size() == 0) {
                        Logger.print(TAG, "add directly");
                        TagModel model = new TagModel();
                        model.name = editSearch.getText().toString();
                        model.count = -1;
                        realTimeSearchList.add(model);
                        realTimeSearchAdapter.notifyDataSetChanged();
                    }
                } else {
                    setRequestSuccessStatus();
                    // On the first page, the typed text is put first as a new-tag row unless a
                    // result has exactly that name. For typed cat, results cats and cat add
                    // nothing, while results with only cats get cat put in front.
                    if (realTimeSearchList.size() == 0) {
                        boolean already = false;
                        for (TagModel model : result) {
                            if (TextUtils.isEmpty(model.name)) continue;
                            String modelName = model.name;
                            String editName = editSearch.getText().toString();
                            if (modelName.equals(editName)) {
                                already = true;
                                Logger.print(TAG, "already has same tag");
                                break;
                            }
                        }

                        if (!already) {
                            TagModel model = new TagModel();
                            model.name = editSearch.getText().toString();
                            model.count = -1;
                            result.add(0, model);
                        }
                    }
                    // Later pages are appended after the existing rows.
                    realTimeSearchList.addAll(result);
                    realTimeSearchAdapter.notifyDataSetChanged();
                }
            }
        });

        // Index 2 is the right compound drawable, used as a clear button. The layout must give
        // editSearch one or this line throws. It starts invisible and initRequestStatus shows it.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Hit test: on release, a raw x at or past the right edge minus right padding
                // minus the drawable's width counts as a tap on the clear icon.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editSearch.getRight() - editSearch.getPaddingRight() -
                            editSearch.getCompoundDrawables()[2].getBounds().width())) {


                        editSearch.setText("");
                        // Clears the query and restores the tag panels. History and custom
                        // sections are shown only when they have entries; hot tags are always
                        // shown.
                        if (historyTags != null && historyTags.size() > 0) {
                            llHistoryTag.setVisibility(View.VISIBLE);
                        }

                        if (customTags != null && customTags.size() > 0) {
                            llCustomTag.setVisibility(View.VISIBLE);
                        }
                        llHotTags.setVisibility(View.VISIBLE);
                        tvDefaultSearchStatus.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        hideSystemKeyBoard();
                        // Consuming the event means the EditText itself never receives this tap.
                        return true;
                    }
                    // Any other tap on the field switches to search mode: the tag panels hide and
                    // the divider shows. Returning false lets the EditText handle the touch
                    // normally.
                    divider.setVisibility(View.VISIBLE);
                    llHistoryTag.setVisibility(View.GONE);
                    llHotTags.setVisibility(View.GONE);
                    llCustomTag.setVisibility(View.GONE);
                }
                return false;
            }
        });


        // Keeps the input free of spaces and '#' and no longer than mMaxLenth bytes in UTF-8.
        editSearch.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd;
            int byteLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                cou = before + count;

                String inputText = editSearch.getText().toString();
                // Replacing the whole text re-enters this watcher. The second pass finds nothing
                // to strip, which ends the recursion.
                String filteredText = stringFilter(inputText);
                if (!inputText.equals(filteredText)) {
                    editSearch.setText(filteredText);
                }

                // 设置新的光标所在位置
                editSearch.setSelection(editSearch.length());
                cou = editSearch.length();

                // The setSelection above keeps the cursor at the end after a replacing setText.
                // The limit counts UTF-8 bytes, not characters: an ASCII letter is 1 byte and a
                // typical CJK character 3, so 60 bytes allow 60 Latin letters or 20 CJK
                // characters.
                try {
                    byteLength = editSearch.getText().toString().getBytes("utf-8").length;

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.print(TAG, "byte length = " + byteLength);
                // When over the limit, the character just before the cursor (at the end, after
                // onTextChanged) is removed and the text set again. That set re-enters the
                // watcher, so trimming repeats one character at a time until the text fits.
                if (byteLength > mMaxLenth){
                    selectionEnd = editSearch.getSelectionEnd();
                    s.delete(selectionEnd - 1, selectionEnd);
                    editSearch.setText(s.toString());
                }
            }
        });

    }

    /**
     * Expects JSON shaped like {"result":{"items":[{"id","name","count"}]}}. Any exception while
     * parsing is logged and the items parsed so far are returned, so a malformed response yields
     * an empty or partial list instead of an error in the stream.
     */
    private final Func1<String, List<TagModel>> parseRequestTagResult = new Func1<String, List<TagModel>>() {
        @Override
        public List<TagModel> call(String jsonString) {
            Logger.print(TAG, "Request list content;" + jsonString);
            List<TagModel> results = new ArrayList<>();
            try {
                Logger.print(TAG, JSONObject.parseObject(jsonString));
                JSONArray itemsResult = JSONObject.parseObject(jsonString).getJSONObject("result").getJSONArray("items");
                Logger.print(TAG, "parse items result;" + itemsResult.toString());
                if (itemsResult != null && itemsResult.size() > 0) {
                    int len = itemsResult.size();
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObject = itemsResult.getJSONObject(i);
                        TagModel model = new TagModel();
                        // fastjson's getIntValue gives 0 for a missing id or count, so such rows
                        // show the singular photo-count text.
                        model.id = itemObject.getIntValue("id");
                        model.name = itemObject.getString("name");
                        model.count = itemObject.getIntValue("count");
                        Logger.print(TAG, "count = " + model.count);
                        results.add(model);
                    }
                }
            } catch (Exception e) {
                Logger.print(TAG,"parseRequestResult error ;" + e.toString());
            }
            return results;
        }
    };

    // Removes all spaces and '#' characters
    public static String stringFilter(String str) {
        // split takes a regex, but ' ' and '#' match themselves there, and joining the pieces
        // drops every separator. Example: "a #b c" splits into "a", "#b", "c" and joins to "a#bc",
        // which then splits on '#' and joins to "abc". Only the plain space character is removed;
        // tabs and other whitespace remain.
        String  regEx = " ";
        String[] strArray = str.split(regEx);
        String sourceString = "";
        for (String item : strArray)
            sourceString += item;
        String regStr = "#";
        String[] newStrArray = sourceString.split(regStr);
        String newSourceString = "";
        for (String item : newStrArray){
            newSourceString += item;
        }

        return newSourceString;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        hideSystemKeyBoard();
    }

    public void hideSystemKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }


    /**
     * Runs on each text change and when a search row is picked. It does not clear pageRequset, so
     * a paging request still in flight keeps blocking new page requests until its result or error
     * arrives.
     */
    private void resetSearchList() {
        mPage = FIRST_PAGE_INDEX;
        requestAllPageOver = false;
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();

    }

    private void setPagingRequestNullStatus() {
        llLoadPaging.setVisibility(View.GONE);
    }

    /**
     * This stream never completes; its scroll listener is removed when it is unsubscribed. It emits
     * only when scrolling stops with the last list item visible, no page is in flight and paging
     * is not marked finished.
     */
    private Observable<String> getRequestPageObservable(final RecyclerView recyclerView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Any vertical scroll hides the keyboard so it does not cover results.
                        if (dy != 0) {
                            hideSystemKeyBoard();
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Idle with the last row visible means the list was scrolled to its
                            // end. mPage is raised before emitting, so initRequestStatus sees a
                            // later page and shows the footer spinner, not the full one.
                            int lastItem = realTimeRcyManager.findLastVisibleItemPosition();
                            if (lastItem == realTimeSearchList.size() - 1) {
                                if (!pageRequset && !requestAllPageOver) {
                                    Logger.print(TAG, "onScrolled Observable");
                                    mPage++;
                                    pageRequset = true;
                                    subscriber.onNext(currentSearchContent);
                                }
                            }
                        }
                    }
                };
                recyclerView.addOnScrollListener(listener);
                // The listener is removed when this subscription ends, so it never outlives the
                // subscription that added it.
                subscriber.add(Subscriptions.create(() -> recyclerView.removeOnScrollListener(listener)));
            }
        });
    }

    /**
     * Empty text switches back to the tag panels and stops the event there, so no request is sent.
     */
    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String text) {
            boolean pass = false;
            if (IsUtils.isNullOrEmpty(text)) {
                setNullInputStatus();
            } else {
                pass = true;
            }
            return pass;
        }
    };

    /**
     * Used after a search row is picked: hides the results and the full-page spinner.
     */
    private void setNullRequsetDataStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    private void setNetErrorStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
    }

    /**
     * Runs before each request starts. It shows the clear icon and picks the full spinner for page
     * one or the footer spinner for later pages, based on mPage as left by resetSearchList or the
     * paging stream.
     */
    private Func1<String, String> initRequestStatus = new Func1<String, String>() {
        @Override
        public String call(String s) {
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            if (mPage == FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }
    };

    /**
     * Wraps one Retrofit search for query s at the current mPage. onCompleted is not forwarded, so
     * this inner stream ends only by error or when switchMap moves to a newer query.
     */
    private final Func1<String, Observable<String>> requestSearchTagResult = new Func1<String, Observable<String>>() {
        @Override
        public Observable<String> call(final String s) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {

                    Logger.print(TAG, "Edit text input content : " + s + " request page = " + mPage);
                    RetrofitSourceData.getInstance().getSearchTags(s, mPage).map(new TransformerString())
                            .compose(TransformUtils.<String>defaultSchedulers()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.print(TAG, "doSearchRequest onFailure : ");
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(String result) {
                            Logger.print(TAG, "doSearchRequest response : " + result);
                            subscriber.onNext(result);
                            // currentSearchContent changes only after a response, so paging
                            // re-sends a query the server has already answered.
                            currentSearchContent = s;
                        }
                    });
                }
            });
        }
    };

    /**
     * Returning true makes retry resubscribe after every error, with no limit. Before that, it
     * clears the paging flag so later scrolls can page, and shows the network error view.
     */
    private final Func2<Integer, Throwable, Boolean> catchError = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable e) {
            pageRequset = false;
            setNetErrorStatus();
            return true;
        }
    };

    /**
     * Returns to browse mode: tag panels shown, results hidden, clear icon invisible.
     */
    private void setNullInputStatus() {
        tagView.setVisibility(View.VISIBLE);
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Shows the result list and hides both spinners, the status text and the tag panels.
     */
    private void setRequestSuccessStatus() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
    }

    private List<TagModel> selectedSubTags = new ArrayList<>();

    private void initSubData() {
        String subJson = getIntent().getStringExtra(SUBTAG);
        if (TextUtils.isEmpty(subJson)) {
            return;
        }
    }

    /**
     * Maximum UTF-8 byte length of the search text, enforced in afterTextChanged.
     */
    private final int mMaxLenth = 60;

    private void initData() {

        String jsonString = PreferenceUtil.getInstance().getString("history_tags");
        // If any cached history tag has an empty name, the whole cache is dropped and its
        // preference blanked, so the history section stays hidden.
        if (!IsUtils.isNullOrEmpty(jsonString)) {
            historyTags = JSON.parseArray(jsonString, TagModel.class);
            Logger.print("history = " + jsonString);
            if (historyTags != null) {
                boolean hasEmptyName = false;
                for (TagModel tag : historyTags) {
                    if (TextUtils.isEmpty(tag.name)) {
                        hasEmptyName = true;
                        break;
                    }
                }
                if (hasEmptyName) {
                    Logger.print(TAG, "has old cache, clear it");
                    PreferenceUtil.getInstance().putString("history_tags", "");
                    historyTags.clear();
                }

            }
            tagHistoryListView.setTags(historyTags);
            if (historyTags != null && historyTags.size() > 0) {
                llHistoryTag.setVisibility(View.VISIBLE);
            }
        }

        String custom = PreferenceUtil.getInstance().getString("custom_tags");
        // Unlike history and hot tags, custom tags are not checked for empty names.
        if (!TextUtils.isEmpty(custom)) {
            customTags = JSON.parseArray(custom, TagModel.class);
            tagCustomListView.setTags(customTags);
            if (customTags != null && customTags.size() > 0) {
                llCustomTag.setVisibility(View.VISIBLE);
            }
        }

        // Cached hot tags are shown right away; updateShareTag then fetches fresh ones.
        loadHotTag(PreferenceUtil.getInstance().getString("hot_tags"));

        updateShareTag();
    }


    /**
     * Enabled when any of the four selection lists is non-empty. For example, one hot tag selected
     * with the other three lists empty enables the button.
     */
    private void updateDoneStatus() {
        if (selectedHotTags.size() > 0 ||
                selectedHistoryTags.size() > 0 ||
                selectedCustomTags.size() > 0 ||
                selectedSubTags.size() > 0) {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_green));
            titleBar.setRightEnabled(true);
        } else {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_30_green));
            titleBar.setRightEnabled(false);
        }
    }

    private void loadHotTag(String res) {
        if (IsUtils.isNullOrEmpty(res))
            return;
        // If any hot tag has an empty name, the whole cache is dropped and its preference blanked.
        // The refresh started right after then finds an empty preference and shows the fresh tags
        // at once.
        hotTags = TagModel.parseJsonForTag(res);
        if (hotTags != null) {
            boolean hasEmptyName = false;
            for (TagModel tag : hotTags) {
                if (TextUtils.isEmpty(tag.name)) {
                    hasEmptyName = true;
                    break;
                }
            }

            if (hasEmptyName) {
                Logger.print(TAG, "has old cache, clear it");
                PreferenceUtil.getInstance().putString("hot_tags", "");
                hotTags.clear();
            }
        }
        tagHotListView.setTags(hotTags);
    }

    /**
     * All hot tags are returned alongside the selection, cast to Serializable for the intent
     * extras.
     */
    private void finishSelectTag(List<TagModel> tags) {
        Intent intent = new Intent();
        intent.putExtra("TAG_SELECT_FUNC_ALL_TAGS", (Serializable) tagHotListView.getTags());
        intent.putExtra("TAG_SELECT_FUNC_SELECTED_TAGS", (Serializable) tags);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fresh hot tags always overwrite the cache but are shown now only if the cache was empty.
     * Otherwise the screen keeps the cached list, and the new one appears next time. Errors are
     * ignored, so offline the cached list stays.
     */
    private void updateShareTag() {
        RetrofitSourceData.getInstance().getTags()
                .map(new TransformerString())
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (IsUtils.isNullOrEmpty(PreferenceUtil.getInstance().getString("hot_tags"))) {
                            loadHotTag(s);
                        }
                        PreferenceUtil.getInstance().putString("hot_tags", s);
                    }
                });
    }

    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {

        public RealTimeSearchAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindViewData(ViewHolder holder, int position) {
            final TagModel tag = realTimeSearchList.get(position);
            String content = tag.name;
            // Names longer than 12 characters are cut to 12 plus "..."; a 15-character name shows
            // its first 12 characters followed by the dots.
            if (content != null && content.length() > 12)
                content = content.substring(0, 12) + "...";
            holder.getTextView(R.id.tagName).setText(content);
            // A count above one uses the plural string, 0 or 1 the singular, and a negative count
            // (the -1 typed-text row) shows nothing.
            if (tag.count > 1)
                holder.getTextView(R.id.tagNumber).setText(getString(R.string.tag_share_photos, tag.count));
            else if (tag.count >= 0)
                holder.getTextView(R.id.tagNumber).setText(getString(R.string.tag_share_photo, tag.count));
            else
                holder.getTextView(R.id.tagNumber).setText("");

            // A click subscription is made on each bind. A click clears the search, adds the tag
            // to the custom tags as selected and restores the tag panels.
            RxUtil.onClick(holder.getTextView(R.id.tagName).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    editSearch.setText("");
                    resetSearchList();
                    setNullRequsetDataStatus();
                    // The tag goes into both the custom list and its selection, so the right
                    // button saves it and returns it. updateDoneStatus then enables that button.
                    customTags.add(tag);
                    selectedCustomTags.add(tag);
                    tagCustomListView.addSelectedTag(tag);
                    tagView.setVisibility(View.VISIBLE);
                    llCustomTag.setVisibility(View.VISIBLE);
                    if (historyTags != null && historyTags.size() > 0) {
                        llHistoryTag.setVisibility(View.VISIBLE);
                    }

                    if (hotTags != null && hotTags.size() > 0) {
                        llHotTags.setVisibility(View.VISIBLE);
                    }

                    updateDoneStatus();
                }
            });
        }

        @Override
        public int getItemCount() {
            return realTimeSearchList.size();
        }
    }
}
