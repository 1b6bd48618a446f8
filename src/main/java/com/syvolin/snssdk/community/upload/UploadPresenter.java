/*
 * Runs a one-at-a-time upload queue for shared media, mirrors each task in the persistent store
 * behind Argument.Manager, and reports status and progress to an UploadView. New tasks enter
 * waitTask through addUploadTask and are saved to the store. doUpload then moves the head of the
 * queue into argument, sets uploading, and either confirms an existing fileId through checkFile or
 * goes to doRealUpload, which shrinks large images and hands the file to ShareMediaManager.
 * Finished tasks leave the store and failTask; failed ones stay in failTask so that cancelClicked
 * can drop them or retryCliecked can queue them again. Store work runs on io threads, and view
 * updates happen in main-thread callbacks.
 */
package com.syvolin.snssdk.community.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.share.ShareMediaManager;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadPresenter extends BasePresenter {

    /**
     * Tasks not yet started, taken from index 0 so the oldest goes first; a task is removed from
     * here before its upload begins.
     */
    private List<Argument> waitTask = new ArrayList<>();
    /**
     * Tasks whose upload failed, or that were loaded from the store by getFailedTask; an entry
     * leaves only on success or cancel, and doUpload shows the first one when nothing is waiting.
     */
    private List<Argument> failTask = new ArrayList<>();

    /**
     * Set while a task is being uploaded and cleared by a success, failure, stream error or
     * session-expired result; while it is set, doUpload only refreshes the status text.
     */
    private boolean uploading;
    /**
     * The task on display: the one uploading, or the first failed task when idle; cancelClicked
     * and retryCliecked act on it.
     */
    private Argument argument;
    /**
     * Result codes pushed through the same stream as progress; SUCCESS sits above 100, so it can
     * never be read as a percentage.
     */
    private static final int SUCCESS = 10000;
    private static final int FAIL = 10001;
    public UploadPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public UploadView getView() {
        return (UploadView)super.getView();
    }

    /**
     * Loads the failed tasks saved in the store on a background thread and, if any exist, adds
     * them to failTask and calls doUpload, which shows the first one when no task is waiting.
     */
    public void getFailedTask() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<List<Argument>>() {
            @Override
            public void call(Subscriber<? super List<Argument>> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                List<Argument> tasks = manager.getFailedTask();
                manager.close();
                // With nothing to resume, the files in the share cache directory are deleted and
                // the exception ends the stream with an error rather than a value, so onSuccess is
                // not called.
                if(tasks == null || tasks.size() <= 0) {
                    Logger.print("no failed task in realm");
                    File cacheDir = FileUtil.getPicEidtShareCache(getContext());
                    File[] files = cacheDir.listFiles();
                    for(File f : files) {
                        f.delete();
                    }
                    throw new RuntimeException("no tasks");
                }
                L.d("failed task in realm = " + tasks.size());
                subscriber.onNext(tasks);
            }
        }).compose(TransformUtils.<List<Argument>>defaultSchedulers()).subscribe(new HttpResultSubscriber<List<Argument>>(compositeSubscription) {
            @Override
            public void onSuccess(List<Argument> arguments) {
               failTask.addAll(arguments);
                doUpload();
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.print("get failed task " + throwable.toString());
                getView().updateUploadView(false);
            }

            @Override
            public void onSessionExpired() {

            }
        }));
    }

    /**
     * Queues the task in memory at once, then saves it to the store on an io thread before calling
     * doUpload on the main thread, so a task cut off mid-upload is still in the store for
     * getFailedTask to find.
     */
    public void addUploadTask(final Argument argument) {
        waitTask.add(argument);
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                manager.saveFailedTask(argument);
                Logger.print("add new upload task in realm " + Thread.currentThread().getId());
                manager.close();
                subscriber.onNext(argument);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultSubscriber<Object>(compositeSubscription) {
            @Override
            public void onSuccess(Object o) {
               Logger.print("add new upload task");
                doUpload();
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Even when saving fails, the task is already in waitTask, so the upload still
                // goes ahead while a view is attached.
                Logger.print("add new upload task failed");
                if (getView() != null)
                    doUpload();
            }

            @Override
            public void onSessionExpired() {

            }
        }));
    }

    /**
     * Decides what the upload bar shows and starts the next task; it runs after each add, load,
     * cancel, retry and failure, and starts nothing while uploading is set.
     */
    public void doUpload() {
        if(uploading) {
            Logger.print("is uploading now");
            String status = getContext().getString(R.string.uploading);
            // With two tasks still queued, the wait text formatted with 2 is appended to the
            // uploading text.
            if(waitTask.size() > 0) {
                status += String.format(getContext().getString(R.string.upload_wait), waitTask.size());
            }
            getView().updateUploadStatus(status, true);
        }else {
            if(waitTask.size() > 0) {
                Logger.print("has waiting tasks " + waitTask.size());
                // The head of waitTask becomes the current task and is removed before the upload
                // starts, so a later call sees only the tasks behind it.
                argument = waitTask.get(0);
                waitTask.remove(0);
                uploading = true;
                getView().updatePlayIcon(argument.getFileType() == BaseModel.MEDIA_TYPE_VIDEO );
                String status = getContext().getString(R.string.uploading);
                if(waitTask.size() > 0) {
                    status += String.format(getContext().getString(R.string.upload_wait), waitTask.size());
                }
                getView().updateThumb(argument.getFilePath());
                getView().updateUploadStatus(status, true);
                // A task with an empty fileId goes straight to doRealUpload; otherwise checkFile
                // is asked about that id first, and the file is uploaded again only if the check
                // fails.
                if (TextUtils.isEmpty(argument.realmGet$fileId())) {
                    doRealUpload();
                } else {
                    compositeSubscription.add(RetrofitSourceData.getInstance().checkFile(argument.realmGet$fileId())
                            .observeOn(Schedulers.io())
                            .map(new TransformerObject<String>(String.class))
                            .map(new Func1<String, String>() {
                                @Override
                                public String call(String s) {
                                    // On a successful check, the task is deleted from the store on
                                    // an io thread before onSuccess runs on the main thread.
                                    Argument.Manager manager = new Argument.Manager();
                                    manager.deleteFailedTask(argument);
                                    Logger.print("delete task in realm");
                                    manager.close();
                                    Logger.print("success task id = " + argument.getTaskId());
                                    return s;
                                }
                            })
                            .compose(TransformUtils.<String>defaultSchedulers())
                            .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                                @Override
                                public void onSuccess(String s) {
                                    uploading = false;
                                    Logger.print("upload onSuccess:");
                                    // Tasks are matched by task id, not by object, since entries
                                    // loaded from the store may be other instances; the loop
                                    // breaks right after remove, so it never keeps iterating over
                                    // the changed list.
                                    for (Argument task : failTask) {
                                        Logger.print("failed task id  = " + task.getTaskId());
                                        if (task.getTaskId() == argument.getTaskId()) {
                                            Logger.print("remove from failed tasks");
                                            failTask.remove(task);
                                            break;
                                        }
                                    }
                                    Logger.print("current failed task size = " + failTask.size());
                                    getView().onUploadSuccess(argument.getFileType());
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    // A failed check falls back to a full upload, with uploading
                                    // still set.
                                    doRealUpload();
                                }

                                @Override
                                public void onSessionExpired() {
                                    uploading = false;
                                }
                            }));
                }
            }else {
                // Nothing waiting: show the first failed task with the failed count and an idle
                // status, or hide the view when there are none.
                Logger.print("no waiting task");
                if(failTask.size() > 0) {
                    Logger.print("fail task size = " + failTask.size());
                    argument = failTask.get(0);
                    Logger.print("fail task id = " + argument.getTaskId());
                    String status = String.format(getContext().getString(R.string.upload_fail), failTask.size());
                    getView().updatePlayIcon(argument.getFileType() == BaseModel.MEDIA_TYPE_VIDEO);
                    getView().updateUploadStatus(status, false);
                    getView().updateThumb(argument.getFilePath());
                }else {
                    Logger.print("no failed task");
                    getView().updateUploadView(false);
                }
            }
        }
    }

    /**
     * 700 × 1024 = 716,800 bytes; larger files are re-encoded as JPEG before upload.
     */
    private static final double MAX_SIZE = 1024 * 700;
    /**
     * Uploads argument in stages: compression on an io thread; the ShareMediaManager upload
     * started on the main thread, whose listener pushes progress and a result code into one
     * stream; store cleanup on an io thread for SUCCESS; then view updates on the main thread.
     */
    private void doRealUpload() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Logger.print("compress thread " + Thread.currentThread().getId());
                File origin = new File(argument.getFilePath());
                Logger.print("origin size = " + origin.length());
                if (origin.exists() && origin.length() > MAX_SIZE) {
                    Logger.print("file size = " + origin.length());
                    FileOutputStream outputStream = null;
                    try {
                        // The copy sits beside the original, with _compress.jpg in place of the
                        // extension; for example dir/img.png becomes dir/img_compress.jpg.
                        int index = argument.getFilePath().lastIndexOf(".");
                        String newPath = argument.getFilePath().substring(0, index) + "_compress.jpg";
                        Logger.print("new file path " + newPath);
                        File newFile = new File(newPath);
                        outputStream = new FileOutputStream(newFile, false);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        Bitmap image = BitmapFactory.decodeFile(argument.getFilePath(), options);
                        // Quality scales with how far the file is over the limit: a 1,433,600-byte
                        // file gives 100 × 716800 / 1433600 = 50.
                        int ratio = (int)(100 * (MAX_SIZE / origin.length()));
                        Logger.print("size ratio " + ratio);
                        image.compress(Bitmap.CompressFormat.JPEG, ratio, outputStream);
                        // The task now points at the compressed copy, so the upload and any retry
                        // use it; if an exception comes earlier, the path is unchanged and the
                        // original is sent.
                        argument.setFilePath(newPath);
                        Logger.print("compress size = " + newPath.length());
                        outputStream.flush();
                        outputStream.close();
                        image.recycle();
                    } catch (Exception e) {
                        Logger.print("compress error" + e.toString());
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // The emitted value is ignored; it only signals that the file is ready for the
                // next stage.
                subscriber.onNext(null);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Integer integer) {
                return Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {
                      // The listener feeds this inner subscriber, so percentages, SUCCESS and
                      // failure codes all travel down the same stream to the map and subscriber
                      // below.
                      final ShareMediaManager shareMediaManager = new ShareMediaManager(getContext(), argument);
                      shareMediaManager.updateArgument(argument);
                      shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
                          @Override
                          public void onUpload(int progress) {
                              subscriber.onNext(progress);
                          }

                          @Override
                          public void onSuccess() {
                              shareMediaManager.clean();
                              uploading = false;
                              Logger.print("upload onSuccess:");
                              subscriber.onNext(SUCCESS);
                          }

                          @Override
                          public void onFailure(int resultCode) {
                              shareMediaManager.clean();
                              uploading = false;
                              Logger.print("upload onFailure:" + resultCode);
                              subscriber.onNext(resultCode);
                          }
                      });
                      uploading = true;
                      shareMediaManager.doShare();
                    }
                });
            }
        })
        .onBackpressureDrop()
        .observeOn(Schedulers.io())
        .map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                // Only SUCCESS deletes the task from the store; a failure code leaves it there so
                // getFailedTask can resume it later.
                if(SUCCESS == integer) {
                    Argument.Manager manager = new Argument.Manager();
                    manager.deleteFailedTask(argument);
                    Logger.print("delete task in realm "+ Thread.currentThread().getId());
                    manager.close();
                }
                return integer;
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpResultSubscriber<Integer>(compositeSubscription) {
            @Override
            public void onSuccess(Integer result) {
                Logger.print("upload result = " + result);
                // Values up to 100 are percentages, SUCCESS is 10000, and the failure codes
                // handled below, 1002 to 1007, are all above 100.
                if(result <= 100) {
                    getView().updateProgress(result);
                }else if(SUCCESS == result){
                    for(Argument task : failTask) {
                        Logger.print("failed task id  = " + task.getTaskId());
                        if(task.getTaskId() == argument.getTaskId()) {
                            Logger.print("remove from failed tasks");
                            failTask.remove(task);
                            break;
                        }
                    }
                    Logger.print("current failed task size = " + failTask.size());
                    Logger.print("success task id = " + argument.getTaskId());
                    getView().onUploadSuccess(argument.getFileType());
                }else {
                    getView().updateUploadView(false);
                    // The task joins failTask at most once, checked by id; then doUpload either
                    // starts the next waiting task or shows this failed one.
                    boolean exist = false;
                    for(Argument temp : failTask) {
                        if(temp.getTaskId() == argument.getTaskId())  {
                            exist = true;
                            break;
                        }
                    }

                    if(!exist) {
                        failTask.add(argument);
                    }
                    doUpload();
                    StringBuilder errorMsg = new StringBuilder(getContext().getResources().getString(R.string.share_community_fail));
                    // Known codes add a second line naming the cause; any other code shows only
                    // the general failure text.
                    switch (result) {
                        case 1006:
                            errorMsg.append("\n").append(getContext().getResources().getString(R.string.thumb_load_fail));
                            break;
                        case 1002:
                            errorMsg.append("\n").append(getContext().getResources().getString(R.string.net_error));
                            break;
                        case 1004:
                            errorMsg.append("\n").append(getContext().getResources().getString(R.string.server_not_response));
                            break;
                        case 1005:
                            errorMsg.append("\n").append(getContext().getResources().getString(R.string.server_timeout));
                            break;
                        case 1007:
                            errorMsg.append("\n").append(getContext().getResources().getString(R.string.frecuent_publish));
                            break;
                    }
                    getView().onUploadFailed(errorMsg.toString());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A stream error clears uploading so that doUpload can start a task again.
                uploading = false;
            }

            @Override
            public void onSessionExpired() {

            }
        }));
    }

    /**
     * Drops the current task from failTask and from the store, then hides the view if no failed
     * task remains, or lets doUpload show the next one.
     */
    public void cancelClicked() {
        failTask.remove(argument);
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                manager.deleteFailedTask(argument);
                manager.close();
                subscriber.onNext(argument);
            }
        })
            .compose(TransformUtils.<Object>defaultSchedulers())
            .subscribe(new HttpResultSubscriber<Object>(compositeSubscription) {
                @Override
                public void onSuccess(Object o) {
                    if (failTask.size() == 0) {
                        getView().updateUploadView(false);
                    } else {
                        doUpload();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logger.print("delete failed task in realm failed " + argument.getTaskId());
                    if (failTask.size() == 0) {
                        if (getView() != null)
                            getView().updateUploadView(false);
                    } else {
                        doUpload();
                    }
                }

                @Override
                public void onSessionExpired() {

                }
            }));
    }

    /**
     * Puts the current task back at the end of waitTask; it stays in failTask until it succeeds or
     * is cancelled.
     */
    public void retryCliecked() {
        waitTask.add(argument);
        doUpload();
    }

    /**
     * Clears both lists and the view, stops a running upload, then deletes every task from the
     * store.
     */
    public void onLogout() {
        Logger.print("on logout");
        waitTask.clear();
        failTask.clear();
        getView().updateUploadView(false);
        // A CompositeSubscription that has been unsubscribed also unsubscribes anything added to
        // it later, so a new one replaces it before the store cleanup below is added.
        if(uploading) {
            compositeSubscription.clear();
            compositeSubscription.unsubscribe();
            compositeSubscription = new CompositeSubscription();
        }
        uploading = false;
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Logger.print("delete all tasks from realm");
                Argument.Manager manager = new Argument.Manager();
                manager.deleteAllTask();
                manager.close();
                subscriber.onNext(null);
            }
        }).compose(TransformUtils.<Object>defaultSchedulers())
        .subscribe());
    }
}
