/*
 * Binds a list of MessageModel comments to rows of an AdapterView. Each row gets one comment's
 * avatar, name, reply-aware text, relative time, verification badge and delete icon.
 * setCommentData swaps the backing list and asks for a redraw. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag. Taps and long taps on a row go to the
 * OnItemClickListener given through setOnItemClick, by position; avatar taps open the author's
 * profile directly.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ReplyTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements Constants {
	/**
	 * Held by reference, not copied; a null list counts as empty in getCount.
	 */
	private List<MessageModel> mCommentList;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private String mMyServerId;

	private static final String TAG = "CommentListAdapter";

	private OnItemClickListener listener;

	public CommentAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// The login user's id as text, captured once here; getView reads the id again rather than
		// using this field.
		mMyServerId = "" + YiSnsSdk.getUserManager().getLoginUser().userId;
	}

	public void setCommentData(List<MessageModel> commentList) {
		mCommentList = commentList;
		// The redraw is requested at once, so later changes made inside the passed list need
		// another call to this or to notifyDataSetChanged.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentList == null ? 0 : mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.sns_moments_detail_comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.mUserIcon = (ImageView) convertView.findViewById(R.id.mUserIcon);
			holder.mUserName = (TextView) convertView.findViewById(R.id.mUserName);
			holder.mUserDesc = (ReplyTextView) convertView.findViewById(R.id.mUserDesc);
			holder.mCommentTime = (TextView) convertView.findViewById(R.id.mCommentTime);
			holder.isV = (ImageView) convertView.findViewById(R.id.v);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageModel modle = mCommentList.get(position);
		if (modle == null) {
			return null;
		}

		String userIcon = modle.authorIcon;
		YiImageLoader.loadYiImage(mContext, userIcon, holder.mUserIcon, R.drawable.head_default);

		String userName = modle.authorName;
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		holder.mUserName.setText(userName);

		String userDesc = modle.content;
		String replyToName = modle.replyToName;
		String replyId = modle.replyTo;
		String authorId = modle.authorId;
		// The delete icon shows only on the user's own comments: userId 42 becomes "42" and must
		// equal authorId exactly, while an empty authorId always hides it.
		if (!TextUtils.isEmpty(authorId) && authorId.equals(String.valueOf(YiSnsSdk.getUserManager().getLoginUser().userId))) {
			holder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			holder.ivDelete.setVisibility(View.GONE);
		}

		// The reply target's name and id go along with the body and author id; how they are shown
		// is up to ReplyTextView.
		holder.mUserDesc.setContent(userDesc, replyToName, replyId, modle.authorId);

		String time = modle.createdTime;
		// A null or empty createdTime falls back to now, so the label shows the current time; any
		// other value must parse as a long millisecond count.
		if (time == null || time.length() == 0) {
			time = String.valueOf(System.currentTimeMillis());
		}
		holder.mCommentTime.setText(DateUtil2.getCommunityTime(mContext, Long.parseLong(time)));
		//isv   0 普通用户，1个人认证，2官方认证
		if (modle.isv > 0) {
			holder.isV.setVisibility(View.VISIBLE);
			if (modle.isv == 2) {
				holder.isV.setImageResource(R.drawable.v_persional_blue);
			} else {
				holder.isV.setImageResource(R.drawable.v_personal);
			}
		} else {
			holder.isV.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind, because a recycled row would otherwise keep the
		// model and position of the comment it showed before.
		holder.mUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("action.PAGE_USER_PROFILE");
				intent.putExtra("CommunityModel", modle.authorId);
				SnsRouter.with(mContext)
						.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnItemClick must have been called before the first tap, since the listener is
				// used without a null check.
				listener.onItemClick(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemLongClick(position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Caches the six child views of one row and is stored as that row's tag.
	 */
	public class ViewHolder {
		public ImageView mUserIcon;

		public TextView mUserName;

		public ReplyTextView mUserDesc;

		public TextView mCommentTime;

		public ImageView isV;

		public ImageView ivDelete;
}

	public void setOnItemClick(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

}
