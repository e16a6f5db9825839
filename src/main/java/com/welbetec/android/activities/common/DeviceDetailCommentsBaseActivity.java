/*
 * Lists the comments for the device in the launching intent and lets the user toggle a like on
 * each one. refresh puts the view in state 3, builds the adapter over the comments list, then
 * calls loadComments. loadComments uses the comments embedded in the DeviceInfo or, when there are
 * none, asks commentApi through fetchComments. Both paths end in the same clear, addAll and notify
 * update, or in state 2. listView, stateView, titleView, titlePrefix and commentApi are assigned
 * outside this class and must be set before refresh.
 */
package com.welbetec.android.activities.common;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.utils.DateUtil;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailCommentsBaseActivity extends BaseActivity {
	ListView listView;
	MultiStateView stateView;
	TextView backButton;
	TextView titleView;
	String titlePrefix;
	SkyDeviceApi commentApi;
	/**
	 * Backing list shared with commentAdapter; it is only updated in place.
	 */
	private List<Comments> comments;
	private ItemBindingAdapter<Comments> commentAdapter;

	public DeviceDetailCommentsBaseActivity() {
		comments = new ArrayList<Comments>();
	}

	private void loadComments() {
		DeviceInfo deviceinfo = (DeviceInfo) getIntent().getExtras()
				.getSerializable(DeviceInfo.KEY);
		if (deviceinfo != null) {
			titleView
					.setText((new StringBuilder(String.valueOf(titlePrefix)))
							.append(deviceinfo.getDeviceName()).toString());
			List<Comments> list = deviceinfo.getCommentsList();
			// Comments already carried by the DeviceInfo are shown directly. The API is queried
			// only when that list is empty or null.
			if (DateTimeUtils.isNotEmptyList(list)) {
				comments.clear();
				comments.addAll(list);
				commentAdapter.notifyDataSetChanged();
				stateView.setViewState(0);
			} else {
				String deviceID = deviceinfo.getDeviceID();
				fetchComments(deviceID);
			}
		} else {
			stateView.setViewState(2);
		}
	}

	public void showComments(List<Comments> list) {
		// A null response and an empty response both show state 2.
		if (list == null || list.size() <= 0) {
			stateView.setViewState(2);
			return;
		} else {
			comments.clear();
			comments.addAll(list);
			commentAdapter.notifyDataSetChanged();
			stateView.setViewState(0);
			return;
		}
	}

	protected void showError(Exception exception) {
		stateView.setViewState(2);
	}

	/**
	 * Calls commentApi synchronously on the calling thread. A BsApiErrorException switches the
	 * view to state 2 through showError; other exceptions propagate.
	 */
	public void fetchComments(String deviceId) {
		try {
			List<Comments> list = commentApi.getComments(deviceId);
			showComments(list);
		} catch (BsApiErrorException e) {
			showError(e);
			e.printStackTrace();
		}
	}

	public void refresh() {
		// State 3 is set first and stays until loadComments picks the final state.
		stateView.setViewState(3);
		setupAdapter();
		loadComments();
	}

	void setupAdapter() {
		commentAdapter = new ItemBindingAdapter<Comments>(this, comments,
				R.layout.common_buzz_item) {

			public void bindViewHolder(ViewHolder viewHolder,
					final Comments comment) {
				viewHolder.setText(R.id.common_buzz_content,
						comment.getComment());
				viewHolder.setText(R.id.common_buzz_thumb_number,
						String.valueOf(comment.getLikes()));
				viewHolder.setText(
						R.id.common_buzz_time,
						DateUtil.formatTime(DeviceDetailCommentsBaseActivity.this,
								comment.getTS()));
				// These views are captured as final so the click listener below can update this
				// row's count and icon directly.
				final TextView likeCount = (TextView) viewHolder
						.findView(R.id.common_buzz_thumb_number);
				final TextView likeButton = (TextView) viewHolder
						.findView(R.id.common_buzz_thumb_button);
				// The button text uses {fa-...} icon markup: the filled thumb for liked, the
				// outline thumb for not liked.
				if (comment.isLikedByMe())
					likeButton.setText("{fa-thumbs-up}");
				else
					likeButton.setText("{fa-thumbs-o-up}");
				likeButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						// The current count is parsed back from the TextView, so it relies on that
						// text being a plain integer. For example, "4" becomes 5 on a like and 3
						// on an unlike.
						int i = Integer.parseInt(likeCount.getText()
								.toString());
						// Unliking changes only local state and the displayed count. Only a like
						// calls saveComment, which sends it to commentApi.
						if (comment.isLikedByMe()) {
							likeButton.setText("{fa-thumbs-o-up}");
							likeCount.setText(String.valueOf(i - 1));
							comment.setLikedByMe(false);
							return;
						} else {
							// saveComment catches BsApiErrorException, so the icon and count below
							// update after it returns whether or not the request succeeded.
							saveComment(comment);
							likeButton.setText("{fa-thumbs-up}");
							likeCount.setText(String.valueOf(i + 1));
							comment.setLikedByMe(true);
							return;
						}
					}
				});
			}
		};
		listView.setAdapter(commentAdapter);
	}

	public void closeActivity() {
		finish();
	}

	public void saveComment(Comments comment) {
		try {
			commentApi.likeComment(comment);
		} catch (BsApiErrorException e) {
			e.printStackTrace();
		}
	}

}
