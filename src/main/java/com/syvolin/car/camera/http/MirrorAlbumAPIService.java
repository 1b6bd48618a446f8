package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.AlbumListModel;
import com.syvolin.car.camera.model.VersionModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Album on the mirror's own hotspot (MirrorAlbumSourceData.HTTPS_URL). Files are fetched from
 * download?filename=.
 */
public interface MirrorAlbumAPIService {

  @GET("version")
  Call<VersionModel> checkVersion();

  @GET("connect")
  Call<ResponseBody> isConnect();

  @GET("filelist")
  Call<AlbumListModel> fetchAllFiles(@Query("apiVersion") String apiVersion);

  @GET("filelist?type=video")
  Call<AlbumListModel> fetchVideoList();

  /**
   * fileName may hold several paths, each followed by '|'.
   */
  @GET("delete")
  Call<ResponseBody> deleteMediaInfo(@Query("filename") String fileName);
}
