/*
 * Shows the details of one media file passed in the launching intent under "fileInfo". From its
 * timestamp, name, dimensions, size, optional duration and path, it fills five text views and sets
 * a close icon on the toolbar. Everything is computed once in onCreate.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import java.util.Calendar;

public class MediaInfoActivity extends BaseToolbarActivity {

  @BindView(R.id.tvCreateDate) TextView mCreateDate;
  @BindView(R.id.tvCreateTime) TextView mCreateTime;
  @BindView(R.id.tvMediaName) TextView mMediaName;
  @BindView(R.id.tvMediaInfo) TextView mMediaInfo;
  @BindView(R.id.tvFilePath) TextView mFilePath;
  /**
   * Byte divisors for the size label; integer division truncates, so sizes are shown as whole
   * units.
   */
  private static long KB = 1024;
  private static long MB = 1024 * 1024;

  // Indexed by Calendar.DAY_OF_WEEK (1-7); index 0 is unused
  private int[] week = new int[] {
      R.string.week_sunday, R.string.week_sunday, R.string.week_monday, R.string.week_tuesday,
      R.string.week_wednesday, R.string.week_thursday, R.string.week_friday,
      R.string.week_saturday
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_media_info);
    // Must follow setContentView, because binding looks up the annotated views in the content just
    // set.
    ButterKnife.bind(this);

    // The extra is dereferenced below without a check, so callers must always supply it.
    FileInfo fileInfo = getIntent().getParcelableExtra("fileInfo");

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(fileInfo.time);

    String dateStr = DateUtil.formatDateToString(fileInfo.time, "yyyy-MM-dd");
    // DAY_OF_WEEK returns 1 to 7 with Sunday = 1, so a Sunday timestamp picks week[1],
    // week_sunday.
    String week = getString(this.week[calendar.get(Calendar.DAY_OF_WEEK)]);

    StringBuffer sb = new StringBuffer();

    sb.append(week).append("\t\t").append(DateUtil.formatDateToString(fileInfo.time, "HH:mm"));
    mCreateDate.setText(dateStr);
    mCreateTime.setText(sb.toString());
    // The buffer is reset and reused for the media info line.
    sb.setLength(0);

    mMediaName.setText(fileInfo.fileName);

    sb.append(fileInfo.width).append("x").append(fileInfo.height);
    sb.append("\t\t");

    // Below 1048576 bytes, KB is shown: 500000 bytes gives 488KB. At or above it, MB is shown:
    // 1536000 bytes gives 1MB, with the fraction dropped.
    if (fileInfo.size < MB) {
      sb.append(fileInfo.size / KB).append("KB");
    } else {
      sb.append(fileInfo.size / MB).append("MB");
    }

    // Only videos get a duration, formatted from fileInfo.duration, after another double tab.
    if (fileInfo.isVideo()) {
      sb.append("\t\t").append(DateUtil.formatMillisToHMS(fileInfo.duration));
    }

    mMediaInfo.setText(sb.toString());

    mFilePath.setText(fileInfo.filePath);

    setTitle(R.string.media_info);
    // toolbar comes from the base activity and is replaced here by a close icon.
    toolbar.setNavigationIcon(R.mipmap.ic_close_p);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
