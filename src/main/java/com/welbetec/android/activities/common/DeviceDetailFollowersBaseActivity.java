/*
 * Lists the users who follow the device from the launching intent, loading avatars lazily per row.
 * refresh sets state 3, builds the adapter over followers, and loadFollowers copies in the
 * device's follower list and sets the title to the prefix plus the count. Each bound row tags its
 * avatar view with the user id and calls loadAvatar. loadAvatar tries the session bitmap cache,
 * then imageApi with Base64 decoding, caches successful decodes, and ends in setAvatar. setAvatar
 * applies the image only if the tag still matches the id. Subclasses can move loadAvatar and
 * setAvatar to other threads by overriding them.
 */
package com.welbetec.android.activities.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.UserApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.FollowingUser;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.utils.Base64Helper;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailFollowersBaseActivity extends BaseActivity {

    ListView listView;
    TextView backButton;
    TextView titleView;
    String titlePrefix;
    MultiStateView stateView;
    UserApi imageApi;
    private List<FollowingUser> followers;
    private ItemBindingAdapter<FollowingUser> followerAdapter;

    public DeviceDetailFollowersBaseActivity() {
        followers = new ArrayList<FollowingUser>();
    }

    private void loadFollowers() {
        DeviceInfo deviceinfo = (DeviceInfo)getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (deviceinfo != null) {
            List<FollowingUser> list = deviceinfo.getFollowing_User();
            // A null device and an empty or null follower list both fall through to state 2.
            if (DateTimeUtils.isNotEmptyList(list)) {
                followers.clear();
                followers.addAll(list);
                followerAdapter.notifyDataSetChanged();
                // The title is the prefix, a space, the count and a user icon marker. For example,
                // prefix "Followers" with 3 users gives "Followers 3 {fa-user}".
                titleView.setText((new StringBuilder(String.valueOf(titlePrefix))).append(" ").append(list.size()).append(" {fa-user}").toString());
                stateView.setViewState(0);
                return;
            }
        }
        stateView.setViewState(2);
    }

    public void loadAvatar(ViewHolder viewholder, int viewId, String userId) {
        // A cache hit skips the API fetch entirely.
        Bitmap bitmap = UserSessionCache.getBitmap(userId);
        if (bitmap == null) {
            String avatarData = imageApi.fetchAvatar(userId);
            // Blank data, a null decode or undecodable bytes leave bitmap null, which setAvatar
            // renders as the default avatar. Only decoded bitmaps are cached.
            if (DateTimeUtils.isNotBlank(avatarData)) {
                byte bytes[] = Base64Helper.decodeBase64(avatarData);
                if (bytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null)
                        UserSessionCache.cacheBitmap(userId, bitmap);
                }
            }
        }
        setAvatar(viewholder, viewId, bitmap, userId);
    }

    public void refresh() {
        stateView.setViewState(3);
        setupAdapter();
        loadFollowers();
    }

    void setupAdapter() {
        followerAdapter = new ItemBindingAdapter<FollowingUser>(this, followers, R.layout.device_detail_favorited_by_listitem) {

            public void bindViewHolder(ViewHolder viewholder, FollowingUser followinguser) {
                // Resets the view to the default avatar first, so a reused row does not keep
                // showing the previous user's image while loading.
                viewholder.setImageResource(R.id.following_avatar, R.drawable.default_user_avatar);
                // The tag records which user this row currently shows; setAvatar compares it
                // against the id the load was started for.
                viewholder.findView(R.id.following_avatar).setTag(followinguser.getId());
                loadAvatar(viewholder, R.id.following_avatar, String.valueOf(followinguser.getId()));
                viewholder.setText(R.id.following_username, followinguser.getNickname());
                viewholder.setText(R.id.following_user_country, followinguser.getCountry());
            }
        };
        listView.setAdapter(followerAdapter);
    }

    public void closeActivity() {
        finish();
    }

    public void setAvatar(ViewHolder viewholder, int viewId, Bitmap bitmap, String userId) {
        // Only apply the avatar if the row still shows the same user
        Object tag = ((CircleImageView)viewholder.findView(viewId)).getTag();
        // The view must be a CircleImageView for the cast above. Tag and id are compared as
        // strings, because the tag holds getId() and userId is String.valueOf of it. For example,
        // if a row is rebound from user 7 to user 9, a late bitmap for 7 is dropped.
        if (tag != null && userId.equals(String.valueOf(tag)))
            if (bitmap != null)
                viewholder.setImageBitmap(viewId, bitmap);
            else
                viewholder.setImageResource(viewId, R.drawable.default_user_avatar);
    }
}
