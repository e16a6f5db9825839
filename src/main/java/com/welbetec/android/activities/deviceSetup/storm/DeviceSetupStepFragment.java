/*
 * Drives a six-page storm setup guide whose pages change only through the left and right buttons,
 * then binds a found storm to a sky device the user chose. At start, initViews builds the pager,
 * and loadDevices either sends the user back to the guide when no owned devices are cached or
 * opens a radio-button chooser that sets selectedDeviceId. Moving forward from the second-to-last
 * page starts a storm search. Its result arrives as a StormBindWrapper event, which retries once,
 * gives up, or calls bindStorm; handleBindResult then routes the HTTP result to the done screen or
 * to an exit dialog. The dialog, search and bind methods are overridable, so a subclass can move
 * them between threads.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity;
import com.welbetec.android.activities.deviceSetup.GuideFragment;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.response.StormBindWrapper;
import com.welbetec.android.response.TextParam;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.StormBind;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.android.ui.pagerindicator.RecyclingPagerAdapter;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DialogUtils;
import com.welbetec.android.utils.StormSearcher;
import com.welbetec.welbetec.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;

public class DeviceSetupStepFragment extends BaseDeviceSetupFragment{
    /**
     * Collaborators and views are not created here. A subclass assigns them before initViews runs,
     * and the pager and button methods assume they are non-null.
     */
    SkyDeviceApi skyDeviceApi;
    StormSearcher stormSearcher;
    ViewPagerForMap viewPager;
    CirclePagerIndicatorForSetup pagerIndicator;
    TextView leftButton;
    TextView rightButton;

    /**
     * Kept in step with the pager by the indicator's scroll callback. Both start false, so until
     * the first callback arrives the back and next buttons behave as they do on a middle page.
     */
    boolean onFirstPage;
    boolean onLastPage;

    /**
     * Localized strings that the subclass fills in at creation. alreadyBoundMessage is a
     * MessageFormat pattern whose first argument receives the other sky device's name.
     */
    String alreadyBoundMessage;
    String exitButtonText;
    String unspecifiedErrorText;
    String stormNotFoundText;
    String reconnectUsbText;
    String continueText;

    /**
     * Parallel arrays with one entry per guide page, in page order. getCount uses
     * guideImageIds.length, so both arrays must keep the same length or getView indexes past the
     * end of guideTextIds.
     */
    int[] guideTextIds =
            {R.string.device_setup_storm_guide0, R.string.device_setup_storm_guide1, R.string.device_setup_storm_guide2,
                    R.string.device_setup_storm_guide3, R.string.device_setup_storm_guide4,
                    R.string.device_setup_storm_guide5};

    int[] guideImageIds =
            {R.drawable.storm_setup0, R.drawable.storm_setup1, R.drawable.storm_setup2, R.drawable.storm_setup3,
                    R.drawable.storm_setup4, R.drawable.storm_setup5};

    /**
     * ID of the sky device the storm will be bound to. It stays empty until the rebind chooser
     * preselects its first entry.
     */
    String selectedDeviceId = "";
    /**
     * Replaced wholesale by loadDevices with the owner list from the session cache.
     */
    List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Set from each search result; bindStorm writes the chosen sky ID into it before sending.
     */
    StormBind stormBind = null;
    ProgressDialog loadingDialog = null;
    ProgressDialog savingDialog = null;
    /**
     * stormFound is set by any non-null search result, before its validity is checked, and gates
     * the last-page next button. notFoundShown makes the first invalid result offer a retry and
     * any later one show the exit dialog.
     */
    boolean stormFound = false;
    boolean notFoundShown = false;

    /**
     * Wires the adapter, turns off user paging and installs a scroll listener that updates the
     * button labels and the first/last flags. It assumes viewPager, pagerIndicator and both
     * buttons are already bound.
     */
    private void setupViewPager() {
        RecyclingPagerAdapter adapter = new RecyclingPagerAdapter() {

            @Override
            public int getCount() {
                return guideImageIds.length;
            }

            @Override
            public View getView(int position, View view_reuse, ViewGroup parent) {
                ViewHolder holder;
                if (view_reuse == null) {
                    // Inflated without a parent. The holder caches the two child views in the tag
                    // so that recycled views skip findViewById.
                    view_reuse = LayoutInflater.from(getActivity())
                            .inflate(R.layout.ds_fragment_storm_setup_viewpager_item,
                                    null);

                    holder = new ViewHolder();
                    holder.titleView = (TextView) view_reuse.findViewById(R.id.storm_setup_viewpager_title);
                    holder.imageView = (ImageView) view_reuse.findViewById(R.id.storm_setup_viewpager_image);

                    view_reuse.setTag(holder);
                } else {
                    holder = (ViewHolder) view_reuse.getTag();
                }

                // position indexes both arrays directly; for example, page 3 shows the guide3 text
                // with the storm_setup3 image.
                holder.titleView.setText(getResources().getString(guideTextIds[position]));
                holder.imageView.setImageResource(guideImageIds[position]);

                return view_reuse;
            }

            class ViewHolder {
                TextView titleView;
                ImageView imageView;
            }
        };

        // User paging is turned off on the pager, so pages change only through setCurrentItem in
        // onBackClick and onNextClick.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);

        // One indicator dot per guide page.
        pagerIndicator.setVisibleTabCount(guideImageIds.length);

        pagerIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Flags and buttons are recomputed from the page being scrolled. Page 0 turns the
                // left button into Cancel, the last page (index 5 with six images) hides the next
                // button, and any middle page turns the left button into Back. The last-page
                // branch leaves the left label unchanged, so it reads Back when arriving from page
                // 4.
                if (position == 0) {
                    leftButton.setText(getResources().getString(R.string.common_cancel));
                    rightButton.setVisibility(View.VISIBLE);
                    onFirstPage = true;
                    onLastPage = false;
                } else if (position == guideImageIds.length - 1) {
                    onFirstPage = false;
                    onLastPage = true;
                    rightButton.setVisibility(View.GONE);
                } else {
                    onFirstPage = false;
                    onLastPage = false;
                    leftButton.setText(getResources().getString(R.string.common_back));
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attaches the indicator, starting at page 0.
        pagerIndicator.setViewPager(viewPager, 0);
    }

    /**
     * Tells the user to set up a sky device first. Confirming replaces this fragment with a
     * GuideFragment.
     */
    protected void showSkyFirstDialog() {
        DialogUtils.showAlertDialogWithListener(getActivity(), "",
                getResources()
                        .getString(R.string.dialog_setup_sky_first),
                getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DeviceSetupActivity)activity).replaceFragment(new GuideFragment());
                    }
                });

    }

    /**
     * Builds a non-cancelable chooser with one radio button per cached device. Each button's view
     * ID is its list index and its tag is the device ID, so the change listener can read the ID
     * back from the checked button.
     */
    public void showRebindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_rebind_sky, null);

        builder.setView(dialogView).setCancelable(false);

        final TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_common_msg_textview);
        titleView.setText(getResources().getString(R.string.dialog_chose_sky_title));

        final AlertDialog dialog = builder.create();

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo sky = deviceList.get(i);
            RadioButton button = new RadioButton(getActivity());
            button.setId(i);
            button.setPadding(80, 25, 0, 25);
            button.setButtonDrawable(R.drawable.radiobutton_selector);
            button.setText(sky.getDeviceName());
            button.setTag(sky.getDeviceID());
            button.setTextAppearance(getActivity(), R.style.fontguide2);
            radioGroup.addView(button, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            // The first device is preselected and copied into selectedDeviceId directly. The
            // change listener is attached only after this loop, so it never sees this check.
            if(i == 0){
                selectedDeviceId = sky.getDeviceID();
                radioGroup.check(button.getId());
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the list index assigned above, looked up within the group.
                RadioButton rb = (RadioButton) radioGroup.findViewById(checkedId);
                selectedDeviceId = (String) rb.getTag();
            }

        });

        // Cancel
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.dialog_common_cancel_view);
        // Cancel opens the activity's exit dialog without dismissing this chooser.
        cancelTextView.setOnClickListener(new View.OnClickListener() {// listen for negative button tap
            public void onClick(View v) {
                ((DeviceSetupActivity)activity).showExitDialog();
            }
        });
        // Save
        TextView saveTextView = (TextView) dialogView.findViewById(R.id.dialog_common_save_view);
        saveTextView.setOnClickListener(new View.OnClickListener() {// listen for positive button push
            public void onClick(View v) {
                // If the chosen device already has a storm, a notice appears and the chooser stays
                // open so another device can be picked. Otherwise the chooser closes and
                // selectedDeviceId remains the bind target.
                if (isBoundToStorm(selectedDeviceId)) {
                    showAlreadyPairedStormDialog();
                } else {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
    }

    protected void showAlreadyPairedStormDialog() {

        DialogUtils.showAlertDialog(getActivity(), "",
                getResources().getString(R.string.dialog_setup_sky_already_paired_storm),
                getResources().getString(R.string.dialog_ok));
    }

    /**
     * Starts the searcher and shows a cancelable loading dialog. A StormBindWrapper event handled
     * by onEventMainThread dismisses this dialog.
     */
    public void searchForStorm(){
        stormSearcher.searchStorm();
        loadingDialog = DialogUtils.showCancelableLoadingDialog(getActivity(), getResources()
                .getString(R.string.device_setup_storm_setup_storm), true);
    }

    /**
     * Delivered on the main thread while the fragment is started. A missing or invalid binding
     * first gets a reconnect-USB prompt whose Continue button searches again; any later failure
     * gets a not-found dialog that leads to exit. A valid binding starts the bind and shows a
     * saving dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StormBindWrapper wrapper) {
        if (wrapper != null) {

            stormFound = true;
            DialogUtils.dismissDialog(loadingDialog);
            stormBind = wrapper.getStormBind();

            if (stormBind == null || !stormBind.isValid()) {

                if(!notFoundShown) {
                    notFoundShown = true;
                    DialogUtils.showAlertDialogWithListener(getActivity(), "", reconnectUsbText, continueText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            searchForStorm();
                        }
                    });
                }
                else {

                    DialogUtils.showAlertDialogWithListener(getActivity(), "", stormNotFoundText,
                            exitButtonText, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((DeviceSetupActivity)activity).showExitDialog();
                                }
                            });
                }

            }
            else {
                // Undoes the last page's hidden next button, so onNextClick can move to the done
                // screen now that stormFound is set.
                rightButton.setVisibility(View.VISIBLE);
                // In the subclass, bindStorm only queues background work and handleBindResult is
                // posted back to this main thread. That way savingDialog is assigned on the next
                // line before handleBindResult dismisses it.
                bindStorm();
                savingDialog = DialogUtils.showLoadingDialogWithMessage(getActivity(), getResources().getString(R.string.common_saving));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so search results that arrive while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dismisses the saving dialog, posts an empty TextParam event, then branches on status. 200
     * goes to the done screen, 400 is parsed for the device that already holds the storm, and
     * anything else ends in an exit dialog.
     */
    public void handleBindResult(HttpResult<String> result) {
        DialogUtils.dismissDialog(savingDialog);
        EventBus.getDefault().post(new TextParam(null));
        if (result.getStatusCode() == HttpStatus.OK) {
            result.setSuccess(true);

            ((DeviceSetupActivity)activity).replaceFragment(new StormSetupDoneFragment());
        }
        else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
            result.setSuccess(false);

            String message = "";
            String deviceid = "";
            String devicename = "";

            try {
                JSONObject error = new JSONObject(result.getRetObject());

                // When present, detail overrides returnValue as the message.
                if (!error.isNull("returnValue")) {
                    message = error.getString("returnValue");
                }

                if (!error.isNull("detail")) {
                    message = error.getString("detail");
                }

                if (!error.isNull("DeviceID")) {
                    deviceid = error.getString("DeviceID");
                }

                if (!error.isNull("DeviceName")) {
                    devicename = error.getString("DeviceName");
                }

            }catch (JSONException e) {
                // If the body cannot be parsed, deviceid and devicename stay empty, which leads to
                // the unspecified-error dialog below.
                e.printStackTrace();
            }

            // Both device fields present means the storm is already bound. If it is bound to the
            // chosen sky, setup counts as done. Otherwise the other device's name is put into
            // alreadyBoundMessage and the user can only exit.
            if(DateTimeUtils.isNotBlank(deviceid) && DateTimeUtils.isNotBlank(devicename)){
                if(deviceid.equals(selectedDeviceId)){
                    ((DeviceSetupActivity)activity).replaceFragment(new StormSetupDoneFragment());
                }
                else{
                    message = MessageFormat.format(alreadyBoundMessage, devicename);
                    DialogUtils.showAlertDialogWithListener(getActivity(), "", message,
                            exitButtonText, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((DeviceSetupActivity)activity).showExitDialog();
                                }
                            });
                }
            }
            else {
                DialogUtils.showAlertDialogWithListener(getActivity(), "",
                        unspecifiedErrorText,
                        exitButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((DeviceSetupActivity)activity).showExitDialog();
                            }
                        });

            }
        }
        else {
            DialogUtils.showAlertDialogWithListener(getActivity(), "",
                    unspecifiedErrorText,
                    exitButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((DeviceSetupActivity)activity).showExitDialog();
                        }
                    });
        }
    }

    /**
     * Called once the views are bound. It builds the pager, then loads devices, which opens one of
     * the two dialogs.
     */
    public void initViews() {
        setupViewPager();
        loadDevices();
    }

    protected void loadDevices() {

        // The chooser and isBoundToStorm both read this list.
        deviceList = UserSessionCache.getOwnerList();

        if (DateTimeUtils.isEmptyList(deviceList)) {

            // error message
            showSkyFirstDialog();
        }
        else {

            showRebindDialog();
        }
    }

    /**
     * On page 0, back means leaving setup; on any other page it steps one page back.
     */
    public void onBackClick(){
        if(onFirstPage){
            ((DeviceSetupActivity)activity).showExitDialog();
        }
        else{
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }
    }

    public void onNextClick(){

        // On the last page, next does nothing until a search result has arrived.
        if(onLastPage){
            if(stormFound) {

                ((DeviceSetupActivity) activity).replaceFragment(new StormSetupDoneFragment());
            }
        }
        else{

            // Leaving the second-to-last page (index 4 of 6) starts the search, so it runs while
            // the final page is shown.
            if(viewPager.getCurrentItem() == guideImageIds.length - 2){
                searchForStorm();
            }

            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
        }
    }

    /**
     * Writes the chosen sky ID into the found binding and sends it. stormBind must be non-null,
     * which onEventMainThread checks before calling. On BsApiErrorException only the stack trace
     * is printed and handleBindResult is not reached.
     */
    public void bindStorm(){
        HttpResult<String> result = new HttpResult<String>();

        stormBind.setSkyID(selectedDeviceId);

        try {
            result = skyDeviceApi.bindStorm(stormBind);
            handleBindResult(result);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of deviceList. It returns true only if an entry with this ID has a non-blank
     * bound storm; no match or an empty list gives false.
     */
    protected boolean isBoundToStorm(String deviceId) {
        boolean ret = false;

        for (DeviceInfo sky : deviceList) {

            if (!sky.getDeviceID().equals(deviceId))
                continue;

            if (DateTimeUtils.isNotBlank(sky.getBoundedStorm())) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
