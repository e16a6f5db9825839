/*
 * Shows the signed-in user's profile from UserSessionCache and lets them change avatar, nickname
 * or password, or log out. An avatar change is a chain of activity results. The picker starts the
 * gallery (request 100) or the camera (101), and each result goes to the system crop action (102),
 * which writes into imageUri. The crop result then uploads that image as Base64 JPEG, caches it
 * and posts it on the EventBus. imageUri and photoFile are shared by every step and kept in the
 * saved instance state, so the chain survives recreation while another app is in front.
 */
package com.welbetec.android.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.response.LogoutEvent;
import com.welbetec.android.response.TextOnlyParam;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.linechart.DebugLog;
import com.welbetec.android.utils.Base64Helper;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.android.utils.UriUtils;
import com.welbetec.welbetec.R;
import com.facebook.login.LoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class UserProfileActivity extends BaseActivity {

    /**
     * Cached user name; its suffix decides which sections are shown and whether a Facebook logout
     * is run.
     */
    String account = "";
    TextView nicknameView;
    TextView accountView;
    TextView backButton;
    TextView titleView;
    ImageView avatarView;
    TextView subtitleView;
    LinearLayout emailLayout;
    RelativeLayout thirdPartyLayout;
    RelativeLayout accountLayout;
    View accountDivider;
    String nickname = "";
    String avatarData = "";
    String albumLabel;
    String cameraLabel;

    /**
     * Destination of the camera capture and of the crop output; createCaptureUri sets it before
     * either picker starts.
     */
    private Uri imageUri;
    private File photoDir;
    private File photoFile;

    /**
     * Dialog items: index 0 is the album label and index 1 the camera label, matching the cases in
     * showAvatarPicker. The array stays null until setupViews runs.
     */
    private String[] pickerOptions = null;

    /**
     * Removes the placeholder file left behind when a pick, capture or crop is cancelled. Any
     * exception, including one from a null photoFile, is printed and ignored.
     */
    private void deletePhotoFile() {
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty JPG named after the current millisecond count, in a WelbeTec folder under
     * the public DCIM directory. It then points imageUri at that file through
     * AndPermission.getFileUri, so the camera and the crop step have a file to write into.
     */
    private void createCaptureUri() {
        photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
        ,"/WelbeTec");

        if (!photoDir.exists()) {
            // mkdir creates only this last folder level, not missing parents.
            photoDir.mkdir();
        }

        photoFile = new File(photoDir, System.currentTimeMillis() + ".JPG");

        try {
            // Deleting and then recreating the file leaves it empty even if the name already
            // existed.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch ( Exception e) {
            e.printStackTrace();
        }
        imageUri = AndPermission.getFileUri(this, photoFile);
    }

    UserApi userApi;

    private void showAvatarPicker() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.settings_profile_change_picture_title));
        builder.setItems(pickerOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the order of pickerOptions, so reordering that array means
                // swapping these cases too.
                switch (which) {
                    case 1:
                        launchCamera();
                        Analytics.sendEvent("SettingPage","take avatar image from camera");
                        break;
                    case 0:
                        launchGallery();
                        Analytics.sendEvent("SettingPage","take avatar image from camera roll");
                        break;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void launchCamera() {
        // A fresh file is made for each capture; EXTRA_OUTPUT makes the camera write its image to
        // it.
        createCaptureUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 101);
    }

    private void launchGallery() {
        // The gallery result is not stored in this file; the file only serves as the crop
        // destination later.
        createCaptureUri();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 100);
    }

    public void setupViews() {
        bindBackButton();
        loadProfile();
        // The options are built from label fields that must already hold their text when
        // setupViews runs.
        pickerOptions = new String[]{albumLabel, cameraLabel};
    }

    /**
     * Only hides progress; uploadAvatar calls it after a successful upload.
     */
    protected void goBack() {
        hideProgress();
    }

    public void bindBackButton() {
        backButton.setOnClickListener(view -> finish());
    }

    public void loadProfile() {
        nickname = UserSessionCache.getNickName();
        account = UserSessionCache.getUserName();
        UserSessionCache.getUserPassword();
        avatarData = UserSessionCache.getUserAvatar();
        // Account names ending in "_f" or "_t" hide the third-party section and its divider.
        if (account.endsWith("_f") || account.endsWith("_t")) {
            accountDivider.setVisibility(View.GONE);
            thirdPartyLayout.setVisibility(View.GONE);
        }
        // A name ending in "bsky.co_t" also ends in "_t", so it hides both the third-party and the
        // email sections.
        if (account.endsWith("bsky.co_t")) {
            emailLayout.setVisibility(View.GONE);
        }
        if (DateTimeUtils.isNotBlank(nickname)) {
            nicknameView.setText(nickname);
        }
        if (DateTimeUtils.isNotBlank(account)) {
            // The two-character "_f" suffix is cut off for display, so "alice_f" shows as "alice";
            // other names are shown as stored.
            if (account.endsWith("_f")) {
                accountView.setText(account.substring(0, account.length() - 2));
            } else {
                accountView.setText(account);
            }
        } else {
            // With no account name, the whole account row and its divider are hidden.
            accountDivider.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
        }


        if (DateTimeUtils.isNotBlank(avatarData)) {
            byte[] decodedData = Base64Helper.decodeBase64(avatarData);
            // If decoding returns null, the image view keeps what it showed before.
            if(decodedData != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            // default avatar
            avatarView.setImageResource(R.drawable.default_user_avatar);
        }
    }

    public void logout() {
        Analytics.sendEvent("SettingPage","log out");
        // The LoginManager session is cleared only for "_f" accounts.
        if(account.endsWith("_f")) {
            LoginManager.getInstance().logOut();
        }

        // LogoutEvent is posted before the cache and the stored ids are cleared. The login-select
        // screen is opened after this activity finishes.
        EventBus.getDefault().post(new LogoutEvent());
        UserSessionCache.clear();
        PreferencesHelper.setPreference(AppContext.getContext(),"userId",null);
        PreferencesHelper.setPreference(AppContext.getContext(),"loginToken",null);
        hideProgress();
        finish();
        Navigator.from(this).toLoginSelect();
    }

    public void showLogoutDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_common, null);

        // Not cancelable, so only the two buttons close the dialog.
        b.setView(layout)
                .setCancelable(false);

        final AlertDialog d = b.create();
        ((TextView) layout.findViewById(R.id.dialog_common_msg_textview))
                .setText(getString(R.string.dialog_logout_text));

        ((TextView) layout.findViewById(R.id.dialog_common_no_view))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.cancel();
                    }
                });

        ((TextView) layout.findViewById(R.id.dialog_common_yes_view))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.cancel();
                        showProgress(getString(R.string.logout_loading));
                        logout();
                    }
                });

        d.show();
    }

    public void changeNickname() {
        // Request code 201 makes onActivityResult refresh nicknameView from the cache when this
        // screen returns.
        Navigator.from(this).toModifyNickname(201);
        Analytics.sendEvent("SettingPage","change nickname");
    }

    public void changePassword() {
        Intent intent = new Intent(this, UserProfileModifyPasswordActivity_.class);
        startActivity(intent);
        Analytics.sendEvent("SettingPage","change password");
    }

    public void uploadAvatar() {
        try {
            // Reads the cropped image from imageUri, where the crop step wrote it.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The Base64 form of these JPEG bytes (quality argument 8) is the one string that is
            // sent, cached and posted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 8, baos);
            String imageData = Base64Helper.encodeBase64(baos.toByteArray());
            // Blocking API call. On success progress is hidden, then the cache and the
            // TextOnlyParam event receive the same Base64 string.
            userApi.setAvatar(imageData);
            goBack();
            UserSessionCache.setUserAvatar(imageData);
            EventBus.getDefault().post(new TextOnlyParam(imageData));
        } catch (IOException e) {
            e.printStackTrace();
            handleError(e);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log("requestCode=" + requestCode + " resultCode=" + resultCode);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    // The picked content Uri is resolved to a file path and turned back into a
                    // file Uri for the crop action. A blank path ends the flow with no crop and no
                    // cleanup.
                    String picturePath = UriUtils.getPath(this, data.getData());
                    if (DateTimeUtils.isNotBlank(picturePath)) {
                        Uri uri = AndPermission.getFileUri(this, new File(picturePath));
                        DebugLog.log("orginalImageUri:"+data.getData());
                        DebugLog.log("convertImageUri:"+uri);
                        cropImage(uri);
                    }
                } else {
                    // A cancelled or empty pick removes the placeholder made by launchGallery.
                    deletePhotoFile();
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // The media-scan broadcast makes the new photo visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(imageUri);
                    this.sendBroadcast(intent);
                    // The capture is already in imageUri, so the same Uri is both crop input and
                    // crop output.
                    cropImage(imageUri);
                } else {
                    deletePhotoFile();
                }
                break;
            case 102:// crop
                if (resultCode == RESULT_OK  && data != null) {
                    // data is only logged; the cropped image is read from imageUri.
                    setImageToView(data);
                } else {
                    deletePhotoFile();
                }
                break;
            case 201:
                // Runs for any result code and rereads the nickname that UserNicknameActivity
                // writes to the cache before it finishes.
                nicknameView.setText(UserSessionCache.getNickName());
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle onBinder) {
        super.onCreate(onBinder);
        setContentView(R.layout.user_setting_profile);
        // Restores the capture state written in onSaveInstanceState, so results that arrive after
        // recreation still find the file and Uri.
        if (onBinder != null) {
            imageUri = onBinder.getParcelable("imageUri");
            photoFile = (File) onBinder.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putSerializable("photoFile", photoFile);
    }

    public void pickAvatar() {
        // The picker dialog opens only once the camera permission group is granted; if it is
        // denied, nothing happens.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                showAvatarPicker();
            }

            @Override
            public void onDenied() {
            }
        }, Permission.Group.CAMERA);
    }

    protected void handleError(Exception error) {
        showError(error);
        hideProgress();
    }

    private void cropImage(Uri photoUri) {
        if (photoUri == null) {
            DebugLog.log("The uri is not exist.");
        }

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(photoUri, "image/*");

        intent.putExtra("crop", "true");
        // Aspect 1 to 1 asks the crop action for a square selection.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",86); //output image size
        intent.putExtra("outputY",86);
        // With return-data false, the crop app writes to the EXTRA_OUTPUT Uri and returns no
        // bitmap, which is why setImageToView reads imageUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Grants go to both the source Uri and imageUri, because in the gallery path they are
        // different files.
        UriUtils.grantPermission(this, intent, photoUri, true);
        UriUtils.grantPermission(this, intent, imageUri, true);
        startActivityForResult(intent, 102);
    }

    private void setImageToView(Intent data) {
        // If imageUri was lost nothing happens; otherwise the preview is set first so it shows
        // while the upload blocks.
        if (imageUri != null) {
            DebugLog.log("setImageToView data:"+data);
            avatarView.setImageURI(imageUri);
            showProgress(getString(R.string.common_saving));
            uploadAvatar();
        }
    }

}
