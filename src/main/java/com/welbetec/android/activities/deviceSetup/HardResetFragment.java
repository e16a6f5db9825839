/*
 * Hard-reset instructions step: inflates the hard-reset layout and connects its yes,
 * still-have-problem and back views. They lead to the Wi-Fi password step, the help dialog and the
 * exit confirmation, all inherited from SetupStepFragment. The fragment registers itself with its
 * own view-change notifier during onCreate. That notifier fires from onViewCreated, once
 * internalFindViewById can search rootView. Views missing from the layout are left unwired.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class HardResetFragment extends SetupStepFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  public HardResetFragment() {
    new HashMap<>();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null once onDestroyView has cleared rootView.
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Makes lifecycleHelper current while initServices and super.onCreate run, so the listener
    // registration goes to this fragment's notifier, then restores the previous one.
    final org.androidannotations.api.view.OnViewChangedNotifier currentHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(currentHelper);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the hard-reset layout only when the superclass supplies no view.
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_hardreset, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Must follow super.onViewCreated so the lookups in onViewChanged run against the new
    // rootView.
    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  private void initServices(final Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {


    View yesButton = (View) finder.internalFindViewById(R.id.yes_btn);
    View stillHaveProblemButton = (View) finder.internalFindViewById(R.id.stillhaveproblem_btn);
    View backButton = (View) finder.internalFindViewById(R.id.setup_btn_back);
    // Each button is wired only when present in the layout, so a layout lacking one still works.
    if (yesButton != null) {
      yesButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openReadyStep();
        }
      });
    }
    if (stillHaveProblemButton != null) {
      stillHaveProblemButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showHelpDialog();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showExitDialog();
        }
      });
    }
  }
}
