/*
 * Shows a grid of five share targets (Facebook, Twitter, email, save, more) in an AlertDialog and
 * runs the matching share for the tapped item from a ShareInfo. The constructor shows the dialog
 * and builds the grid at once. setShareInfo must be called before any tap, and setListener before
 * save or more. setShareInfo derives the title, description, image URL and station id from the
 * device info. The host activity must forward onActivityResult so the Facebook callback manager
 * gets its results.
 */
package com.welbetec.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.welbetec.android.aeris.logging.FileUtils;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareMenuDialog {
    private GridView gridView;
    private SimpleAdapter adapter;
    private RelativeLayout cancelView;
    /**
     * iconIds and titles are parallel arrays indexed by grid position 0 to 4, and onItemClick's
     * position checks depend on this order.
     */
    private int[] iconIds=new int[5];
    private String[] titles=new String[5];
    private AlertDialog dialog;
    private Context context;
    private ShareInfo shareInfo;
    private ShareActionListener listener;
    private void setUp(){


    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        public void onClick(View view) {
            ShareMenuDialog.this.dismiss();
        }
    }

    class ShareItemClickListener implements AdapterView.OnItemClickListener {
        ShareItemClickListener() {
        }

        /**
         * Dismisses the menu first, then branches on the position. The Facebook and Twitter
         * branches cast context to Activity, so the dialog must be built with one.
         */
        public void onItemClick(AdapterView<?> adapterView,  final View view, int position, long l) {

            dialog.dismiss();
            final int nposition = position;

            if (position == 0) {

                // A new manager is made on each Facebook tap and replaces the field that
                // onActivityResult forwards to.
                callbackManager = CallbackManager.Factory.create();

                ShareDialog shareDialog = new ShareDialog((Activity) context);

                if (ShareMenuDialog.this.shareInfo.isVideo()) {
                    // A video share needs a preview image URI; without one nothing is shown.
                    if (ShareMenuDialog.this.shareInfo.getImageUri() != null) {
                        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onError(FacebookException error) {

                            }

                            @Override
                            public void onSuccess(Sharer.Result result) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
                        Uri imageUri = ShareMenuDialog.this.shareInfo.getImageUri();
                        photoBuilder.setImageUrl(imageUri);
                        SharePhoto photo = photoBuilder.build();
                        ShareVideoContent.Builder contentBuilder = new ShareVideoContent.Builder();
                        ShareHashtag.Builder linkBuilder = new ShareHashtag.Builder();
                        linkBuilder.setHashtag("WeatherCam");
                        contentBuilder.setShareHashtag(linkBuilder.build());
                        contentBuilder.setContentTitle(ShareMenuDialog.this.shareInfo.getTitle());
                        contentBuilder.setContentDescription(ShareMenuDialog.this.shareInfo.getDescription());
                        contentBuilder.setPreviewPhoto(photo);
                        ShareVideoContent content = contentBuilder.build();

                        // If Facebook cannot show video content, the tap does nothing and there is
                        // no fallback.
                        if (ShareDialog.canShow(ShareVideoContent.class)) {
                            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                        }
                    }
                } else {
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onError(FacebookException error) {

                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    // buildShareUrl also sends an analytics event labelled with "facebook".
                    String url = ShareMenuDialog.this.buildShareUrl("facebook");
                    builder.setContentUrl(Uri.parse(url));
                    builder.setContentDescription(ShareMenuDialog.this.shareInfo.getDescription());
                    builder.setContentTitle(ShareMenuDialog.this.shareInfo.getTitle());

                    // When no device info was set, imageUrl is the empty string set by
                    // setShareInfo.
                    Uri imgUri = Uri.parse(ShareMenuDialog.this.shareInfo.getImageUrl());
                    builder.setImageUrl(imgUri);

                    ShareLinkContent content = builder.build();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    }
                }
            } else if (nposition == 1) {

                // The tweet text is the description. The image comes from imageUri for video and
                // from picture otherwise, and is left out when that URI is null.
                TweetComposer.Builder composer = new TweetComposer.Builder(context);
                composer.text(shareInfo.getDescription());

                if (ShareMenuDialog.this.shareInfo.isVideo()) {
                    if (shareInfo.getImageUri() != null) {
                        composer.image(shareInfo.getImageUri());
                    }
                } else if (shareInfo.getPicture() != null) {
                    composer.image(shareInfo.getPicture());
                }

                // Request code 100 marks the Twitter result, which onActivityResult skips.
                Intent intent= composer.createIntent();
                ((Activity) context).startActivityForResult(intent, 100);

            } else if (nposition == 2) {

                // SENDTO with a mailto: URI restricts the chooser to mail handlers.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                if (shareInfo.isVideo()) {

                    if (shareInfo.getImageUri() != null) {
                        intent.putExtra("android.intent.extra.STREAM",
                                shareInfo.getImageUri());
                        // Called after the stream extra is attached, with the same URI.
                        FileUtils.grantUriPermissions(context, intent, shareInfo.getImageUri(), false);
                    }
                } else if (shareInfo.getPicture() != null) {
                    intent.putExtra("android.intent.extra.STREAM",
                            shareInfo.getPicture());
                    FileUtils.grantUriPermissions(context, intent, shareInfo.getPicture(), false);
                }

                intent.putExtra(Intent.EXTRA_EMAIL, "");
                intent.putExtra(Intent.EXTRA_SUBJECT, "WeatherCam # "
                        + shareInfo.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getDescription());

                // If no app can handle the intent, nothing starts and no message is shown.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }

            } else if (nposition == 3) {

                // Save and more are handed to the listener, which must be set or this throws.
                // buildShareUrl is called here only for its analytics event.
                listener.onSaveSelected();
                ShareMenuDialog.this.buildShareUrl("Save");

            } else if (nposition == 4) {
                listener.onMoreSelected();
                ShareMenuDialog.this.buildShareUrl("More");
            }
        }
    }

    public interface ShareActionListener {

        void onSaveSelected();
        void onMoreSelected();
    }

    /**
     * Stays null until the first Facebook tap, so results arriving before then are dropped.
     */
    CallbackManager callbackManager = null;


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Twitter results are not passed to the Facebook callback manager.
        if(requestCode == 100 ){
            return;
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ShareMenuDialog(Context context) {
        // The dialog is shown before its window content is replaced with the share layout, so it
        // appears as soon as it is constructed.
        this.dialog = new android.app.AlertDialog.Builder(context).create();
        Handler handler = new Handler(context.getMainLooper());
        this.dialog.show();
        this.context = context;
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.share_dialog);
        this.gridView = (GridView) window.findViewById(R.id.share_gridView);
        this.cancelView = (RelativeLayout) window.findViewById(R.id.share_cancel);
        this.cancelView.setOnClickListener(new CancelClickListener());
        ArrayList<Map<String, Object>> data_list = new ArrayList();
        this.iconIds[0] = R.drawable.share_circle_logo_facebook;
        this.iconIds[1] = R.drawable.share_circle_logo_twitter;

        this.iconIds[2] = R.drawable.share_circle_logo_email;
        this.iconIds[3] = R.drawable.share_circle_save;
        this.iconIds[4] = R.drawable.share_logo_more;
        this.titles[0] = context.getResources().getString(R.string.share_item_title_facebook);
        this.titles[1] = context.getResources().getString(R.string.share_item_title_twitter);
        this.titles[2] = context.getResources().getString(R.string.share_item_title_email);
        this.titles[3] = context.getResources().getString(R.string.share_item_title_save);
        this.titles[4] = context.getResources().getString(R.string.share_item_title_more);

        // Each grid item is a map keyed ItemImage and ItemText, which SimpleAdapter binds to
        // imageView1 and textView1 in the item layout.
        for (int i = 0; i < this.iconIds.length; i++) {
            Map<String, Object> map = new HashMap();
            map.put("ItemImage", Integer.valueOf(this.iconIds[i]));
            map.put("ItemText", this.titles[i]);
            data_list.add(map);
        }
        this.adapter = new SimpleAdapter(context, data_list, R.layout.share_item, new String[]{"ItemImage", "ItemText"}, new int[]{R.id.imageView1, R.id.textView1});
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new ShareItemClickListener());

        this.setUp();
    }

    /**
     * Both branches build the same station page URL. They differ only in the analytics label,
     * which is "video " or "picture " followed by type. For example, a picture share with type
     * "Save" sends "picture Save".
     */
    private String buildShareUrl(String type) {
        // type: facebook, Save or More

        if (type != null && type.length() > 0) {
            String firstLetter = type.substring(0, 1);
        }

        String shareUrl;
        if (this.shareInfo.isVideo()) {
            shareUrl = MessageFormat.format("http://map.weathercam.example/weather-stations/{0}", shareInfo.getStationId());

            Analytics.sendLabeledEvent("DetailPage", "tap share",
                    "video " + type);
        } else {
            shareUrl = MessageFormat.format("http://map.weathercam.example/weather-stations/{0}", shareInfo.getStationId());

            Analytics.sendLabeledEvent("DetailPage", "tap share",
                    "picture " + type);
        }

        return shareUrl;
    }

    /**
     * Changes the passed ShareInfo in place: title, description, image URL and station id are
     * overwritten from its device info.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        DeviceInfo deviceInfo = shareInfo.getDeviceInfo();

        if (deviceInfo != null) {
            this.shareInfo.setTitle(deviceInfo.getDeviceName());
            // Example: a city of "Graz", a temperature of "12°C" and a location of "Main Square"
            // give "Graz # Now:12°C # Main Square".
            this.shareInfo.setDescription(deviceInfo.getCityName() + " # Now:" + deviceInfo.getTemperatureWithDegree() + " # " + deviceInfo.getLocationNameNoStreet());
            this.shareInfo.setImageUrl(deviceInfo.getImageUrl());

            if (shareInfo.isVideo()) {
                String videoUrl = shareInfo.getVideoUrl();
                // A null video URL throws here, so setVideoUrl must come before this call for
                // video shares.
                int lastIndex = videoUrl.lastIndexOf("/");

                // The file name after the last slash must be at least 17 characters long. For
                // "…/0123456789ABCDEF_clip.mp4" the station id is "0123456789ABCDEF". A slash at
                // index 0, or no slash at all, gives an empty id.
                if (lastIndex > 0 && lastIndex + 16 < videoUrl.length()) {
                    String fileName = videoUrl.substring(lastIndex + 1);
                    this.shareInfo.setPreviewUrl(fileName);

                    // the station id is the first 16 characters of the file name
                    this.shareInfo.setStationId(fileName.substring(0,16));
                } else {
                    shareInfo.setPreviewUrl("");
                    shareInfo.setStationId("");
                }

            } else {
                String imageUrl = shareInfo.getImageUrl();
                int lastIndex = imageUrl.lastIndexOf("/");

                // The file name must be at least 18 characters long. The 16 characters right after
                // the slash become the station id.
                if (lastIndex > 0 && (lastIndex + 17) < imageUrl.length()) {
                    shareInfo.setPreviewUrl("");
                    shareInfo.setStationId(imageUrl.substring(lastIndex + 1, lastIndex + 17));
                } else {
                    shareInfo.setPreviewUrl("");
                    shareInfo.setStationId("");
                }
            }

        } else {
            // Without device info every field is blanked, so buildShareUrl yields the station URL
            // with an empty id.
            this.shareInfo.setTitle("");
            this.shareInfo.setDescription("");
            this.shareInfo.setImageUrl("");
            this.shareInfo.setPreviewUrl("");
            this.shareInfo.setStationId("");
        }
    }

    /**
     * Also called by the cancel row; a tap on a share item dismisses the dialog directly.
     */
    public void dismiss() {
        dialog.dismiss();
    }
    /**
     * Receives save and more taps. It is never checked for null.
     */
    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

}
