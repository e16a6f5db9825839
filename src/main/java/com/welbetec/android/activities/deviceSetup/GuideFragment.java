/*
 * Guide screen of the setup flow, binding its layout to the navigation in GuideStepFragment. In
 * onCreate it makes its own view-change notifier current, registers itself, gets the context
 * singleton and stores the account session as controller. After the view is created, onViewChanged
 * wires four views. The add-device text opens the indoor guide, the ready view opens the Wi-Fi
 * password step, the problem view opens the hard-reset step and the back view shows the exit
 * dialog. It then calls updateButtonState, which clears the controller's dirty flag.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.account.AccountSession;
import com.welbetec.android.account.ContextSingleton;
import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class GuideFragment extends GuideStepFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  public GuideFragment() {
    new HashMap<>();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Makes lifecycleHelper current so initServices registers this fragment with it, restoring the
    // earlier notifier after super.onCreate.
    final org.androidannotations.api.view.OnViewChangedNotifier currentHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(currentHelper);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The guide layout is inflated only when the superclass returns no view.
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_guide, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // addDeviceView is the only view kept in a field, so it is cleared together with rootView.
    addDeviceView = null;

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Must follow super.onViewCreated so rootView is set when onViewChanged looks views up.
    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void initServices(final Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);

    ContextSingleton.getInstance(getActivity());
    // controller has to be set here, before the view exists, because updateButtonState at the end
    // of onViewChanged dereferences it.
    controller = AccountSession.getInstance(getActivity());
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {


    addDeviceView = (TextView) finder.internalFindViewById(R.id.ds_add_indoor_device);
    View yesView = (View) finder.internalFindViewById(R.id.ready_btn);
    View noView = (View) finder.internalFindViewById(R.id.ds_problem);
    View backButton = (View) finder.internalFindViewById(R.id.setup_btn_back);

    // Each view gets a click handler only if the layout contains it; the rest stay unwired.
    if (addDeviceView != null) {
      addDeviceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openAddDeviceStep();
        }
      });
    }
    if (yesView != null) {
      yesView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openReadyStep();
        }
      });
    }
    if (noView != null) {
      noView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openHardResetStep();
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
    // Runs after binding each time the view is created, so the dirty flag is reset whenever this
    // screen is shown.
    updateButtonState();
  }
}
