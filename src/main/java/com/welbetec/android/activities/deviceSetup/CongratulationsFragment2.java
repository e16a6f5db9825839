/*
 * Final setup screen: the view comes from the superclass or, failing that, from the indoor
 * congratulations layout, and tapping its okey button calls onDoneClick, which leads to
 * finishSetup. finishSetup is queued onto the UI thread before the inherited version runs, and
 * that version tells the hosting DeviceSetupActivity to exit. The notifier held in lifecycleHelper
 * is made current during onCreate so this fragment registers as its listener. It fires from
 * onViewCreated, where onViewChanged finds the button through internalFindViewById against
 * rootView.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class CongratulationsFragment2 extends FinishStepFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  public CongratulationsFragment2() {
    new HashMap<>();
  }

  @Override
  protected void finishSetup() {
    // Queues the inherited finishSetup on the main thread with zero delay, so the activity's
    // finish runs on the UI thread whichever thread clicked through.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable(){
      @Override
      public void run() {
        CongratulationsFragment2.super.finishSetup();
      }
    }, 0L);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The static current notifier is swapped for this fragment's own one while initServices and
    // super.onCreate run, so the listener registration lands in lifecycleHelper; the previous
    // notifier is put back afterwards.
    final org.androidannotations.api.view.OnViewChangedNotifier currentHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(currentHelper);
  }

  @Override
  public View onCreateView(final android.view.LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only when the superclass supplies no view.
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_indoor_congratulations, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null after the view is destroyed.
    rootView = null;

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Must come after super.onViewCreated, once rootView is set, or the button lookup in
    // onViewChanged finds nothing.
    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void initServices(final Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {


    View okeyButton = (View) finder.internalFindViewById(R.id.okey);
    // The click handler is attached only if the layout contains the button.
    if (okeyButton != null) {
      okeyButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          onDoneClick();
        }
      });
    }

  }
}
